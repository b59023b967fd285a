/*
 * Posts a task through ThreadUtils that throws a RuntimeException naming the given plugin, so the
 * failure surfaces when the task runs rather than in the caller.
 */
package ctrip.common.crn;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class EmptyPluginImpl {
    public static void throwEmptyImpl(String plugin) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("CRNPlugin Empty Impl:" + plugin);
            }
        });
    }
}
