/*
 * Builds the chat screen's input bar, which holds a text field, a voice-record toggle, an emoji
 * panel, a "more" actions panel, quick-reply lists, an input-prediction list and a cite (quoted
 * message) strip. The fixed views are found once at construction. The panels are inflated lazily
 * into the extension area the first time they are shown, and after that they are only switched
 * between VISIBLE and GONE. Button clicks lead to doExtAreaTypeAction or handleReplyView, which
 * hide the other panels and show one. Sends go out through OnSendMessageListener, with the
 * at-mention map choosing between plain text and an at-message. onConChanged must run before the
 * voice and fast-reply buttons are wired. setBaseFragment is needed for the microphone permission
 * request, the emoji layout and the fast-reply dialog.
 */
package com.ctrip.implus.kit.view.widget.chatedittext;

import android.Manifest;
import android.app.Activity;
import android.common.lib.logcat.L;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioRecordFinishListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.DriverQuickReplyListAdapter;
import com.ctrip.implus.kit.adapter.InputPredictionListAdapter;
import com.ctrip.implus.kit.adapter.QuickReplyListAdapter;
import com.ctrip.implus.kit.events.ActionHideReplyEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.fragment.BaseFragment;
import com.ctrip.implus.kit.view.fragment.FastReplyGroupEditFragment;
import com.ctrip.implus.kit.view.widget.MaxCountLayoutManager;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.kit.view.widget.cite.ChatBottomCiteView;
import com.ctrip.implus.kit.view.widget.dialog.FastReplySelectDialog;
import com.ctrip.implus.kit.view.widget.emoji.ChatEmojiSpan;
import com.ctrip.implus.kit.view.widget.emoji.ClassicEmojiItemInfo;
import com.ctrip.implus.kit.view.widget.emoji.EmoLayout;
import com.ctrip.implus.kit.view.widget.emoji.EmoUtils;
import com.ctrip.implus.kit.view.widget.emoji.EmotionViewPager;
import com.ctrip.implus.kit.view.widget.emoji.NewClassicEmojiItemInfo;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.kit.view.widget.morepanel.ActionsPanel;
import com.ctrip.implus.kit.view.widget.morepanel.Container;
import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.network.model.ShortcutInfo;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

import app.account.ChatConfig;
import app.account.ImUserSession;
import app.conversation.FastReplyRepository;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends ExtAreaHandleLayout, which supplies soft-keyboard open and close, showExtArea and
 * hideExtArea, and mExtAreaState. This class hooks into its onSoftKeyboardPop and
 * extAreaHeightChanged callbacks to keep its own panel flags in step.
 */
public class ChatInputBar extends ExtAreaHandleLayout
        implements
        View.OnFocusChangeListener,
        View.OnClickListener,
        TextWatcher,
        OnChooseCallback,
        View.OnKeyListener, View.OnLongClickListener,
        View.OnTouchListener, EmoLayout.OnEmojiEditListener {
    //根布局
    private View view;
    //内容区域
    private LinearLayout rlContent;
    //输入框
    private ChatEditText inputView;
    //更多按钮
    private ImageView ivMedia;
    /**
     * Assigned only in setupVoiceView, so it stays null until onConChanged runs.
     * handleAudioRecordView dereferences it whenever the record button actually changes
     * visibility.
     */
    private IconFontView ifvVoice;
    //发送按钮
    private IconFontView ifvSendMsg;

    //表情按钮
    private IconFontView ivEmoji;
    /**
     * Read in onConChanged and passed to the emoji layout only when the emoji panel is first
     * inflated. A later change has no effect on a panel that already exists.
     */
    private boolean isSupportYouYou;
    /**
     * Like isSupportYouYou, this takes effect only at the emoji panel's first inflation.
     */
    private boolean isSupportNewEmoji;
    /**
     * Tip header inside the prediction container. It is hidden when predictions are similar
     * questions and shown for quick-reply associations.
     */
    private LinearLayout questionInputTipLayout;

    /**
     * Looked up in setupFastReplyView, so the enable and disable methods null-check it.
     */
    private ImageView ivFastReply;
    /**
     * Decides whether the fast-reply button opens a dialog or goes through doExtAreaTypeAction
     * type 4. It also switches the prediction tip text, but only when that container is first
     * inflated.
     */
    private boolean replyShowInDialog;

    /**
     * Toggled by showQuickReplyView and showDriverReplyView. It is cleared by hideQuickReplyView,
     * resetPosition and a keyboard pop.
     */
    private boolean isQuickReplyShow;
    /**
     * Set only by showEmojiView. A second call while it is true turns it off and reopens the
     * keyboard instead of the panel.
     */
    private boolean isEmojiShow;
    /**
     * Becomes false in setInputBarDisable and true again in setInputBarEnable.
     */
    private boolean isEnable = true;
    /**
     * Stores the canActive argument of the last setInputBarDisable call. It starts true.
     */
    private boolean canActive = true;

    /**
     * Handed to the base class in initView. The quick-reply, emoji and media panels are added to
     * it as children.
     */
    private LinearLayout llExtArea; //扩展区域
    /**
     * Shared by the generic and the driver quick-reply paths. Whichever path inflates it first
     * attaches its adapter, and the other adapter field stays null.
     */
    private View quickReplyView;
    private View emojiView;
    private View mediaView;
    private QuickReplyListAdapter replyAdapter;
    private DriverQuickReplyListAdapter driverReplyAdapter;
    private InputBarListener textChangeListener;
    private OnSendMessageListener onSendMessageListener;
    private OnExtAreaStatusChangedListener onExtAreaStatusChangedListener;
    private AudioRecordButton audioRecordButton;
    private BaseFragment baseFragment;
    private Conversation conversation;

    private RecyclerView rvInputPredictionList;
    private LinearLayout llInputPredictionContainer;
    private InputPredictionListAdapter predictionListAdapter;
    //输入联想列表的最大显示数量
    private int maxRelativeQuestionSize = 3;
    /**
     * Taken from the conversation in onConChanged. It is sent with trace reports and given to the
     * driver reply adapter when that adapter is created.
     */
    private String bizType = "";
    private String refId = "";
    /**
     * Inflated at most once, in showInputPredictionView. The resulting container is kept in
     * llInputPredictionContainer.
     */
    private ViewStub viewStubInputTip;
    private ChatBottomCiteView chatBottomCiteView;

    /**
     * Keyed by the text that follows an '@'. onKey looks up the last such token. A non-empty map
     * makes a send go through onSendAt with its values, and every send clears it.
     */
    private ArrayMap<String, String> atUserMap = new ArrayMap<>();


    /**
     * Everything in initView runs here, so the fixed views are non-null right after construction.
     * Conversation-dependent buttons wait for onConChanged.
     */
    public ChatInputBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * 控制更多按钮
     */
    private List<BaseAction> actions = new ArrayList<>();

    //自定义扩展面板
    public void addExtendPanelAction(BaseAction action, Container container) {
        // The new action's index equals its list position. For example, with two actions already
        // present it gets index 2. The shared ActionsPanel is then told to refresh with the whole
        // list.
        actions.add(action);
        final int index = actions.size() - 1;
        actions.get(index).setIndex(index);
        actions.get(index).setContainer(container);
        actions.get(index).setChatInputBar(this);
        ActionsPanel.getInstance().notifyUpdate(actions);
    }

    /**
     * Last height seen in extAreaHeightChanged. It is used to notify the listener only when the
     * height really changes.
     */
    private int extAreaHeight = 0;

    private void clickOnSendText() {
        // Sends whatever the field currently holds. The at-mention handling is done in the
        // overload.
        clickOnSendText(inputView.getText().toString());
    }

    //输入框监听
    public void setInputBarTextChangeListener(InputBarListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Takes a View visibility constant. It affects only the content row, not the extension area
     * below it.
     */
    public void setInputBarVisible(int visible) {
        rlContent.setVisibility(visible);
    }

    public boolean isAvailableForInput() {
        return isEnable() || isCanActive();
    }

    public boolean isCanActive() {
        return canActive;
    }

    /**
     * 操作不可用
     */
    public void setInputBarDisable(boolean canActive, String avaliValue) {
        // When canActive is true, only the more button is disabled and the method returns early,
        // so the typed text and the other buttons stay as they are. Otherwise the text is cleared,
        // the field is disabled and its hint is set to avaliValue, or to a default message when
        // avaliValue is empty. Finally resetPosition collapses any open panel.
        if (inputView != null) {
            isEnable = false;
            this.canActive = canActive;
            if (canActive) {
                if (ivMedia != null) {
                    ivMedia.setEnabled(false);
                }
                return;
            } else {
                inputView.setText("");
                inputView.clearFocus();
                inputView.setEnabled(false);
                if (!TextUtils.isEmpty(avaliValue)) {
                    inputView.setHint(avaliValue);
                } else {
                    inputView.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_con_is_finish));
                }
                // Forced visible because voice mode hides the field, and the disabled hint must
                // still be seen.
                inputView.setVisibility(VISIBLE);
                resetPosition();
            }
        }

        if (ivMedia != null) {
            ivMedia.setEnabled(false);
        }

        if (ivEmoji != null) {
            ivEmoji.setEnabled(false);
        }

        if (ifvVoice != null) {
            ifvVoice.setEnabled(false);
        }

        if (ivFastReply != null) {
            ivFastReply.setEnabled(false);
        }

        // Reached on the non-early-return path. A pending cite is dismissed through an event bus
        // post on the UI thread, with false passed to the event.
        if (!inputView.isEnabled()) {
            if (getCurrentCiteMessage() != null) {
                EventBusHelper.postOnUiThread(new ActionHideReplyEvent(getCurrentCiteMessage(), false));
            }
        }
    }

    public void setInputBarEnable() {
        isEnable = true;
        if (inputView != null) {
            inputView.setEnabled(true);
            // Restores the normal hint that setInputBarDisable replaced.
            inputView.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_message));
            // The field is GONE while the voice record button is showing, so it is brought back
            // here.
            if (inputView.getVisibility() == View.GONE) {
                inputView.setVisibility(VISIBLE);
            }
        }

        if (ivMedia != null) {
            if (!ivMedia.isEnabled()) {
                ivMedia.setEnabled(true);
            }
        }

        if (ivEmoji != null) {
            if (!ivEmoji.isEnabled()) {
                ivEmoji.setEnabled(true);
            }
        }

        if (ifvVoice != null) {
            if (!ifvVoice.isEnabled()) {
                ifvVoice.setEnabled(true);
            }
        }

        if (ivFastReply != null) {
            if (!ivFastReply.isEnabled()) {
                ivFastReply.setEnabled(true);
            }
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Empty or null text is ignored, so this cannot clear the field. The cursor is moved to the
     * end of the new text.
     */
    public void setInputText(String originText) {
        if (!TextUtils.isEmpty(originText) && inputView != null) {
            inputView.setText(originText);
            inputView.setSelection(originText.length());
        }
    }

    public String getInputText() {
        if (inputView == null) {
            return null;
        }
        return inputView.getText().toString();
    }

    /**
     * Adds to the existing text rather than replacing it, then puts the cursor at the new end.
     */
    public void appendInputText(String originText) {
        if (!TextUtils.isEmpty(originText) && inputView != null) {
            inputView.append(originText);
            inputView.setSelection(inputView.getText().length());
        }
    }

    /**
     * Replaces the list and renumbers from 0, giving each action this container and bar. Unlike
     * addExtendPanelAction, it does not notify ActionsPanel.
     */
    public void setMorePanelActions(List<BaseAction> actions, Container container) {
        this.actions.clear();
        this.actions.addAll(actions);
        for (int i = 0; i < this.actions.size(); i++) {
            this.actions.get(i).setIndex(i);
            this.actions.get(i).setContainer(container);
            this.actions.get(i).setChatInputBar(ChatInputBar.this);
        }
    }

    private void initView() {
        // The layout is inflated without a parent and then added as this layout's child.
        view = View.inflate(getContext(), R.layout.implus_layout_message_input_bar, null);
        addView(view);
        rlContent = (LinearLayout) FindViewUtils.findView(view, R.id.chat_group_bottom_rl);
        inputView = (ChatEditText) FindViewUtils.findView(view, R.id.chat_input);
        inputView.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_message));
        ivMedia = (ImageView) FindViewUtils.findView(view, R.id.iv_more);
        ifvSendMsg = (IconFontView) FindViewUtils.findView(view, R.id.ifv_send_message);
        ivEmoji = (IconFontView) FindViewUtils.findView(view, R.id.ifv_emoji);
        ivEmoji.setOnClickListener(this);
        viewStubInputTip = (ViewStub) FindViewUtils.findView(view, R.id.view_stub_input_tip);
        audioRecordButton = (AudioRecordButton) FindViewUtils.findView(view, R.id.recordButton);
        audioRecordButton.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_audio_recording));
        // A finished recording goes straight to onSendAudio with its duration and file path.
        audioRecordButton.setAudioFinishRecorderListener(new AudioRecordFinishListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                onSendAudio(seconds, filePath);
            }
        });
        //输入监听
        inputView.setOnFocusChangeListener(this);
        // The touch listener handles the first tap on an unfocused field, which opens the keyboard
        // through doExtAreaTypeAction type 1.
        inputView.setOnTouchListener(this);
        //更多按钮点击后展开扩展区域
        ivMedia.setOnClickListener(this);
        //文字输入改变监听
        inputView.addTextChangedListener(this);
        ifvSendMsg.setOnClickListener(this);
        inputView.setOnLongClickListener(this);
        inputView.setOnKeyListener(this);
        llExtArea = (LinearLayout) FindViewUtils.findView(view, R.id.ll_input_bar_ext_area);
        // Found through this layout's own findViewById, so it resolves to the cite strip inside
        // the inflated view when that layout contains it.
        chatBottomCiteView = (ChatBottomCiteView) findViewById(R.id.chat_bottom_cite_view);
        // Registers the extension container with the base class, which sizes and shows it.
        setExtAreaLayoutView(llExtArea);
    }

    /**
     * With a null conversation the button is only looked up. It gets no click listener and keeps
     * its layout visibility.
     */
    private void setupVoiceView(Conversation con) {
        if (con == null) {
            ifvVoice = (IconFontView) FindViewUtils.findView(view, R.id.ifv_voice);
            return;
        }
        ifvVoice = (IconFontView) FindViewUtils.findView(view, R.id.ifv_voice);
        if (ifvVoice != null) {
            //点击后展开语音面板
            ifvVoice.setOnClickListener(this);
            // Whether voice messages are allowed is decided per business type by ChatConfig.
            if (ChatConfig.getInstance().isVoiceMessageSendable(con.getBizType())) {
                ifvVoice.setVisibility(VISIBLE);
            } else {
                ifvVoice.setVisibility(GONE);
            }
        }
    }

    /**
     * Mirrors setupVoiceView. The view is always looked up, but the listener and visibility are
     * applied only when a conversation is given.
     */
    private void setupFastReplyView(Conversation con) {
        ivFastReply = (ImageView) FindViewUtils.findView(view, R.id.iv_fast_reply);
        if (con == null) {
            return;
        }
        if (ivFastReply != null) {
            // 点击展开和收起快捷回复面板
            ivFastReply.setOnClickListener(this);
            if (ChatConfig.getInstance().isQuickReplySupported(con.getBizType())) {
                ivFastReply.setVisibility(VISIBLE);
            } else {
                ivFastReply.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {
        // On the delete key, the text after the last '@' is looked up in atUserMap. For example,
        // "hi @Tom" gives the key "Tom". If the key maps to a non-empty value, a posted runnable
        // sets the text to "hi " and puts the cursor there, which removes the whole mention. With
        // no '@', lastIndexOf is -1 and the whole text becomes the key. When the '@' is at index
        // 0, the field is cleared.
        if (i == KeyEvent.KEYCODE_DEL) {
            //获取输入框当前的文字
            final String currentText = inputView.getText().toString();
            //截取@最新的一个字符串
            String atText = currentText.substring(currentText.lastIndexOf("@")+1, currentText.length());
            if (!TextUtils.isEmpty(atUserMap.get(atText))) {
                inputView.post(new Runnable() {
                    public void run() {
                        //删除@+用户名
                        if (currentText.lastIndexOf("@") > 0) {
                            inputView.setText(currentText.substring(0, currentText.lastIndexOf("@")));
                            inputView.setSelection(currentText.substring(0, currentText.lastIndexOf("@")).length());
                        } else {
                            inputView.setText("");
                        }
                    }
                });
            }
        }
        // Returning false lets the edit text still process the key normally.
        return false;
    }

    @Override
    public void onClick(View view) {
        // When RECORD_AUDIO is already granted, the voice mode toggles at once. Otherwise the
        // permission is requested from the fragment's activity, and the callback checks the
        // permission again before toggling, or shows a toast when it is still denied. The request
        // needs baseFragment to be set.
        if (view.getId() == R.id.ifv_voice) {
            ImTraceLogger.reportCloseSession();
            if (mContext == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                handleAudioRecordView(!(audioRecordButton.getVisibility() == View.VISIBLE));
            } else {
                if (null == baseFragment.getActivity()) {
                    return;
                }
                final CTPermissionHelper.CTPermissionCallback callback = new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] grantResults) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            handleAudioRecordView(!(audioRecordButton.getVisibility() == View.VISIBLE));
                        } else {
                            ToastUtils.showShortToast(mContext, I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_permission_died));
                        }
                    }
                    @Override
                    public void onPermissionsError(String string, String[] strings, @Nullable CTPermissionHelper.PermissionResult[] PermissionResults) {
                    }
                };
                CTPermissionHelper.requestPermissions(baseFragment.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, true, callback);
            }
        } else if (view.getId() == R.id.iv_more) {
            //点击更多按钮展开扩展区域(图片\地图\邀评等)
            handleAudioRecordView(false);
            doExtAreaTypeAction(3);
            ImTraceLogger.reportSettingsOpen();

        } else if (view.getId() == R.id.ifv_emoji) {
            //点击表情按钮展开扩展区域（表情选择区域）
            handleAudioRecordView(false);
            doExtAreaTypeAction(2);
        } else if (view.getId() == R.id.ifv_send_message) {
            ImTraceLogger.reportDefaultView();
            // Sends the current field text.
            clickOnSendText();
        } else if (view.getId() == R.id.iv_fast_reply) {
            // Dialog or panel, depending on replyShowInDialog.
            handleReplyView();
            ImTraceLogger.reportBackgroundBizType(bizType);
        }
    }

    /**
     * In the panel path, type 4 only forwards to textChangeListener.onQuickReplyClick. The list is
     * shown later through updateQuickReplyList or updateAndShowCarQuickReplyList.
     */
    private void handleReplyView() {
        if (replyShowInDialog) {
            showFastReplyInDialog();
        } else {
            handleAudioRecordView(false);
            /* 展开或关闭快捷回复 */
            doExtAreaTypeAction(4);
        }
    }

    /**
     * The button is disabled while the groups load, which blocks repeat taps. Every response path,
     * whether success, null data or failure, enables it again. The dialog opens only if the
     * fragment's activity is still alive. When the local repository returns entries from
     * queryFastReplies(10), they are wrapped in a "common" group that is inserted at the front.
     */
    private void showFastReplyInDialog() {
        if (baseFragment == null) {
            return;
        }
        ivFastReply.setEnabled(false);
        IMPlusClient.getService(AgentApi.class).getFastReplyGroups(new ResultCallBack<List<FastReplyGroup>>() {
            @Override
            public void onResult(StatusCode statusCode, List<FastReplyGroup> fastReplyGroups, String s) {
                if (statusCode == StatusCode.SUCCESS) {
                    if (fastReplyGroups == null) {
                        if (ivFastReply != null) {
                            ivFastReply.setEnabled(true);
                        }
                        ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_load_failed));
                        return;
                    }
                    if (ivFastReply != null) {
                        ivFastReply.setEnabled(true);
                    }
                    if (null == baseFragment.getActivity() || baseFragment.getActivity().isFinishing()) {
                        return;
                    }
                    List<FastReplyContent> fastReplyContents = FastReplyRepository.getInstance().queryFastReplies(10);
                    if (fastReplyContents != null && fastReplyContents.size() > 0) {
                        FastReplyGroup fastReplyGroup = new FastReplyGroup();
                        fastReplyGroup.setName(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_common));
                        fastReplyGroup.setCustomerScripts(fastReplyContents);
                        fastReplyGroup.setOwnerType(3);
                        fastReplyGroups.add(0, fastReplyGroup);
                    }
                    FastReplySelectDialog fastReplySelectDialog = new FastReplySelectDialog(baseFragment.getActivity());
                    fastReplySelectDialog.updateGroupDataList(fastReplyGroups);
                    fastReplySelectDialog.setChildItemClickListener(new FastReplySelectDialog.OnChildItemClickListener() {
                        @Override
                        public void onChildItemClick(FastReplyContent item) {
                            if (item == null || !inputView.isEnabled()) {
                                return;
                            }
                            showTextInputView();
                            // Inserts at the cursor, or appends when there is no cursor (-1) or it
                            // sits at the end. For example, with "ab" and the cursor at 1, the
                            // content "X" gives "aXb". With the cursor at 2, it is appended to
                            // give "abX".
                            int idx = inputView.getSelectionStart();
                            Editable editable = inputView.getEditableText();
                            if (idx < 0 || idx >= editable.length()) {
                                editable.append(item.getContent());
                            } else {
                                editable.insert(idx, item.getContent());
                            }
                            // Only items of type "VAGENT" are stored in the local repository, on a
                            // background thread. That repository is what later supplies the front
                            // "common" group.
                            if (TextUtils.equals("VAGENT", item.getType())) {
                                ThreadUtils.runOnBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FastReplyRepository.getInstance().insertFastReply(item);
                                    }
                                });
                            }
                            ImTraceLogger.reportQuickReplyClick(bizType, refId, item.toString());
                        }

                        @Override
                        public void onSettingClick() {
                            if (baseFragment == null) {
                                return;
                            }
                            // Opens the group edit fragment on the UI thread after a 300 ms delay.
                            ThreadUtils.runOnUiThread(() -> {
                                baseFragment.addFragment(FastReplyGroupEditFragment.newInstance());
                            }, 300L);
                        }
                    });
                    fastReplySelectDialog.show();

                } else {
                    if (ivFastReply != null) {
                        ivFastReply.setEnabled(true);
                    }
                    ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_load_failed));
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Opening the keyboard hides the emoji and media panels and clears both panel flags. The
     * quick-reply view's visibility is left untouched; only its flag is cleared.
     */
    @Override
    protected void onSoftKeyboardPop(int soft_key_height) {
        super.onSoftKeyboardPop(soft_key_height);
        hideEmojiView();
        hideMediaView();
        isEmojiShow = false;
        isQuickReplyShow = false;
        ivEmoji.setText("\ue9de");
    }

    /**
     * Showing the recorder first calls resetPosition to collapse panels and the keyboard, then
     * swaps the text field for the record button. Both directions act only when the button is not
     * already in the requested state, so repeated calls are harmless.
     */
    private void handleAudioRecordView(boolean show) {
        if (show) {
            if (audioRecordButton.getVisibility() == View.GONE) {
                resetPosition();
                inputView.setVisibility(View.GONE);
                audioRecordButton.setVisibility(View.VISIBLE);
                ifvVoice.setText("\ue9d8");
            }
        } else {
            if (audioRecordButton.getVisibility() == View.VISIBLE) {
                audioRecordButton.setVisibility(View.GONE);
                inputView.setVisibility(View.VISIBLE);
                ifvVoice.setText("\ue021");
            }
        }
    }

    /**
     * Without a listener nothing is sent and the text is kept. Otherwise the send goes through
     * onSendAt when any mention was recorded and through onSendText when none was. Either way the
     * field and the map are then cleared.
     */
    private void clickOnSendText(String content) {
        if (null != onSendMessageListener) {
            if (atUserMap.isEmpty()) {
                onSendMessageListener.onSendText(content);
            } else {
                onSendMessageListener.onSendAt(content, atUserMap.values());
            }
            inputView.setText("");
            atUserMap.clear();
        }
    }

    /**
     * Does nothing when no send listener is set.
     */
    private void onSendAudio(float seconds, String filePath) {
        if (null != onSendMessageListener) {
            onSendMessageListener.onSendAudio(seconds, filePath);
        }
    }

    /**
     * 更新快捷回复列表
     */
    public void updateQuickReplyList(final List<String> listItem) {
        // A null or empty list collapses the area and shows a toast. Otherwise the quick-reply
        // panel is shown before the data update, because showQuickReplyView creates replyAdapter
        // on first inflation.
        if (listItem == null || listItem.size() <= 0) {
            hideExtArea();
            hideQuickReplyView();
            ToastUtils.showShortToast(mContext, I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_no_quick_reply));
        } else {
            showExtArea();
            hideEmojiView();
            hideMediaView();
            showQuickReplyView();
            replyAdapter.updateDataList(listItem);
        }
    }

    /**
     * 创建快捷回复布局
     */
    private void showQuickReplyView() {
        // Toggles the flag. When it is already set, the call only clears it and inflates nothing.
        if (isQuickReplyShow) {
            isQuickReplyShow = false;
        } else {
            isQuickReplyShow = true;
            if (quickReplyView == null) {
                quickReplyView = View.inflate(getContext(), R.layout.implus_layout_reply_area, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                llExtArea.addView(quickReplyView, llp);
                RecyclerView replyRV = (RecyclerView) FindViewUtils.findView(quickReplyView, R.id.rv_reply);
                replyRV.setLayoutManager(new LinearLayoutManager(getContext()));
                replyAdapter = new QuickReplyListAdapter();
                replyAdapter.setItemClickListener(new QuickReplyListAdapter.OnQuickReplyClickListener() {
                    @Override
                    public void onItemClick(String s) {
                        onSendMessageListener.onSendText(s);
                        resetPosition();
                    }
                });
                replyRV.setAdapter(replyAdapter);
            }
            if (quickReplyView.getVisibility() == GONE) {
                quickReplyView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 更新司机端快捷回复列表
     */
    public void updateCarQuickReplyList(final List<ShortcutInfo> list) {
        // Updates data only if the driver adapter already exists. It never shows the panel, and
        // null or empty lists are ignored.
        if (list != null && list.size() > 0) {
            if (driverReplyAdapter != null) {
                driverReplyAdapter.updateCarDataList(list);
            }
        }
    }

    /**
     * 更新并显示司机端快捷回复列表
     */
    public void updateAndShowCarQuickReplyList(final List<ShortcutInfo> list) {
        // Same flow as updateQuickReplyList, but it uses the driver adapter, which
        // showDriverReplyView creates on first inflation.
        if (list == null || list.size() <= 0) {
            hideExtArea();
            hideQuickReplyView();
            ToastUtils.showLongToast(getContext(), "暂时不支持快捷话术");
        } else {
            showExtArea();
            hideEmojiView();
            hideMediaView();
            showDriverReplyView();
            driverReplyAdapter.updateCarDataList(list);
        }
    }

    /**
     * Works like showQuickReplyView, but the adapter carries bizType, and each click reports the
     * tapped text and its index.
     */
    private void showDriverReplyView() {
        if (isQuickReplyShow) {
            isQuickReplyShow = false;
        } else {
            isQuickReplyShow = true;
            if (quickReplyView == null) {
                quickReplyView = View.inflate(getContext(), R.layout.implus_layout_reply_area, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                llExtArea.addView(quickReplyView, llp);
                RecyclerView replyRV = (RecyclerView) FindViewUtils.findView(quickReplyView, R.id.rv_reply);
                replyRV.setLayoutManager(new LinearLayoutManager(getContext()));
                driverReplyAdapter = new DriverQuickReplyListAdapter();
                driverReplyAdapter.setBizType(bizType);
                driverReplyAdapter.setItemClickListener(new DriverQuickReplyListAdapter.OnReplyItemClickListener() {
                    @Override
                    public void onItemClick(String s, int index) {
                        onSendMessageListener.onSendText(s);
                        resetPosition();
                        ImTraceLogger.reportDriverQuickReplyClick(bizType, s, String.valueOf(index));
                    }
                });
                replyRV.setAdapter(driverReplyAdapter);
            }
            if (quickReplyView.getVisibility() == GONE) {
                quickReplyView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Clears the flag even when the view was never inflated.
     */
    private void hideQuickReplyView() {
        isQuickReplyShow = false;
        if (quickReplyView != null && quickReplyView.getVisibility() == VISIBLE) {
            quickReplyView.setVisibility(GONE);
        }
    }

    /**
     * 创建表情布局
     */
    private void showEmojiView() {
        // The first call inflates the panel, timing and logging how long that takes. The emoji
        // layout is initialised only when a fragment is set, because it needs the child fragment
        // manager. A call while the panel is open clears the flag and reopens the keyboard, and
        // the base class is then left to cover the panel.
        if (isEmojiShow) {
            isEmojiShow = false;
            showKeyboard();
            ivEmoji.setText("\ue9de");
            ImTraceLogger.reportLoadHistory();
        } else {
            isEmojiShow = true;
            if (emojiView == null) {
                long startTime = System.currentTimeMillis();
                L.d("start showEmojiView");
                emojiView = View.inflate(getContext(), R.layout.implus_layout_emoji_area, null);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                llExtArea.addView(emojiView, llp);
                final RecyclerView emoji_category_indicator = (RecyclerView) FindViewUtils.findView(emojiView,
                        R.id.chat_emoji_category_indicator);
                final EmotionViewPager emotionViewPager = (EmotionViewPager) FindViewUtils.findView(emojiView,
                        R.id.chat_emoji_pan);
                EmoLayout mEmojiLayout = (EmoLayout) FindViewUtils.findView(emojiView, R.id.chat_emoji_layout);
                mEmojiLayout.setOnEmojiEditListener(this);
                if (baseFragment != null) {
                    mEmojiLayout.initView(baseFragment.getChildFragmentManager(), emoji_category_indicator, emotionViewPager,
                            isSupportYouYou, isSupportNewEmoji);
                }
                long use = System.currentTimeMillis() - startTime;
                L.d("end showEmojiView, use time = " + use);
            }
            if (emojiView.getVisibility() == View.GONE) {
                emojiView.setVisibility(View.VISIBLE);
            }
            ivEmoji.setText("\ue9d8");
            ImTraceLogger.reportAgentAction();

        }
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmojiView() {
        // Also resets the emoji button glyph, so the icon matches the flag even when the panel was
        // never inflated.
        isEmojiShow = false;
        ivEmoji.setText("\ue9de");
        if (null != emojiView && emojiView.getVisibility() == VISIBLE) {
            emojiView.setVisibility(View.GONE);
        }
    }

    /**
     * 创建媒体资料布局
     */
    private void showMediaView() {
        // On first inflation, ActionsPanel receives the action list and the conversation as they
        // are at that moment.
        if (mediaView == null) {
            mediaView = View.inflate(getContext(), R.layout.implus_layout_media_area, null);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            llExtArea.addView(mediaView, llp);
            ActionsPanel.getInstance().init(mediaView, actions, conversation);

        }
        if (mediaView.getVisibility() == View.GONE) {
            mediaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏媒体资料布局
     */
    private void hideMediaView() {
        if (null != mediaView && mediaView.getVisibility() == VISIBLE) {
            mediaView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field shows the more button and hides send; any text does the reverse. The
        // listener sees each change. A toast is shown on every change once the length reaches 1000
        // characters.
        boolean isEmpty = TextUtils.isEmpty(s.toString());
        //输入框为空时显示更多按钮，输入文字后显示发送按钮
        ifvSendMsg.setVisibility(isEmpty ? GONE : VISIBLE);
        ivMedia.setVisibility(isEmpty ? VISIBLE : GONE);
        int editLength = s.toString().length();
        if (null != textChangeListener) {
            textChangeListener.onTextChange(s.toString());
        }
        if (editLength >= 1000) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_input_msg_limit_tip));
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }

    public void setOnExtAreaStatusChangedListener(OnExtAreaStatusChangedListener onExtAreaStatusChangedListener) {
        this.onExtAreaStatusChangedListener = onExtAreaStatusChangedListener;
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    public void setReplyShowInDialog(boolean replyShowInDialog) {
        this.replyShowInDialog = replyShowInDialog;
    }

    /**
     * The listener fires only when the height differs from the last one seen. For example, 0 to
     * 600 reports true, 600 to 600 reports nothing, and 600 to 0 reports false.
     */
    @Override
    protected void extAreaHeightChanged(int height) {
        super.extAreaHeightChanged(height);
        if (extAreaHeight != height) {
            extAreaHeight = height;
            if (null != onExtAreaStatusChangedListener) {
                if (height > 0) {
                    onExtAreaStatusChangedListener.onAreaStatusChanged(true);
                } else {
                    onExtAreaStatusChangedListener.onAreaStatusChanged(false);
                }
            }
        }
    }

    /**
     * The keyboard is closed first for every type. Type 1 shows the area, hides quick replies and
     * reopens the keyboard. Types 2 and 3 show the emoji or media panel after hiding the others.
     * Type 4 only calls the listener. Any other value just closes the keyboard.
     */
    public void doExtAreaTypeAction(int type) {
        hideKeyboard();
        switch (type) {
            case 1:
                showExtArea();
                hideQuickReplyView();
                showKeyboard();
                break;
            case 2:
                showExtArea();
                hideMediaView();
                hideQuickReplyView();
                showEmojiView();
                break;
            case 3:
                showExtArea();
                hideEmojiView();
                hideQuickReplyView();
                showMediaView();
                break;
            case 4:
                if (textChangeListener != null) {
                    textChangeListener.onQuickReplyClick();
                }
                break;

        }
    }

    private void hideKeyboard() {
        closeSoftKeyboard(inputView);
    }

    private void showKeyboard() {
        openSoftKeyboard(inputView);
    }

    /* 牵强的点击输入框显示键盘方案 */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On finger-up over an unfocused field, the field takes focus and type 1 opens the
        // keyboard. Returning false keeps the edit text's own touch handling, such as cursor
        // placement.
        if (view.getId() == R.id.chat_input) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!inputView.hasFocus()) {
                    inputView.requestFocus();
                    doExtAreaTypeAction(1);
                }
            }
        }
        return false;
    }

    /**
     * Collapses everything: focus, the prediction list, the keyboard, the emoji and media panels,
     * and the area with a delay argument of 150. The listener is always told the area is closed,
     * whatever the height-change check in extAreaHeightChanged decides.
     */
    public void resetPosition() {
        inputView.clearFocus();
        hideInputPredictionView();
        hideKeyboard();
        hideEmojiView();
        hideMediaView();
        hideExtArea(150);
        isEmojiShow = false;
        isQuickReplyShow = false;
        ivEmoji.setText("\ue9de");
        if (onExtAreaStatusChangedListener != null) {
            onExtAreaStatusChangedListener.onAreaStatusChanged(false);
        }
    }

    /**
     * When the base class's mExtAreaState is anything other than 10, the bar collapses and returns
     * true, so the back press is consumed.
     */
    public boolean interceptBackPress() {
        boolean res = false;
        if (mExtAreaState != 10) {
            resetPosition();
            res = true;
        }
        return res;
    }

    public ChatEditText getInputView() {
        return inputView;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }


    /**
     * After showing the quoted message, the bar focuses the field and opens the keyboard so the
     * user can type the reply at once.
     */
    public void showCiteView(Message message, Conversation conversation, List<GroupMember> memberList) {
        if (chatBottomCiteView != null) {
            chatBottomCiteView.showCiteView(message, conversation, memberList);
        }
        if (inputView != null) {
            inputView.requestFocus();
            showKeyboard();
        }
    }

    public boolean isCiteViewShow() {
        return chatBottomCiteView.getVisibility() == VISIBLE;
    }


    public Message getCurrentCiteMessage() {
        if (chatBottomCiteView != null)
            return chatBottomCiteView.getCurrentCiteMsg();
        return null;
    }


    /**
     * Leaves voice mode so the text field is visible.
     */
    public void showTextInputView() {
        handleAudioRecordView(false);
    }

    public void showTipDialog() {
        if (chatBottomCiteView != null)
            chatBottomCiteView.showTipDialog();
    }

    public void hideCiteView() {
        if (chatBottomCiteView != null) {
            chatBottomCiteView.hideCiteView();
        }
        if (inputView != null)
            inputView.clearFocus();
    }

    /**
     * A null conversation is ignored. Otherwise this stores the business type and ref id, wires
     * the voice and fast-reply buttons, and reads the emoji flags. It must run before those
     * buttons are used and before the emoji panel is first shown.
     */
    public void onConChanged(Conversation con) {
        if (con == null) return;
        this.conversation = con;
        this.bizType = con.getBizType();
        this.refId = con.getRefId();
        setupVoiceView(con);
        setupFastReplyView(con);
        this.maxRelativeQuestionSize = getMaxRelativeQuestionSize();
        this.isSupportYouYou = ChatConfig.getInstance().isYouyouSupported(con.getBizType());
        this.isSupportNewEmoji = ChatConfig.getInstance().isEmojiEnabled();
        if (con.getStatus() == ConversationStatus.ROBOT) {

        }
    }

    /**
     * A fixed 5, applied by onConChanged and used when the prediction list is first inflated.
     */
    private int getMaxRelativeQuestionSize() {
        return 5;
    }

    /**
     * Stores the conversation only, without the button setup that onConChanged does. The media
     * panel reads it when first inflated.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * 隐藏当前的预测相似问题列表
     */
    private void hideInputPredictionView() {
        if (null != llInputPredictionContainer && llInputPredictionContainer.getVisibility() == VISIBLE) {
            llInputPredictionContainer.setVisibility(GONE);
        }
    }

    /**
     * 更新相似问题列表
     *
     * @param promptWordInfoList 相似问题列表
     * @param isQuestionSimilar  为 true 时隐藏提示语
     */
    public void updatePredictionList(List<InputPrediction> promptWordInfoList, boolean isQuestionSimilar) {
        // Drops predictions whose question exactly equals the current text. For example, with
        // input "refund" and the questions "refund" and "refund policy", only "refund policy" is
        // shown. An empty result hides the list, and after an update the list scrolls back to its
        // first row after 30 ms.
        Editable editable = inputView.getText();
        if (CollectionUtils.isEmpty(promptWordInfoList) || editable == null) {
            hideInputPredictionView();
        } else {
            List<InputPrediction> prediction = new ArrayList<>();
            for (InputPrediction bean : promptWordInfoList) {
                if (!TextUtils.equals(bean.getQuestion(), editable.toString())) {
                    prediction.add(bean);
                }
            }
            if (prediction.size() == 0) {
                hideInputPredictionView();
            } else {
                showInputPredictionView(isQuestionSimilar);
                predictionListAdapter.updateData(prediction);
                rvInputPredictionList.postDelayed(() -> {
                    rvInputPredictionList.scrollToPosition(0);
                }, 30L);
            }
        }
    }

    /**
     * The first call inflates the stub and fixes isQuestionSimilar into the adapter. Later calls
     * only re-show a hidden container and set its tip header from the new flag. A container that
     * is already visible is left unchanged.
     */
    private void showInputPredictionView(boolean isQuestionSimilar) {
        if (null == llInputPredictionContainer) {
            llInputPredictionContainer = (LinearLayout) viewStubInputTip.inflate();
            if (replyShowInDialog) { // 快捷回复以弹窗显示时，显示此文字
                TextView tvInputTip = (TextView) FindViewUtils.findView(llInputPredictionContainer, R.id.tv_input_tip);
                tvInputTip.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_about_quick_reply));
            }
            rvInputPredictionList = (RecyclerView) FindViewUtils.findView(llInputPredictionContainer, R.id.rv_input_tip);
            questionInputTipLayout = (LinearLayout) FindViewUtils.findView(llInputPredictionContainer, R.id.ll_input_tip_info);
            if (questionInputTipLayout != null && isQuestionSimilar) {
                questionInputTipLayout.setVisibility(GONE);
            }
            RecyclerViewDecoration recyclerViewDecoration = new RecyclerViewDecoration();
            recyclerViewDecoration.setSize(1);
            // Dividers have size 1 and a 15 dp padding, converted to pixels for the current screen
            // density.
            recyclerViewDecoration.setPadding(DensityUtils.dp2px(getContext(), 15.0f));
            recyclerViewDecoration.setColor(0xffdddddd);
            rvInputPredictionList.addItemDecoration(recyclerViewDecoration);
            predictionListAdapter = new InputPredictionListAdapter(isQuestionSimilar);
            MaxCountLayoutManager maxCountLayoutManager = new MaxCountLayoutManager(getContext());
            // Uses maxRelativeQuestionSize as it is at first inflation. Later changes do not reach
            // this layout manager.
            maxCountLayoutManager.setMaxCount(maxRelativeQuestionSize);
            rvInputPredictionList.setLayoutManager(maxCountLayoutManager);
            predictionListAdapter.setItemClickListener(new InputPredictionListAdapter.OnPredictionClickListener() {
                // Records a trace with the business type, typed text, agent account, question and
                // 1-based rank. It then clears the field and sends the question as the message.
                // The typed text is captured before clearing so the similar-question report still
                // has it.
                @Override
                public void onClick(int position, InputPrediction bean) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("biztype", bizType);//业务线
                    map.put("inputcontent", inputView.getText().toString());//用户输入内容
                    map.put("verdoragent", ImUserSession.getInstance().getUserAccount());//坐席账号
                    map.put("question", bean.getQuestion());//问题
                    // Converts the zero-based position to a rank, so position 0 becomes "1".
                    map.put("questionorder", (position+1)+"");//问题排名
                    ImTraceSender.getInstance().logTrace("174026", map);
                    String inputContent = inputView.getText().toString();
                    inputView.setText("");
                    clickOnSendText(bean.getQuestion());
                    if (isQuestionSimilar) {
                        ImTraceLogger.reportQuestionOrder(bizType, inputContent, bean.getQuestion(), position);
                    } else {
                        ImTraceLogger.reportQuickReplyAssociate(bizType, refId, bean.getQuestion());
                    }
                    hideInputPredictionView();
                }
            });
            rvInputPredictionList.setAdapter(predictionListAdapter);
        } else if (llInputPredictionContainer.getVisibility() != VISIBLE) {
            if (questionInputTipLayout != null) {
                questionInputTipLayout.setVisibility(isQuestionSimilar ? GONE : VISIBLE);
            }
            llInputPredictionContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 表情点击事件监听
     *
     * @param info
     */
    @Override
    public void onEmojiInput(ClassicEmojiItemInfo info) {
        // Inserts the emoji's text value at the cursor, or appends it when there is no cursor or
        // the cursor is at the end. An empty value is ignored.
        String icon = info.getValue();
        if (inputView != null && !TextUtils.isEmpty(icon)) {
            int idx = inputView.getSelectionStart();
            Editable editable = inputView.getEditableText();
            if (idx < 0 || idx >= editable.length()) {
                editable.append(icon);
            } else {
                editable.insert(idx, icon);
            }
        }
    }

    /**
     * 新表情点击事件监听
     *
     * @param info
     */
    @Override
    public void onNewEmojiInput(NewClassicEmojiItemInfo info) {
        // Inserts the same way as onEmojiInput, then covers the inserted characters with an image
        // span when EmoUtils returns a positive resource id. For example, appending a 4-character
        // value to "ab" spans 2 to 6, while inserting it at 1 spans 1 to 5.
        String icon = info.getValue();
        if (inputView != null && !TextUtils.isEmpty(icon)) {
            int idx = inputView.getSelectionStart();
            Editable editable = inputView.getEditableText();
            if (idx < 0 || idx >= editable.length()) {
                editable.append(icon);
                int res = EmoUtils.getEmotionRes(icon);
                if (res > 0) {
                    editable.setSpan(ChatEmojiSpan.get(getContext(), res), editable.length() - icon.length(),
                            editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                editable.insert(idx, icon);
                int res = EmoUtils.getEmotionRes(icon);
                if (res > 0) {
                    editable.setSpan(ChatEmojiSpan.get(getContext(), res), idx, idx + icon.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 删除点击事件监听
     */
    @Override
    public void onDeleteClicked() {
        // Deletion is handed to EmoUtils.backspace, which receives the whole field rather than a
        // single character.
        if (inputView != null) {
            EmoUtils.backspace(inputView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed. The shifts keep bits 8 to 15 as a 1-based action
        // number, and the low byte is passed on. For example, requestCode 0x0203 gives index 2, so
        // actions.get(1) receives 0x03. A number outside the list, or a negative one when bit 15
        // is set, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 请求码的第 9~16 位保存扩展面板动作的序号（从 1 开始）
        int index = (requestCode << 16) >> 24;
        if (index != 0) {
            int actionIndex = index - 1;
            if (actionIndex < 0 || actionIndex >= actions.size()) {
                return;
            }
            BaseAction action = actions.get(actionIndex);
            if (action != null) {
                int resquestCode = requestCode & 0x0000FF;
                action.onActivityResult(resquestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onChooseCancel() {
    }

    @Override
    public void onChooseSuccess() {
    }

}
