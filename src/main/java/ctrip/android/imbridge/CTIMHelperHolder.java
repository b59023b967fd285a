/*
 * Keeps one replaceable implementation per helper abstract type in static fields so the bridge
 * code can reach them without holding references. The host app registers an implementation through
 * the matching static setter. Each getter reads its field once and returns that implementation, or
 * a new instance of the matching nested class of CTIMDefaultHelper when nothing is registered.
 * Because the default is never stored, the getters keep returning fresh defaults until a setter
 * runs, and two such calls give different objects. Most getters call the empty reInit before
 * building the default. The event and UBT getters do not call it.
 */
package ctrip.android.imbridge;

import ctrip.android.imbridge.helper.CTIMAPPInfoHelper;
import ctrip.android.imbridge.helper.CTIMCalenderHelper;
import ctrip.android.imbridge.helper.CTIMEventHelper;
import ctrip.android.imbridge.helper.CTIMFileDownloadHelper;
import ctrip.android.imbridge.helper.CTIMImageDisplayHelper;
import ctrip.android.imbridge.helper.CTIMImagePickHelper;
import ctrip.android.imbridge.helper.CTIMMapHelper;
import ctrip.android.imbridge.helper.CTIMMessageCenterHelper;
import ctrip.android.imbridge.helper.CTIMMobileConfigHelper;
import ctrip.android.imbridge.helper.CTIMNotificationHelper;
import ctrip.android.imbridge.helper.CTIMNotificationViewHelper;
import ctrip.android.imbridge.helper.CTIMPermissionHelper;
import ctrip.android.imbridge.helper.CTIMPlusSelfHelpMenuHelper;
import ctrip.android.imbridge.helper.CTIMUBTHelper;
import ctrip.android.imbridge.helper.CTIMUrlHelper;
import ctrip.android.imbridge.helper.CTIMUserHelper;
import ctrip.android.imbridge.helper.CTIMUtilHelper;
import ctrip.android.imbridge.helper.CTIMVoIPHelper;

public class CTIMHelperHolder {
    /**
     * Each field stays null until its setter is called, and a null value makes its getter build a
     * default instead.
     */
    private static CTIMAPPInfoHelper appInfoHelper;
    private static CTIMCalenderHelper calenderHelper;
    private static CTIMEventHelper eventBusHelper;
    private static CTIMFileDownloadHelper fileDownloadHelper;
    private static CTIMImageDisplayHelper imageDisplayHelper;
    private static CTIMImagePickHelper imagePickHelper;
    private static CTIMMapHelper mapHelper;
    private static CTIMMessageCenterHelper messageCenterHelper;
    private static CTIMMobileConfigHelper mobileConfigHelper;
    private static CTIMNotificationViewHelper notificationViewHelper;
    private static CTIMPermissionHelper permissionHelper;
    /**
     * The push helper is typed CTIMNotificationHelper, which differs from the
     * notificationViewHelper type. Its default is DefaultNotificationManager, not
     * DefaultNotificationHelper.
     */
    private static CTIMNotificationHelper pushHelper;
    private static CTIMPlusSelfHelpMenuHelper selfHelpMenuHelper;
    private static CTIMUBTHelper ubtHelper;
    private static CTIMUrlHelper urlHelper;
    private static CTIMUserHelper userHelper;
    private static CTIMUtilHelper utilHelper;
    private static CTIMVoIPHelper voIPHelper;

    /**
     * The body is empty, so calling it before a fallback has no effect on which helper is
     * returned.
     */
    private static void reInit() {
    }

    // Getters fall back to a fresh default instance without caching it.
    public static CTIMAPPInfoHelper getAppInfoHelper() {
        // Reading the static field into a local once means the null check and the return use the
        // same reference, even if a setter swaps the field between them.
        CTIMAPPInfoHelper helper = appInfoHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultAPPInfo();
        }
        return helper;
    }

    public static CTIMCalenderHelper getCalenderHelper() {
        CTIMCalenderHelper helper = calenderHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultCalenderHelper();
        }
        return helper;
    }

    /**
     * Unlike most getters here, this one builds its default without calling reInit first.
     */
    public static CTIMEventHelper getEventHelper() {
        CTIMEventHelper helper = eventBusHelper;
        if (helper == null) {
            helper = new CTIMDefaultHelper.DefaultEventManager();
        }
        return helper;
    }

    public static CTIMFileDownloadHelper getFileDownloadHelper() {
        CTIMFileDownloadHelper helper = fileDownloadHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultFileLoader();
        }
        return helper;
    }

    public static CTIMImageDisplayHelper getImageDisplayHelper() {
        CTIMImageDisplayHelper helper = imageDisplayHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultImageLoader();
        }
        return helper;
    }

    public static CTIMImagePickHelper getImagePickHelper() {
        CTIMImagePickHelper helper = imagePickHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultImagePicker();
        }
        return helper;
    }

    public static CTIMMapHelper getMapHelper() {
        CTIMMapHelper helper = mapHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultMapHelper();
        }
        return helper;
    }

    public static CTIMMessageCenterHelper getMessageCenterHelper() {
        CTIMMessageCenterHelper helper = messageCenterHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultMessageCenterHelper();
        }
        return helper;
    }

    public static CTIMMobileConfigHelper getMobileConfigHelper() {
        CTIMMobileConfigHelper helper = mobileConfigHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultConfigHelper();
        }
        return helper;
    }

    /**
     * The view helper's default is DefaultNotificationHelper, which is easy to confuse with the
     * push helper's CTIMNotificationHelper type.
     */
    public static CTIMNotificationViewHelper getNotificationViewHelper() {
        CTIMNotificationViewHelper helper = notificationViewHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultNotificationHelper();
        }
        return helper;
    }


    public static CTIMPermissionHelper getPermissionHelper() {
        CTIMPermissionHelper helper = permissionHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultPermissionHelper();
        }
        return helper;
    }

    public static CTIMNotificationHelper getPushHelper() {
        CTIMNotificationHelper helper = pushHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultNotificationManager();
        }
        return helper;
    }

    public static CTIMPlusSelfHelpMenuHelper getSelfHelpMenuHelper() {
        CTIMPlusSelfHelpMenuHelper helper = selfHelpMenuHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultSelfMenuHelper();
        }
        return helper;
    }

    /**
     * Like getEventHelper, this fallback skips reInit and goes straight to the default.
     */
    public static CTIMUBTHelper getUbtHelper() {
        CTIMUBTHelper helper = ubtHelper;
        if (helper == null) {
            helper = new CTIMDefaultHelper.DefaultUBTUtil();
        }
        return helper;
    }

    public static CTIMUrlHelper getUrlHelper() {
        CTIMUrlHelper helper = urlHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultUrlHandler();
        }
        return helper;
    }

    public static CTIMUserHelper getUserHelper() {
        CTIMUserHelper helper = userHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultUserManager();
        }
        return helper;
    }

    public static CTIMUtilHelper getUtilHelper() {
        CTIMUtilHelper helper = utilHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultIMUtilHelper();
        }
        return helper;
    }

    public static CTIMVoIPHelper getVoIPHelper() {
        CTIMVoIPHelper helper = voIPHelper;
        if (helper == null) {
            reInit();
            helper = new CTIMDefaultHelper.DefaultVoIPCaller();
        }
        return helper;
    }

    /**
     * Setters only overwrite the field, so passing null returns the getter to defaults. A new
     * value is seen on the next getter call, while callers that kept an earlier reference go on
     * using it.
     */
    public static void setAppInfoHelper(CTIMAPPInfoHelper appInfoHelper) {
        CTIMHelperHolder.appInfoHelper = appInfoHelper;
    }

    public static void setCalenderHelper(CTIMCalenderHelper calenderHelper) {
        CTIMHelperHolder.calenderHelper = calenderHelper;
    }

    public static void setEventHelper(CTIMEventHelper eventBusHelper) {
        CTIMHelperHolder.eventBusHelper = eventBusHelper;
    }

    public static void setFileDownloadHelper(CTIMFileDownloadHelper fileDownloadHelper) {
        CTIMHelperHolder.fileDownloadHelper = fileDownloadHelper;
    }

    public static void setImageDisplayHelper(CTIMImageDisplayHelper imageDisplayHelper) {
        CTIMHelperHolder.imageDisplayHelper = imageDisplayHelper;
    }

    public static void setImagePickHelper(CTIMImagePickHelper imagePickHelper) {
        CTIMHelperHolder.imagePickHelper = imagePickHelper;
    }

    public static void setMapHelper(CTIMMapHelper mapHelper) {
        CTIMHelperHolder.mapHelper = mapHelper;
    }

    public static void setMessageCenterHelper(CTIMMessageCenterHelper messageCenterHelper) {
        CTIMHelperHolder.messageCenterHelper = messageCenterHelper;
    }

    public static void setMobileConfigHelper(CTIMMobileConfigHelper mobileConfigHelper) {
        CTIMHelperHolder.mobileConfigHelper = mobileConfigHelper;
    }

    public static void setNotificationViewHelper(CTIMNotificationViewHelper notificationViewHelper) {
        CTIMHelperHolder.notificationViewHelper = notificationViewHelper;
    }

    public static void setPermissionHelper(CTIMPermissionHelper permissionHelper) {
        CTIMHelperHolder.permissionHelper = permissionHelper;
    }

    public static void setPushHelper(CTIMNotificationHelper pushHelper) {
        CTIMHelperHolder.pushHelper = pushHelper;
    }

    public static void setSelfHelpMenuHelper(CTIMPlusSelfHelpMenuHelper selfHelpMenuHelper) {
        CTIMHelperHolder.selfHelpMenuHelper = selfHelpMenuHelper;
    }

    public static void setUbtHelper(CTIMUBTHelper ubtHelper) {
        CTIMHelperHolder.ubtHelper = ubtHelper;
    }

    public static void setUrlHelper(CTIMUrlHelper urlHelper) {
        CTIMHelperHolder.urlHelper = urlHelper;
    }

    public static void setUserHelper(CTIMUserHelper userHelper) {
        CTIMHelperHolder.userHelper = userHelper;
    }

    public static void setUtilHelper(CTIMUtilHelper utilHelper) {
        CTIMHelperHolder.utilHelper = utilHelper;
    }

    public static void setVoIPHelper(CTIMVoIPHelper voIPHelper) {
        CTIMHelperHolder.voIPHelper = voIPHelper;
    }
}
