/*
 * Plays one video in a frame layout: a VideoView fills it and a cover ImageView sits on top, over
 * black, until rendering begins. initParams stores the addresses and loads the cover; the first
 * play sets the URI and listeners and starts, while later plays only resume once the prepared
 * callback has captured the MediaPlayer. Forced mute, forced pause and release flags set by public
 * calls are read again in the prepared, info and completion callbacks, so requests made before
 * preparation still take effect. A main-looper handler reports progress while playing, and release
 * resets state so the next play rebuilds the player.
 */
package ctrip.base.ui.mediatools.selector.widget.player

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView

import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.foundation.FoundationContextHolder

class MediaSelectoVideoPlayer : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private var mVideoPlayParams: MediaSelectoVideoPlayerParams? = null
    /**
     * True from a successful URI set in createVideoPlayer until release; it decides whether play
     * creates the player or only resumes it.
     */
    private var mHasCallCreate = false
    private var mIsReleased = false
    /**
     * Caller wishes kept as flags, because the MediaPlayer may not exist yet when they are set;
     * they are applied again on preparation and on each info code 3.
     */
    private var mIsForceMute = false
    private var mIsForcePause = false
    private var mHasRenderingStart = false
    /**
     * Pending seek in milliseconds, stored while the player is not usable; -1 means none, and the
     * prepared callback applies and clears it.
     */
    private var mSeekWhenPreparedPosition: Int = -1
    private var mOnProgressChangedListener: OnProgressChangedListener? = null
    private var mOnPlayerStatusChangedListener: OnPlayerStatusChangedListener? = null


    private var mVideoView: VideoView? = null
    /**
     * Set only in the prepared callback and cleared by release; together with mIsReleased it
     * decides whether the player is usable.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mCoverView: ImageView? = null

    companion object {
        const val TIMER_DELAYED_WHAT = 1
    }

    /**
     * Runs on the main thread; each tick reports position and duration, then reposts itself after
     * 300 ms, about three reports a second, until stopTimer clears the queue.
     */
    private val mWorkHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIMER_DELAYED_WHAT -> {
                    mOnProgressChangedListener?.onProgressChanged(getCurrentPosition().toLong(), getDuration().toLong())
                    sendEmptyMessageDelayed(TIMER_DELAYED_WHAT, 300)
                }
            }
        }
    }

    private fun init(context: Context) {
        mVideoView = VideoView(context)
        addView(mVideoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        mCoverView = ImageView(context)
        mCoverView?.scaleType = ImageView.ScaleType.FIT_CENTER
        // Added after the video view so the cover draws on top of it.
        addView(mCoverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        setBackgroundColor(Color.BLACK)
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener) {
        mOnProgressChangedListener = listener

    }

    fun setOnPlayerStatusChangedListener(listener: OnPlayerStatusChangedListener) {
        mOnPlayerStatusChangedListener = listener
    }

    fun setVolumeMute(isMute: Boolean) {
        // The flag is kept even when the player is not ready, so the prepared and info callbacks
        // apply it later.
        this.mIsForceMute = isMute
        callSetVolume(isMute)
    }

    /**
     * Muting zeroes both channels and gives up audio focus; unmuting requests transient focus on
     * the music stream before restoring full volume. Nothing happens until the player is usable.
     */
    private fun callSetVolume(mute: Boolean) {
        if (isPlayerEnable()) {
            try {
                if (mute) {
                    mMediaPlayer?.setVolume(0f, 0f)
                    cancelAudioFocus()
                } else {
                    mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    requestAudioFocus()
                    mMediaPlayer?.setVolume(1f, 1f)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 请求音频焦点
     */
    @Suppress("DEPRECATION")
    private fun requestAudioFocus() {
        try {
            val audioManager = FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 释放音频焦点
     */
    @Suppress("DEPRECATION")
    private fun cancelAudioFocus() {
        try {
            val audioManager = FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.abandonAudioFocus(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 展示封面图
     */
    private fun displayCover() {
        if (mCoverView != null) {
            mCoverView?.visibility = View.VISIBLE
        }
        // Loading, failure and empty-address placeholders are null and tap-to-retry is off, so a
        // missing cover leaves the view blank.
        val builder: DisplayImageOptions.Builder = DisplayImageOptions.Builder().setTapToRetryEnabled(false).showImageOnFail(null)
                .showImageOnLoading(null).showImageForEmptyUri(null)
        builder.setStaticImage(true)
        CtripImageLoader.getInstance().displayImage(mVideoPlayParams?.coverImageUrl, mCoverView, builder.build())
    }

    fun initParams(params: MediaSelectoVideoPlayerParams) {
        this.mVideoPlayParams = params
        displayCover()
    }

    fun play() {
        // Clearing forced pause first stops the info and prepared callbacks from pausing the new
        // playback again.
        this.mIsForcePause = false
        if (mHasCallCreate) {
            callStart()
        } else {
            createVideoPlayer()
        }
    }

    /**
     * Returns false and does nothing when no player has been created, for example after release.
     */
    fun backendToFrontend(): Boolean {
        if (mHasCallCreate) {
            play()
            return true
        }
        return false
    }

    private fun createVideoPlayer() {
        // Without params or with an empty video address nothing is created, so mHasCallCreate
        // stays false and the next play tries again.
        if (mVideoPlayParams == null || TextUtils.isEmpty(mVideoPlayParams?.videoUrl)) {
            //地址为空 return
            return
        }
        try {
            mVideoView?.setVideoURI(Uri.parse(mVideoPlayParams?.videoUrl))
        } catch (e: Exception) {
            // If parsing or setting the URI throws, every state flag stays unchanged and play
            // silently does nothing.
            return
        }
        mHasCallCreate = true
        mIsReleased = false
        // A fresh creation must hide the cover again on its first info code 3.
        mHasRenderingStart = false
        mVideoView?.requestFocus()
        mVideoView?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                onPreparedCallback(mp!!)
            }
        })
        mVideoView?.setOnErrorListener(IgnoreErrorListener.IGNORING_ERROR_LISTENER)
        if (!mIsForcePause) {
            //主动暂停交给prepared回调执行
            callStartAction()
        }

    }

    fun seekToPosition(position: Long) {
        // Negative positions are ignored; before preparation only the latest request is kept, for
        // the prepared callback to apply.
        if (position < 0) return
        if (isPlayerEnable()) {
            callSeekTo(position.toInt())
        } else {
            this.mSeekWhenPreparedPosition = position.toInt()
        }
    }

    private fun onPreparedCallback(mp: MediaPlayer?) {
        // A prepare that finishes after release is dropped, leaving mMediaPlayer null so the
        // player stays unusable.
        if (mIsReleased) {
            //已释放
            return
        }
        mMediaPlayer = mp
        mMediaPlayer?.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // On info code 3, forced mute and pause are applied again, and the cover is hidden
                // only once per creation.
                if (what == 3) {
                    if (mIsReleased) {
                        stopTimer()
                        return true
                    }
                    callSetVolume(mIsForceMute)
                    if (mIsForcePause) {
                        pause()
                    }
                    if (!mHasRenderingStart) {
                        mHasRenderingStart = true
                        mCoverView?.visibility = View.GONE
                    }
                }
                return true
            }

        })
        // Unless released, listeners get a final report with position equal to duration, e.g.
        // (15000, 15000) for a 15 s clip, then onCompletion.
        mMediaPlayer?.setOnCompletionListener { mp ->
            setKeepScreenOn(false)
            stopTimer()
            if (!mIsReleased) {
                mOnProgressChangedListener?.onProgressChanged(getDuration().toLong(), getDuration().toLong())
                mOnPlayerStatusChangedListener?.onCompletion()
            }
        }
        callSetVolume(mIsForceMute)

        // Applied after volume setup, then reset to -1 so the seek runs only once.
        if (mSeekWhenPreparedPosition >= 0) {
            callSeekTo(mSeekWhenPreparedPosition)
            mSeekWhenPreparedPosition = -1
        }
        if (mIsForcePause) {
            callPause()
        }
    }

    /**
     * Zero until prepared and after release, so progress then reports (0, 0).
     */
    private fun getDuration(): Int {
        return if (isPlayerEnable() && mVideoView != null) mVideoView!!.duration else 0
    }

    private fun getCurrentPosition(): Int {
        return if (isPlayerEnable() && mVideoView != null) mVideoView!!.currentPosition else 0
    }

    fun pause() {
        this.mIsForcePause = true
        callPause()
    }

    private fun callPause() {
        if (isPlayerEnable()) {
            mVideoView!!.pause()
        }
        // Screen keep-on and the timer stop even when the player is not usable.
        setKeepScreenOn(false)
        stopTimer()
    }

    fun release() {
        // With mIsReleased set, the prepared, info and completion callbacks skip their work; the
        // cover is shown again, and stopPlayback errors are only printed.
        this.mIsForcePause = true
        mMediaPlayer = null
        mHasCallCreate = false
        mIsReleased = true
        setKeepScreenOn(false)
        mHasRenderingStart = false
        stopTimer()
        cancelAudioFocus()
        if (mCoverView != null) {
            mCoverView!!.visibility = View.VISIBLE
        }
        try {
            mVideoView!!.stopPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by createVideoPlayer before preparation, so it skips the usability check; callStart
     * is the guarded form used for resuming.
     */
    private fun callStartAction() {
        mVideoView!!.start()
        setKeepScreenOn(true)
        startTimer()
    }

    private fun callStart() {
        if (isPlayerEnable()) {
            callStartAction()
        }
    }

    /**
     * On API 26 and later the MediaPlayer seeks to the sync frame at or after the position; older
     * versions, or a throwing call, fall back to VideoView.seekTo.
     */
    private fun callSeekTo(seek: Int) {
        if (isPlayerEnable()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mMediaPlayer?.seekTo(seek.toLong(), MediaPlayer.SEEK_NEXT_SYNC)
                } else {
                    mVideoView?.seekTo(seek)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                mVideoView?.seekTo(seek)
            }
        }
    }


    /**
     * 播放器是否可用
     */
    private fun isPlayerEnable(): Boolean {
        return !mIsReleased && mMediaPlayer != null
    }


    private fun startTimer() {
        // Posts the first tick with no delay; nothing is posted after release.
        if (!mIsReleased) {
            mWorkHandler.sendEmptyMessageDelayed(
                    TIMER_DELAYED_WHAT,
                    0
            )
        }
    }

    private fun stopTimer() {
        // Removes every pending message on this handler, ending the 300 ms chain.
        mWorkHandler.removeCallbacksAndMessages(null)
    }


}
