// Stand-in for the travel platform's base UI library: a host (fragment or activity) told which
// button of its two-button dialog was clicked, by the dialog's tag.
package ctrip.base.component.dialog;

public interface CtripHandleDialogFragmentEvent {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
