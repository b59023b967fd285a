/*
 * Gathers metadata about the host app held by ApplicationHolder and derives hashed identifiers
 * from it. Most getters follow one pattern: return the string cached on
 * Instance.getInstance().appinfoModel if it is non-empty, otherwise ask PackageManager about the
 * current package, store the text result back on the model and return it.
 * ApplicationHolder.currentApplication must be set before these calls, or each getter returns its
 * fallback without filling the cache. The UUID getters combine these values, or device and process
 * data, and pass them through MD5Utils.md5.
 */
package ctrip.android.sephone.apiutils.jazz

import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import ctrip.android.sephone.api.Instance

class AppInfoUtils {
    companion object {
        /**
         * Returns the versionName. The string fields on appinfoModel are the only cache, so a
         * value stored there by other code is returned as is, without querying PackageManager.
         */
        fun getAppVersion(): String {
            val mInstance = Instance.getInstance()
            var appVersion = mInstance.appinfoModel.versionName
            if (!appVersion.isNullOrEmpty()) {
                return appVersion ?: ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            // With no package name nothing is cached, so a later call made after the application
            // is set will still query PackageManager.
            if (packageName.isNullOrEmpty()) {
                return appVersion ?: ConstantDefine.exception
            }
            try {
                val packageInfo = packageManager?.getPackageInfo(packageName, 0)
                // Concatenating with an empty string turns a null packageInfo or versionName into
                // the text null, which is non-empty and therefore cached like a real version.
                appVersion = packageInfo?.versionName + ""
            } catch (e: Exception) {
                // A lookup failure stores the exception marker. Since the marker is non-empty,
                // later calls return it from the cache and never query again.
                appVersion = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.versionName = appVersion
            return appVersion ?: ConstantDefine.exception
        }

        /**
         * Same flow as getAppVersion, but for the integer versionCode rendered as decimal text:
         * 1024 becomes "1024".
         */
        fun getAppVersionCode(): String {
            val mInstance = Instance.getInstance()
            var appVersionCode = mInstance.appinfoModel.versionCode
            if (!appVersionCode.isNullOrEmpty()) {
                return appVersionCode ?: ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()) {
                return appVersionCode ?: ConstantDefine.exception
            }
            try {
                val packageInfo = packageManager?.getPackageInfo(packageName, 0)
                appVersionCode = packageInfo?.versionCode.toString() + ""
            } catch (e: Exception) {
                appVersionCode = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.versionCode = appVersionCode
            return appVersionCode ?: ConstantDefine.exception
        }

        /**
         * Returns the app's label text, resolved from the labelRes resource id in ApplicationInfo.
         */
        fun getBundleName(): String {
            val mInstance = Instance.getInstance()
            val mCache = mInstance.appinfoModel.bundleName
            if (!mCache.isNullOrEmpty()) {
                return mCache ?: ConstantDefine.exception
            }
            // Starts at the exception marker, so any path that skips the assignment below still
            // caches and returns the marker.
            var mReturn: String? = ConstantDefine.exception
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            // Unlike the other getters, a missing package name returns the marker directly rather
            // than the cached value, and nothing is cached.
            if (packageName.isNullOrEmpty()) {
                return ConstantDefine.exception
            }
            try {
                val applicationInfo = packageManager?.getApplicationInfo(packageName, 0)
                val labelId = applicationInfo?.labelRes
                // labelRes is 0 when the label is a literal string rather than a resource.
                // getString(0) then throws, and the catch keeps the marker.
                if (labelId != null) {
                    mReturn = ApplicationHolder.currentApplication?.resources?.getString(labelId)
                }
            } catch (e: Exception) {
                // keeps the default value
            }
            // A null lookup result is stored as the marker, so this field never ends up null after
            // this point.
            Instance.getInstance().appinfoModel.bundleName = mReturn ?: ConstantDefine.exception
            return mReturn ?: ConstantDefine.exception
        }

        /**
         * Returns PackageInfo.lastUpdateTime as decimal epoch milliseconds. It changes each time
         * the app is updated, which getUUIDForInstallation relies on.
         */
        fun getLastUpdateTime(): String {
            val mInstance = Instance.getInstance()
            var appLastUpdateTime = mInstance.appinfoModel.lastUpdateTime
            if (!appLastUpdateTime.isNullOrEmpty()){
                return appLastUpdateTime ?:ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()){
                return appLastUpdateTime ?:ConstantDefine.exception
            }
            try {
                val packageInfo = packageManager?.getPackageInfo(packageName,0)
                appLastUpdateTime = packageInfo?.lastUpdateTime.toString() + ""
            }catch (e : Exception){
                appLastUpdateTime = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.lastUpdateTime = appLastUpdateTime
            return appLastUpdateTime?:ConstantDefine.exception
        }

        /**
         * Returns PackageInfo.firstInstallTime as decimal epoch milliseconds, with the same cache
         * and fallback steps as getLastUpdateTime.
         */
        fun getFirstInstallTime() : String{
            val mInstance = Instance.getInstance()
            var appFirstInstallTime = mInstance.appinfoModel.firstInstallTime
            if (!appFirstInstallTime.isNullOrEmpty()){
                return appFirstInstallTime?:ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()){
                return appFirstInstallTime?:ConstantDefine.exception
            }
            try {
                val packageInfo = packageManager?.getPackageInfo(packageName,0)
                appFirstInstallTime = packageInfo?.firstInstallTime.toString() + ""
            }catch (e:Exception){
                appFirstInstallTime = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.firstInstallTime = appFirstInstallTime
            return appFirstInstallTime ?:ConstantDefine.exception
        }

        /**
         * Reads the processName declared in ApplicationInfo rather than looking up the calling
         * process, so a call from a secondary process still gets the declared name.
         */
        fun getCurrentProcessName() : String{
            val mInstance = Instance.getInstance()
            var appCurrentProcessName = mInstance.appinfoModel.processName
            if (!appCurrentProcessName.isNullOrEmpty()){
                return appCurrentProcessName ?:ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()){
                return appCurrentProcessName ?:ConstantDefine.exception
            }
            try {
                val applicationInfo = packageManager?.getApplicationInfo(packageName,0)
                appCurrentProcessName = applicationInfo?.processName + ""
            }catch (e : Exception){
                appCurrentProcessName = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.processName = appCurrentProcessName
            return appCurrentProcessName ?:ConstantDefine.exception
        }

        /**
         * Returns ApplicationInfo.dataDir, the path of the app's private data directory.
         */
        fun getAppDataDir() : String{
            val mInstance = Instance.getInstance()
            var appDataDir = mInstance.appinfoModel.dataDir
            if (!appDataDir.isNullOrEmpty()){
                return appDataDir ?:ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()){
                return appDataDir ?:ConstantDefine.exception
            }
            try {
                val applicationInfo = packageManager?.getApplicationInfo(packageName,0)
                appDataDir = applicationInfo?.dataDir + ""
            }catch (e : Exception){
                appDataDir = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.dataDir = appDataDir
            return appDataDir ?:ConstantDefine.exception
        }

        /**
         * Returns ApplicationInfo.sourceDir, the path of the installed base APK.
         */
        fun getAppInstallPath() : String{
            val mInstance = Instance.getInstance()
            var appInstallPath = mInstance.appinfoModel.sourceDir
            if (!appInstallPath.isNullOrEmpty()){
                return appInstallPath ?:ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()){
                return appInstallPath ?:ConstantDefine.exception
            }
            try {
                val applicationInfo = packageManager?.getApplicationInfo(packageName,0)
                appInstallPath = applicationInfo?.sourceDir + ""
            }catch (e : Exception){
                appInstallPath = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.sourceDir = appInstallPath
            return appInstallPath ?:ConstantDefine.exception
        }

        /**
         * Returns ApplicationInfo.nativeLibraryDir, the directory holding the app's extracted
         * native libraries.
         */
        fun getAppNativeDir() : String{
            val mInstance = Instance.getInstance()
            var appNativeDir = mInstance.appinfoModel.nativeLibraryDir
            if (!appNativeDir.isNullOrEmpty()){
                return appNativeDir ?:ConstantDefine.exception
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()){
                return appNativeDir ?:ConstantDefine.exception
            }
            try {
                val applicationInfo = packageManager?.getApplicationInfo(packageName,0)
                appNativeDir = applicationInfo?.nativeLibraryDir + ""
            }catch (e : Exception){
                appNativeDir = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.nativeLibraryDir = appNativeDir
            return appNativeDir ?:ConstantDefine.exception
        }

        fun getFirstUseTime(): String {
            return ""
        }

        /**
         * Builds a signing fingerprint. Each certificate is turned into its char string and hashed
         * with MD5Utils.md5, and the non-empty hashes are joined with a vertical bar, so two
         * signers give "hashA|hashB".
         */
        fun getSignature(): String {
            val mInstance = Instance.getInstance()
            var appSignature = mInstance.appinfoModel.appSignature
            if (!appSignature.isNullOrEmpty()) {
                return appSignature ?: ConstantDefine.exception
            }
            // Without an application or a PackageManager the result is an empty string and nothing
            // is cached. A missing package name gives the marker instead.
            if (ApplicationHolder.currentApplication == null) {
                return ""
            }
            val mApplication = ApplicationHolder.currentApplication
            val packageManager = mApplication?.packageManager ?: return ""
            val packageName = ApplicationHolder.currentApplication?.packageName
            if (packageName.isNullOrEmpty()) {
                return ConstantDefine.exception
            }
            try {
                // API 28 and above expose signing through SigningInfo, requested with
                // GET_SIGNING_CERTIFICATES, where apkContentsSigners lists the certificates the
                // APK is signed with. Older releases use the GET_SIGNATURES flag and the
                // signatures array.
                val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    packageInfo?.signingInfo?.apkContentsSigners
                } else {
                    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    packageInfo?.signatures
                }
                val sb = StringBuilder("")
                signature?.forEach {
                    // A null entry is skipped: return@forEach moves on to the next certificate
                    // rather than leaving getSignature.
                    val str = it?.toCharsString() ?: return@forEach
                    val value = MD5Utils.md5(str)
                    if (!value.isNullOrEmpty()) {
                        // The separator goes before every hash except the first, so no leading or
                        // trailing bar appears.
                        if (sb.isNotEmpty()) {
                            sb.append("|")
                        }
                        sb.append(value)
                    }
                }
                // If no hash was appended, the stored value is empty, so the next call recomputes
                // instead of using the cache.
                appSignature = sb.toString()
            } catch (e: Exception) {
                appSignature = ConstantDefine.exception
            }
            Instance.getInstance().appinfoModel.appSignature = appSignature
            return appSignature ?: ConstantDefine.exception
        }

        /**
         * Hashes the device build name joined with the serial. Nothing is cached, so every call
         * recomputes from the Build fields.
         */
        fun getUUIDForDevice(): String {
            val device = Build.DEVICE
            val serial = Build.SERIAL
            return MD5Utils.md5(device + serial)
        }

        fun getUUIDForInstallation(): String {
            // Combines version name, version code and last update time, so the result stays fixed
            // for one install and changes when the app is updated. These calls also fill their
            // caches.
            return MD5Utils.md5(getAppVersion() + getAppVersionCode() + getLastUpdateTime())
        }

        fun getUUIDForSession(): String {
            // Mixes the current time in milliseconds with the process id, so calls made in
            // different milliseconds give different values. Keep the first result if one value per
            // session is needed.
            return MD5Utils.md5(System.currentTimeMillis().toString() + Process.myPid().toString())
        }

        fun getUUIDForVendor(): String {
            // Hashes the joined signature text from getSignature, so builds signed with the same
            // certificates get the same value.
            return MD5Utils.md5(getSignature())
        }

        fun getAID(): String {
            val mApplication = ApplicationHolder.currentApplication
            // Reads ANDROID_ID from Settings.Secure on every call. With no application, or when
            // the setting is null, the marker is returned.
            val androidId = mApplication?.contentResolver?.let { Settings.Secure.getString(it, Settings.Secure.ANDROID_ID) }
            return androidId ?: ConstantDefine.exception
        }
    }

}
