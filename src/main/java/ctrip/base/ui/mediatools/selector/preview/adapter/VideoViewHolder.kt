/*
 * Plays one video in the preview pager with its own controls: a centre play button, a bottom
 * play/pause icon, a seek bar and time labels. bindData prepares the player along with its
 * progress and completion listeners. Play, pause and the seek bar drive the player, and
 * onPlayStateChanged keeps the button and icon in line with isPlayingState. The mute flag comes
 * from the shared GlobalState and is applied on bind, play and resume. lastPlayPosition holds the
 * last reported time so onResume can seek back to it, with -1 meaning none.
 */
package ctrip.base.ui.mediatools.selector.preview.adapter

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import ctrip.android.ctmediatools.R
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo
import ctrip.base.ui.mediatools.selector.widget.player.MediaSelectoVideoPlayer
import ctrip.base.ui.mediatools.selector.widget.player.MediaSelectoVideoPlayerParams
import ctrip.base.ui.mediatools.selector.widget.player.OnPlayerStatusChangedListener
import ctrip.base.ui.mediatools.selector.widget.player.OnProgressChangedListener
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil
import ctrip.base.ui.mediatools.util.isVisibility
import ctrip.base.ui.mediatools.util.setHidden
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil
import ctrip.base.ui.videoplayer.player.view.CTVideoPlayerSeekbarView

class VideoViewHolder(val view: View, private var mGlobalState: PreviewAdapter.GlobalState) :
    BaseViewHolder(view) {


    /**
     * The seek bar range is 0 to MAX_PROGRESS; the hard-coded 100 in the progress listener must
     * stay equal to it.
     */
    private val MAX_PROGRESS = 100
    private var itemData: CTMediaSelectorVideoInfo? = null


    private val player = view.findViewById<MediaSelectoVideoPlayer>(R.id.common_media_tools_preview_video)
    private val playerBtn = view.findViewById<View>(R.id.common_media_tools_preview_video_btn)

    private val controlView = view.findViewById<View>(R.id.common_media_tools_preview_bottom)
    private val controlPlayer = view.findViewById<View>(R.id.common_media_tools_play_container)
    private val controlPlayerIcon = view.findViewById<ImageView>(R.id.common_media_tools_play_iv)
    private val controlSeekbarView = view.findViewById<CTVideoPlayerSeekbarView>(R.id.common_media_tools_video_seekBar)
    private val controlCurrTime = view.findViewById<TextView>(R.id.common_media_tools_video_curr_time_tv)
    private val controlTotalTime = view.findViewById<TextView>(R.id.common_media_tools_video_total_time_tv)

    private var isPlayingState = false
    /**
     * True while the user drags the thumb, so player progress reports do not move it in the
     * meantime.
     */
    private var isStartTrackingTouchState = false
    private var lastPlayPosition:Long = -1

    init {
        controlSeekbarView.setMax(MAX_PROGRESS)
        // 设置视频进度
        controlSeekbarView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isStartTrackingTouchState = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isStartTrackingTouchState = false
                val itemData = itemData ?: return
                val seekBar = seekBar ?: return
                // Maps the thumb to a time, e.g. duration 60000 and progress 25 give 60000 * 25 /
                // 100 = 15000; multiplying first keeps integer division from rounding the ratio to
                // 0.
                seekToPosition(itemData.duration *  seekBar.progress/MAX_PROGRESS)
                play()
            }

        })

        controlPlayer.setOnClickListener { controlPlay() }
        player?.setOnClickListener { controlPlay() }
        playerBtn.setOnClickListener { controlPlay() }
    }

    private fun controlPlay() {
        if(isPlayingState) pause() else play()
    }

    /**
     * Called after each change of isPlayingState so the centre button and the bottom icon match
     * it.
     */
    private fun onPlayStateChanged() {
        playerBtn.setHidden(isPlayingState)
        controlPlayerIcon?.setImageResource(if(isPlayingState)R.drawable.common_i_videoplayer_playing else R.drawable.common_i_videoplayer_pausing)
    }

    /**
     * Returns the controls and counters to the unbound state; -1 marks that no playback position
     * is known.
     */
    private fun reset() {
        controlPlayerIcon.setImageResource(R.drawable.common_i_videoplayer_pausing)
        controlSeekbarView.progress = 0
        controlSeekbarView.secondaryProgress = 0
        controlCurrTime.text = CTVideoPlayerUtil.formatTime(0)
        controlTotalTime.text = CTVideoPlayerUtil.formatTime(0)
        isPlayingState = false
        lastPlayPosition = -1
    }

    override fun bindData(item: CTMediaSelectorMediaInfo?, isMute: Boolean) {
        // Skips rebinding while the same path object is bound, and also returns when both paths
        // are null. Release sets itemData to null, so a released holder binds again.
        if(itemData?.originalFilePath === item?.originalFilePath){
            return
        }

        // Non-video items are ignored before any state is touched.
        if(item !is CTMediaSelectorVideoInfo ) return

        reset()
        itemData = item
        val params = MediaSelectoVideoPlayerParams()
        params.videoUrl = item.originalFilePath
        params.coverImageUrl = CTMediaToolsUtil.getLocalImgUrl(item.originalFilePath)
        controlTotalTime.text = CTVideoPlayerUtil.formatTime(item.duration)
        // Player params and listeners are set up only when playerBtn.isVisibility() is true; the
        // total time label is filled either way.
        if(!playerBtn.isVisibility()) return
        player.initParams(params)
        setMute(mGlobalState.isMute)
        player.setOnProgressChangedListener(object :OnProgressChangedListener{
            override fun onProgressChanged(currentTime: Long, totalTime: Long) {
                if (isStartTrackingTouchState) return
                if (totalTime > 0) {
                    lastPlayPosition = currentTime
                    controlTotalTime.text = CTVideoPlayerUtil.formatTime(totalTime)
                    controlCurrTime.text = CTVideoPlayerUtil.formatTime(currentTime)
                    // Percent of the video played, e.g. 30000 of 120000 gives 25; reports with
                    // totalTime of 0 or less are skipped, which avoids dividing by zero.
                    controlSeekbarView.progress = (currentTime * 100 / totalTime).toInt()
                }
            }
        })

        player.setOnPlayerStatusChangedListener(object : OnPlayerStatusChangedListener{
            override fun onCompletion() {
                // At the end, playback pauses and the saved position becomes 0, so a later
                // onResume seeks near the start.
                pause()
                lastPlayPosition = 0
            }

        })
    }

    fun onResume() {
        // 从player获取状态
        isPlayingState = player.backendToFrontend()
        // Seeks 500 past the last reported position; skipped while it is -1.
        if(lastPlayPosition >= 0) {
            player.seekToPosition(lastPlayPosition + 500)
        }
        player.setVolumeMute(mGlobalState.isMute)
        onPlayStateChanged()
    }

    fun onStop() {
        pause()
    }

    fun pause() {
        player.pause()
        this.isPlayingState = false
        onPlayStateChanged()
    }

    fun play() {
        // Mute is applied before each start so the video follows the shared flag even if it
        // changed while this page was not current.
        setMute(mGlobalState.isMute)
        player.play()
        this.isPlayingState = true
        onPlayStateChanged()
    }

    /**
     * reset already clears isPlayingState; onPlayStateChanged then updates the button and icon to
     * match before the player is released. Clearing itemData lets the next bindData set up the
     * player again, even for the same media.
     */
    override fun release() {
        reset()
        isPlayingState = false
        onPlayStateChanged()
        player.release()
        lastPlayPosition = -1
        itemData = null
    }

    fun seekToPosition(positionMs: Long) {
        player.seekToPosition(positionMs)
    }

    fun setMute(isMute: Boolean) {
        player.setVolumeMute(isMute)
    }
}
