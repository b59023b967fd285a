/*
 * Provides a placeholder user-info provider that reports no logged-in user. The identity and auth
 * getters return null, getUdl returns an empty string, and both login checks return false. A
 * single lazily created instance is shared through a synchronized getter, so concurrent first
 * calls create only one.
 */
package app.userinfo;

import ctrip.android.basebusiness.login.CTUserInfoProvider;

/**
 * 默认的userInfo实现
 */

public class DefaultUserInfoProvider implements CTUserInfoProvider.ICTUserInfoProvider {

    private static DefaultUserInfoProvider instance;

    public static synchronized DefaultUserInfoProvider getInstance() {

        if(instance == null)
            instance = new DefaultUserInfoProvider();

        return instance;
    }

    @Override
    public String getDUID() {
        return null;
    }

    @Override
    public String getUdl() {
        return "";
    }

    @Override
    public String getUserAuth() {
        return null;
    }

    @Override
    public String getUserID() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public boolean isMemberLogin() {
        return false;
    }

    @Override
    public boolean isNonMemberLogin() {
        return false;
    }
}
