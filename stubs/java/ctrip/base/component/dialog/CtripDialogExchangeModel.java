// Stand-in for the travel platform's base UI library: what a dialog shows and how it may be
// closed (back key: backable; touch outside: spaceable; a close button on a progress dialog:
// bussinessCancleable).
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {
    private final CtripDialogType type;
    private final String tag;
    private boolean backable = true;
    private boolean spaceable = true;
    private boolean bussinessCancleable = false;
    private String dialogContext = "";
    private String postiveText = "";
    private String negativeText = "";
    private String dialogTitle = "";
    private String singleText = "";
    private int gravity = android.view.Gravity.CENTER;

    private CtripDialogExchangeModel(CtripDialogType type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public CtripDialogType getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public boolean isBackable() {
        return backable;
    }

    public boolean isSpaceable() {
        return spaceable;
    }

    public boolean isBussinessCancleable() {
        return bussinessCancleable;
    }

    public String getDialogContext() {
        return dialogContext;
    }

    public String getPostiveText() {
        return postiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /** The one button's text of a SINGLE dialog; empty uses the positive text. */
    public String getSingleText() {
        return singleText;
    }

    public int getGravity() {
        return gravity;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogExchangeModel model;

        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            model = new CtripDialogExchangeModel(type, tag);
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            model.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            model.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean cancelable) {
            model.bussinessCancleable = cancelable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String title) {
            model.dialogTitle = title == null ? "" : title;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String text) {
            model.singleText = text == null ? "" : text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setGravity(int gravity) {
            model.gravity = gravity;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String text) {
            model.dialogContext = text == null ? "" : text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String text) {
            model.postiveText = text == null ? "" : text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String text) {
            model.negativeText = text == null ? "" : text;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
