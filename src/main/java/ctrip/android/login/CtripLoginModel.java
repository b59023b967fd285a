/*
 * Carries a login request to the login screen as one immutable, serializable object;
 * CtripLoginManager.goLogin puts it in the Intent under KEY. Callers build it with
 * LoginModelBuilder. The builder's constructor fixes the bind type and title, the chained setters
 * fill the optional flags and the task URI, and creat copies every builder field into the model's
 * final fields.
 */
package ctrip.android.login;

import android.net.Uri;

import java.io.Serializable;

/**
 * What a caller asks of the member login screen: the bind login type, a title, whether the login
 * is forced, a task (uri) to carry on with after it, and the account to fill in.
 */
public class CtripLoginModel implements Serializable {
    public static final String KEY = "CtripLoginModel";

    public final int bindLoginType;
    public final String title;
    public final boolean bForceLogin;
    public final boolean bLookOrderByMobile;
    public final boolean bWithExtraTask;
    public final boolean showMemberOrNot;
    public final String uri;
    public final String username;

    /**
     * Private, so a model only comes from LoginModelBuilder.creat; changing the builder afterwards
     * does not alter a model already made.
     */
    private CtripLoginModel(LoginModelBuilder builder) {
        bindLoginType = builder.bindLoginType;
        title = builder.title;
        bForceLogin = builder.bForceLogin;
        bLookOrderByMobile = builder.bLookOrderByMobile;
        bWithExtraTask = builder.bWithExtraTask;
        showMemberOrNot = builder.showMemberOrNot;
        uri = builder.uri;
        // username has no builder setter; callers assign the builder's public field before calling
        // creat, or it stays null.
        username = builder.username;
    }

    public static class LoginModelBuilder implements Serializable {
        private final int bindLoginType;
        private final String title;
        private boolean bForceLogin;
        private boolean bLookOrderByMobile;
        private boolean bWithExtraTask;
        /**
         * Defaults to true, so a built model shows the member option unless
         * setShowMemberOrNot(false) is called.
         */
        private boolean showMemberOrNot = true;
        private String uri;
        /** The account (mobile) a page fills in for the user. */
        public String username;

        public LoginModelBuilder(int bindLoginType) {
            // A builder made without a title gets an empty string, not null, as its title.
            this(bindLoginType, "");
        }

        public LoginModelBuilder(int bindLoginType, String title) {
            this.bindLoginType = bindLoginType;
            this.title = title;
        }

        public LoginModelBuilder setBForceLogin(boolean forceLogin) {
            bForceLogin = forceLogin;
            return this;
        }

        public LoginModelBuilder setBLookOrderByMobile(boolean lookOrderByMobile) {
            bLookOrderByMobile = lookOrderByMobile;
            return this;
        }

        public LoginModelBuilder setBWithExtraTask(boolean withExtraTask) {
            bWithExtraTask = withExtraTask;
            return this;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean showMember) {
            showMemberOrNot = showMember;
            return this;
        }

        public LoginModelBuilder setUri(Uri uri) {
            // Stored as a string, since android.net.Uri is not Serializable; a null Uri leaves uri
            // null.
            this.uri = uri == null ? null : uri.toString();
            return this;
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }
}
