/*
 * Shows an input widget (CTInputPannelWidget) in a full-screen dialog whose empty upper area
 * closes the dialog when tapped. A Config builder supplies the host activity and options, and the
 * constructor wires the widget, the window and the activity lifecycle together. show() opens
 * either the soft keyboard or the emoticon panel, depending on mShowType. Each widget layout pass
 * triggers onKeyboardHeightChange, which measures the height with getInputPanelHeight and skips
 * repeats. While notification is off it reports only zero, it may auto-dismiss at zero, and then
 * it notifies the listener. Lifecycle events re-show or refocus the dialog on resume and drive the
 * isResume flag that the height logic depends on.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.EmoticonMcdConfig;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiContextWrapper;
import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.AtConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.InputConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.QuickReplyConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.TipText;
import ctrip.base.ui.emoticonkeyboard.kpswitch.KPSwitchFrameLayout;
import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 输入框Pannel弹窗，承载CTInputPannelWidget，支持键盘和表情面板切换。<br>
 * 弹窗注册到宿主Activity的Lifecycle中，页面恢复时按需重新显示或弹出键盘，页面暂停时取消延迟的键盘检查。
 */
public class CTInputPannelDialog extends Dialog implements LifecycleEventObserver {


    /**
     * Created in init from the constructor; every other method dereferences it without a null
     * check, so nothing may be called before construction finishes.
     */
    private CTInputPannelWidget mInputPannelWidget;
    /**
     * Set true 400 ms after ON_RESUME by resumeRunnable and false on ON_PAUSE. While false,
     * auto-dismiss is blocked and a hidden keyboard still counts as the widget's height.
     */
    private boolean isResume;
    private int mShowType = SHOW_TYPE_KEYBOARD;                    //显示类型
    /**
     * Reset to false by show() and dismiss(). It turns true at once when the widget reports
     * consistent=true. On false it turns off and is switched back on 300 ms later by
     * openNoticeHeightChangeRunnable.
     */
    private boolean enableNoticeHeightChange;                      //当前是否开启面板高度变化通知
    /**
     * Last height passed to the listener; a new measurement equal to it is dropped, so the
     * listener sees each height only once.
     */
    private int lastPanelHeight = 0;                               //记录监听到的面板高度

    private OnPanelHeightChangeListener mOnPanelHeightChangeListener; //面板高度变化监听
    private OnSendClickListener mOnSendClickListener;                 //发送点击监听
    private final EmoticonKeyboardTraceManager mTraceManager;

    // 表情键盘主配置
    public static EmoticonMcdConfig.Config mcdConfig = EmoticonMcdConfig.getConfig();

    /**
     * 延迟再次检查键盘是否已弹出
     */
    private Runnable mAgainCheckRunnable = null;

    /**
     * 显示类型
     */
    @IntDef({SHOW_TYPE_KEYBOARD, SHOW_TYPE_EMOTICON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }

    public final static int SHOW_TYPE_KEYBOARD = 0;
    public final static int SHOW_TYPE_EMOTICON = 1;


    /**
     * The trace manager is built before init because init hands it to the widget.
     */
    public CTInputPannelDialog(Config config) {
        super(new EmojiContextWrapper(config.activity), R.style.CTEmoticonKeyboardDialog);
        mTraceManager = new EmoticonKeyboardTraceManager(config.bizType, config.pageId, config.tag);
        init(config);
    }

    public static Config newConfig(@NonNull ComponentActivity activity) {
        return new Config(activity);
    }

    /**
     * 内容布局里，1、分为内容区域和非内容区域，点击非内容区域，关闭本dialog。2、由键盘布局管理类，最终布局完整UI
     *
     * @param config 配置
     */
    private void init(Config config) {
        // Records the activity so that isWindowUnavailable can refuse to show over a finishing or
        // destroyed activity.
        setOwnerActivity(config.activity);

        InputPannelContainerLayout container = new InputPannelContainerLayout(getContext(), this);
        container.setOrientation(LinearLayout.VERTICAL);
        // A zero-height view with weight 1 fills all space above the widget, so a tap anywhere
        // outside the input area dismisses the dialog.
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1f;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container.addView(view, params);


        // 2.添加CTInputPannelWidget的配置
        mInputPannelWidget = new CTInputPannelWidget(getContext(), this);
        mInputPannelWidget.setTraceManager(mTraceManager);
        mInputPannelWidget.applyConfig(config);
        mInputPannelWidget.setOnSendClickListener(new CTInputPannelWidget.OnSendClickListener() {
            @Override
            public void onClick(InputPannelResult result) {
                // The dialog closes only when a listener is set and returns false; returning true,
                // or having no listener, leaves it open.
                if (mOnSendClickListener != null && !mOnSendClickListener.onClick(result)) {
                    dismiss();
                }
            }
        });
        mInputPannelWidget.setOnLayoutListener(new CTInputPannelWidget.OnHeightChangeListener() {
            @Override
            public void onLayout(int height) {
                // Posted instead of called directly, so the height is read after the current
                // layout callback has returned.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        onKeyboardHeightChange();
                    }
                });
            }
        });
        mInputPannelWidget.setOnPannelConsistentListener(new CTInputPannelWidget.OnPannelConsistentListener() {
            @Override
            public void onConsistentChange(boolean visible) {
                // Example: consistent=false disables notification and schedules re-enabling in 300
                // ms; a consistent=true arriving within that time cancels the pending task and
                // enables notification at once.
                if (enableNoticeHeightChange != visible) {
                    ThreadUtils.removeCallback(openNoticeHeightChangeRunnable);
                    enableNoticeHeightChange = visible;
                    if (!enableNoticeHeightChange) {
                        ThreadUtils.postDelayed(openNoticeHeightChangeRunnable, 300L);
                    }
                }
            }
        });
        mInputPannelWidget.setOnConfigurationChangedListener(new CTInputPannelWidget.onConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration config) {
                // A configuration change dismisses the dialog only while the keyboard is up; with
                // the emoticon panel open it stays.
                if (mInputPannelWidget.getKPSwitchFrameLayout().isShowKeyboard()) {
                    dismiss();
                }
            }
        });


        // 3.初始化Dialog window
        Window dialogWindow = getWindow();
        // ADJUST_RESIZE makes the window shrink with the keyboard so the widget stays above it;
        // STATE_VISIBLE requests the keyboard when the window gains focus.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        KPSwitchFrameLayout kpSwitchFrameLayout = mInputPannelWidget.getKPSwitchFrameLayout();
        // The switch layout needs the dialog window to track keyboard state, and starts with its
        // panel hidden so the first show decides between keyboard and panel.
        kpSwitchFrameLayout.setWindow(dialogWindow);
        container.bindKPSContainer(kpSwitchFrameLayout);
        kpSwitchFrameLayout.hidePanel();
        container.addView(mInputPannelWidget);
        setContentView(container);

        dialogWindow.setWindowAnimations(R.style.EmoticonKeyboard_InputDialog); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Null keeps the dim amount from the dialog style.
        if (config.windowDimAmount != null) {
            lp.dimAmount = config.windowDimAmount;
        }
        // Full-screen size lets the spacer view cover the whole area above the widget.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; //高度
        dialogWindow.setAttributes(lp);

        // Dialog may wrap the context it is given in a themed wrapper, so one level of base
        // context is also checked for the EmojiContextWrapper.
        EmojiContextWrapper wrappedContext = null;
        if (getContext() instanceof EmojiContextWrapper) {
            wrappedContext = (EmojiContextWrapper) getContext();
        } else if (getContext() instanceof ContextWrapper &&
                ((ContextWrapper) getContext()).getBaseContext() instanceof EmojiContextWrapper) {
            wrappedContext = (EmojiContextWrapper) ((ContextWrapper) getContext()).getBaseContext();
        }

        if (wrappedContext != null) {
            wrappedContext.attach(dialogWindow);
        }

        // 注册到Lifecycle事件管理中
        config.activity.getLifecycle().addObserver(this);
    }

    /**
     * True when there is no owner activity or it is finishing or destroyed; show() then does
     * nothing.
     */
    private boolean isWindowUnavailable() {
        Activity owner = getOwnerActivity();
        if (owner == null) {
            return true;
        }
        return owner.isFinishing() || owner.isDestroyed();
    }


    /**
     * 创建延迟检查任务：dialog显示中而键盘未弹出时，弹出输入键盘
     */
    private void lazyInitAgainCheckRunnable() {
        // The task opens the keyboard only if the dialog is still visible and the keyboard is not
        // already up. It then clears the field so a later showKeyboard builds a fresh task.
        if (mAgainCheckRunnable == null) {
            mAgainCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    if (CTInputPannelDialog.this.isShowing()) {
                        if (!mInputPannelWidget.getKPSwitchFrameLayout().isShowKeyboard()) {
                            mInputPannelWidget.showKeyboard();
                        }
                    }

                    mAgainCheckRunnable = null;
                }
            };
        }
    }

    /**
     * 面板高度变化时通知外部，必要时自动关闭dialog
     */
    private void onKeyboardHeightChange() {
        // Example: last=0, measured=800, notification off. The method returns without storing 800,
        // so once notification is enabled the same 800 still differs and is reported. A height of
        // 0 is never blocked by the flag.
        int height = getInputPanelHeight();
        if (lastPanelHeight == height) {
            return;
        }

        // 当前要禁止，则只上报高度0
        if (height != 0 && !enableNoticeHeightChange) {
            return;
        }

        //检查是否需要自动关闭dialog
        lastPanelHeight = height;
        // Auto-dismiss at zero height needs the config switch on, the page resumed for at least
        // 400 ms, the dialog visible and no other widget dialog open. The nested dismiss()
        // recomputes 0, which now equals lastPanelHeight, so the listener is not told twice.
        if (mcdConfig.enableInputAutoHide &&
                height == 0 && isResume && isShowing()
                && !mInputPannelWidget.isOrtherDialogShow()) {
            dismiss();
        }

        //外部监听面板高度变化
        if (mOnPanelHeightChangeListener != null) {
            mOnPanelHeightChangeListener.onPannelHeightChange(lastPanelHeight);
        }

    }

    public List<AtUserInfo> getAtUserList() {
        return mInputPannelWidget.getAtUserList();
    }

    /**
     * Example: keyboard 700 px plus widget 120 px gives 820. With the keyboard hidden, the 120 px
     * count only while the panel shows, auto-hide is off, the page is not yet resumed or the
     * keyboard is forced. Otherwise the result is 0, which can trigger auto-dismiss.
     */
    public int getInputPanelHeight() {

        int height = 0;
        if (!isShowing()) {
            return height;
        }
        if (mInputPannelWidget.getKPSwitchFrameLayout().isShowKeyboard()) {
            height = KPSwitchConfig.getKeyboardHeight() + mInputPannelWidget.getHeight();
        } else {
            //面板未显示且开启自动隐藏时，视为高度0
            if (mInputPannelWidget.isShowPannel() ||
                    !mcdConfig.enableInputAutoHide ||
                    !isResume
                    || mInputPannelWidget.isForceShowKeyboard()) {
                height = mInputPannelWidget.getHeight();
            }
        }

        return height;
    }

    public boolean isResume() {
        return isResume;
    }

    /**
     * 关闭时收起键盘，并取消延迟任务
     */
    @Override
    public void dismiss() {
        // Makes repeated calls no-ops, so cleanup and the zero-height report happen once per
        // showing.
        if (!isShowing()) {
            return;
        }
        if (mAgainCheckRunnable != null) {
            mInputPannelWidget.removeCallbacks(mAgainCheckRunnable);
            mAgainCheckRunnable = null;
        }

        // The keyboard is hidden while the window still exists.
        mInputPannelWidget.getKPSwitchFrameLayout().hideKeyboard();
        // Any exception from the window dismissal is swallowed, so the height report and task
        // cleanup below still run.
        try {
            super.dismiss();
        }catch (Exception e){}

        // 主动触发一次
        onKeyboardHeightChange();
        // Cleared after the report so the next showing starts with notification suppressed.
        enableNoticeHeightChange = false;

        if (showImagePickGuideRunnable != null) {
            ThreadUtils.removeCallback(showImagePickGuideRunnable);
            showImagePickGuideRunnable = null;
        }
    }


    public void setBizType(String bizType) {
        mTraceManager.setBizType(bizType);
    }

    public void setCustomView(View customView) {
        mInputPannelWidget.setCustomView(customView);
    }

    private Runnable showImagePickGuideRunnable;

    /**
     * The guide text is applied 600 ms later. Only the most recent task is kept in the field, and
     * that is the one dismiss() cancels.
     */
    public void setImagePickGuideText(final String text) {
        showImagePickGuideRunnable = new Runnable() {
            @Override
            public void run() {
                mInputPannelWidget.setImagePickGuideText(text);
            }
        };
        ThreadUtils.postDelayed(showImagePickGuideRunnable, 600);
    }

    public void setImageUrl(String url) {
        // Passes the current visibility so the widget can react differently when the dialog is on
        // screen.
        mInputPannelWidget.setImageUrl(url, isShowing());
    }

    public void setInputConfig(InputConfig inputConfig) {
        mInputPannelWidget.setInputConfig(inputConfig);
    }

    public void setInputHint(CharSequence hint) {
        mInputPannelWidget.getEtInput().setHint(hint);
    }

    public void setInputText(String text) {
        mInputPannelWidget.getEtInput().setText(text);
        if (text == null || text.length() == 0) {
            return;
        }
        // The cursor moves to the end only for non-empty text.
        mInputPannelWidget.getEtInput().setSelection(mInputPannelWidget.getEtInput().length());
    }

    /**
     * 设置输入框文本，文本非空时同时恢复@用户列表
     *
     * @param text       内容
     * @param atUserList at用户列表
     */
    public void setInputText(String text, List<AtUserInfo> atUserList) {
        // With null or empty text the @-user list is left as it was; otherwise it is replaced and
        // the cursor moves to the end.
        mInputPannelWidget.getEtInput().setText(text);
        if (text == null || text.length() == 0) {
            return;
        }

        mInputPannelWidget.getAtTextHandler().setAtUserList(atUserList);
        mInputPannelWidget.getEtInput().setSelection(mInputPannelWidget.getEtInput().length());
    }


    public void setOnPannelHeightChangeListener(OnPanelHeightChangeListener listener) {
        mOnPanelHeightChangeListener = listener;
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        mOnSendClickListener = listener;
    }

    public void setPageId(String pageId) {
        mTraceManager.setPageId(pageId);
    }

    /**
     * Read only by show(), so a change takes effect at the next show.
     */
    public void setShowType(@ShowType int showType) {
        mShowType = showType;
    }

    public void setTag(String tag) {
        mTraceManager.setTag(tag);
    }

    public void setTipList(List<TipText> tipList) {
        mInputPannelWidget.setTipsConfig(tipList);
    }

    @Override
    public void show() {
        if (isWindowUnavailable()) {
            return;
        }

        // The show trace and widget setup run only when the dialog is not already visible; calling
        // show() on a visible dialog just re-applies the keyboard or panel mode.
        if (!isShowing()) {
            enableNoticeHeightChange = false;
            mTraceManager.traceInputPannelCall();
            mInputPannelWidget.onDialogShow();
        }

        if (mShowType == SHOW_TYPE_KEYBOARD) {
            // 点击键盘直接展开键盘
            showKeyboard();

        } else if (mShowType == SHOW_TYPE_EMOTICON) {
            //显示表情面板，输入框触摸时不获取焦点
            EditText et = mInputPannelWidget.getEtInput();
            // Stops a touch on the input from focusing it, which would raise the keyboard over the
            // emoticon panel.
            et.setFocusableInTouchMode(false);
            mInputPannelWidget.showPanel();
        }

        // The parent show runs last, after the keyboard or panel mode has been chosen.
        super.show();
    }

    public void showAtList() {
        // 点击@展开@列表
        if (mInputPannelWidget.getAtTextHandler().openUserListPage(1, true)) {
            mInputPannelWidget.getKPSwitchFrameLayout().hidePanelAndKeyboard();
        } else {
            show();
        }
    }

    /**
     * Requests focus, then rechecks after 150 ms in case the keyboard did not appear.
     */
    void showKeyboard() {
        mInputPannelWidget.requestInputFocus();
        lazyInitAgainCheckRunnable();
        // Posted on the widget's own queue, which is why dismiss and ON_PAUSE cancel it through
        // the widget's removeCallbacks.
        mInputPannelWidget.postDelayed(mAgainCheckRunnable, 150);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // When the widget asks for the dialog back, it is re-shown if hidden, or the
                // keyboard is reopened if the emoticon panel is not up. Otherwise a visible dialog
                // lets the widget decide whether to show the keyboard.
                if (mInputPannelWidget.isResumeDialog()) {
                    if (!isShowing()) {
                        show();
                    } else if (!mInputPannelWidget.getKPSwitchFrameLayout().isShowPanel()) {
                        showKeyboard();
                    }
                } else if (isShowing()) {
                    mInputPannelWidget.showShowKeyboardIfNeed();
                }
                // isResume stays false for the first 400 ms after resume, so height changes during
                // that window cannot auto-dismiss the dialog.
                ThreadUtils.postDelayed(resumeRunnable, 400);
                break;
            case ON_PAUSE:
                // Cancels a pending resume flag so a quick resume-then-pause cannot leave isResume
                // set to true.
                ThreadUtils.removeCallback(resumeRunnable);
                isResume = false;
                if (mAgainCheckRunnable != null) {
                    mInputPannelWidget.removeCallbacks(mAgainCheckRunnable);
                }
                break;
        }
    }

    /**
     * 更新resume
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            isResume = true;
        }
    };

    /**
     * 延迟开启面板高度变化通知
     */
    private Runnable openNoticeHeightChangeRunnable = new Runnable() {
        @Override
        public void run() {
            enableNoticeHeightChange = true;
            onKeyboardHeightChange();
        }
    };

    /**
     * Package-private fields are read by the constructor and by the widget's applyConfig.
     * Defaults: extra emoticons load, outside emoji and image picking are off, and a null dim
     * amount keeps the style's value.
     */
    public static class Config {

        final ComponentActivity activity;
        Float windowDimAmount;
        AtConfig atConfig;
        QuickReplyConfig quickReplyConfig;
        List<String> outEmojiCodeList;
        List<TipText> tipList;
        String bizType;
        String pageId;
        String tag;
        boolean isLoadExtraEmoticon = true;
        boolean isShowOutEmoji = false;
        boolean isShowImagePick = false;

        public Config(@NonNull ComponentActivity activity) {
            this.activity = activity;
        }

        public Config atConfig(AtConfig atConfig) {
            this.atConfig = atConfig;
            return this;
        }

        public Config bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        /**
         * Each call builds a new dialog that registers its own lifecycle observer on the activity.
         */
        public CTInputPannelDialog build() {
            return new CTInputPannelDialog(this);
        }

        public Config isLoadExtraEmoticon(boolean isLoadExtraEmoticon) {
            this.isLoadExtraEmoticon = isLoadExtraEmoticon;
            return this;
        }

        public Config isShowImagePick(boolean show) {
            this.isShowImagePick = show;
            return this;
        }

        public Config isShowOutEmoji(boolean show) {
            this.isShowOutEmoji = show;
            return this;
        }

        public Config outEmoticonCodeList(List<String> codeList) {
            this.outEmojiCodeList = codeList;
            return this;
        }

        public Config pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Config quickReplyConfig(QuickReplyConfig quickReplyConfig) {
            this.quickReplyConfig = quickReplyConfig;
            return this;
        }

        public Config tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Config tipList(List<TipText> tipList) {
            this.tipList = tipList;
            return this;
        }

        public Config windowDimAmount(float windowDimAmount) {
            this.windowDimAmount = windowDimAmount;
            return this;
        }
    }

    public interface OnPanelHeightChangeListener {
        void onPannelHeightChange(int height);
    }

    /**
     * Returning true keeps the dialog open after sending; returning false closes it.
     */
    public interface OnSendClickListener {
        boolean onClick(InputPannelResult result);
    }


}
