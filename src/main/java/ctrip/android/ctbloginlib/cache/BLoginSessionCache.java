/*
 * Keeps login state in a process-wide map. getInstance() lazily builds the single cache under the
 * class lock and seeds the login-status entry with STATUS_LOGOUT. Each map access then locks the
 * map itself, so put, get, remove and clear from different threads do not interleave.
 * getLoginStatus and setLoginStatus keep the status under the shared status key, alongside any
 * other values callers put.
 */
package ctrip.android.ctbloginlib.cache;

import ctrip.android.ctbloginlib.constants.BLoginConstant;

import java.util.HashMap;

/**
 * 会话级缓存。
 * 只保持在当前会话过程中的内存（强引用）缓存，在APP重启后被清空。
 */
public class BLoginSessionCache {

    /**
     * Written only in getInstance(), which is synchronized, so two racing first calls cannot build
     * two caches.
     */
    private static BLoginSessionCache instance = null;

    /**
     * 保存内存缓存
     */
    private HashMap<String, Object> loginInfoMap = null;

    /**
     * 用户登录状态枚举
     */
    public enum LoginStatusEnum {
        /**
         * 登录中
         */
        STATUS_LOGGING,
        /**
         * 已登录
         */
        STATUS_LOGIN,
        /**
         * 未登录
         */
        STATUS_LOGOUT
    }

    /**
     * 构造方法
     */
    private BLoginSessionCache() {
        loginInfoMap = new HashMap<>();
    }

    /**
     * Instance 实现
     */
    public static synchronized BLoginSessionCache getInstance() {
        if (null == instance) {
            instance = new BLoginSessionCache();
            instance.put(BLoginConstant.LOGIN_STATUS_FLAG, LoginStatusEnum.STATUS_LOGOUT);
        }
        return instance;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        synchronized (loginInfoMap) {
            loginInfoMap.clear();
        }
    }

    /**
     * 是否包含指定缓存项
     */
    public boolean contains(String key) {
        synchronized (loginInfoMap) {
            return loginInfoMap.containsKey(key);
        }
    }

    /**
     * 获取指定缓存项值
     */
    public Object get(String key) {
        synchronized (loginInfoMap) {
            // A missing key and a key stored with null both yield null.
            if (!loginInfoMap.containsKey(key)) {
                return null;
            }
            return loginInfoMap.get(key);
        }
    }

    /**
     * 获取登录状态
     */
    public LoginStatusEnum getLoginStatus() {
        // Returned when the status key is absent, for example after clear() removes the seeded
        // entry.
        LoginStatusEnum loginStatusEnum = BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT;
        if (null != instance && instance.contains(BLoginConstant.LOGIN_STATUS_FLAG)) {
            // Casts whatever is stored under the status key, so a non-enum value put there makes
            // this throw ClassCastException.
            loginStatusEnum = (BLoginSessionCache.LoginStatusEnum) BLoginSessionCache.getInstance().get(BLoginConstant.LOGIN_STATUS_FLAG);
        }

        return loginStatusEnum;
    }


    /**
     * 保存缓存
     */
    public void put(String key, Object value) {
        synchronized (loginInfoMap) {
            loginInfoMap.put(key, value);
        }
    }

    /**
     * 删除指定缓存项
     */
    public void remove(String key) {
        synchronized (loginInfoMap) {
            if (loginInfoMap.containsKey(key)) {
                loginInfoMap.remove(key);
            }
        }
    }

    /**
     * 设置登录状态
     */
    public void setLoginStatus(BLoginSessionCache.LoginStatusEnum status) {
        if (null != instance) {
            instance.put(BLoginConstant.LOGIN_STATUS_FLAG, status);
        }
    }

}
