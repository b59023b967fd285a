/*
 * Shows an in-app notification as a borderless dialog pinned to the top of the screen, filled from
 * an InnerNotifyModel. onCreate inflates the layout, then initViews binds the title, body and icon
 * and wires up tap and swipe handling, then setupWindow sizes and places the window. Weak
 * notifications also schedule their own dismissal. A tap starts the model's intent, logs an action
 * and dismisses the dialog, and an upward scroll dismisses it. The dismissal paths here all go
 * through the overridden dismiss, which clears InnerNotifyManager.shown.
 */
package app.innernotify

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.business.innernotify.InnerNotifyModel
import ctrip.business.innernotify.InnerNotifyType
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import notifyres.LayoutRes
import notifyres.ResDrawable
import notifyres.ResId
import notifyres.ResStyle

/**
 * The model is read in initViews, in setupWindow, in the click handler and in onCreate's choice of
 * auto-dismissal, so it must stay valid for the whole life of the dialog.
 */
class InnerNotifyDialog(context: Context, private val model: InnerNotifyModel) : AlertDialog(context) {
    private var rootLayout: LinearLayout? = null
    private var contentView: RelativeLayout? = null

    private fun setImmersiveMode() {
        // These flags lay the decor view out behind the status bar and hide the status bar, so the
        // content itself must make room for it; initViews and setupWindow do that.
        window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    private fun initViews() {
        rootLayout = findViewById(ResId.ll_inner_root)
        contentView = findViewById(ResId.inner_notify_layout)
        // The top padding equals the status-bar height, so the text clears the area the window is
        // drawn behind; setupWindow adds the same height to the window.
        contentView!!.setPadding(0, CtripStatusBarUtil.getStatusBarHeight(context), 0, 0)
        contentView!!.setOnClickListener(View.OnClickListener {
            // Once the dialog is no longer showing, a late click does nothing, so it cannot start
            // the intent or log the action a second time.
            if (!isShowing) {
                return@OnClickListener
            }
            val intent: Intent = model.intent
            context.startActivity(intent)
            // The type key is set only for the four known titleType values, which are compared by
            // identity, and it is absent for any other value; url and __xyz__ are copied as they
            // are.
            val data: MutableMap<String?, Any?> = HashMap()
            if (model.titleType === InnerNotifyType.IM_SINGLE_MESSAGE) {
                data["type"] = "im_single"
            } else if (model.titleType === InnerNotifyType.IM_GROUP_MESSAGE) {
                data["type"] = "im_group"
            } else if (model.titleType === InnerNotifyType.ORDER_MESSAGE) {
                data["type"] = "order"
            } else if (model.titleType === InnerNotifyType.OTHER_MESSAGE) {
                data["type"] = "other"
            }
            data["url"] = model.url
            data["__xyz__"] = model.__xyz__
            UBTLogUtil.logAction("c_inapp_notification", data)
            // The dialog is dismissed after launching the intent, and that dismissal also resets
            // InnerNotifyManager.shown.
            dismiss()
        })

        // Swiping upwards dismisses the notification
        val touch = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onDown(motionEvent: MotionEvent): Boolean {
                // Returning false leaves ACTION_DOWN unconsumed, so the view's own touch handling
                // still runs and a plain tap reaches the click listener.
                return false
            }

            override fun onShowPress(motionEvent: MotionEvent) {
            }

            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                return false
            }

            override fun onScroll(motionEvent: MotionEvent, motionEvent1: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // distanceY is the previous Y minus the current Y, so it is positive when the
                // finger moves up. For example, a move from y=300 to y=280 gives 20, which
                // dismisses the dialog; a downward move gives a negative value and is ignored.
                return if (distanceY > 0) {
                    dismiss()
                    true
                } else {
                    false
                }
            }

            override fun onLongPress(motionEvent: MotionEvent) {
            }

            override fun onFling(
                motionEvent: MotionEvent,
                motionEvent1: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }
        })

        contentView!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // Events that the detector does not consume fall through to the view's default
                // handling, which is what delivers clicks.
                return touch.onTouchEvent(motionEvent)
            }
        })


        val notify_in_title = findViewById<TextView>(ResId.notify_in_title)
        notify_in_title.text = model.title
        val notify_in_body = findViewById<TextView>(ResId.notify_in_body)
        // Strong notifications allow up to three body lines and weak ones are cut to a single
        // line; this matches the extra 40dp of window height that setupWindow gives strong ones.
        if (model.isStrong) {
            notify_in_body.isSingleLine = false
            notify_in_body.maxLines = 3
        } else {
            notify_in_body.isSingleLine = true
            notify_in_body.maxLines = 1
        }
        notify_in_body.text = model.body

        var resId: Int
        // A strong notification always gets the alarm icon whatever its type. Both IM types share
        // one icon, and OTHER_MESSAGE and any unknown type fall back to the news icon.
        if (model.isStrong) {
            resId = ResDrawable.notify_in_app_icon_alarm
        } else {
            when (model.titleType) {
                InnerNotifyType.IM_SINGLE_MESSAGE -> resId = ResDrawable.notify_in_app_icon_im
                InnerNotifyType.IM_GROUP_MESSAGE -> resId = ResDrawable.notify_in_app_icon_im
                InnerNotifyType.ORDER_MESSAGE -> resId = ResDrawable.notify_in_app_icon_order
                InnerNotifyType.OTHER_MESSAGE -> resId = ResDrawable.notify_in_app_icon_news
                else -> resId = ResDrawable.notify_in_app_icon_news
            }
        }

        findViewById<ImageView>(ResId.notify_in_icon).setImageResource(resId)
    }

    private fun setupWindow() {
        setImmersiveMode()
        val window = window ?: return
        val layoutParams = window.attributes
        // The flags are assigned rather than OR-ed in, which replaces the existing flags.
        // NOT_FOCUSABLE leaves input focus with the activity underneath, and NOT_TOUCH_MODAL
        // passes touches outside this window to the windows behind it.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        layoutParams.dimAmount = 0f
        layoutParams.gravity = Gravity.TOP
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is 69dp for a weak notification and 69+40=109dp for a strong one. It is
        // converted to pixels, then the status-bar height in pixels is added to cover the padding
        // that initViews sets.
        layoutParams.height =
            DeviceUtil.getPixelFromDip((if (model.isStrong) 69f + 40 else 69f)) + CtripStatusBarUtil.getStatusBarHeight(
                context
            )
        window.attributes = layoutParams
        window.setWindowAnimations(ResStyle.inner_notification_dialog_sytle)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this has to come before
        // super.onCreate and setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        InnerNotifyManager.setCutoutMode(window!!)
        setContentView(LayoutRes.common_in_app_notification_v2)
        // initViews has to follow setContentView, because its findViewById lookups only find views
        // once the layout is inflated, and the !! calls would throw on null.
        initViews()
        setupWindow()
        // Weak notifications dismiss themselves after five seconds
        if (!model.isStrong) {
            ThreadUtils.runOnUiThread({
                // This check is needed because the user may already have tapped or swiped the
                // dialog away before the 5000 ms delay runs out.
                if (isShowing) {
                    dismiss()
                }
            }, 5000)
        }
    }

    override fun dismiss() {
        // shown is cleared before super.dismiss, so it ends up false even if dismissal throws. Any
        // exception is swallowed here and never reaches the caller.
        try {
            InnerNotifyManager.shown = false
            super.dismiss()
        } catch (ex: Exception) {
        }
    }
}
