/*
 * Stops the background cache download of a preloading video once enough of it is cached, and
 * restarts the download when the player is no longer force-paused or becomes the focused player.
 * stopLoadCache registers one listener with CTVideoCacheManager. Its callbacks move to the UI
 * thread, check the player state again, then unregister the listener and pause the client.
 * resetContinueCache and unregisterCacheListener clear the shared cacheListener field, so a later
 * stopLoadCache can register again.
 */
package ctrip.base.ui.videoplayer.player.helper;

import ctrip.base.ui.videoplayer.cache.CacheListener;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;

/**
 * 处理预加载缓存时, 根据可以播放的状态来停止加载缓存逻辑
 *
 */
public class CTVideoPlayerPreRenderHelper {
    private CTVideoPlayer mCTVideoPlayer;
    /**
     * At most one listener is held at a time; null means none is registered.
     */
    private CacheListener cacheListener;

    public CTVideoPlayerPreRenderHelper(CTVideoPlayer mCTVideoPlayer) {
        this.mCTVideoPlayer = mCTVideoPlayer;
    }

    public void stopLoadCache(CTVideoPlayerModel.PlayerControlStyleEnum mPlayerControlStyle, final String cacheKey) {
        // Only the simple control style, used for preloading, is handled; any other style leaves
        // caching as it is.
        if (mPlayerControlStyle != null && mPlayerControlStyle == CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_SIMPLE) {//预加载
            // The null check stops repeated calls from registering a second listener.
            if (mCTVideoPlayer.isForcePauseStatus() && !mCTVideoPlayer.isFocusPlayer() && cacheListener == null) {
                cacheListener = new CacheListener() {
                    @Override
                    public void onCacheAvailable(final File file, final String url, int percentsAvailable) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The player state may change before this runs, so it is checked
                                // again; the url must equal cacheKey so that progress from other
                                // videos is ignored.
                                if (cacheListener != null && cacheKey != null && cacheKey.equals(url)
                                && mCTVideoPlayer.isPlayerUseable() && mCTVideoPlayer.isForcePauseStatus()
                                && !mCTVideoPlayer.isFocusPlayer() && isLoadSizeEnough(file)) {
                                    // The listener is removed before pausing so that later
                                    // progress callbacks cannot pause the client again.
                                    unregisterCacheListener(cacheKey);
                                    CTVideoCacheManager.getInstance().pauseClient(cacheKey);
                                }
                            }
                        });
                    }
                };
                CTVideoCacheManager.getInstance().registerCacheListener(cacheListener, cacheKey);
            }else if (!mCTVideoPlayer.isForcePauseStatus() || mCTVideoPlayer.isFocusPlayer()) {
                resetContinueCache(cacheKey);
            }
        }
    }

    /**
     * The config flag picks the test. Either the file holds at least 200 * 8192 = 1,638,400 bytes
     * (a null file fails), or the player's buffered position is above 3000.
     */
    private boolean isLoadSizeEnough(File file){
        if (CTVideoPlayerMCDConfig.isLoadErrorHandDefault()){
            if (file != null && file.length() >= (200 * 8192)) {//一块打开需要的大小被缓存后判断
                return true;
            }
            return false;
        }else {
            if (mCTVideoPlayer.getBufferedPosition() > 3000 ) {//时间换算的大小
                return true;
            }
            return false;
        }
    }

    public void resetContinueCache(String cacheKey){
        // Unregister first, so the restarted download is not paused again by the old listener.
        unregisterCacheListener(cacheKey);
        CTVideoCacheManager.getInstance().restartClient(cacheKey);
    }

    public void unregisterCacheListener(String cacheKey){
        if (cacheListener != null){
            CTVideoCacheManager.getInstance().unregisterCacheListener(cacheListener, cacheKey);
            cacheListener = null;
        }
    }

}
