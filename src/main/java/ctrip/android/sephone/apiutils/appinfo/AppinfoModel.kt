/*
 * Holds an app's install, version, signature and path details as mutable strings, each starting
 * empty so an unset field reads as an empty string, not null.
 */
package ctrip.android.sephone.apiutils.appinfo

class AppinfoModel {
    /**首次安装时间*/
    var firstInstallTime: String = ""
    /**最近一次更新时间*/
    var lastUpdateTime: String = ""
    /**版本号*/
    var versionName: String = ""
    /**构建号*/
    var versionCode: String = ""
    /**应用签名*/
    var appSignature: String =""

    /**应用安装包路径*/
    var sourceDir: String = ""
    /**获取应用程序的进程名称*/
    var processName: String = ""
    /**获取应用程序的数据路径*/
    var dataDir: String = ""
    /**获取应用程序的包名*/
    var bundleName: String = ""

    /**底层库路径*/
    var nativeLibraryDir: String = ""
}
