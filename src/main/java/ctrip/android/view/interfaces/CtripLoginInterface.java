package ctrip.android.view.interfaces;

/**
 * A login host screen: a page it holds asks it to go on to the member login.
 */
public interface CtripLoginInterface {
    void onMemberLogin(boolean fromRegister);
}
