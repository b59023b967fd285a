/*
 * Shows a 44dp thumbnail of one picture chosen in the input panel, with a small delete icon at its
 * top-right corner. setImageUrl is the entry point. It ignores the same URL, and null forgets the
 * current URL. A first URL is shown at once, while a different one replacing a shown picture opens
 * a two-button confirm dialog. Either button clears updateConfirmDialog and posts a runnable that
 * asks the panel widget to bring the keyboard back. When traceManager is set, it receives trace
 * calls for the thumbnail, for the dialog showing and for each button.
 */
package ctrip.base.ui.emoticonkeyboard.input.pic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import ctrip.android.basecupui.dialog.CtripUIDialog
import ctrip.android.basecupui.dialog.CtripUIDialogConfig
import ctrip.android.basecupui.dialog.IBaseDialogInterface
import ctrip.android.commoncomponent.R
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils
import ctrip.base.ui.emoticonkeyboard.input.CTInputPannelWidget
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.foundation.util.threadUtils.ThreadUtils

class CTInputPicSelectedWidget(context: Context) : FrameLayout(context) {

    /**
     * Container with 4dp rounded corners that holds the picture and the delete icon; its margins
     * offset it from this view's top-left corner.
     */
    private val flPic: FrameLayout
    private val ivImage: ImageView

    /**
     * A 12dp square pinned to the right of flPic, with only its bottom-left corner rounded.
     */
    val ivDelete: ImageView

    /**
     * URL of the shown thumbnail; only displayImage sets it, and setImageUrl(null) clears it.
     */
    var currentImageUrl: String? = null
        private set

    /**
     * The confirm dialog that is open, or null; either button sets it back to null.
     */
    var updateConfirmDialog: CtripUIDialog? = null
        private set

    init {
        flPic = FrameLayout(context).also {
            EmoticonKeyboardUtils.setViewCorners(it, getDpF(4))
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.leftMargin = getDp(12)
                this.topMargin = getDp(6)
            }
            addView(it)
        }

        ivImage = ImageView(context).also {
            it.layoutParams = FrameLayout.LayoutParams(getDp(44), getDp(44))
            flPic.addView(it)
        }

        ivDelete = ImageView(context).also {
            it.setImageResource(R.drawable.emoticon_keyboard_pic_delete_ic)
            val dp2 = getDp(2)
            it.setPadding(dp2, dp2, dp2, dp2)
            it.setBackground(GradientDrawable().also { drawable ->
                drawable.setColor(Color.parseColor("#B3000000"))
                drawable.cornerRadii = getCornerRadiusArray(0f, 0f, 0f, getDpF(4))
            })
            FrameLayout.LayoutParams(getDp(12), getDp(12)).let { params ->
                params.gravity = Gravity.RIGHT
                it.layoutParams = params
            }
            flPic.addView(it)
        }
    }

    /**
     * Records the URL and loads it into ivImage, with a grey drawable used for failed or empty
     * loads; isShow decides whether the show trace is sent.
     */
    private fun displayImage(imageUrl: String, isShow: Boolean) {
        if (isShow) traceManager?.traceInputPannelPicSelectedShow()
        currentImageUrl = imageUrl

        var drawable = ColorDrawable(Color.parseColor("#EEEEEE"))
        var options = DisplayImageOptions.Builder()
            .showImageOnFail(drawable)
            .showImageForEmptyUri(drawable)
            .setScaleType(ImageView.ScaleType.CENTER_CROP).cacheInMemory(true)
            .cacheOnDisk(true)
            .setTapToRetryEnabled(false)
            .build()

        var scheme = Uri.parse(imageUrl)?.scheme
        if (scheme.isNullOrEmpty()) {
            CtripImageLoader.getInstance().displayImage("file://$imageUrl", ivImage, options)
        } else {
            CtripImageLoader.getInstance().displayImage(imageUrl, ivImage, options)
        }
    }

    /**
     * Expands four corner radii into the eight-value x/y array that GradientDrawable.cornerRadii
     * expects, in the order top-left, top-right, bottom-right, bottom-left.
     */
    private fun getCornerRadiusArray(leftTop: Float = 0f, rightTop: Float = 0f, rightBottom: Float = 0f, leftBottom: Float = 0f) = FloatArray(8).also {
        it[0] = leftTop
        it[1] = leftTop
        it[2] = rightTop
        it[3] = rightTop
        it[4] = rightBottom
        it[5] = rightBottom
        it[6] = leftBottom
        it[7] = leftBottom
    }

    private fun getDp(dp: Int) = (resources.displayMetrics.density * 1f * dp + 0.5f).toInt()

    private fun getDpF(dp: Int) = resources.displayMetrics.density * 1f * dp

    /**
     * Compares against currentImageUrl, not against the URL of an open dialog; while the dialog
     * waits, the current URL is still the old one.
     */
    fun setImageUrl(imageUrl: String?, isShow: Boolean, widget: CTInputPannelWidget) {
        if (imageUrl == currentImageUrl) {
            // 如果有相同的，就直接返回了，啥也不做
            return
        }
        // Null forgets the URL but leaves the loaded picture in ivImage.
        if (imageUrl == null) {
            currentImageUrl = null
            return
        }
        if (currentImageUrl != null) {
            // 如果不同，并且，当前有值，就要弹窗让用户选择一下覆盖
            updateConfirmDialog?.dismiss()
            val configModel = CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL)
            configModel.setTitle("是否清空当前图片并重新添加")
            configModel.setPrimaryBtnText("确定")
            configModel.setMinorBtn0Text("取消")
            configModel.setPrimaryBtnClickListener(object : IBaseDialogInterface.IbuttonOnClickListener {
                override fun onClick() {
                    // Only the confirm button lets the new URL replace the current one.
                    displayImage(imageUrl, isShow)
                    traceManager?.traceInputPannelPicUpdateDialogUpdateClick()
                    updateConfirmDialog = null
                    // The keyboard request is handed to ThreadUtils.post as a runnable instead of
                    // being called inline; cancel does the same with its own runnable.
                    ThreadUtils.post(ShowKeyboardAfterConfirm(widget))
                }
            })
            configModel.setMinorBtn0ClickListener(object : IBaseDialogInterface.IbuttonOnClickListener {
                override fun onClick() {
                    traceManager?.traceInputPannelPicUpdateDialogCancleClick()
                    updateConfirmDialog = null
                    ThreadUtils.post(ShowKeyboardAfterCancel(widget))
                }
            })
            val dialog = CtripUIDialog(context, configModel)
            dialog.show()
            // Stored after show so that a later, different URL can dismiss it.
            updateConfirmDialog = dialog
            traceManager?.traceInputPannelPicUpdateDialogShow()
        } else {
            // 两个值不相同，并且当前的值是空，就显示出来好了
            displayImage(imageUrl, isShow)
        }
    }

    /**
     * Optional; every trace call above is skipped while it is null.
     */
    var traceManager: EmoticonKeyboardTraceManager? = null
}
