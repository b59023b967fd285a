/*
 * Drives the hold-to-talk recording dialog. The public gesture methods and the AudioRecorder
 * prepare callbacks only post message codes to uiHandler. Its handleMessage changes the dialog,
 * the recorder and the flags on the handler's thread. Once preparation succeeds, a background
 * timer adds 0.1 s every 100 ms. Based on the thresholds of 50 s and 60 s, it posts a live-level,
 * countdown or send message. Every end path reports to the AudioRecordFinishListener and calls
 * resetState.
 */
package com.ctrip.implus.kit.manager;

import android.app.Dialog;
import android.common.lib.logcat.L;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.AudioRecordFinishListener;
import callback.RecordStateListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import java.util.HashMap;
import java.util.Map;

public class RecordManager implements RecordStateListener {

    private static RecordManager instance;
    private Dialog recordDialog;

    /**
     * Values used as Message.what for uiHandler. Each one selects a branch of handleMessage.
     */
    private final int DIALOG_TO_SHOW = 272;//加载中状态
    private final int DIALOG_TO_DEFAULT = 273; //准备好状态
    private final int DIALOG_TO_RECORDING = 274; //录音中状态
    private final int DIALOG_TO_DISMISS = 275;//销毁弹窗
    private final int DIALOG_TO_SEND = 276; //录制完成
    private final int DIALOG_TO_HINT = 277; //倒计时提醒
    private final int DIALOG_TO_LAST = 279; //手指松开准备发送语音状态
    private final int DIALOG_TO_CANCEL = 278; //手指上滑是否取消发送语音状态
    private final int DIALOG_TO_SHORT = 280; //录音时长小于1秒
    private final int DELETE_FILE = 281; //录音取消
    private final int FAILED_PREPARES = 288; //准备错误

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the singleton.
     */
    private Handler uiHandler;

    private Context context;
    private Runnable timerTask;//计时器
    /**
     * The timer loop runs only while it is the current timerThread. Assigning a new thread
     * therefore retires any older loop at its next check.
     */
    private volatile Thread timerThread;

    private ImageView dialogIcon;
    private ImageView voiceLevelIcon;
    private TextView countdownText;
    private ProgressBar progressBar;
    private TextView hintText;

    /**
     * Written by the timer thread and read on the handler thread. After about 500 ticks it reaches
     * countdownThreshold, and after about 600 ticks maxDuration.
     */
    private volatile float elapsedSeconds = 0.0F; //计时器时长
    private float maxDuration = 60.0F;//按住说话60秒最大时长
    private float countdownThreshold = 50.0F; //倒计时提醒临界值
    private float minDuration = 1.0F; // 按住说话最小时长

    /**
     * Set by startRecord and cleared by resetState. DIALOG_TO_SEND does nothing while it is false.
     */
    private volatile boolean recordStarted = false;//录音是否开始
    /**
     * Set only once the recorder reports it is prepared. It keeps the timer running and decides
     * whether finishRecord checks for a too-short recording.
     */
    private volatile boolean recordingActive = false;//是否开始录音
    /**
     * Ensures that only one countdown chain starts per recording. It also makes DIALOG_TO_LAST
     * keep the countdown text.
     */
    private boolean countdownActive = false;//倒计时是否开始

    private AudioRecordFinishListener resultCallback;
    private AudioRecorder audioRecorder;

    /**
     * The first getInstance call must pass a non-null context. Otherwise audioRecorder stays null
     * for the life of the singleton.
     */
    private RecordManager(Context context){
        super();
        timerTask = new Runnable() {
            @Override
            public void run() {
                while(recordingActive && Thread.currentThread() == timerThread) {
                    try {
                        Thread.sleep(100);
                        synchronized (RecordManager.this) {
                            // Rechecked after the sleep under the same monitor as resetState, so a
                            // reset can't be followed by one more increment from a retired loop.
                            if (!recordingActive || Thread.currentThread() != timerThread) {
                                break;
                            }
                            elapsedSeconds = elapsedSeconds +  0.1F;
                        }
                        // Below 50 s, every tick posts a level update. From 50 s to under 60 s, a
                        // hint is posted until the UI thread sets countdownActive, which may take
                        // several ticks. At 60 s or more, SEND is posted each tick until the
                        // handler clears recordingActive.
                        if (elapsedSeconds < countdownThreshold) {
                            //实时状态
                            uiHandler.sendEmptyMessage(DIALOG_TO_RECORDING);
                        } else if (elapsedSeconds < maxDuration) {
                            //在倒计时开始的10秒内，完成录制动作
                            if (!countdownActive) {
                                uiHandler.sendEmptyMessage(DIALOG_TO_HINT);
                            }
                        } else {
                            //录制完成
                            uiHandler.sendEmptyMessage(DIALOG_TO_SEND);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only printed. The loop then continues as long as its
                        // conditions still hold.
                        e.printStackTrace();
                    }
                }
            }
        };

        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case FAILED_PREPARES:
                        //录音准备失败
                        dismissDialog();
                        recordingActive= false;
                        audioRecorder.stopRecording();
                        if (resultCallback != null) {
                            // A failed prepare reports 0 seconds and a null path.
                            resultCallback.onFinished(0,null);
                        }
                        resetState();
                        break;
                    case DIALOG_TO_SHOW:
                        //准备录音
                        showLoadingDialog();
                        break;
                    case DIALOG_TO_DEFAULT:
                        showRecordDialog();
                        recordingActive = true;
                        //开始循环计时
                        timerThread = new Thread(timerTask);
                        // Timing starts only after the recorder reports that it is prepared, so
                        // loading time is not counted.
                        timerThread.start();
                        break;
                    case DIALOG_TO_RECORDING:
                        //录制实时状态
                        //移除准备好状态的消息
                        removeMessages(DIALOG_TO_DEFAULT);
                        // updateVoiceLevel maps levels 1–7 to icons and any other value to the
                        // first icon.
                        updateVoiceLevel(audioRecorder.getVolumeLevel(7));
                        break;
                    case DIALOG_TO_HINT:
                        //显示时长警告 倒计时提醒
                        showCountDown();
                        break;
                    case DIALOG_TO_LAST:
                        //手指松开准备发送语音 倒计时中避免文案被覆盖
                        if (countdownActive) {
                            showCountDown();
                        } else {
                            showRecordingHint();
                        }
                        break;
                    case DIALOG_TO_CANCEL:
                        //手指上滑是否取消发送语音
                        showReleaseToCancel();
                        break;
                    case DIALOG_TO_SEND:
                        //手指抬起执行发送操作
                        if (!recordStarted) {
                            // Duplicate SEND messages from the timer, or from finishRecord after
                            // the timer, land here because resetState has already cleared
                            // recordStarted.
                            break;
                        }
                        removeMessages(DIALOG_TO_DEFAULT);
                        dismissDialog();
                        recordingActive= false;
                        audioRecorder.stopRecording();
                        if (resultCallback != null) {
                            // The callback reads elapsedSeconds before resetState zeroes it.
                            // Reversing these two steps would always report 0.
                            resultCallback.onFinished(elapsedSeconds, audioRecorder.getFilePath());
                        }
                        resetState();
                        break;
                    case DIALOG_TO_SHORT:
                        //时间过短 不发送
                        recordingActive = false;
                        showRecordTooShort();
                        audioRecorder.discard();
                        resetState();
                        // Keeps the too-short notice on screen for 1000 ms before
                        // DIALOG_TO_DISMISS closes it.
                        uiHandler.sendEmptyMessageDelayed(DIALOG_TO_DISMISS,1000);
                        break;
                    case DIALOG_TO_DISMISS:
                        //销毁弹窗
                        dismissDialog();
                        break;
                    case DELETE_FILE:
                        //取消发送 录制的临时文件删除
                        audioRecorder.discard();
                        dismissDialog();
                        recordingActive = false;
                        resetState();
                        break;
                }
            }
        };

        if (context != null){
            // The application context is kept here, but startRecord and the gesture methods later
            // overwrite context with the caller's context.
            this.context = context.getApplicationContext();
            audioRecorder = AudioRecorder.getInstance(this.context);
            audioRecorder.setListener(this);
        }
    }

    /**
     * 单例模式, 防止内存泄漏使用 ApplicationContext
     */
    public static RecordManager getInstance(Context context) {
        // The context is used only when the instance is first created. Later arguments to
        // getInstance are ignored.
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 录音浮窗 录音提醒弹框
     * 根据状态切换 UI显示
     */
    private void createDialog(){
        // The dialog is built from whatever context is current at this point, which is normally
        // the one passed to startRecord.
        recordDialog = new Dialog(context, R.style.IMPlusRecordDialog);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.implus_dialog_record, null);
        recordDialog.setContentView(dialogView);

        dialogIcon = (ImageView) recordDialog.findViewById(R.id.dialog_icon);
        voiceLevelIcon = (ImageView) recordDialog.findViewById(R.id.dialog_voice);//声音分贝
        countdownText = (TextView) recordDialog.findViewById(R.id.countdown_dialogtext);//倒计时
        hintText = (TextView) recordDialog.findViewById(R.id.recorder_dialogtext);//录制提醒文本
        progressBar = (ProgressBar) recordDialog.findViewById(R.id.chat_progressBar);//加载
    }

    /**
     * Synchronized on the same monitor as the timer's increment, so zeroing elapsedSeconds can't
     * be overtaken by a pending tick.
     */
    private synchronized void resetState(){
        recordingActive = false;
        recordStarted = false;
        countdownActive = false;
        elapsedSeconds = 0;
    }

    //录音事件回调 start--
    @Override
    public void wellPrepared() {
        // Posted rather than handled here, so that the dialog and timer start happen on the
        // handler's thread.
        uiHandler.sendEmptyMessage(DIALOG_TO_DEFAULT);
    }

    @Override
    public void failedPrepares() {
        uiHandler.sendEmptyMessage(FAILED_PREPARES);
    }
    //录音事件回调 end--

    public void startRecord(Context ct, AudioRecordFinishListener callback){
        // The sequence is: mark the recording as started, post the loading dialog, start the
        // recorder, then store the callback. Prepare results only post messages, so when this runs
        // on the handler's thread the callback is stored before they are processed.
        context = ct;
        recordStarted = true;
        //显示dialog 正在加载:
        uiHandler.sendEmptyMessage(DIALOG_TO_SHOW);
        audioRecorder.startRecording();
        this.resultCallback = callback;
    }
    /**
     * 按钮提示UI-按住录音提示
     */
    public void showRecordingHint() {
        // Each show method returns early when no dialog is showing, so late gesture messages after
        // a dismiss are ignored.
        if (recordDialog == null || !recordDialog.isShowing()) {
            return;
        }
        countdownText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        dialogIcon.setVisibility(View.VISIBLE);
        voiceLevelIcon.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);

        dialogIcon.setImageResource(R.mipmap.implus_icon_recorder);
        hintText.setText(R.string.key_implus_audio_record_cancel);
        hintText.setBackground(null);
    }

    public void showRecordDialog() {
        // The dialog normally exists already from showLoadingDialog. It is created here only if it
        // was dismissed in between.
        if (recordDialog == null) {
            createDialog();
        }

        voiceLevelIcon.setVisibility(View.VISIBLE);
        dialogIcon.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        dialogIcon.setImageResource(R.mipmap.implus_icon_recorder);
        hintText.setText(I18nStringResolver.getInstance().getI18nString(context,R.string.key_implus_audio_record_cancel));
        hintText.setBackground(null);
        if (!recordDialog.isShowing()) {
            recordDialog.show();
        }
    }


    /**
     * 取消弹窗
     */
    public void dismissDialog() {

        try{
            // recordDialog is nulled in the finally block even when dismiss throws, so the next
            // show builds a fresh dialog. An IllegalStateException is reported to the trace log
            // instead of being thrown.
            if (null != recordDialog && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
        }catch (IllegalStateException e){
            Map<String,String> map=new HashMap<>();
            map.put("Exception", e.getMessage());
            map.put("method","RecordManager.dismissDialog()");
            ImTraceLogger.reportErrorLog(map);
        }finally {
            recordDialog=null;
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(int v){
        // Counts down by re-posting itself every 1000 ms on countdownText. Starting from 10, it
        // shows "10", then "9" one second later, down to "1" after 9 s; a call with 0 stops the
        // chain. With the timer, the countdown starts at about 50 s and the send happens at 60 s.
        L.d("audio countDown--11-"+v);

        if (v>0){
            if (null != countdownText){
                countdownText.setText(""+v);
                countdownText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.d("audio countDown--22-"+v);
                        startCountDown(v-1);
                    }
                },1000);
            }
        }
    }

    /**
     * 倒计时及10秒内滑动上来取消的提醒UI
     */
    public void showCountDown() {
        // The countdownActive guard starts only one countdown chain per recording. Repeated hints
        // only refresh the text and visibility.
        if (recordDialog == null || !recordDialog.isShowing()) {
            return;
        }

        dialogIcon.setVisibility(View.GONE);
        voiceLevelIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);

        if (!countdownActive) {
            countdownActive = true;
            startCountDown(10);
        }

        hintText.setText(R.string.key_implus_audio_record_countdown);
        hintText.setBackground(null);
    }

    /**
     * 手指滑动出范围 取消发送语音 录音Dialog更改
     */
    public void showReleaseToCancel(){
        // This only changes the look of the dialog. The recording is actually dropped when
        // cancelRecord posts DELETE_FILE.
        if (recordDialog == null || !recordDialog.isShowing()) {
            return;
        }

        dialogIcon.setVisibility(View.VISIBLE);
        voiceLevelIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);

        dialogIcon.setImageResource(R.mipmap.implus_icon_record_cancel);
        hintText.setText(R.string.key_implus_audio_record_cancel2);
        hintText.setBackgroundResource(R.drawable.implus_shape_cancle_send);
    }
    /**
     * 时间过短 不发送语音 录音Dialog更改
     */
    public void showRecordTooShort(){
        if (recordDialog == null || !recordDialog.isShowing()) {
            return;
        }
        dialogIcon.setVisibility(View.VISIBLE);
        voiceLevelIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);

        dialogIcon.setImageResource(R.mipmap.implus_icon_record_to_short);
        hintText.setText(R.string.key_implus_audio_record_short);
        hintText.setBackground(null);
    }

    /**
     * 调整音量，根据分贝变换图片
     */
    public void updateVoiceLevel(int level){
        // The level is logged even when no dialog is showing. The update itself is skipped in that
        // case.
        L.d("audio updateVoiceLevel---"+level);
        if (recordDialog == null || !recordDialog.isShowing()) {
            return;
        }
        switch (level) {
            case 1:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v1);
                break;
            case 2:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v2);
                break;
            case 3:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v3);
                break;
            case 4:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v4);
                break;
            case 5:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v5);
                break;
            case 6:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v6);
                break;
            case 7:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v7);
                break;
            default:
                voiceLevelIcon.setImageResource(R.mipmap.implus_icon_record_v1);
        }
    }

    /**
     * 显示loading状态UI
     */
    public void showLoadingDialog() {
        // Always replaces any existing dialog with a new one, so each recording starts with fresh
        // views. This path bypasses dismissDialog and its error reporting.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }

        recordDialog = null;
        createDialog();

        voiceLevelIcon.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(I18nStringResolver.getInstance().getI18nString(context,R.string.key_implus_loading));
        hintText.setBackground(null);

        if (!recordDialog.isShowing()) {
            recordDialog.show();
        }
    }

    /**
     * When recording is active and under 1.0 s, for example released after 6 ticks (about 0.6 s),
     * the clip is discarded and the too-short notice is shown. A release before preparation
     * finishes takes the send path. SEND then stops the recorder and reports 0 seconds with the
     * recorder's file path.
     */
    public void finishRecord(Context context){
        this.context = context;
        if (recordingActive && elapsedSeconds < minDuration) {
            recordingActive = false;
            uiHandler.sendEmptyMessage(DIALOG_TO_SHORT);
            audioRecorder.discard();
            resetState();
            uiHandler.sendEmptyMessageDelayed(DIALOG_TO_DISMISS,1000);
        } else{
            uiHandler.sendEmptyMessage(DIALOG_TO_SEND);
        }
    }

    /**
     * Ignored until the recorder is prepared and timing has begun.
     */
    public void onSlideMove(Context context){
        this.context = context;
        if (recordingActive) {
            uiHandler.sendEmptyMessage(DIALOG_TO_LAST);
        }
    }

    /**
     * No recordingActive check is made here. showReleaseToCancel returns early if no dialog is
     * showing.
     */
    public void onMoveToCancel(Context context){
        this.context = context;
        uiHandler.sendEmptyMessage(DIALOG_TO_CANCEL);
    }

    public void cancelRecord(Context context){
        this.context = context;
        uiHandler.sendEmptyMessage(DELETE_FILE);
    }

    /**
     * Needs the audioRecorder created by a first getInstance call with a non-null context.
     */
    public void setRecordCallback(AudioRecorder.RecordCallback callback) {
        audioRecorder.setCallback(callback);
    }
}
