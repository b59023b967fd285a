/*
 * Exposes device, app, network, motion, location, permission and environment values as plain
 * strings, with one static getter per value, so callers can fill a list of fields without null
 * checks or exception handling of their own. Each getter reads one source: the DeviceUtils or
 * AppInfoUtils companion objects, EnvCheck, FakeLocation, StateUtils, or the network, motion,
 * location or auth model held by the Instance singleton. Many of them pass along the object from
 * ApplicationHolder.Companion.getCurrentApplication(). The value read goes through isStringEmpty,
 * and null or zero-length text becomes "". An Exception becomes "", and any other Throwable
 * becomes "" or, in a few getters, the text already read before it was thrown, so no getter here
 * returns null. Utils holds no mutable state of its own, so the getters need no call order and
 * each call invokes its source method anew.
 */
package ctrip.android.sephone.apiutils.jazz;

import androidx.annotation.RequiresApi;

import ctrip.android.sephone.api.Instance;
import ctrip.android.sephone.apiutils.device.DeviceUtils;
import ctrip.android.sephone.apiutils.device.EnvCheck;
import ctrip.android.sephone.apiutils.location.FakeLocation;

public class Utils {

    private static final String sTag = "sephone_Utils";

    /**
     * Gives true for null or for a zero-length string. Since length() is never negative, the <= 0
     * test means exactly length 0. A string of spaces such as " " counts as non-empty, so every
     * getter below passes blank-but-not-empty text through unchanged.
     */
    public static boolean isStringEmpty(String str) {
        return (str == null || str.length() <= 0);
    }

    public static void doDebugLog(String title, String content) {
        if (!Instance.sIsDebug) {
            return;
        }

        if (!isStringEmpty(title)) {
            isStringEmpty(content);
        }
    }

    /**
     * Reads the acceleration text that the motion model of the Instance singleton keeps as a
     * StringBuilder. If getInstance() or getMotionModel() yields null, the chained call throws
     * NullPointerException, which the Exception handler turns into "".
     */
    public static String getAccelerationData() {
        String str = "";
        try {
            StringBuilder accelerationData  = Instance.getInstance().getMotionModel().getAccelerationData();
            // The null check avoids calling toString() on a missing builder. A missing builder
            // leaves str at its initial "", and a present but empty builder also gives "", so both
            // cases return "".
            if(null != accelerationData) {
                str = accelerationData.toString();
            }

            // This test is the shared rule of every getter: any text with at least one character
            // is returned as read, and anything else is replaced by "", so callers always receive
            // a non-null string.
            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * String.valueOf turns the count into decimal text, for example 8 becomes "8", so a numeric
     * result is never empty. If the call yields a boxed number that is null, the Object overload
     * gives the text "null", which is non-empty and is returned as is.
     */
    public static String getActiveCpuCount() {
        String str = "";
        try {
            str = String.valueOf(DeviceUtils.Companion.getActiveCpuCount());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the active-memory text from DeviceUtils through unchanged. No unit, rounding or
     * formatting is added here, and only null or "" is replaced.
     */
    public static String getActiveMemory() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getActiveMemory();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns AppInfoUtils.Companion.getAID() when it has at least one character. AppInfoUtils,
     * like ApplicationHolder and StateUtils, is not imported and so resolves from this same
     * package.
     */
    public static String getAid() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getAID();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the install path text from AppInfoUtils as given. No existence check or
     * normalization of the path happens here.
     */
    public static String getAppInstallPath() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getAppInstallPath();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Same pattern for the native directory reported by AppInfoUtils. A failure inside the
     * companion call ends in "", including an Error such as UnsatisfiedLinkError, through the
     * Throwable handler.
     */
    public static String getAppNativeDir() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getAppNativeDir();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Both branches of the if return the same expression: appVersion when it has text, otherwise
     * "". Unlike most getters, the Throwable handler returns appVersion instead of a literal "".
     * appVersion still holds "" unless the assignment completed before the Error, so the result is
     * "" whenever the AppInfoUtils call itself fails.
     */
    public static String getAppVersion() {
        String appVersion = "";
        try {
            appVersion = AppInfoUtils.Companion.getAppVersion();
            if (isStringEmpty(appVersion)) {
                return !isStringEmpty(appVersion) ? appVersion : "";
            } else {
                return !isStringEmpty(appVersion) ? appVersion : "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            return !isStringEmpty(appVersion) ? appVersion : "";
        } finally {
            isStringEmpty(appVersion);
        }
    }

    /**
     * The version code already arrives as a String from AppInfoUtils, so no number conversion
     * happens here. A value such as "42" is returned unchanged.
     */
    public static String getAppVersionCode() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getAppVersionCode();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Evaluates ApplicationHolder.Companion.getCurrentApplication() on every call and hands the
     * result to DeviceUtils. The usage figure therefore comes from whatever application object the
     * holder has at that moment.
     */
    public static String getCPUUsageForApp() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getCPUUsageForApp(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the carrier name from the network model of the Instance singleton. Utils does not fill
     * or refresh that model; it only reads its current value, and a null singleton or model gives
     * "" through the Exception handler.
     */
    public static String getCarrierName() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getCarrierName();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the CPU style text from DeviceUtils as read, with the usual empty and failure
     * handling.
     */
    public static String getCpuStyle() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getCpuStyle();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appending to "" converts the EnvCheck result into its text form. For example, a boolean true
     * gives "true", and a null reference gives "null", which is non-empty and is returned. The
     * result is "" only if the call throws or its text form is itself empty.
     */
    public static String getDHNB() {
        String str = "";
        try {
            str = str + EnvCheck.checkDeviceHasNavigationBar(
                    ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns DeviceUtils.Companion.getDeviceModel() as read. getMachine further down reads
     * getDeviceName() instead, so the two getters come from different source methods.
     */
    public static String getDeviceModel() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getDeviceModel();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * The FakeLocation result is assigned directly, without concatenation, so a null result
     * becomes "" here rather than the text "null" seen in getMP.
     */
    public static String getFakeLoc() {
        String str = "";
        try {
            str = FakeLocation.getFakeLocationAppInfo(ApplicationHolder.Companion.getCurrentApplication());
            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the first-install time as the text AppInfoUtils produces. The format and unit of the
     * time are decided there, not here.
     */
    public static String getFirstInstallTime() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getFirstInstallTime();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Same as getFirstInstallTime but for the first-use time. A "0" or any other non-empty value
     * is passed through, and only null or "" turns into "".
     */
    public static String getFirstUseTime() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getFirstUseTime();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Mirrors getAccelerationData for the gyroscope builder of the motion model. Both a null
     * builder and an empty builder give "".
     */
    public static String getGyroData() {
        String str = "";
        try {
            StringBuilder gyroData = Instance.getInstance().getMotionModel().getGyroData();
            if(gyroData != null) {
                str = gyroData.toString();

            }

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads DeviceUtils.Companion.getROMHost(). The getter and the source method have different
     * names, so search for getROMHost when tracing where the value comes from.
     */
    public static String getHostName() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getROMHost();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * DeviceUtils.Companion.printInputMethodList takes the current application object and returns
     * a single String. No splitting or joining happens here, so the caller gets that text exactly
     * as produced.
     */
    public static String getIMList() {
        String str = "";
        try {
            str = DeviceUtils.Companion.printInputMethodList(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the address text held by the network model. No format check is made, so any non-empty
     * text the model holds is returned.
     */
    public static String getIp() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getIP();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Last-update time from AppInfoUtils, passed through with the same format as
     * getFirstInstallTime's source decides.
     */
    public static String getLastUpdateTime() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getLastUpdateTime();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the locale identifier text from DeviceUtils as read, with no parsing into language
     * or region parts.
     */
    public static String getLocaleIdentifier() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getLocaleIdentifier();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Like getDHNB, appending to "" renders the FakeLocation.isFromMockProvider result as text.
     * For example, a boolean false becomes "false", and a null reference becomes "null". Neither
     * is empty, so both are returned as is.
     */
    public static String getMP() {
        String str = "";
        try {
            str = str + FakeLocation.isFromMockProvider(ApplicationHolder.Companion.getCurrentApplication());
            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getMacAddress and returns its
     * text unchanged when non-empty.
     */
    public static String getMacAddress() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getMacAddress(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads DeviceUtils.Companion.getDeviceName(), not getDeviceModel(). The value can therefore
     * differ from what getDeviceModel returns.
     */
    public static String getMachine() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getDeviceName();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the mobile-network text from the network model of the Instance singleton. A null model
     * gives NullPointerException, which ends in "".
     */
    public static String getMobile() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getMobile();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the network text from the same network model as getMobile. The two are separate calls
     * with nothing held between them.
     */
    public static String getNet() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getNet();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    @RequiresApi(api = 23)
    public static String getNetList() {
        String netList = "";
        try {
            netList = Instance.getInstance().getNetworkModel().getNetList();
            if (!isStringEmpty(netList)) {
                return netList;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(netList);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getNetNodeName and returns
     * its text.
     */
    public static String getNetNodeName() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getNetNodeName(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the OS name from DeviceUtils. It takes no application object, unlike
     * getSystemVersion's neighbours that need one.
     */
    public static String getOsName() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getOsName();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the proxy text from the network model. An empty string from the model and a failed
     * read both give "", so callers cannot tell them apart.
     */
    public static String getProxy() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getProxy();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getRamSize and returns its
     * text. getTotalMemory reads a separate DeviceUtils method.
     */
    public static String getRamSize() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getRamSize(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads DeviceUtils.Companion.hasSimCard with the current application object, and both
     * branches of the if return str when it has text and "" otherwise. getSimCard further down
     * reads StateUtils.hasSimCard() with no argument instead, so the two getters report from
     * different sources.
     */
    public static String getSIM() {
        String str = "";
        try {
            str = DeviceUtils.Companion.hasSimCard(ApplicationHolder.Companion.getCurrentApplication());

            if (isStringEmpty(str)) {
                return !isStringEmpty(str) ? str : "";
            } else {
                return !isStringEmpty(str) ? str : "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the screen description text that DeviceUtils builds from the current application
     * object, unchanged.
     */
    public static String getScreen() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getScreen(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * String.valueOf renders the brightness number as decimal text. For example, 128 gives "128"
     * and -1 gives "-1"; both are non-empty and are returned without range checking.
     */
    public static String getScreenBrightness() {
        String str = "";
        try {
            str = String.valueOf(DeviceUtils.Companion.getScreenBrightness(ApplicationHolder.Companion.getCurrentApplication()));

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the signature text from AppInfoUtils as read. No decoding or hashing is applied
     * here.
     */
    public static String getSignature() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getSignature();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Joins manufacturer and model with a comma. For example, manufacturer "m" and model "x" give
     * "m,x". The comma is always present, so str is never empty on this path: two empty parts give
     * "," and a null part shows as "null", as in "null,x".
     */
    public static String getSoc() {
        String str = "";
        String manufacturer = "";
        try {
            manufacturer = DeviceUtils.Companion.getSOC_MANUFACTURER();
            str = manufacturer + "," + DeviceUtils.Companion.getSOC_MODEL();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            // fall back to the manufacturer alone if the model lookup failed
            return !isStringEmpty(manufacturer) ? manufacturer : "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Same pattern as getAccelerationData for the step text of the motion model. A null or empty
     * builder gives "".
     */
    public static String getSteps() {
        String str = "";
        try {
            StringBuilder steps = Instance.getInstance().getMotionModel().getSteps();
            if(null != steps) {
                str = steps.toString();
            }

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads no source at all and returns "" on every call, so callers get the same value as a
     * failed lookup in any other getter.
     */
    public static String getSystemPhotoUUID() {
        isStringEmpty("");
        return "";
    }

    /**
     * Returns the system version text from DeviceUtils as read.
     */
    public static String getSystemVersion() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getSystemVersion();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the time-zone text from DeviceUtils unchanged. No conversion to an offset or ID
     * happens here.
     */
    public static String getTimeZone() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getTimeZone();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getTotalMemory. The unit and
     * format are whatever DeviceUtils returns.
     */
    public static String getTotalMemory() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getTotalMemory(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns AppInfoUtils.Companion.getUUIDForDevice() as read, and "" when it is null, empty or
     * throws.
     */
    public static String getUUIDForDevice() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getUUIDForDevice();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns AppInfoUtils.Companion.getUUIDForInstallation(). This is a separate source method
     * from the device and session identifiers beside it.
     */
    public static String getUUIDForInstallation() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getUUIDForInstallation();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns AppInfoUtils.Companion.getUUIDForSession(). Each call invokes the source again, so
     * whether repeated calls agree depends on AppInfoUtils.
     */
    public static String getUUIDForSession() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getUUIDForSession();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns AppInfoUtils.Companion.getUUIDForVendor() with the standard empty and failure
     * handling.
     */
    public static String getUUIDForVendor() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getUUIDForVendor();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getUsedMemory, whereas
     * getFreeMemory reads its source with no argument.
     */
    public static String getUsedMemory() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getUsedMemory(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the VPN text from the network model of the Instance singleton and returns it when
     * non-empty.
     */
    public static String getVpn() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getVpn();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads getWifi() of the network model. getWifi2 calls a getWifi() of the auth model instead,
     * so the two getters read different objects.
     */
    public static String getWifi() {
        String str = "";
        try {
            str = Instance.getInstance().getNetworkModel().getWifi();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns DeviceUtils.Companion.getkernelVersion() text unchanged.
     */
    public static String getkernelVersion() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getkernelVersion();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Calls DeviceUtils.Companion.getAndroidId1 with the current application object. getA2 and
     * getA3 follow the same pattern with getAndroidId2 and getAndroidId3.
     */
    public static String getA1() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getAndroidId1(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Same shape as getA1 but reads DeviceUtils.Companion.getAndroidId2.
     */
    public static String getA2() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getAndroidId2(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Same shape as getA1 but reads DeviceUtils.Companion.getAndroidId3.
     */
    public static String getA3() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getAndroidId3(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends the EnvCheck.getAList result to "". Whatever type it returns is turned into text,
     * and a null reference becomes "null" rather than "".
     */
    public static String getAL() {
        String str = "";
        try {
            str = str + EnvCheck.getAList(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads altitude text from the location model with no numeric parsing. A zero reading "0" is
     * non-empty and is returned, while a missing value gives "", so the two stay distinguishable.
     */
    public static String getAltitude() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getAltitude();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads getWifi() of the auth model, not the network model. Both branches of the if return str
     * when it has text and "" otherwise.
     */
    public static String getWifi2() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getWifi();

            if (isStringEmpty(str)) {
                return !isStringEmpty(str) ? str : "";
            } else {
                return !isStringEmpty(str) ? str : "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the accelerometer entry of the auth model held by the Instance singleton. A null auth
     * model gives NullPointerException and therefore "".
     */
    public static String getAuthAccelerometer() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getAccelerometer();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the address entry of the auth model and returns its text unchanged when non-empty.
     */
    public static String getAuthAddress() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getAddress();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the audio entry of the auth model, following the same contract as the other auth
     * getters.
     */
    public static String getAuthAudio() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getAudio();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the calendar entry of the auth model. This class does not compute the value; it only
     * converts null to "".
     */
    public static String getAuthCalendar() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getCalendar();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the camera entry of the auth model and returns it as read.
     */
    public static String getAuthCamera() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getCamera();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }
    /**
     * Reads getFpr() of the auth model and returns the text unchanged when it has at least one
     * character.
     */
    public static String getAuthFpr() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getFpr();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Both branches of the if return str when it has text and "" otherwise. The Throwable handler
     * returns str too, but str is still "" unless the assignment from the auth model completed
     * first.
     */
    public static String getAuthGyro() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getGyro();
            if (isStringEmpty(str)) {
                return !isStringEmpty(str) ? str : "";
            } else {
                return !isStringEmpty(str) ? str : "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            return !isStringEmpty(str) ? str : "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the location entry of the auth model. It is separate from the coordinate getters,
     * which read the location model.
     */
    public static String getAuthLocation() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getLocation();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the photo entry of the auth model with the usual empty and failure handling.
     */
    public static String getAuthPhoto() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getPhoto();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the push entry of the auth model and returns it as read.
     */
    public static String getAuthPush() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getPush();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the remind entry of the auth model. Failures of any kind collapse to "".
     */
    public static String getAuthRemind() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getRemind();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the step-counting entry of the auth model. It is a different object from the motion
     * model used by getSteps.
     */
    public static String getAuthStepCounting() {
        String str = "";
        try {
            str = Instance.getInstance().getAuthModel().getStepCounting();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends the EnvCheck.detectProperties() result to "" so that any return type becomes text. A
     * null reference would appear as "null".
     */
    public static String getBP() {
        String str = "";
        try {
            str = str + EnvCheck.detectProperties();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends StateUtils.isCharging() to "". For example, a boolean true gives "true".
     * getBatteryStatus reads DeviceUtils.Companion.getBattery instead, so the two getters use
     * different sources.
     */
    public static String getBatteryState() {
        String str = "";
        try {
            str = str + StateUtils.isCharging();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getBattery and returns its
     * text unchanged.
     */
    public static String getBatteryStatus() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getBattery(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getBootTime. The time format
     * is set by DeviceUtils.
     */
    public static String getBootTime() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getBootTime(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns the bundle name text from AppInfoUtils as read.
     */
    public static String getBundleName() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getBundleName();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * String.valueOf turns the core count into text, for example 4 gives "4". It reads
     * getCPUCores(), a different DeviceUtils method from the one behind getActiveCpuCount.
     */
    public static String getCPUCores() {
        String str = "";
        try {
            str = String.valueOf(DeviceUtils.Companion.getCPUCores());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads course text from the location model, unparsed. "0" is returned as is, and only null or
     * "" becomes "".
     */
    public static String getCourse() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getCourse();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns DeviceUtils.Companion.getFreeDiskSpace() text. It takes no argument, unlike the
     * memory getters that need the application object.
     */
    public static String getFreeDiskSpace() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getFreeDiskSpace();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads DeviceUtils.Companion.getFreeMemory() with no argument and returns its text.
     */
    public static String getFreeMemory() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getFreeMemory();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads horizontal accuracy text from the location model. getVerticalAccuracy reads its
     * counterpart through a separate call.
     */
    public static String getHorizontalAccuracy() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getHorizontalAccuracy();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns DeviceUtils.Companion.getInActiveMemory() text. It is the counterpart of
     * getActiveMemory, and neither takes an argument.
     */
    public static String getInActiveMemory() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getInActiveMemory();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads latitude text from the location model of the Instance singleton.
     */
    public static String getLatitude() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getLatitude();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads longitude through its own call to the location model. No lock or snapshot ties it to
     * getLatitude, so a matched pair of coordinates is only guaranteed if the model does not
     * change between the two calls.
     */
    public static String getLongitude() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getLongitude();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends EnvCheck.getOaid() to "". A null reference would become "null", which is non-empty
     * and is returned.
     */
    public static String getOaid() {
        String str = "";
        try {
            str = str + EnvCheck.getOaid();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends EnvCheck.ptsCount() to "". A numeric result such as 0 becomes "0" and is returned,
     * not treated as empty.
     */
    public static String getPtsCount() {
        String str = "";
        try {
            str = str + EnvCheck.ptsCount();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends EnvCheck.getReq() to "" and returns its text form.
     */
    public static String getReq() {
        String str = "";
        try {
            str = str + EnvCheck.getReq();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends the EnvCheck.sensorList result for the current application object to "". Whatever it
     * returns is rendered with its toString form.
     */
    public static String getSL() {
        String str = "";
        try {
            str = str + EnvCheck.sensorList(ApplicationHolder.Companion.getCurrentApplication());
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Appends StateUtils.hasSimCard() to "". It takes no argument, unlike getSIM, which passes the
     * application object to DeviceUtils.
     */
    public static String getSimCard() {
        String str = "";
        try {
            str = str + StateUtils.hasSimCard();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads speed text from the location model, unparsed and unchecked for range.
     */
    public static String getSpeed() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getSpeed();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }


    /**
     * Turns the EnvCheck boolean check into "1" when true and "0" when false by appending an int
     * to "". Both outcomes are one character long, so on success the result is always "1" or "0",
     * and "" appears only after a thrown failure.
     */
    public static String getTencentRom() {
        String str = "";
        try {
            if(EnvCheck.isTencentYYBRom()) {
                str = str + 1;
            } else {
                str = str + 0;
            }
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads the timestamp text of the location model. Its unit and format are whatever the model
     * stores.
     */
    public static String getTimestamp() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getTimestamp();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * String.valueOf renders the total disk space as text. For example, a long 64000 gives
     * "64000". A boxed null value would give "null".
     */
    public static String getTotalDiskSpace() {
        String str = "";
        try {
            str = String.valueOf(DeviceUtils.Companion.getTotalDiskSpace());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getUpTime and returns its
     * text.
     */
    public static String getUpTime() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getUpTime(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Returns DeviceUtils.Companion.getUseDiskSpace() text, read without an argument like
     * getFreeDiskSpace.
     */
    public static String getUseDiskSpace() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getUseDiskSpace();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Reads vertical accuracy text from the location model, separately from getHorizontalAccuracy.
     */
    public static String getVerticalAccuracy() {
        String str = "";
        try {
            str = Instance.getInstance().getLocationModel().getVerticalAccuracy();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * The EnvCheck voltage result is assigned directly rather than appended to "", so a null
     * result becomes "" instead of "null".
     */
    public static String getVoltage() {
        String str = "";
        try {
            str = EnvCheck.getVoltage();
            if(!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch(Exception e) {
            isStringEmpty("");
            return "";
        } catch(Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * String.valueOf renders the volume as text, for example 7 gives "7". Both branches return str
     * when it has text and "" otherwise, and the Throwable handler returns str only if the
     * assignment had already completed.
     */
    public static String getVolume() {
        String str = "";
        try {
            str = String.valueOf(DeviceUtils.Companion.getVolume(ApplicationHolder.Companion.getCurrentApplication()));

            if (isStringEmpty(str)) {
                return !isStringEmpty(str) ? str : "";
            } else {
                return !isStringEmpty(str) ? str : "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            return !isStringEmpty(str) ? str : "";
        } finally {
            isStringEmpty(str);
        }
    }

    /**
     * Passes the current application object to DeviceUtils.Companion.getWiredMemory.
     * getActiveMemory and getInActiveMemory read their sources without one.
     */
    public static String getWiredMemory() {
        String str = "";
        try {
            str = DeviceUtils.Companion.getWiredMemory(ApplicationHolder.Companion.getCurrentApplication());

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }
    /**
     * Reads AppInfoUtils.getUUIDForVendor(), the same source as getUUIDForVendor(), so both
     * getters return the same value.
     */
    public static String getidfv() {
        String str = "";
        try {
            str = AppInfoUtils.Companion.getUUIDForVendor();

            if (!isStringEmpty(str)) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty("");
            return "";
        } catch (Throwable e) {
            isStringEmpty("");
            return "";
        } finally {
            isStringEmpty(str);
        }
    }


}
