// Stand-in for the travel platform's UI component library: the button callback of CtripUIDialog.
package ctrip.android.basecupui.dialog;

public interface IBaseDialogInterface {
    interface IbuttonOnClickListener {
        void onClick();
    }
}
