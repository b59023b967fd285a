// Stand-in for the travel platform's base UI library: a host told that the single button (or a
// progress dialog's close button) was clicked.
package ctrip.base.component.dialog;

public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);
}
