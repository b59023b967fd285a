/*
 * Runs a Weibo share from content passed in Intent extras and reports how it ended. onCreate reads
 * the extras, registers with the Weibo SDK and stops at once if the Weibo app is absent. Otherwise
 * it copies the single image on a background thread, then posts doWeiboShare back to the UI
 * thread. Weibo returns through onActivityResult, and the SDK then calls onComplete, onError or
 * onCancel. Each of these logs using the shared CTShare.dictionary and CTShare.shareStartTime,
 * notifies the static shareResultListener if one is set, may show a toast, and finishes.
 */
package ctrip.business.share.wbsina;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import ctrip.business.share.CTShare;
import ctrip.business.share.ShareStringIds;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WBSinaEntryActivity extends FragmentActivity implements WbShareCallback {
    /**
     * Intent extra keys read in onCreate; the value under KEY_URL is treated as a local file path,
     * since copyWBImage checks it with File.exists.
     */
    public static final String KEY_CONTENT = "weibo_share_content";
    public static final String KEY_URL = "weibo_share_pic_url";
    public static final String KEY_PIC = "weibo_share_pic";
    public static final String KEY_PIC_LIST = "weibo_share_pic_list";
    public static final String KEY_LINK_URL="weibo_share_link_url";
    public static final String KEY_RESULT_TOAST="weibo_show_result_toast";
    public static final String KEY_SUPERGROUPPARAMS="weibo_share_SuperGroupParams";//超话

    private String textWB;
    private String linkUrlWB;
    private List<String> picList;
    /**
     * Static, so the launching code must set it before starting this activity; every result
     * callback checks it for null before use.
     */
    public static CTShare.CTShareResultListener shareResultListener;
    private IWBAPI mWBAPI;

    private boolean isShowResultToast;
    private WeiboSuperGroupParams superGroupParams;

    // Copies the image to the Weibo share image path; returns null if it is missing or the copy fails.
    private static synchronized String copyWBImage(String path) {
        if (TextUtils.isEmpty(path) || !(new File(path)).exists()) {
            return null;
        }
        String wbShareImagePath = CTUtil.getWBShareImagePath();
        // When the source already is the destination, no copy is made and the path is returned
        // unchanged.
        if (path.equals(wbShareImagePath)) {
            return wbShareImagePath;
        } else {
            return FileUtil.copyFile(path, wbShareImagePath) ? wbShareImagePath : null;
        }
    }
    private AuthInfo mAuthInfo;
    static String prepareWBImage(String path) {
        return copyWBImage(path);
    }
    static void runWeiboShare(WBSinaEntryActivity activity, String path) {
       activity.doWeiboShare(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String imageUrl = intent.getStringExtra(KEY_URL);
        picList = intent.getStringArrayListExtra(KEY_PIC_LIST);
        textWB = intent.getStringExtra(KEY_CONTENT);
        linkUrlWB = intent.getStringExtra(KEY_LINK_URL);
        // Defaults to true, so result toasts show unless the caller passes false.
        isShowResultToast = intent.getBooleanExtra(KEY_RESULT_TOAST,true);
        superGroupParams =(WeiboSuperGroupParams) intent.getSerializableExtra(KEY_SUPERGROUPPARAMS);
        // The scope string is one comma-separated list built by concatenation.
        mAuthInfo = new AuthInfo(this, WBSinaAuth.CONSUMER_KEY, WBSinaAuth.REDIRECTURL,
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
         mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, mAuthInfo);
        // Finishing here means no result callback runs, so shareResultListener is never told about
        // this attempt.
        if (!mWBAPI.isWBAppInstalled()) {
            CTUtil.showToast(this,"未安装微博");
            finish();
            return ;
        }
        // The file copy runs off the main thread, and the share is then posted back to the UI
        // thread with a 500 ms delay.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Null when imageUrl is empty, the file is missing or the copy fails; in that case
                // doWeiboShare shares without the single image.
                final String path = prepareWBImage(imageUrl);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runWeiboShare(WBSinaEntryActivity.this, path);
                    }
                }, 500);
            }
        });
    }
    private void doWeiboShare(String imagePath){
        WeiboMultiMessage message = new WeiboMultiMessage();

        message.superGroupObject=getSuperGroupObject(superGroupParams);

        // A non-empty picList wins and imagePath is ignored. Example: picList with 3 paths gives 3
        // image URIs; a null picList with a copied path gives 1 URI; a null picList with a null
        // path leaves multiImageObject null.
        message.multiImageObject = (picList != null && picList.size()>0) ? (getMultiImageObject(picList)): (TextUtils.isEmpty(imagePath))?null:getMultiImageObject(Arrays.asList(imagePath));
        // The text object is attached only when the text is non-empty.
        if (!StringUtil.emptyOrNull(textWB)) {
            message.textObject = getTextObj(textWB);
        }
        mWBAPI.shareMessage(this, message, false);
        CTShareLogUtil.startOpenThirdAppLog("weibo");
    }
    /**
     * Collects the common log fields: whether a listener is set, whether a picture list was given,
     * and the super-topic name (an empty string without params). All CTShare.dictionary entries
     * are added last, so they replace any earlier key with the same name.
     */
    private Map<String, Object> getLogMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("shareResultListener", shareResultListener != null);
        map.put("MultiImage", picList != null && picList.size()>0);
        map.put("superGroup","");
        if(null!=superGroupParams){
            map.put("superGroup",superGroupParams.superGroup);}
        if (CTShare.dictionary != null) {
            map.putAll(CTShare.dictionary);
        }
        return map;
    }

    /**
     * Each file becomes a FileProvider content URI with read access granted to the Weibo package,
     * so that app can open it. The list is assigned only after the loop, so if any path throws, no
     * URIs are set, but the object itself is still returned, not null.
     */
    private MultiImageObject getMultiImageObject(List<String> imagePaths) {
        MultiImageObject multiImageObject = new MultiImageObject();
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            for(String imagePath:imagePaths) {
                File file = new File(imagePath);
                // 分享
                Uri uri = FileProvider.getUriForFile(this, CTUtil.getFileProviderAuthorities(this), file);
                grantUriPermission("com.sina.weibo", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uris.add(uri);
            }
            multiImageObject.imageList = uris;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiImageObject;
    }
    private SuperGroupObject getSuperGroupObject(WeiboSuperGroupParams weiboSuperGroupParams){
        // Returns null when there are no params or the group name is empty. Section and extra data
        // are copied as they are.
        if(null==weiboSuperGroupParams|| TextUtils.isEmpty(weiboSuperGroupParams.superGroup)){return null;}
        SuperGroupObject superGroupObject = new SuperGroupObject();
        superGroupObject.sgName=weiboSuperGroupParams.superGroup;
        superGroupObject.secName=weiboSuperGroupParams.section;
        superGroupObject.sgExtParam=weiboSuperGroupParams.extData;
        return superGroupObject;
    }
    public TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWBAPI != null) {
            mWBAPI.doResultIntent(data, this);
        }
    }

    @Override
    public void onError(UiError error) {
        Map<String, Object> map = new HashMap<>();
        if (null != error) {
            // Error details go in first, then getLogMap entries are merged over them.
            map.put("error_msg", "errorCode:" + error.errorCode + " errorMessage:" + error.errorMessage + " errorDetail:" + error.errorDetail);
        }
        map.putAll(getLogMap());
        UBTLogUtil.logTrace("c_share_result_failed", map);
        // The duration is measured from CTShare.shareStartTime.
        UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, map);

        if (null != shareResultListener) {
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(ShareStringIds.share_sdk_failure));
        }
        if(isShowResultToast) {
            CTUtil.showToast(this, getString(ShareStringIds.share_sdk_failure));
        }
        finish();
    }

    @Override
    public void onCancel() {
        // Works on the shared map itself, not a copy, so removing tipoff and ttype and setting
        // shareType stays visible to any later user of CTShare.dictionary.
        Map<String,String> dictionary =CTShare.dictionary;
        dictionary.remove("tipoff");
        dictionary.remove("ttype");
        dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
        CTShareLogUtil.shareOperationClickLog(dictionary);
        UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - CTShare.shareStartTime, getLogMap());

        if (null != shareResultListener) {
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(ShareStringIds.share_sdk_cancel));
        }
        if(isShowResultToast) {
            CTUtil.showToast(this, getString(ShareStringIds.share_sdk_cancel));
        }
        finish();
    }

    @Override
    public void onComplete() {
    	// getLogMap is called twice, so the trace and the metric each get their own map.
    	UBTLogUtil.logTrace("c_share_result_success", getLogMap());
    	UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, getLogMap());
    	if (null != shareResultListener) {
    	    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(ShareStringIds.share_sdk_success));
        }
        if(isShowResultToast) {
            CTUtil.showToast(this, getString(ShareStringIds.share_sdk_success));
        }
    	finish();
    }
}
