/*
 * A full-screen editor that uses one text box for seven modes: creating or renaming a quick-reply
 * group, adding or editing a quick-reply entry, setting the welcome or leave auto-reply text, and
 * checking a related order number. onActivityCreated picks the mode once from the argument bundle
 * that newInstance or newInstanceCheckOrder builds. The boolean flags it sets then choose the
 * toolbar title, the hint, the extra input filter and the save routine that onClick calls. Each
 * save routine disables the save button and makes an asynchronous IMPlusClient service call. On
 * success it hides the keyboard, posts a NickNameChangeEvent and dismisses after a delay of 300;
 * on failure it re-enables save and shows a toast.
 */
package com.ctrip.implus.kit.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.NickNameChangeEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.IMTextUtils;
import com.ctrip.implus.kit.utils.InputMethodUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快捷回复编辑
 */
public class FastReplyEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Maximum text length. It is enforced by the LengthFilter set in onActivityCreated, shown as
     * the counter's denominator, and used as the threshold at which the live counter is coloured.
     */
    private static final int LENGTH_LIMIT = 1024;
    /**
     * Argument bundle keys. FAST_REPLY_GROUP and FAST_REPLY_CONTENT have the same string values as
     * GROUP_TYPE and CONTENT_TYPE, but here they serve only as keys.
     */
    private static final String FAST_REPLY_GROUP = "fast_reply_group";
    private static final String FAST_REPLY_CONTENT = "fast_reply_content";
    private static final String EDIT_CONTENT = "edit_content";
    private static final String EDIT_TYPE = "edit_type";
    private static final String CUID = "cuid";
    private static final String REFID = "ref_id";
    /**
     * Mode values passed under EDIT_TYPE. They are also reused as the type field of the
     * NickNameChangeEvent that each save routine posts.
     */
    public static final String WELCOME_TYPE = "welcome_content";
    public static final String LEAVE_TYPE = "leave_content";
    public static final String ORDER_CHECK_TYPE = "order_check_reply_content";
    public static final String CONTENT_TYPE = "fast_reply_content";
    public static final String GROUP_TYPE = "fast_reply_group";



    /**
     * Mode flags. The else-if chain in onActivityCreated sets at most one of these or the three
     * setting flags below. If none is set (no arguments, or an unknown type), no title or hint is
     * applied and the save button does nothing.
     */
    private boolean isCreateReplyGroup = false;
    private boolean isCreateReplyContent = false;
    private boolean isUpdateReplyGroup = false;
    private boolean isUpdateReplyContent = false;
    private TextView tvSave;


    private FastReplyGroup fastReplyGroup;
    private FastReplyContent fastReplyContent;
    /**
     * Initial text from EDIT_CONTENT. For the group and content types, an empty value means create
     * and a non-empty value means update.
     */
    private String content;
    private String type;
    private EditText contentInput;
    private boolean isLeaveContentSetting = false;
    private boolean isWelcomeContentSetting = false;
    private boolean isCheckOrder = false;
    /**
     * Read only in order-check mode and passed through to ConversationService.checkOrder.
     */
    private String customerUid;
    private String vendorRefId;
    private TextView textCountIndicator;
    private TextView textCountDenominator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_fast_reply_edit, container, false);
        view.setFitsSystemWindows(true);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The chain tests the group and content types before the others. For example, type
        // GROUP_TYPE with content "VIP" gives isUpdateReplyGroup, and the same type with null
        // content gives isCreateReplyGroup. Leave, welcome and order-check modes ignore whether
        // content is empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fastReplyGroup = bundle.getParcelable(FAST_REPLY_GROUP);
            fastReplyContent = bundle.getParcelable(FAST_REPLY_CONTENT);
            content = bundle.getString(EDIT_CONTENT);
            type = bundle.getString(EDIT_TYPE);
            if (TextUtils.isEmpty(content) && StringUtils.isEquals(type, CONTENT_TYPE)) {
                isCreateReplyContent = true;
            } else if (TextUtils.isEmpty(content) && StringUtils.isEquals(type, GROUP_TYPE)) {
                isCreateReplyGroup = true;
            } else if (!TextUtils.isEmpty(content) && StringUtils.isEquals(type, GROUP_TYPE)) {
                isUpdateReplyGroup = true;
            } else if (!TextUtils.isEmpty(content) && StringUtils.isEquals(type, CONTENT_TYPE)) {
                isUpdateReplyContent = true;
            } else if (StringUtils.isEquals(type, LEAVE_TYPE)) {
                isLeaveContentSetting = true;
            } else if (StringUtils.isEquals(type, WELCOME_TYPE)) {
                isWelcomeContentSetting = true;
            } else if (StringUtils.isEquals(type, ORDER_CHECK_TYPE)) {
                isCheckOrder = true;
              customerUid = bundle.getString(CUID);
              vendorRefId = bundle.getString(REFID);
            }
        }


        // The title depends on the mode, and initToolbar is called only when a mode flag is set.
        if (isCreateReplyGroup) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_add_group), true);
        } else if (isCreateReplyContent) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_add_quick_reply), true);
        } else if (isUpdateReplyGroup) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_update_group), true);
        } else if (isUpdateReplyContent) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_update_quick_reply), true);
        } else if (isWelcomeContentSetting) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_set_welcome_msg), true);
        } else if (isLeaveContentSetting) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_set_auto_reply), true);
        } else if (isCheckOrder) {
            initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_related_order), true);
        }

        //toolbar添加按钮实际上借用自定义顶部布局
        LinearLayout rightContentLayout = (LinearLayout) $(getView(), R.id.ll_menu_content);
        // The save button is injected by inflating the right-text menu layout into
        // ll_menu_content. tv_menu_right can only be found after that inflate.
        rightContentLayout.setVisibility(View.VISIBLE);
        LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.implus_menu_right_text, rightContentLayout);
        tvSave = (TextView) $(getView(), R.id.tv_menu_right);
        tvSave.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save));
        tvSave.setOnClickListener(this);
        tvSave.setEnabled(true);

        //文本输入框
        contentInput = (EditText) $(getView(), R.id.fast_reply_input);
        TextView contentEditTip = (TextView)$(getView(),R.id.tv_edit_input_tip);
        if(isWelcomeContentSetting){
            contentEditTip.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_enter_chat_auto_send));
        }else if (isLeaveContentSetting){
            contentEditTip.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_offwork_leave_auto_send));

        }
        textCountIndicator = (TextView)$(getView(),R.id.word_count_numerator);
        textCountDenominator = (TextView)$(getView(),R.id.word_count_denominator);
        // With the current limit this shows "/1024"; the numerator is kept in step by the
        // TextWatcher below.
        textCountDenominator.setText("/"+LENGTH_LIMIT);
        //文字数量限制
        InputFilter[] textFilters = new InputFilter[]{
                new InputFilter.LengthFilter(LENGTH_LIMIT),
        };
        // LengthFilter truncates any typed or pasted text beyond 1024 characters. IMTextUtils then
        // adds its own filter to the same EditText.
        contentInput.setFilters(textFilters);
        IMTextUtils.addInputFilter(contentInput);
        contentInput.clearFocus();

        if (isCreateReplyGroup || isUpdateReplyGroup) {
            contentInput.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_group_name_limit));
        } else if (isCreateReplyContent || isUpdateReplyContent) {
            contentInput.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_quick_reply));
        } else if (isWelcomeContentSetting) {
            contentInput.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_welcome_msg));
        } else if (isLeaveContentSetting) {
            contentInput.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_set_auto_reply_content));
        } else if (isCheckOrder) {
            contentInput.setHint(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_related_order));
        }

        // Prefill for update modes. The counter is set by hand here because the TextWatcher is
        // only attached afterwards, so this setText does not reach it.
        if (!TextUtils.isEmpty(content)) {
            contentInput.setText(content);
            textCountIndicator.setText(String.valueOf(content.length()));
        }
        // When the finger lifts on the input, it is made focusable, takes focus and the soft
        // keyboard is shown. Returning false lets the EditText still handle the touch itself, for
        // example placing the cursor.
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.fast_reply_input && event.getAction() == MotionEvent.ACTION_UP) {
                    contentInput.setFocusable(true);
                    contentInput.setFocusableInTouchMode(true);
                    contentInput.requestFocus();
                    InputMethodUtils.showSoftKeyboard(contentInput);
                }
                return false;
            }
        });

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the numerator after every edit and colours it once the length reaches
                // the limit. Because the LengthFilter caps input at 1024, the coloured case is
                // exactly 1024.
                int length = s.length();
                SpannableString printLength = new SpannableString(String.valueOf(length));
              if(length >= LENGTH_LIMIT){
                  printLength.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3737")), 0, printLength.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
              }
                textCountIndicator.setText(printLength);

            }
        });
        contentInput.requestFocus();
        // The character-blocking filter is added only for group names and welcome or leave texts.
        // Quick-reply entries and order numbers do not get it.
        if (isCreateReplyGroup || isWelcomeContentSetting || isLeaveContentSetting || isUpdateReplyGroup) {

            //获取文本框内的表情符，输入框只能输入字符类型的文本
            InputFilter filter = new InputFilter() {
                Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    // The pattern is checked against the inserted chunk only. Any match rejects
                    // the whole chunk by returning "" and shows a toast, so a paste mixing plain
                    // text with one matched character is dropped entirely. Returning null accepts
                    // the input unchanged.
                    Matcher m = p.matcher(source);
                    if (m.find()) {
                        ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_illegal_characters_not_support));
                        return "";
                    }
                    return null;
                }
            };
            // setFilters replaces the whole array, so this filter is appended to the ones set above.
            InputFilter[] currentFilters = contentInput.getFilters();
            InputFilter[] mergedFilters = Arrays.copyOf(currentFilters, currentFilters.length + 1);
            mergedFilters[currentFilters.length] = filter;
            contentInput.setFilters(mergedFilters);
        }

    }

    /**
     * Packs the arguments read back in onActivityCreated. An empty or null editContent with
     * GROUP_TYPE or CONTENT_TYPE gives a create mode, and non-empty text gives an update mode.
     */
    public static FastReplyEditFragment newInstance(FastReplyGroup fastReplyGroup, FastReplyContent content, String editContent, String type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FAST_REPLY_GROUP, fastReplyGroup);
        bundle.putParcelable(FAST_REPLY_CONTENT, content);
        bundle.putString(EDIT_CONTENT, editContent);
        bundle.putString(EDIT_TYPE, type);
        FastReplyEditFragment fragment = new FastReplyEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * Reuses newInstance with no group or content and ORDER_CHECK_TYPE, then adds the customer and
     * vendor ids to that same argument bundle.
     */
    public static FastReplyEditFragment newInstanceCheckOrder(String customerUid, String vendorRefId, String editContent) {
        FastReplyEditFragment fragment = FastReplyEditFragment.newInstance(null, null, editContent, ORDER_CHECK_TYPE);
        Bundle bundle = fragment.getArguments();
        bundle.putString(CUID, customerUid);
        bundle.putString(REFID, vendorRefId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Group modes must pass checkValid before saving. Content modes skip it and
        // createReplyContent checks only for emptiness. Welcome and leave texts are saved with no
        // check, and order check does its own validation.
        if (v.getId() == R.id.tv_menu_right) {
            if (isCreateReplyGroup || isUpdateReplyGroup) {
                if (checkValid(contentInput.getText().toString())) {
                    if (isCreateReplyGroup) {
                        createReplyGroup();
                    } else if (isCreateReplyContent) {
                        createReplyContent();
                    } else if (isUpdateReplyGroup) {
                        updateReplyGroup();
                    } else if (isUpdateReplyContent) {
                        updateReplyContent();
                    }
                }
            } else if (isLeaveContentSetting || isWelcomeContentSetting) {
                updateAgentWords();
            } else if (isCheckOrder) {
                checkOrder();
            } else {
                if (isCreateReplyContent) {
                    createReplyContent();
                } else if (isUpdateReplyContent) {
                    updateReplyContent();
                }

            }
        }
    }

    /**
     * Computes a weighted length: characters in 0x4e00–0x9fa5 count 2 and all others count 1, with
     * a limit of 30. For example, 31 ASCII letters count 31 and are rejected. Fifteen characters
     * from that range count 30 and pass, while sixteen count 32 and fail.
     */
    private boolean checkValid(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_content));
            return false;
        }
        int count = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c >= 0x4e00 && c <= 0x9fa5) {
                count += 2;
            } else {
                count += 1;
            }

        }
        if (count > 30) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_character_limit));
            return false;
        }
        return true;

    }

    /**
     * Returns silently when no group was passed in. On success it posts the new name with the
     * current type.
     */
    private void updateReplyGroup() {
        if (fastReplyGroup == null) {
            return;
        }
        tvSave.setEnabled(false);
        // The text is captured once, so the event posted in the callback carries exactly the name
        // that was sent.
        String content = contentInput.getText().toString();
        IMPlusClient.getService(AgentApi.class).updateFastReplyGroup(fastReplyGroup.getId(), content,
                new ResultCallBack() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, Object data, String message) {
                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                            InputMethodUtils.hideSoftKeyboard(contentInput);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
                            EventBusHelper.post(new NickNameChangeEvent(content, type));

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSelf();
                                }
                            }, 300);
                        } else {
                            tvSave.setEnabled(true);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
                        }
                    }
                });
    }


    /**
     * Success also requires a non-null group in the callback; otherwise it takes the failure
     * branch. The event carries null content because there is no previous name.
     */
    private void createReplyGroup() {
        tvSave.setEnabled(false);
        IMPlusClient.getService(AgentApi.class).createFastReplyGroup(contentInput.getText().toString()
                , new ResultCallBack<FastReplyGroup>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, FastReplyGroup fastReplyGroup, String msg) {
                        if (code == ResultCallBack.StatusCode.SUCCESS && fastReplyGroup != null) {
                            InputMethodUtils.hideSoftKeyboard(contentInput);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
                            EventBusHelper.post(new NickNameChangeEvent(null, type));

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSelf();
                                }
                            }, 300);
                        } else {
                            tvSave.setEnabled(true);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
                        }
                    }
                });
    }


    /**
     * Exactly one of welcome and leave is filled from the input, based on the mode. The other is
     * passed to saveAboveWords as null.
     */
    private void updateAgentWords() {
        String welcome = null;
        String leave = null;
        if (isWelcomeContentSetting) {
            welcome = contentInput.getText().toString();
        } else {
            leave = contentInput.getText().toString();
        }
        tvSave.setEnabled(false);
        IMPlusClient.getService(AgentApi.class).saveAboveWords(welcome, leave,
                new ResultCallBack<Object>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, Object data, String message) {
                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                            InputMethodUtils.hideSoftKeyboard(contentInput);
                            // The event type is chosen from the mode flag rather than the type
                            // field, and the content is null.
                            if (isWelcomeContentSetting) {
                                EventBusHelper.post(new NickNameChangeEvent(null, WELCOME_TYPE));
                            } else {
                                EventBusHelper.post(new NickNameChangeEvent(null, LEAVE_TYPE));
                            }
                            // Unlike the group routines, the success toast here is shown inside
                            // the delayed runnable, just before dismissing.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
                                    dismissSelf();
                                }
                            }, 300);

                        } else {
                            tvSave.setEnabled(true);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
                        }
                    }
                });
    }


    /**
     * Returns silently without a content item. The id is turned into a string by concatenation,
     * and the third argument is always null here.
     */
    private void updateReplyContent() {
        if (fastReplyContent == null) {
            return;
        }
        tvSave.setEnabled(false);
        String content = contentInput.getText().toString();
        IMPlusClient.getService(AgentApi.class).updateFastReplyContent(fastReplyContent.getId() + "", content, null,
                new ResultCallBack() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, Object data, String message) {
                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                            InputMethodUtils.hideSoftKeyboard(contentInput);
                            EventBusHelper.post(new NickNameChangeEvent(content, CONTENT_TYPE));
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSelf();
                                }
                            }, 300);
                        } else {
                            // On failure the button is re-enabled through runOnUiThread, and the
                            // toast is shown straight from the callback.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSave.setEnabled(true);
                                }
                            });

                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));

                        }
                    }
                });
    }

    /**
     * Validates the entered order number through ConversationService before reporting it back.
     */
    private void checkOrder() {
        //检测订单合法性
        //去掉所有空格
        String orderId = contentInput.getText().toString().replace(" ", "");
        // Only ASCII spaces are removed, so " 12 34 " becomes "1234". Input made only of spaces
        // ends up empty and gets a toast with no network call.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_related_order_nonull));
        } else {
            tvSave.setEnabled(false);
            IMPlusClient.getService(ConversationService.class).checkOrder(orderId, customerUid, vendorRefId,
                    new ResultCallBack<Object>() {
                        @Override
                        public void onResult(ResultCallBack.StatusCode code, Object object, String msg) {

                            if (code == ResultCallBack.StatusCode.SUCCESS) {
                                InputMethodUtils.hideSoftKeyboard(contentInput);
                                // The event carries the stripped order id that the server
                                // accepted, not the raw input.
                                EventBusHelper.post(new NickNameChangeEvent(orderId, ORDER_CHECK_TYPE));
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
                                        dismissSelf();
                                    }
                                }, 300);

                            } else {
                                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance()
                                        .getI18nString(getContext(), R.string.key_implus_input_related_order_error_please_again));
                                tvSave.setEnabled(true);
                            }
                        }
                    });
        }
    }


    /**
     * Adds an entry under the parent group given by the group's code, so it returns silently when
     * no group was passed. It repeats the emptiness check because the non-group branch of onClick
     * calls it without checkValid.
     */
    private void createReplyContent() {
        if (fastReplyGroup == null) {
            return;
        }
        if (TextUtils.isEmpty(contentInput.getText().toString())) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_input_content));
            return;
        }
        tvSave.setEnabled(false);
        IMPlusClient.getService(AgentApi.class).addFastReplyContent(fastReplyGroup.getCode(),
                contentInput.getText().toString(), new ResultCallBack<Object>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, Object data, String message) {
                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                            InputMethodUtils.hideSoftKeyboard(contentInput);

                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
                            // Two events are posted: one for the entry with the current type, and
                            // one with the parent group's name and GROUP_TYPE.
                            EventBusHelper.post(new NickNameChangeEvent(null, type));

                            EventBusHelper.post(new NickNameChangeEvent(fastReplyGroup.getName(), GROUP_TYPE));
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSelf();
                                }
                            }, 300);
                        } else {
                            tvSave.setEnabled(true);
                            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
                        }
                    }
                });
    }

    /**
     * Back hides the keyboard and dismisses after the same delay of 300 used by the save routines.
     * Returning true reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        InputMethodUtils.hideSoftKeyboard(contentInput);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSelf();
            }
        }, 300);
        return true;
    }
}
