// Stand-in for the travel platform's UI component library: what a CtripUIDialog shows (title,
// text, a primary and a minor button) and whether back or an outside tap closes it.
package ctrip.android.basecupui.dialog;

public class CtripUIDialogConfig {

    public enum CtripUIDialogType {
        TITLE_TEXT_TWOCHOICE_HORIZONTAL
    }

    final CtripUIDialogType type;
    String title;
    String text;
    String primaryBtnText;
    String minorBtn0Text;
    IBaseDialogInterface.IbuttonOnClickListener primaryBtnClickListener;
    IBaseDialogInterface.IbuttonOnClickListener minorBtn0ClickListener;
    boolean cancelAble = false;

    public CtripUIDialogConfig(CtripUIDialogType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPrimaryBtnText(String text) {
        this.primaryBtnText = text;
    }

    public void setMinorBtn0Text(String text) {
        this.minorBtn0Text = text;
    }

    public void setPrimaryBtnClickListener(IBaseDialogInterface.IbuttonOnClickListener listener) {
        this.primaryBtnClickListener = listener;
    }

    public void setMinorBtn0ClickListener(IBaseDialogInterface.IbuttonOnClickListener listener) {
        this.minorBtn0ClickListener = listener;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }
}
