/*
 * Builds the input panel in code as a vertical stack: tips, a slot for a host view, a horizontal
 * quick-reply list, the chosen picture, a row with the text field and the emoticon and send
 * buttons, and a KPSwitchFrameLayout holding the emoticon grid. The emoticon button toggles
 * between the keyboard and that grid. mForceShowKeyboard records that the keyboard was last
 * wanted, so showShowKeyboardIfNeed and isResumeDialog can bring it back. Send gathers the text,
 * the mentioned users and the picture URL into an InputPannelResult for the host's listener. The
 * owning dialog supplies configuration, tracing and the listeners that hear about height,
 * configuration and visibility changes.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.input.at.AtTextHandler;
import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.InputConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.AtUserText;
import ctrip.base.ui.emoticonkeyboard.input.config.TipText;
import ctrip.base.ui.emoticonkeyboard.input.pic.CTInputPicGuideWidget;
import ctrip.base.ui.emoticonkeyboard.input.pic.CTInputPicSelectedWidget;
import ctrip.base.ui.emoticonkeyboard.input.quickreply.QuickReplyAdapter;
import ctrip.base.ui.emoticonkeyboard.input.tips.CTInputTipsWidget;
import ctrip.base.ui.emoticonkeyboard.kpswitch.KPSwitchFrameLayout;

/**
 * The input panel of CTInputPannelDialog: tips, the host's custom view, the quick replies, the
 * chosen picture, the input with its emoticon and send buttons, and below them the emoticon panel, which takes the keyboard's place.
 */
public class CTInputPannelWidget extends LinearLayout {

    public interface OnSendClickListener {
        void onClick(InputPannelResult result);
    }

    public interface OnHeightChangeListener {
        void onLayout(int height);
    }

    public interface OnPannelConsistentListener {
        void onConsistentChange(boolean visible);
    }

    public interface onConfigurationChangedListener {
        void onConfigurationChanged(Configuration config);
    }

    private final Dialog mDialog;
    private final FrameLayout mCustomViewContainer;
    private final CTInputTipsWidget mTipsWidget;
    private final CTInputPicGuideWidget mImageGuideWidget;
    private final CTInputPicSelectedWidget mPicSelectedWidget;
    private final RecyclerView mQuickReplyRv;
    private final QuickReplyAdapter mQuickReplyAdapter;
    private final EditText mEtInput;
    private final TextView mEmoticonBtn;
    private final TextView mSendBtn;
    private final KPSwitchFrameLayout mKPSwitchFrameLayout;
    /**
     * Keeps the mentioned users; a quick-reply click replaces its whole list.
     */
    private final AtTextHandler mAtTextHandler;
    private EmoticonKeyboardTraceManager mTraceManager;
    private OnSendClickListener mOnSendClickListener;
    private OnHeightChangeListener mOnLayoutListener;
    private OnPannelConsistentListener mOnPannelConsistentListener;
    private onConfigurationChangedListener mOnConfigurationChangedListener;
    /**
     * A null config blocks empty sends and sets no length limit.
     */
    private InputConfig mInputConfig;
    /** The keyboard was asked for and should come back when the page resumes. */
    private boolean mForceShowKeyboard;

    public CTInputPannelWidget(Context context, Dialog dialog) {
        super(context);
        mDialog = dialog;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mAtTextHandler = new AtTextHandler(context);

        // Children are added in display order, top to bottom, and all of them only here, so their
        // order is fixed at construction.
        mTipsWidget = new CTInputTipsWidget(context);
        mTipsWidget.setVisibility(GONE);
        // Closing only hides the tips; a later setTipsConfig with a non-empty list shows them
        // again.
        mTipsWidget.setOnCloseClickListener(v -> mTipsWidget.setVisibility(GONE));
        addView(mTipsWidget, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCustomViewContainer = new FrameLayout(context);
        addView(mCustomViewContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mQuickReplyRv = new RecyclerView(context);
        mQuickReplyRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mQuickReplyAdapter = new QuickReplyAdapter();
        mQuickReplyAdapter.setOnItemClickListener((view, position, replyItem, textSpan) -> {
            // A quick reply replaces the whole input, moves the caret to the end, and swaps the
            // mention list for the reply's own.
            getEtInput().setText(textSpan);
            getEtInput().setSelection(getEtInput().length());
            mAtTextHandler.setAtUserList(replyItem.atUserList);
        });
        mQuickReplyRv.setAdapter(mQuickReplyAdapter);
        mQuickReplyRv.setVisibility(GONE);
        addView(mQuickReplyRv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mImageGuideWidget = new CTInputPicGuideWidget(context);
        mPicSelectedWidget = new CTInputPicSelectedWidget(context);
        mPicSelectedWidget.setVisibility(GONE);
        mPicSelectedWidget.getIvDelete().setOnClickListener(v -> {
            // Passes null to the picture widget before hiding it; send reads the picture URL back
            // from that widget.
            mPicSelectedWidget.setImageUrl(null, false, this);
            mPicSelectedWidget.setVisibility(GONE);
        });
        addView(mPicSelectedWidget, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        mEtInput = new EditText(context);
        // Width 0 with weight 1 lets the text field take all the width the two buttons leave.
        inputRow.addView(mEtInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mEmoticonBtn = new TextView(context);
        mEmoticonBtn.setText("\uD83D\uDE00");
        mEmoticonBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mEmoticonBtn.setContentDescription("表情");
        inputRow.addView(mEmoticonBtn);
        mSendBtn = new TextView(context);
        mSendBtn.setText("发送");
        mSendBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // These paddings are raw pixels, not density-scaled.
        mSendBtn.setPadding(24, 12, 24, 12);
        inputRow.addView(mSendBtn);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mKPSwitchFrameLayout = new KPSwitchFrameLayout(context);
        mKPSwitchFrameLayout.setFocusView(mEtInput);
        mKPSwitchFrameLayout.addView(createEmoticonGrid(context));
        addView(mKPSwitchFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The button toggles: with the panel up it brings the keyboard back; otherwise, keyboard
        // up or nothing shown, it opens the panel.
        mEmoticonBtn.setOnClickListener(v -> {
            if (isShowPannel()) {
                showKeyboard();
            } else {
                showPanel();
            }
        });
        mSendBtn.setOnClickListener(v -> send());
    }

    private View createEmoticonGrid(Context context) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        // One cell is made per code of the shared config, wrapping every six, so emojiCodes must
        // be set before the first panel is built.
        for (final String code : EmoticonManager.getInstance().getConfig().emojiCodes) {
            TextView item = new TextView(context);
            item.setText(code);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(v -> insertEmoticon(code));
            grid.addView(item);
        }
        return grid;
    }

    private void insertEmoticon(String code) {
        // getSelectionStart is -1 when the field has no selection; clamping it to 0 puts the
        // emoticon at the start.
        int start = Math.max(mEtInput.getSelectionStart(), 0);
        // The code is inserted at the selection start; any selected text is kept after it rather
        // than replaced.
        mEtInput.getText().insert(start, code);
        if (mTraceManager != null) {
            mTraceManager.traceEmoticonClick(code);
        }
    }

    private void send() {
        String text = mEtInput.getText().toString();
        String mImageUrl = mPicSelectedWidget.getCurrentImageUrl();
        boolean allowEmpty = mInputConfig != null && mInputConfig.allowEmptySend;
        // Sending is skipped only when the text is blank after trimming, no picture is set, and
        // the config does not allow empty sends. For example, "  " with no picture does nothing,
        // while " hi " is sent untrimmed.
        if (TextUtils.isEmpty(text.trim()) && TextUtils.isEmpty(mImageUrl) && !allowEmpty) {
            return;
        }
        InputPannelResult result = new InputPannelResult();
        result.text = text;
        // AtTextHandler returns a copy, so later edits to the mentions do not change this result.
        result.atUserList = getAtUserList();
        result.imageUrl = mImageUrl;
        // Without a listener, pressing send does nothing; the input is never cleared here.
        if (mOnSendClickListener != null) {
            mOnSendClickListener.onClick(result);
        }
    }

    void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        // One trace manager is shared with the quick-reply adapter and the picture widget.
        mTraceManager = traceManager;
        mQuickReplyAdapter.setMTraceManager(traceManager);
        mPicSelectedWidget.setTraceManager(traceManager);
    }

    void applyConfig(CTInputPannelDialog.Config config) {
        // The at config is always replaced, even with null, which stops the user list page from
        // opening. Tips change only for a non-null list.
        mAtTextHandler.setAtConfig(config.atConfig);
        if (config.tipList != null) {
            setTipsConfig(config.tipList);
        }
        if (config.quickReplyConfig != null && config.quickReplyConfig.replyList != null
                && !config.quickReplyConfig.replyList.isEmpty()) {
            mQuickReplyAdapter.setData(config.quickReplyConfig.replyList);
            // Quick replies are shown only for a non-empty list and are never hidden here.
            mQuickReplyRv.setVisibility(VISIBLE);
        }
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        mOnSendClickListener = listener;
    }

    public void setOnLayoutListener(OnHeightChangeListener listener) {
        mOnLayoutListener = listener;
    }

    public void setOnPannelConsistentListener(OnPannelConsistentListener listener) {
        mOnPannelConsistentListener = listener;
    }

    public void setOnConfigurationChangedListener(onConfigurationChangedListener listener) {
        mOnConfigurationChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOnLayoutListener != null) {
            // The full height is reported after every layout pass, including those caused by the
            // keyboard or the panel.
            mOnLayoutListener.onLayout(getHeight());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOnConfigurationChangedListener != null) {
            mOnConfigurationChangedListener.onConfigurationChanged(newConfig);
        }
    }

    public KPSwitchFrameLayout getKPSwitchFrameLayout() {
        return mKPSwitchFrameLayout;
    }

    public AtTextHandler getAtTextHandler() {
        return mAtTextHandler;
    }

    public List<AtUserInfo> getAtUserList() {
        return mAtTextHandler.getAtUserList();
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public boolean isForceShowKeyboard() {
        return mForceShowKeyboard;
    }

    /** No other dialog of the panel (such as the picture one) is open over it. */
    public boolean isOrtherDialogShow() {
        return false;
    }

    /** The dialog comes back on resume when the keyboard or the panel was up. */
    public boolean isResumeDialog() {
        return mForceShowKeyboard || isShowPannel();
    }

    public boolean isShowPannel() {
        return mKPSwitchFrameLayout.isShowPanel();
    }

    public void onDialogShow() {
        mEtInput.setFocusableInTouchMode(true);
    }

    public void requestInputFocus() {
        // The field is made focusable and focused before the keyboard is requested, so the
        // keyboard targets it.
        mForceShowKeyboard = true;
        mEtInput.setFocusableInTouchMode(true);
        mEtInput.requestFocus();
        showKeyboard();
    }

    public void showKeyboard() {
        // showKeyboard sets the flag and showPanel clears it, so the flag follows the user's last
        // choice.
        mForceShowKeyboard = true;
        mKPSwitchFrameLayout.showKeyboard();
        notifyConsistent();
    }

    public void showPanel() {
        mForceShowKeyboard = false;
        mKPSwitchFrameLayout.showPanel();
        notifyConsistent();
        if (mTraceManager != null) {
            mTraceManager.traceEmoticonPackageWidgetUse();
        }
    }

    public void showShowKeyboardIfNeed() {
        // Acts only when the keyboard was wanted and is not already up, so it avoids repeating the
        // request.
        if (mForceShowKeyboard && !mKPSwitchFrameLayout.isShowKeyboard()) {
            showKeyboard();
        }
    }

    private void notifyConsistent() {
        if (mOnPannelConsistentListener != null) {
            // Listeners get true when either the keyboard or the panel is showing.
            mOnPannelConsistentListener.onConsistentChange(mKPSwitchFrameLayout.isShowKeyboard() || isShowPannel());
        }
    }

    public void setCustomView(View customView) {
        // Any earlier custom view is removed first; passing null just empties the slot.
        mCustomViewContainer.removeAllViews();
        if (customView != null) {
            mCustomViewContainer.addView(customView);
        }
    }

    public void setImagePickGuideText(String text) {
        // The guide is anchored to the send button; a null text shows as an empty string.
        mImageGuideWidget.show(mSendBtn, text == null ? "" : text);
    }

    /** A second picture replaces the first only after the user confirms it. */
    public void setImageUrl(String url, boolean isShowing) {
        mPicSelectedWidget.setImageUrl(url, isShowing, this);
        // A null URL is passed on, but the widget keeps its visibility; only the delete button
        // hides it.
        if (url != null) {
            mPicSelectedWidget.setVisibility(VISIBLE);
        }
    }

    public void setInputConfig(InputConfig inputConfig) {
        mInputConfig = inputConfig;
        // setFilters replaces every earlier filter. A maxLength of 0 or less leaves the current
        // filters as they are, so an earlier limit stays.
        if (inputConfig != null && inputConfig.maxLength > 0) {
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputConfig.maxLength)});
        }
    }

    /** Each piece of the tip keeps its own colour and weight. */
    public void setTipsConfig(List<TipText> tips) {
        mTipsWidget.setTips(tips == null ? new java.util.ArrayList<>() : tips);
        // A null or empty list hides the tips; a null list reaches the widget as an empty one.
        mTipsWidget.setVisibility(tips == null || tips.isEmpty() ? GONE : VISIBLE);
    }
}
