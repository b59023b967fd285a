// Stand-in for the travel platform's base UI library: one dialog button's action.
package ctrip.base.component.dialog;

public interface CtripDialogHandleEvent {
    void callBack();
}
