/*
 * Opens the album picker for one AlbumConfig and logs how it was opened. start either hands
 * single-image selection to SystemAlbumCore or launches PicSelectActivity with the config and a
 * key. The caller's callback is parked in a static map under that key, and
 * getAlbumCallbackByIntentId and removeAlbumCallbackByIntentId read and drop it. After launching,
 * start logs the init parameters unless invokFromPlatform was set, and clears that flag in both
 * cases.
 */
package ctrip.business.pic.album;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.systemalbum.SystemAlbumCore;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.SelectAlbumParams;

import java.util.HashMap;

/**
 * Android相册选择器入口。
 */


public class AlbumCore {
    /**
     * Filled only by startAction, so the system-album path adds no entry. Entries stay until
     * removeAlbumCallbackByIntentId is called with the same key.
     */
    private static final HashMap<String, AlbumCallback> albumCallbacksMap = new HashMap<>();

    private final AlbumConfig albumConfig;

    private AlbumCore(AlbumConfig albumConfig) {
        this.albumConfig = albumConfig;
    }

    private static AlbumCore build(AlbumConfig albumConfig) {
        return new AlbumCore(albumConfig);
    }

    public static AlbumCore create(AlbumConfig albumConfig) {
        return build(albumConfig);
    }

    public static AlbumCallback getAlbumCallbackByIntentId(String intentIdKey) {
        if (intentIdKey != null) {
            return albumCallbacksMap.get(intentIdKey);
        }
        return null;
    }

    /**
     * When invokFromPlatform is set, the call is not logged and the flag is only cleared.
     * Otherwise the config is flattened into SelectAlbumParams, serialized with fastjson and
     * logged as NATIVE. A null view mode is logged as IMG and a null album type as code 0.
     * Exceptions while building the log are swallowed, so logging never stops start.
     */
    private void logNativeInitCall(Activity activity){
        if(invokFromPlatform != null){
            //恢复标记
            invokFromPlatform = null;
            return;
        }
        InvokFromPlatform albumCallFrom = InvokFromPlatform.NATIVE;
        try {
            AlbumConfig.ViewMode viewMode = this.albumConfig.getViewMode();
            if(viewMode == null){
                viewMode = AlbumConfig.ViewMode.IMG;
            }
            SelectAlbumParams selectAlbumParams = new SelectAlbumParams();
            selectAlbumParams.buChanel = this.albumConfig.getBuChannel();
            selectAlbumParams.albumType = this.albumConfig.getAlbumType()!= null ? this.albumConfig.getAlbumType().code : 0 ;
            selectAlbumParams.maxSelectableCount = this.albumConfig.getMaxCount();
            selectAlbumParams.isForceUpload = this.albumConfig.isForceUpload();
            selectAlbumParams.source = this.albumConfig.getSource();
            selectAlbumParams.ext = this.albumConfig.getExt();
            selectAlbumParams.isHideTakePhoto = this.albumConfig.isHideTakePhoto();
            selectAlbumParams.isHideTakeVideo = this.albumConfig.isHideTakeVideo();
            selectAlbumParams.isCanEditImage = this.albumConfig.isCanEditImage();
            if(this.albumConfig.getCutConfig()!= null){
                // 只标记存在裁剪配置，不包含具体裁剪数据
                selectAlbumParams.imageCutConfigs = new SelectAlbumParams.AlbumCutParams();
            }
            String paramDictionary = JSON.toJSONString(selectAlbumParams);
            PicSelectLogUtil.logAlbumInitParam(activity, paramDictionary, viewMode, albumCallFrom);
        }catch (Exception ex){

        }
        //恢复标记
        invokFromPlatform = null;
    }

    public static void removeAlbumCallbackByIntentId(String intentIdKey) {
        albumCallbacksMap.remove(intentIdKey);
    }

    /**
     * Public and never set to a non-null value in this class; each start resets it to null, so a
     * value set from outside affects only the next start.
     */
    public static InvokFromPlatform invokFromPlatform;

    /**
     * The millisecond-string key is stored with the callback and sent as intent_id_key, so a
     * getAlbumCallbackByIntentId lookup with that extra finds it. CallTimeMillis carries the
     * launch time.
     */
    private void startAction(@NonNull Activity activity, AlbumCallback callback) {
        final String intentIdKey = "" + System.currentTimeMillis();
        albumCallbacksMap.put(intentIdKey, callback);

        Intent intent = new Intent();
        intent.putExtra("intent_id_key", intentIdKey);
        intent.putExtra("AlbumConfig", albumConfig);

        //记录调用时间
        final long CallTimeMillis = System.currentTimeMillis();
        intent.putExtra("CallTimeMillis", CallTimeMillis);

        intent.setClass(activity, PicSelectActivity.class);
        activity.startActivity(intent);
    }

    /**
     * True only for image mode with a max count of exactly 1, and then only when the type is
     * SYSTEM or the debug simulation switch is on, and the isOpenSystemAlbum switch is also on.
     * Example: IMG with max 3 gives false whatever the type, and a null config gives false.
     */
    private boolean useSystemAlbum() {
        if(albumConfig != null
                && albumConfig.getViewMode() == AlbumConfig.ViewMode.IMG
                && albumConfig.getMaxCount() == 1){

            return (albumConfig.getAlbumType() ==  AlbumConfig.AlbumType.SYSTEM || 
                    CTMediaSelectorMCDConfigUtil.simulationParamSystemAlbumFroDebug()) 
                    && CTMediaSelectorMCDConfigUtil.isOpenSystemAlbum();
        }
        return false;
    }

    public void start(@NonNull Activity activity, AlbumCallback callback) {
        if (useSystemAlbum()) {
            SystemAlbumCore.start(activity, albumConfig, callback);
        } else {
            startAction(activity, callback);
        }
        //记录打点
        logNativeInitCall(activity);
    }
}
