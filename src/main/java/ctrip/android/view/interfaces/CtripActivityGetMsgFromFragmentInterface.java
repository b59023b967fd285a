package ctrip.android.view.interfaces;

/**
 * A host screen that hears a message from the page it holds.
 */
public interface CtripActivityGetMsgFromFragmentInterface {
    void getMsg(Object msg);
}
