/*
 * Lets a web page drive video playback through JavaScript-callable methods: requesting or
 * releasing audio focus, reading and saving the global mute flag held by
 * CTVideoPlayerAudioManager, and opening the video player page. Each method builds an H5URLCommand
 * from the raw message and reads its argument object. Only fetchVideoMute answers the page; the
 * other methods act silently and print any failure instead of reporting it.
 */
package ctrip.business.plugin.h5;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerPagerManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频浏览插件
 */
public class H5VideoPlugin extends H5Plugin {

    public String TAG = "VideoPlayer_a";


    /**
     * 播放器焦点申请成功或者释放
     *
     * @param msg
     */
    @JavascriptInterface
    public void audioSessionActive(String msg) {
        H5URLCommand command = new H5URLCommand(msg);
        try {
            JSONObject jsonObject = command.getArgumentsDict();
            // Missing arguments or a missing active key throw here and are caught below, so
            // neither focus call is made.
            boolean isActive = jsonObject.getBoolean("active");
            if (isActive) {
                //请求
                CTVideoPlayerAudioManager.requestAudioFocus();
            } else {
                //释放
                CTVideoPlayerAudioManager.cancelAudioFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全局的mute 状态
     *
     * @param msg
     */
    @JavascriptInterface
    public void fetchVideoMute(String msg) {
        H5URLCommand command = new H5URLCommand(msg);
        JSONObject jsonObject = new JSONObject();
        try {
            // 1、给H5回调结果
            boolean isMute = CTVideoPlayerAudioManager.isGlobalMute();
            jsonObject.put("isMute", isMute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page is called back even if put failed, in which case it receives an empty object.
        this.callBackToH5(command.getCallbackTagName(), jsonObject);
    }

    /**
     * 保存全局的mute 状态
     *
     * @param msg
     */
    @JavascriptInterface
    public void saveGlobaMuteStatus(String msg) {
        H5URLCommand command = new H5URLCommand(msg);
        // A null argument object or an absent isMute key throws inside the try, leaving the saved
        // mute state unchanged.
        JSONObject jsonObject = command.getArgumentsDict();
        try {
            // 2、保存mute状态
            CTVideoPlayerAudioManager.saveGlobaMuteStatus(jsonObject.getBoolean("isMute"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开视频预览
     *
     * @param msg
     */
    @JavascriptInterface
    public void showVideoPlayer(String msg) {

        final CTVideoPlayerPagerParams params;

        try {
            H5URLCommand command = new H5URLCommand(msg);
            JSONObject jsonObject = command.getArgumentsDict();
            // Any parse failure, including missing arguments, ends the call before anything is
            // scheduled.
            params = JSON.parseObject(jsonObject.toString(), CTVideoPlayerPagerParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (params != null) {
            // JavascriptInterface methods are entered off the UI thread, so opening the player
            // activity from h5Activity is moved onto the UI thread via ThreadUtils.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CTVideoPlayerPagerManager.openCTVideoPlayerActivity(h5Activity, params);
                }
            });
        }

    }
}
