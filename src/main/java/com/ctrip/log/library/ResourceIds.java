package com.ctrip.log.library;

import ctrip.common.R;

/**
 * Layout and view ids of the log tag screen by name.
 */
public final class ResourceIds {
    public static final class LayoutIds {
        public static final int activity_logcontroller = R.layout.activity_logcontroller;
    }

    public static final class ViewIds {
        public static final int content = R.id.content;
        public static final int tag = R.id.tag;
        public static final int addtag = R.id.addtag;
        public static final int unchecked_all = R.id.unchecked_all;
    }
}
