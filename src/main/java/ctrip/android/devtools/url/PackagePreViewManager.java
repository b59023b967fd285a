/*
 * Turns a scanned developer link into a package or config preview and reports the outcome through
 * a two-method callback. previewPacakge filters the link and parses its query, then preView reads
 * _scanPlatform, url, _moduleName and mode. On an IO thread it appends version and environment
 * parameters and branches on the preview type. ReactNative, MiniApp and CustomPublish clear the
 * local module of the first listed package and download it, AndroidHotfix downloads the package
 * matching the running build ID, and MobileConfig stores the first fetched config entry. A
 * "delete" mode clears the module or stored config instead.
 */
package ctrip.android.devtools.url;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageDownloader;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageListRequest;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.PackageRequestListener;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫描二维码渲染包 RN/增量热修复/移动配置/包发布
 */
public class PackagePreViewManager {
    /**
     * Log tag read through getTag; it is used only for the raw-response log in the MobileConfig
     * handler.
     */
    private static String TAG = "PackagePreViewManager";

    private static String getTag() {
        return TAG;
    }

    /**
     * Each constant's name() is compared exactly with the _scanPlatform query value and is also
     * handed back as previewType in callbacks. The comparison is case-sensitive, so a value such
     * as "reactnative" matches no branch in preView and nothing happens.
     */
    enum PreViewEnum {
        ReactNative, AndroidHotfix, MobileConfig, MiniApp, CustomPublish
    }

    /**
     * Case-insensitive, so "DELETE" and "Delete" both count. A null mode gives false, because
     * equalsIgnoreCase on a literal returns false for null.
     */
    private static boolean isDeleteModel(String modelTypeString) {
        return "delete".equalsIgnoreCase(modelTypeString);
    }

    /**
     * Resets a product in three steps: it drops the cached package-list response, deletes the
     * module directory and the rename-back directory when they exist, then saves a blank record
     * under the product name. The file deletion runs synchronously. Callers in this class reach it
     * from the IO-thread branch of preView or from a package-list callback, never from the UI
     * runnables.
     */
    public static void deleteNameModule(String productName) {
        PackageManager.removeCachedResponseForProduct(productName);
        String pipelinePathString = PackageUtil.getHybridModuleDirectoryPath(productName);
        File pipelineFile = new File(pipelinePathString);
        if (pipelineFile.exists()) {
            FileUtil.deleteFolderAndFile(pipelineFile);
        }
        String toBeRenamedBackPathForPackageString = PackageUtil.toBeRenamedBackPathForPackage(productName);
        File toBeRenamedBackPathForPackageFile = new File(toBeRenamedBackPathForPackageString);
        if (toBeRenamedBackPathForPackageFile.exists()) {
            FileUtil.deleteFolderAndFile(toBeRenamedBackPathForPackageFile);
        }

        // Writes productName with an empty URL and package ID. preViewHotfix writes the same blank
        // record before its download.
        PackageModel packageModel = new PackageModel();
        packageModel.pkgURL = "";
        packageModel.setPkgId("");
        packageModel.productName = productName;
        PackageDBUtil.saveDownloadedHybridPackageModel(packageModel);
    }

    /**
     * Thin alias of isDeleteModel, used by every branch of preView that reads mode.
     */
    private static boolean isDeleteRequested(String modelTypeString) {
        return isDeleteModel(modelTypeString);
    }

    /**
     * Receives the raw url query value, not the version-augmented URL that the package previews
     * get.
     */
    private static void startMobileConfigPreview(String qrUrl, String moduleName, PreviewConfigCallback callback) {
        newMCDMobileConfigHandle(qrUrl, moduleName, callback);
    }

    /**
     * lock is forwarded unchanged. When it is true, preViewCrn prefixes the package and build IDs
     * before downloading.
     */
    private static void startCrnPreview(String qrUrl, String moduleName, boolean lock, PreviewConfigCallback callback) {
        preViewCrn(qrUrl, moduleName, lock, callback);
    }

    /**
     * Takes no callback, so preViewHotfix shows the result itself as a toast.
     */
    private static void startHotfixPreview(String qrUrl) {
        preViewHotfix(qrUrl);
    }

    /**
     * Also serves CustomPublish, which preView routes here with the same handling as MiniApp.
     */
    private static void startMiniAppPreview(String qrUrl, String moduleName, PreviewConfigCallback callback) {
        preViewMiniApp(qrUrl, moduleName, callback);
    }

    /**
     * Fetches the config payload with a GET on url. If the path result, then data, then
     * abContentDetails yields a non-empty array, it stores the first element as the QR-scanned
     * config for moduleName. Each nested level arrives as a JSON string, which is why every step
     * parses a fresh JSONObject or JSONArray from getString.
     */
    private static void newMCDMobileConfigHandle(final String url, final String moduleName, final PreviewConfigCallback callback) {
        // An empty or null url fails at once without a request, and the message says null in both
        // cases.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed(url, PreViewEnum.MobileConfig.name(), moduleName, "MCD MobileConfig failed, url is null");
            }
            return;
        }

        CtripHTTPClientV2.getInstance().asyncGet(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure ctripHttpFailure) {
                // Appends the exception message when one exists; otherwise nothing follows the
                // colon.
                if (callback != null) {
                    callback.onFailed(url, PreViewEnum.MobileConfig.name(), moduleName, "MCD MobileConfig request failed:" + (ctripHttpFailure != null && ctripHttpFailure.getException() != null ? ctripHttpFailure.getException().getMessage() : ""));
                }
            }

            @Override
            public void onResponse(CtripHttpResponse ctripHttpResponse) {
                try {
                    // The body is read fully as UTF-8. A missing body or malformed JSON throws,
                    // and the catch below reports it.
                    ResponseBody responseBody = ctripHttpResponse.getResponse().body();
                    String result = new String(responseBody.bytes(), "utf-8");
                    JSONObject resultJSON = new JSONObject(result);
                    // Records whether the config was stored, so any missing key or empty array
                    // along the path ends in one onFailed after parsing.
                    boolean applied = false;
                    if (resultJSON.has("result")) {
                        String resultContent = resultJSON.getString("result");
                        JSONObject contentJSON = new JSONObject(resultContent);
                        if (contentJSON.has("data")) {
                            String dataContent = contentJSON.getString("data");
                            JSONObject contentArayObjectJSON = new JSONObject(dataContent);
                            if (contentArayObjectJSON.has("abContentDetails")) {
                                String abContentDetails = contentArayObjectJSON.getString("abContentDetails");
                                JSONArray abContentDetailArray = new JSONArray(abContentDetails);
                                // Only index 0 is used; further entries in abContentDetails are
                                // ignored.
                                if (abContentDetailArray.length() > 0 && abContentDetailArray.get(0) != null) {
                                    CtripMobileConfigManager.CtripMobileConfigModel configModel = JSON.parseObject(abContentDetailArray.get(0).toString(), CtripMobileConfigManager.CtripMobileConfigModel.class);
                                    // An entry without configCategory takes the module name. For
                                    // example, an entry scanned for module "flightConfig" with no
                                    // category is stored with configCategory "flightConfig".
                                    if (StringUtil.isEmpty(configModel.configCategory)) {
                                        configModel.configCategory = moduleName;
                                    }
                                    // Re-serialized with fastjson so the stored string includes
                                    // any filled-in category. The MobileConfig delete branch in
                                    // preView clears the same key by storing an empty string.
                                    CtripMobileConfigManager.addQRCodeScanMobileConfigModel(moduleName, JSON.toJSONString(configModel));
                                    applied = true;

                                    if (callback != null) {
                                        callback.onSuccess(url, PreViewEnum.MobileConfig.name(), moduleName, false, "\u914d\u7f6e" + moduleName + "\u5df2\u751f\u6548\uff0c\u8bf7\u8fdb\u5165\u4e1a\u52a1\u8fdb\u884c\u6d4b\u8bd5");
                                    }
                                }
                            }
                        }
                    }

                    // Reached after a successful store as well, but applied then suppresses the
                    // failure callback.
                    if (!applied && callback != null) {
                        callback.onFailed(url, PreViewEnum.MobileConfig.name(), moduleName, "\u914d\u7f6e" + moduleName + "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u76f8\u5173\u56e2\u961f");
                    }
                    // Logs the full raw response whether or not the config was applied. An
                    // exception above skips this log.
                    LogUtil.e(getTag(), "newMCDMobileConfigHandle result is:" + result);
                } catch (Exception e) {
                    // Parsing errors end here, with the exception message appended to the failure
                    // text.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(url, PreViewEnum.MobileConfig.name(), moduleName, "\u914d\u7f6e" + moduleName + "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u76f8\u5173\u56e2\u961f" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Default callback used by previewPacakge, which turns both outcomes into toasts. A success
     * toast shows directly when already on the main thread and is posted to it otherwise. A
     * failure toast is always posted with a 200 ms delay.
     */
    private static void preView(String url, Map<String, String> params) {
        preView(url, params, new PreviewConfigCallback() {
            @Override
            public void onSuccess(@Nullable String url, @Nullable String previewType, @Nullable String productName, boolean deletePreView, String message) {
                // The thread check is needed because some paths call onSuccess off the main
                // thread. One example is the MobileConfig delete branch, which calls it on the IO
                // thread.
                if (ThreadUtils.isMainThread()) {
                    CommonUtil.showToast(message);
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(message);
                        }
                    });
                }
            }

            @Override
            public void onFailed(@Nullable String url, @Nullable String previewType, @Nullable String productName, String errorMessage) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showToast(errorMessage);
                    }
                }, 200L);
            }
        });
    }

    /**
     * Downloads a ReactNative preview package. It requests the package list from originUrl, wipes
     * the local module of the first package and registers that product with
     * addIgnoreInstallForProduct. It then posts success and hands the package to the downloader.
     */
    private static void preViewCrn(final String originUrl, final String moduleName, final boolean lock, final PreviewConfigCallback callback) {
        // A true switch value blocks the preview with a failure posted to the UI thread, and no
        // request is made.
        if (PackageManager.getDownloadPackageSwitch()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed(originUrl, PreViewEnum.ReactNative.name(), moduleName, "\u5f53\u524d\u5305\u5df2\u5173\u95ed\u589e\u91cf\u4e0b\u8f7d\uff0c\u8bf7\u5207\u6362\u5176\u4ed6\u5305");
                    }
                }
            });
            return;
        }
        PackageListRequest.getPreviewPackageModelByURL(originUrl, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> modelList, ctrip.android.pkg.Error error) {
                // An empty or null list skips the download but still falls through to the error
                // check below.
                if (modelList != null && modelList.size() > 0) {
                    PackageModel packageModel = modelList.get(0);
                    if (lock) {//锁定版本
                        // A literal "9" is prepended to both IDs. For example, build ID "1234"
                        // becomes "91234" and package ID "567" becomes "9567", and the success
                        // message shows the prefixed package ID.
                        String lockBuildId = "9" + packageModel.getBuildId();
                        packageModel.setPkgId("9" + packageModel.getPkgId());
                        packageModel.setBuildId(lockBuildId);
                    }
                    String productName = packageModel.productName;
                    // The product's local files are wiped before the download is started, so the
                    // previous module directory is gone even if the download later fails.
                    deleteNameModule(productName);
                    PackageInstallManager.addIgnoreInstallForProduct(productName);
                    // 回到主线程
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(originUrl, PreViewEnum.ReactNative.name(), moduleName, false, String.format("\u9884\u89c8\u4e0b\u8f7d\u6210\u529f: %s - %s", packageModel.productName, packageModel.getPkgId()));
                            }
                        }
                    });

                    // The chosen package is wrapped in a new list because the downloader takes a
                    // list.
                    ArrayList<PackageModel> packageModels = new ArrayList<>();
                    packageModels.add(packageModel);
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(packageModels);
                }

                // 回到主线程
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on every callback, so a non-null error that arrives with
                        // a non-empty list produces both onSuccess and onFailed.
                        if (error != null) {
                            if (callback != null) {
                                callback.onFailed(originUrl, PreViewEnum.ReactNative.name(), moduleName, error.desc);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Callback-free variant used by startHotfixPreview; results then fall back to toasts.
     */
    private static void preViewHotfix(String originUrl) {
        preViewHotfix(originUrl, null);
    }

    /**
     * Unlike the other package previews, this one does not take the package by position. It
     * searches the list for the entry whose build ID equals the running app's build ID.
     */
    private static void preViewHotfix(final String originUrl, final PreviewConfigCallback callback) {
        PackageListRequest.getPreviewPackageModelByURL(originUrl, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> modelList, ctrip.android.pkg.Error error) {
                PackageModel modelTarget = null;
                if (modelList != null) {
                    for (PackageModel model : modelList) {

                        // Exact string equality, and the first match wins. For example, running
                        // build "1001" skips entries for "1000" and "1001a".
                        if (ctrip.android.basebusiness.env.Package.getPackageBuildID().equals(model.getBuildId())) {
                            modelTarget = model;
                            break;
                        }
                    }
                }

                // Copied into a final local so the posted runnables can read it.
                final PackageModel resultModel = modelTarget;
                // 完全匹配 buildID
                if (resultModel == null) {
                    // 回到主线程
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = String.format("Hotfix\u9884\u89c8\u4e0b\u8f7d\u5931\u8d25\uff0cbuildID\u4e0d\u5339\u914d: %s", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                            if (callback != null) {
                                // productName is null here because no package matched.
                                callback.onFailed(originUrl, PreViewEnum.AndroidHotfix.name(), null, message);
                            } else {
                                CommonUtil.showToast(message);
                            }
                        }
                    });
                    return;
                }

                // Unlike deleteNameModule, this removes no files. It only saves a blank record
                // under the matched product name before the download.
                PackageModel packageModel = new PackageModel();
                packageModel.pkgURL = "";
                packageModel.setPkgId("");
                packageModel.productName = resultModel.productName;
                PackageDBUtil.saveDownloadedHybridPackageModel(packageModel);


                // 回到主线程
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = String.format("Hotfix\u9884\u89c8\u4e0b\u8f7d\u6210\u529f: %s - %s", resultModel.productName, resultModel.getPkgId());
                        if (callback != null) {
                            callback.onSuccess(originUrl, PreViewEnum.AndroidHotfix.name(), resultModel.productName, false, message);
                        } else {
                            CommonUtil.showToast(message);
                        }
                    }
                });

                // The matched model is downloaded as received; the blank record saved above is not
                // what gets downloaded.
                ArrayList<PackageModel> packageModels = new ArrayList<>();
                packageModels.add(resultModel);
                PackageDownloader.getInstance().startDownloadHybridPackagesV2(packageModels);

                // 回到主线程
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reached only when a build ID matched. An error that arrives with no
                        // match is dropped, and the mismatch message is shown instead.
                        if (error != null) {
                            if (callback != null) {
                                callback.onFailed(originUrl, PreViewEnum.AndroidHotfix.name(), resultModel.productName, error.desc);
                            } else {
                                CommonUtil.showToast(error.desc);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as preViewCrn, but without the switch check, the ID lock or the install-ignore
     * step. Callbacks get moduleName from the link, not the package's product name.
     */
    private static void preViewMiniApp(final String originUrl, final String moduleName, final PreviewConfigCallback callback) {
        PackageListRequest.getPreviewPackageModelByURL(originUrl, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> modelList, ctrip.android.pkg.Error error) {
                if (modelList != null && modelList.size() > 0) {
                    PackageModel packageModel = modelList.get(0);
                    String productName = packageModel.productName;
                    deleteNameModule(productName);

                    // 回到主线程
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(originUrl, PreViewEnum.MiniApp.name(), moduleName, false, String.format("MiniApp\u9884\u89c8\u4e0b\u8f7d\u6210\u529f: %s - %s", packageModel.productName, packageModel.getPkgId()));
                            }
                        }
                    });

                    ArrayList<PackageModel> packageModels = new ArrayList<>();
                    packageModels.add(packageModel);
                    PackageDownloader.getInstance().startDownloadHybridPackagesV2(packageModels);
                }

                // 回到主线程
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As in preViewCrn, an error is reported even when a package was found and
                        // its download started.
                        if (error != null) {
                            if (callback != null) {
                                callback.onFailed(originUrl, PreViewEnum.MiniApp.name(), moduleName, error.desc);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point for raw scanned links. It returns false without side effects unless the link has
     * the expected prefix, contains getMcdPublishPreviewData, and carries both _scanPlatform and
     * url query keys. A true result means a preview was dispatched with toast feedback, not that
     * it succeeded.
     */
    public static boolean previewPacakge(String url){
        if(StringUtil.isEmpty(url)){
            return false;
        }
        if(!url.startsWith("trip-dev://wireless/newMCD")){
            return false;
        }
        if(!url.contains("getMcdPublishPreviewData")){
            return false;
        }

        Map<String, String> params = CtripURLUtil.getValueMap(Uri.parse(url));
        if (params == null || params.size() == 0) {
            return false;
        }
        // The keys only have to be present. Empty values pass here and are rejected later by
        // preView through the failure toast.
        if(!params.containsKey("_scanPlatform")) {
            return false;
        }
        if(!params.containsKey("url")){
            return false;
        }
        preView(url,params);
        return true;
    }

    /**
     * Variant without ID locking.
     */
    public static void preView(final String url,  Map<String, String> params,@Nullable PreviewConfigCallback callback) {
        preView(url, params, false, callback);
    }

    /**
     * params must be non-null. The two required keys are checked synchronously on the caller's
     * thread, and everything else runs on an IO thread.
     */
    public static void preView(final String url,  Map<String, String> params, boolean lock, @Nullable PreviewConfigCallback callback) {
        // An empty _scanPlatform fails with that empty value passed as previewType.
        final String mPreViewType = params.get("_scanPlatform");
        if (StringUtil.isEmpty(mPreViewType)) {
            if (callback != null) {
                callback.onFailed(url, mPreViewType, null, "no previewType");
            }

            return;
        }

        String realDownloadUrl = params.get("url");
        if (StringUtil.isEmpty(realDownloadUrl)) {
            if (callback != null) {
                callback.onFailed(url, mPreViewType, null, "no url");
            }
            return;
        }

        final String downloadPackageUrl = realDownloadUrl;
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // For example, a url value ".../preview?id=7" becomes
                // ".../preview?id=7&versioncode=<code>&platform=2&appEnv=<env>", with the version
                // code and network environment name filled in.
                String appendParam = String.format("&versioncode=%s&platform=2&appEnv=%s", AppInfoConfig.getAppInnerVersionCode(), Env.getNetworkEnvType().getName());
                final String previewUrl = downloadPackageUrl + appendParam;

                // Either key may be absent. A null mode means a normal preview, and a null
                // _moduleName is passed on as is.
                final String _moduleName = params.get("_moduleName");
                final String mode = params.get("mode"); //兼容手动删除module
                // The comparisons below are case-sensitive and the first match wins. A type that
                // matches no branch ends without any callback.
                if (mPreViewType.equals(PreViewEnum.ReactNative.name())) {
                    String rnVersion = params.get("rnVersion");
                    // Only the exact value "0.77.1" proceeds. A missing rnVersion also fails, and
                    // String.format prints it as "null" in the message.
                    if(!"0.77.1".equals(rnVersion)){
                        //RN预览包rnVersion需要是'0.77.1'
                        if (callback != null) {
                            String errorMessage = String.format("\u9884\u89c8\u5931\u8d25\uff1a\u9884\u89c8\u4e8c\u7ef4\u7801\u7684RN\u7248\u672c\u4e3a%s\uff0c\u5e94\u8be5\u626b0.77.1\u7684RN\u589e\u91cf(\u589e\u91cf\u53d1\u5e03\u7684App\u7248\u672c>=8.84.0)", rnVersion);
                            callback.onFailed(url, mPreViewType, null, errorMessage);
                        }
                        return;
                    }
                    // Delete mode needs no network. It wipes the module named by _moduleName and
                    // reports success with deletePreView true.
                    if (PackagePreViewManager.isDeleteRequested(mode)) {//清除
                        deleteNameModule(_moduleName);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(url, mPreViewType, _moduleName, true, String.format("\u9884\u89c8\u5220\u9664\u6210\u529f: %s", _moduleName));
                                }
                            }
                        });
                    } else {
                        // Passes the augmented previewUrl and the caller's lock flag.
                        PackagePreViewManager.startCrnPreview(previewUrl, _moduleName, lock, callback);

                    }
                } else if (mPreViewType.equals(PreViewEnum.AndroidHotfix.name())) {
                    // Hotfix has no delete path, and a delete request yields a failure only when a
                    // callback exists.
                    if (!PackagePreViewManager.isDeleteRequested(mode)) {
                        PackagePreViewManager.preViewHotfix(previewUrl, callback);
                    } else if (callback != null) {
                        callback.onFailed(url, mPreViewType, _moduleName, "hotfix preview does not support delete");
                    }
                } else if (mPreViewType.equals(PreViewEnum.MiniApp.name()) || mPreViewType.equals(PreViewEnum.CustomPublish.name())) {
                    // Shared by MiniApp and CustomPublish. The delete branch reports the scanned
                    // type name, while preViewMiniApp always reports MiniApp.
                    if (PackagePreViewManager.isDeleteRequested(mode)) {
                        deleteNameModule(_moduleName);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(url, mPreViewType, _moduleName, true, String.format("\u9884\u89c8\u5220\u9664\u6210\u529f: %s", _moduleName));
                                }
                            }
                        });
                    } else {
                        PackagePreViewManager.startMiniAppPreview(previewUrl, _moduleName, callback);
                    }
                } else if (mPreViewType.equals(PreViewEnum.MobileConfig.name())) {
                    // Deleting stores an empty string under the module name in place of a fetched
                    // entry. onSuccess is then called directly on this IO thread.
                    if (PackagePreViewManager.isDeleteRequested(mode)) {
                        CtripMobileConfigManager.addQRCodeScanMobileConfigModel(_moduleName, "");

                        if (callback != null) {
                            callback.onSuccess(url, mPreViewType, _moduleName, true, "\u5df2\u5220\u9664\u9884\u89c8\u914d\u7f6e" + _moduleName);
                        }
                    } else {

                        // Uses realDownloadUrl without the appended version and environment
                        // parameters.
                        PackagePreViewManager.startMobileConfigPreview(realDownloadUrl, _moduleName, callback);
                    }
                }
            }
        });
    }

    /**
     * Every call site in this class checks the callback for null first. Only the delete branches
     * report success with deletePreView true.
     */
    public interface PreviewConfigCallback {

        /**
         * @param message       提示信息
         */
        void onSuccess(@Nullable String url, @Nullable String previewType, @Nullable String productName, boolean deletePreView, String message);

        /**
         * productName is null for failures found before a module is known, such as the early
         * parameter checks and the hotfix build mismatch.
         */
        void onFailed(@Nullable String url, @Nullable String previewType, @Nullable String productName, String errorMessage);

    }

}
