/*
 * Hosts a single-video cover picker: it checks the config and file from the launching intent,
 * builds a TXVideoEditer and an info provider over one asset item, and places the cover select
 * fragment, which pulls the provider back through its callback. A chosen cover becomes a result
 * for the caller's callback, found by id in the manager's map, and the page then closes unless the
 * config asks to stay open. The page also finishes when the event center delivers an event named
 * by its own generated id.
 */
package ctrip.base.ui.videoeditorv2.cover;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.ugc.TXVideoEditer;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.cover.CTMultipleVideoEditorCoverSelectFragment;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CTVideoCoverSelectActivity extends CtripBaseActivity {
    
    private CTVideoCoverSelectConfig mConfig;
    private String mCallbackId;
    /**
     * Timestamp plus random UUID; serves both as the event-center key this page listens on and as
     * the identity put into every result.
     */
    private String mPageIdentity;
    private String mVideoPath;
    
    private TXVideoEditer mTXVideoEditer;
    private TXVideoInfoProvider mVideoInfoProvider;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance may not have come through the manager's SDK check, so the native
        // library and licence are set up again before any editor is built.
        if (savedInstanceState != null) {
            checkLoadTXSO();
        }
        
        mPageIdentity = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        // Registered before the config checks, so an early finish still pairs with the unregister
        // in onDestroy.
        registerPageEvent();
        
        setContentView(R.layout.common_multiple_video_editor_cover_select_activity);
        
        mConfig = (CTVideoCoverSelectConfig) getIntent().getSerializableExtra(CTVideoCoverSelectManager.COVER_SELECT_CONFIG_KEY);
        mCallbackId = getIntent().getStringExtra(CTVideoCoverSelectManager.COVER_SELECT_CALLBACK_ID_KEY);
        
        // With no config, an empty path or a missing file, the page closes at once and never sends
        // a result; onDestroy then drops the stored callback.
        if (mConfig == null || TextUtils.isEmpty(mConfig.getAssetPath())) {
            finish();
            return;
        }
        mVideoPath = mConfig.getAssetPath();
        
        if (!new File(mVideoPath).exists()) {
            finish();
            return;
        }
    
        addFragment();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The provider is released before the editor it wraps; both stay null when onCreate
        // finished early.
        if (mVideoInfoProvider != null) {
            mVideoInfoProvider.release();
        }
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            MultipleVideoEditorLogUtil.logTXVideoEditorInstance(false, String.valueOf(mTXVideoEditer.hashCode()), "CoverSelect");
        }
        unregisterPageEvent();
        // A page rebuilt for a configuration change still needs its caller's callback.
        if (isFinishing()) {
            CTVideoCoverSelectManager.removeCallbackByCallbackId(mCallbackId);
        }
    }
    
    /**
     * Builds the editor and a one-item asset list whose length and meta info are read from the
     * file; the same list goes to both the provider and the fragment arguments.
     */
    private void addFragment() {
        mTXVideoEditer = new TXVideoEditer(this);
        MultipleVideoEditorLogUtil.logTXVideoEditorInstance(true, String.valueOf(mTXVideoEditer.hashCode()), "CoverSelect");
        mTXVideoEditer.setVideoPath(mVideoPath);
        
        CTMultipleVideoEditorAssetItem assetItem = new CTMultipleVideoEditorAssetItem();
        assetItem.setAssetPath(mVideoPath);
        EditorPlayerVideoMetaInfo videoMetaInfo = FetchVideoInfoUtil.getVideoMetaInfo(assetItem.getAssetPath());
        assetItem.innerAttribute().videoLength = videoMetaInfo.videoDuration;
        assetItem.innerAttribute().videoMetaInfo = videoMetaInfo;
        
        List<CTMultipleVideoEditorAssetItem> assetItemList = new ArrayList<>();
        assetItemList.add(assetItem);
        
        boolean hideCorp = false;
        if (mConfig.getCover() != null) {
            hideCorp = mConfig.getCover().isHideCorp();
        }
        
        mVideoInfoProvider = new TXVideoInfoProvider(mTXVideoEditer, assetItemList);
        Bundle args = CTMultipleVideoEditorCoverSelectFragment.getFragmentArguments(mConfig, assetItemList, hideCorp);
        CTMultipleVideoEditorCoverSelectFragment selectFragment = new CTMultipleVideoEditorCoverSelectFragment();
        selectFragment.setArguments(args);
        
        // The fragment gets the provider, closes the page and reports a choice only through these
        // callbacks; the log map is a new empty map on every call.
        selectFragment.setOnCoverSelectCallback(new CTMultipleVideoEditorCoverSelectFragment.OnCoverSelectCallback() {
            @Override
            public TXVideoInfoProvider getTXVideoInfoProvider() {
                return mVideoInfoProvider;
            }
            
            @Override
            public Map<String, Object> getBaseLogMap() {
                return new HashMap<>();
            }
            
            @Override
            public void onCoverSelectClose() {
                finish();
            }
            
            @Override
            public void onCoverSelectResultCallback(String selectCover, long milliSecond, boolean modifyCover) {
                doCallback(selectCover, milliSecond, modifyCover);
            }
        });
    
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of losing it if the activity is then recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cover_select_content, selectFragment, selectFragment.getTagName())
                .commitAllowingStateLoss();
    }
    
    /**
     * A result is sent only while the callback id is still in the manager's map; either way the
     * page closes afterwards unless keepNotClose is set, in which case one page may send several
     * results.
     */
    private void doCallback(String selectCover, long milliSecond, boolean modifyCover) {
        CTVideoCoverSelectCallback coverSelectCallback = CTVideoCoverSelectManager.getCallbackByCallbackId(mCallbackId);
        if (coverSelectCallback != null) {
            CTVideoCoverSelectResult result = new CTVideoCoverSelectResult();
            CTMultipleVideoEditorCoverConfig coverConfig = new CTMultipleVideoEditorCoverConfig();
            // The result carries the cover time in milliseconds, the cover path, the modify flag
            // from the fragment and this page's identity.
            coverConfig.setCoverTime(milliSecond);
            coverConfig.setCoverPath(selectCover);
            result.setCover(coverConfig);
            result.setModify(modifyCover);
            result.setPageIdentity(mPageIdentity);
            coverSelectCallback.onCoverSelectResult(result);
        }
        
        if (mConfig != null) {
            if (!mConfig.isKeepNotClose()) {
                finish();
            }
        }
    }
    
    private void registerPageEvent() {
        CtripEventCenter.getInstance().register(mPageIdentity, mPageIdentity, new CtripEventCenter.OnInvokeResponseCallback() {
            @Override
            public void invokeResponseCallback(String s, JSONObject jsonObject) {
                // Only an event whose name equals this page's id closes it; the payload is
                // ignored.
                if (s != null && s.equals(mPageIdentity)) {
                    finish();
                }
            }
        });
    }
    
    private void unregisterPageEvent() {
        CtripEventCenter.getInstance().unregister(mPageIdentity, mPageIdentity);
    }
    
    private void checkLoadTXSO() {
        VideoEditorTXSDKLoader.loadTXSO();
        VideoEditorTXSDKLoader.setTXSDKLicence();
    }
}
