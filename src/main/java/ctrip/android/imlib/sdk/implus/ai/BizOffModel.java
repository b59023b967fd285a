package ctrip.android.imlib.sdk.implus.ai;

import java.util.List;

/**
 * A business line that is off: the toasts to show and the confirm dialog before jumping away.
 */
public class BizOffModel {
    public List<String> toastList;
    public JumpConfirm jumpConfirm;

    public static class JumpConfirm {
        public String title;
        public String content;
        public String url;
    }
}
