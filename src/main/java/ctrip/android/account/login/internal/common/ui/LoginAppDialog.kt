/*
 * Cancelable two-button dialog whose title, link-capable content and button colors come from its
 * constructor and a LoginAppUiConfiguration. onCreate inflates the layout and styles each view it
 * finds, skipping any id that is missing. Each button runs its callback and then dismisses the
 * dialog. Cancelling instead, such as by back press, calls onCancel and neither button callback.
 */
package ctrip.android.account.login.internal.common.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.method.LinkMovementMethod
import android.widget.TextView
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.util.dp
import ctrip.android.account.login.internal.common.util.dpF
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.base.ui.base.widget.setBold

class LoginAppDialog(
    context: Context,
    val uiConfiguration: LoginAppUiConfiguration,
    val title: CharSequence,
    val content: CharSequence,
    val positiveButton: String,
    val negativeButton: String,
    val onPositiveButtonClick: () -> Unit,
    val onNegativeButtonClick: () -> Unit,
    onCancel: (DialogInterface) -> Unit,
) : Dialog(
    /* context = */ context,
    /* cancelable = */ true,
    /* cancelListener = */ DialogInterface.OnCancelListener(onCancel),
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views can only be looked up after setContentView, so all styling happens here rather
        // than in the constructor.
        setContentView(R.layout.login_app_dialog)

        // 设置dialog背景
        val background = GradientDrawable().apply {
            setColor(ColorStateList.valueOf(Color.WHITE))
            cornerRadius = 8.dpF
        }
        // Replacing the window background with this white shape with 8dp rounded corners is what
        // gives the dialog its rounded corners.
        window?.setBackgroundDrawable(background)

        // 设置标题
        findViewById<TextView>(R.id.login_app_dialog_title)?.let {
            it.text = title
        }

        // 设置内容
        findViewById<TextView>(R.id.login_app_dialog_content)?.let {
            it.text = content
            // Lets clickable spans in the content respond to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            // The high-quality break strategy is applied only on Android Q and later; older
            // versions keep the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
            }
            it.setLinkTextColor(Color.parseColor("#111111"))
            it.setHighlightColor(Color.argb(0x3f, 0x00, 0x00, 0x00))
        }

        // 设置正面按钮
        findViewById<TextView>(R.id.login_app_dialog_positive_button)?.let {
            it.setBold(true)
            it.text = positiveButton
            // The callback runs before dismiss, and dismissing does not trigger onCancel, so a
            // button tap is not also reported as a cancel.
            it.setFastOnClickListener {
                onPositiveButtonClick()
                dismiss()
            }

            val backgroundStateList = StateListDrawable()

            // Pressed must come before the empty catch-all set, because StateListDrawable uses the
            // first match; otherwise buttonPressedColor would never show.
            backgroundStateList.addState(
                intArrayOf(android.R.attr.state_pressed),
                GradientDrawable().apply {
                    this.cornerRadius = 4.dpF
                    this.setColor(uiConfiguration.buttonPressedColor)
                },
            )

            backgroundStateList.addState(
                intArrayOf(),
                GradientDrawable().apply {
                    this.cornerRadius = 4.dpF
                    this.setColor(uiConfiguration.mainColor)
                },
            )

            it.background = backgroundStateList
        }

        // 设置负面按钮
        findViewById<TextView>(R.id.login_app_dialog_negative_button)?.let {
            it.setBold(true)
            it.text = negativeButton

            // 设置背景
            it.background = GradientDrawable().apply {
                // Unlike the positive button, this one has no fill color, only a thin gray outline
                // with the same 4dp corners.
                cornerRadius = 4.dpF
                setStroke(0.5.dp, Color.parseColor("#888888"))
            }

            // 设置点击事件
            it.setFastOnClickListener {
                onNegativeButtonClick()
                dismiss()
            }
        }
    }

    companion object
}
