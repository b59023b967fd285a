/*
 * Holds the options for one login request. A serializable builder collects the system id, login
 * type, tag, account name, ticket and loading flags and the source-account settings, and creat()
 * wraps it in a request model. The model stores no copy: every getter except the source-account
 * check reads straight from the shared builder, so builder setters called after creat() still show
 * through. The one value the model keeps itself is the need-source-account flag, which starts
 * false and changes only through its setter.
 */
package ctrip.android.ctbloginlib;

import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

import java.io.Serializable;
import java.util.Objects;

public class CtripBLoginRequsetModel {

    /**
     * Not taken from the builder; getIsNeedSourceAccount and isNeedSourceAccount both return this
     * same value.
     */
    private boolean isNeedSourceAccount = false;
    public LoginModelBuilder builder;

    /**
     * The field is assigned before the check, but a null builder still aborts construction with a
     * RuntimeException, so no getter can later dereference null.
     */
    public CtripBLoginRequsetModel(LoginModelBuilder builder) {
        this.builder = builder;
        if (builder == null) {
            throw new RuntimeException("LoginModelBuilder can't be null");
        }
    }

    /**
     * 获取登录传递的账户
     */
    public String getAccountName() {
        return builder.accountName;
    }

    /**
     * 获取是否要做源账号验证
     */
    public boolean getIsNeedSourceAccount() {
        return isNeedSourceAccount;
    }

    /**
     * 获取登录的方式
     */
    public int getLoginType() {
        return builder.loginType;
    }

    /**
     * 获取系统ID
     */
    public String getSYSID() {
        return builder.sisId;
    }

    /**
     * 获取源账号ID
     */
    public String getSourceSisId() {
        return builder.sourceSisId;
    }

    /**
     * 获取传递的TAG
     */
    public String getTag() {
        return builder.tag;
    }

    /**
     * 是否需要ticket
     */
    public boolean isNeedCtripTicket() {
        return builder.needCtripTicket;
    }

    /**
     * 是否需要进行源账号验证
     */
    public boolean isNeedSourceAccount() {
        return isNeedSourceAccount;
    }

    /**
     * 是否显示加载状态
     */
    public boolean isShowLoading() {
        return builder.showLoading;
    }

    /**
     * 是否需要显示源账号
     */
    public boolean isShowSourceAccount() {
        return builder.showSourceAccount;
    }

    /**
     * 源账号的默认状态
     */
    public boolean isSourceDefaultState() {
        return builder.sourceDefaultState;
    }

    /**
     * 设置是否需要进行源账号验证
     */
    public void setIsNeedSourceAccount(boolean isNeedSourceAccount) {
        this.isNeedSourceAccount = isNeedSourceAccount;
    }

    public static class LoginModelBuilder implements Serializable {

        /**
         * Fixed so a serialized builder can still be read after the class changes; alter it only
         * if previously serialized builders should stop loading.
         */
        private static final long serialVersionUID = -8838071011406616655L;

        /**
         * login type : bestLogin
         */
        private String tag;
        /**
         * 系统Id
         */
        private String sisId;
        /**
         * 登录方式
         */
        private int loginType;
        /**
         * 登录账户
         */
        private String accountName = "";
        /**
         * 是否需要ticket，即登录时是否同时获取一个唯一账户标识
         */
        private boolean needCtripTicket = false;
        /**
         * 是否显示加载状态
         */
        private boolean showLoading = false;
        /**
         * 是否需要显示源账号
         */
        private boolean showSourceAccount = false;
        /**
         * 源账号系统Id
         */
        private String sourceSisId = "";
        /**
         * 源账号的默认状态
         */
        private boolean sourceDefaultState = false;

        /**
         * Takes the login type from defaultLoginType() and, through the two-argument constructor,
         * the best-login tag.
         */
        public LoginModelBuilder(String sysId) {
            this(sysId, defaultLoginType());
        }

        public LoginModelBuilder(String sysId, int loginType) {
            this(sysId, loginType, BLoginConstant.TAG_BEST_LOGIN);
        }

        /**
         * Account name and source system id start as empty strings, and every flag starts false
         * until a setter changes it.
         */
        public LoginModelBuilder(String sysId, int loginType, String tag) {
            this.sisId = sysId;
            this.loginType = loginType;
            this.tag = tag;
        }

        // Makes sure the login manager exists before falling back to the default login type
        private static int defaultLoginType() {
            // Throws NullPointerException when getInstance() returns null; otherwise the default
            // login type is 0.
            Objects.requireNonNull(CtripBLoginManager.getInstance());
            return 0;
        }

        /**
         * The new model reads through this builder, so several models built from one builder all
         * change together.
         */
        public CtripBLoginRequsetModel creat() {
            return new CtripBLoginRequsetModel(this);
        }

        /**
         * 设置登录账户
         *
         * @param accountName 登录账户
         */
        public LoginModelBuilder setAccountName(String accountName) {
            // Accepts null, which replaces the empty-string default.
            this.accountName = accountName;
            return this;
        }

        /**
         * 是否需要ticket，即登录时是否同时获取一个唯一账户标识
         *
         * @param needCtripTicket 是否需要
         */
        public LoginModelBuilder setNeedCtripTicket(boolean needCtripTicket) {
            this.needCtripTicket = needCtripTicket;
            return this;
        }

        /**
         * 是否显示加载状态
         *
         * @param showLoading 是否显示
         */
        public LoginModelBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * 设置源账号登录
         *
         * @param showSourceAccount  是否需要显示源账号框
         * @param sourceSisId        源账号sisid
         * @param sourceDefaultState 是否是默认状态
         */
        public LoginModelBuilder setShowSourceAccount(boolean showSourceAccount, String sourceSisId, boolean sourceDefaultState) {
            // The three source-account values are set together, so a call that only toggles the
            // display must also pass the source id and default state again.
            this.showSourceAccount = showSourceAccount;
            this.sourceSisId = sourceSisId;
            this.sourceDefaultState = sourceDefaultState;
            return this;
        }

    }

}
