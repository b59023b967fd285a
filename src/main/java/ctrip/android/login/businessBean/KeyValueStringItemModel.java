package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * A key and its value in a request context or a response extension.
 */
public class KeyValueStringItemModel extends CtripBusinessBean {
    public String key = "";
    public String value = "";
}
