/*
 * Shows a bottom-sheet rating dialog for one conversation and sends the user's rating to the
 * server. The user picks a score, marks the issue solved or unsolved, and may also pick suggestion
 * tags and type up to 200 characters of text. The four-argument constructor supplies the
 * conversation, initData decides robot or agent mode and fills the title and avatar, and
 * requestScoreTagsAndShowDialog loads the score configuration, renders it and shows the dialog.
 * The submit button works only once a score and a solved choice exist; it checks the rating
 * status, then submits, posts a chat message on success and dismisses, and every dismiss reports
 * to the registered callback.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.common.lib.logcat.L;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.IMKitRateScoreAdapter;
import com.ctrip.implus.kit.events.SendSumbitScoreEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.FixedLinearLayoutManager;
import com.ctrip.implus.kit.view.widget.IMEditText;
import com.ctrip.implus.kit.view.widget.IMKitFlexBoxLayout;
import com.ctrip.implus.kit.view.widget.IMTextView;
import com.ctrip.implus.kit.view.widget.i18n.IMPlusI18nTextView;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.Score;
import com.ctrip.implus.lib.model.ScoreDate;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.ScoreTag;
import com.ctrip.implus.lib.model.ScoreTagInfo;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.OSUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;
import com.google.android.flexbox.FlexboxLayout;

import app.request.BaseRequest;

import im.sdk.ConversationApi;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import app.account.ImUserSession;

import im.api.handlers.EvaluateInfoHandler;
import im.api.handlers.SubmitScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScoreDialog extends BaseBottomDialog implements TextWatcher {

    /**
     * Upper bound of a valid score; submitScore rejects anything outside 1..MAX_SCORE.
     */
    public static int MAX_SCORE = 5;
    private static final int Q_SOLVED = 1;
    private static final int Q_UNSOLVED = 0;

    /**
     * Longest suggestion text allowed, used both by the length filter and by the "n/200" counter.
     */
    private final int MAX_LENGTH = 200;

    /**是否自动设置是否解决*/
    private boolean autoSetSolved = true;

    /**
     * -1 means the user has not chosen yet; otherwise it holds Q_SOLVED or Q_UNSOLVED, and submit
     * stays disabled while it is negative.
     */
    private int isSolved = -1;

    /**
     * Selected score; 0 means none picked, which keeps submit disabled and makes onScored do
     * nothing.
     */
    private int mScore;

    private Conversation conversation;
    private IMKitFlexBoxLayout fbSolveTags;
    private IMKitFlexBoxLayout fbSuggestTags;
    private RecyclerView rvScore;
    private IMKitRateScoreAdapter rateScoreAdapter;
    private IMEditText rateSuggest;
    private ImageView rateAvatar;
    private IMTextView rateTitle;
    private IMTextView rateSolveTitle;
    private IMTextView rateSuggestTitle;
    private IMPlusI18nTextView rateSubmit;
    private IMTextView rateSugLength;

    private ScoreStatusInfo scoreStatusInfo;
    private ScoreDate scoreDate;
    private IconFontView rateClose;
    private String sessionMode;
    private String robotUid;
    private String agentUid;
    /**
     * Texts of the selected suggestion tags, in the order they were picked; it is cleared whenever
     * a new score is picked.
     */
    private List<String> suggestTags = new ArrayList<>();
    private ScrollView contentScroller;
    private View contentView;
    /**
     * Set in initData; chooses the robot or agent uid at submit, the evaluateType of the tag
     * request and whether a score message is posted.
     */
    private boolean isRobotMode;
    private ResultCallBack callBack;
    private View vDivider2;

    public ScoreDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds the score row and the solved buttons from scoreDate, so scoreDate must be set first.
     * If a stored score was loaded by initData, it selects that score again as if the user had
     * tapped it.
     */
    private void actionRender() {
        processScoreAdapter();
        rateSolveTitle.setText(scoreDate.getIsSolvedDesc());
        processSolveTags();

        // The stored score is converted with mergeScoreFiveToThree before it is used as a list
        // position, so a conversion result of k picks entry k-1 of getScoreList.
        if (mScore > 0) {
            int score = mScore;
            score = IMKitRateScoreAdapter.mergeScoreFiveToThree(score);
            score = score - 1;//list索引需要
            Score scoreObj = scoreDate.getScoreList().get(score);
            onScored(scoreObj);
        }

    }

    /**
     * Tells whether the text box can still scroll on its own, so the touch handler knows when to
     * keep the parent ScrollView from taking the gesture.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A negative difference, where the content is shorter than the box, also gives false: with
        // scrollY 0 and a difference of -50, neither 0 > 0 nor 0 < -51 holds.
        if (scrollDifference == 0) {
            return false;
        }

        // True if the box can scroll back up (scrollY > 0) or further down; for example, with
        // 300px of content in a 200px box the difference is 100, and at scrollY 0 the result is 0
        // < 99, true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Runs when submit is tapped. A rating that is already recorded closes the dialog with a
     * notice. If the check fails or returns nothing, the score is still submitted.
     */
    private void checkScoreStatus() {
        IMPlusClient.getService(ConversationApi.class).getScoreStatus(scoreStatusInfo.getSessionId(), new ResultCallBack<ScoreStatusInfo>() {
            @Override
            public void onResult(StatusCode statusCode, ScoreStatusInfo scoreStatusInfo, String s) {
                if (statusCode == StatusCode.SUCCESS && scoreStatusInfo != null) {
                    if (scoreStatusInfo.isAssessed()) {
                        // The callback may come off the main thread, so the toast and dismiss are
                        // posted to the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_score_already));
                                dismiss();
                            }
                        });
                    } else {
                        submitScore();
                    }
                } else {
                    submitScore();
                }
            }
        });
    }

    /**
     * Bolds only the first match of target inside title. For title "Rate agent X" and target "X",
     * indexOf gives 11 and the span covers 11 to 12. A null title becomes an empty span, and an
     * empty or absent target leaves the text plain.
     */
    public static Spannable getHighlightedTitle(String title, String target) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(target) || !title.contains(target)) {
            return new SpannableString(title == null ? "" : title);
        }

        Spannable s = new SpannableString(title);
        int start = title.indexOf(target);
        int end = start + target.length();
        s.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Picks a display name in this order: the contact's remark name, then the nickname, then
     * StringUtils.encryptUID of the uid when neither exists or the contact is unknown.
     */
    private String getNameByUid(String uid) {
        Contact contact = IMPlusClient.getService(GroupApi.class).getContact(uid);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getRemarkName()))
                return contact.getRemarkName();
            else if (!TextUtils.isEmpty(contact.getNick()))
                return contact.getNick();
            else
                return StringUtils.encryptUID(uid);
        } else {
            return StringUtils.encryptUID(uid);
        }
    }

    private void getRobotMember(ResultCallBack<GroupMember> callback) {
        IMPlusClient.getService(GroupApi.class).fetchLocalGroupMembers(conversation.getPartnerId(), new ResultCallBack<List<GroupMember>>() {
            @Override
            public void onResult(StatusCode statusCode, List<GroupMember> members, String s) {
                // Only the first robot among the group members is used. The callback fires only
                // when a robot is found, and the status code is not checked, so with no robot
                // robotUid stays unset.
                List<GroupMember> robots = GroupMembersUtils.getRobots(members);
                if (CollectionUtils.isNotEmpty(robots)) {
                    GroupMember member = robots.get(0);
                    if (callback != null) {
                        callback.onResult(StatusCode.SUCCESS, member, "");
                    }
                }
            }
        });
    }

    /**
     * Maps a score to the word used in the chat message: 5 gives satisfactory, 3 gives mediocre,
     * and every other value, including 4, 2 and 1, gives unsatisfactory.
     */
    private String getScoreText(int score) {
        if (score == 5) {
            return I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_rate_satisfactory);
        } else if (score == 3) {
            return I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_rate_mediocre);
        } else {
            return I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_rate_unsatisfactory);
        }
    }

    /**
     * Runs after each score pick, and once at render time for a stored score. It rebuilds the
     * suggestion area for that score and updates the submit state.
     */
    private void onScored(Score scoreObj) {
        if (mScore <= 0)
            return;
        processSuggestTags(scoreObj);

        // Until the user taps a solved button, the solved choice follows the score: a score of 1
        // or less gives unsolved, and any higher score, e.g. 3, gives solved.
        if (autoSetSolved) {
            this.isSolved = mScore <= 1 ? Q_UNSOLVED : Q_SOLVED;
            processSolveBtnClick();
        } else {
            setupSubmit();
        }
    }

    /**
     * Sets up the horizontal score row. The adapter gets the screen width minus two divider widths
     * so it can size the items across the row.
     */
    private void processScoreAdapter() {
        LinearLayoutManager layoutManager = new FixedLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvScore.setLayoutManager(layoutManager);

        int sw = DensityUtils.getScreenWidth() - DensityUtils.getPxForRes(R.dimen.imkit_dialog_ratev3_divider) * 2;
        rateScoreAdapter = new IMKitRateScoreAdapter(getContext(), true, sw);
        rateScoreAdapter.setScoreClickListener(new IMKitRateScoreAdapter.ScoreClickListener() {
            @Override
            public void onClick(Score score) {
                // The adapter is refreshed with the new score before onScored runs, so the
                // selected item is already drawn when the tags change.
                mScore = score.getScore();
                rateScoreAdapter.updateData(mScore, scoreDate.getScoreList(), true);
                onScored(score);
            }
        });
        rvScore.setAdapter(rateScoreAdapter);
        rateScoreAdapter.updateData(mScore, scoreDate.getScoreList(), true);
    }

    /**
     * Marks as selected the solved button whose Integer tag equals isSolved and clears the other
     * one; with no choice yet, nothing changes and submit is not touched.
     */
    private void processSolveBtnClick() {
        if (isSolved < 0)
            return;
        for (int i = 0; i < fbSolveTags.getChildCount(); i++) {
            IMTextView child = (IMTextView) fbSolveTags.getChildAt(i);
            child.setSelected(isSolved == ((Integer) child.getTag()));
        }
        setupSubmit();
    }

    private void processSolveTags() {
        if (scoreDate == null)
            return;

        // Always builds exactly two buttons: index 0 is "solved" with tag Q_SOLVED (1), and index
        // 1 is "unsolved" with tag Q_UNSOLVED (0).
        for (int i = 0; i < 2; i++) {
            IMTextView textView = new IMTextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(getContext().getColorStateList(R.color.imkit_chat_rating_solved_item));
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setIncludeFontPadding(false);

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    DensityUtils.dp2px(32), DensityUtils.dp2px(32));

            // A flex grow of 1 lets both buttons stretch beyond their 32dp base width and share
            // the row's free space.
            layoutParams.setFlexGrow(1.0f);
            textView.setBackgroundResource(R.drawable.imkit_rate3_tag_item_bg);

            int tag = Q_SOLVED;
            String text = scoreDate.getSolvedTitle();
            if (i == 1) {
                tag = Q_UNSOLVED;
                text = scoreDate.getUnsolvedTitle();
            }
            textView.setText(text);
            // The tag is stored as a boxed Integer; processSolveBtnClick and the click handler
            // cast it back to compare with isSolved.
            textView.setTag(tag);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual choice turns off automatic solved marking, so later score changes
                    // no longer overwrite what the user picked.
                    autoSetSolved = false;
                    isSolved = (int) v.getTag();
                    processSolveBtnClick();
                }
            });
            fbSolveTags.addView(textView, layoutParams);
        }

    }

    /**
     * Shows the text box for the chosen score and rebuilds its tag buttons. Returns early if
     * either view was not bound.
     */
    private void processSuggestTags(Score scoreObj) {
        if (fbSuggestTags == null || rateSuggest == null)
            return;

        InputFilter sl = new InputFilter.LengthFilter(MAX_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        // addTextFilter keeps any filters already on the box and adds the 200-character limit
        // after them.
        addTextFilter(rateSuggest, sl);
        rateSuggest.addTextChangedListener(this);
        // The listener always returns false, so the text box still handles every touch itself; it
        // only decides whether the parent may take the gesture.
        rateSuggest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.rate_suggest) {
                    if (canVerticalScroll(rateSuggest)) {
                        //解决父scrollView的冲突
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        // When the finger lifts, the parent may intercept again, so the outer
                        // ScrollView scrolls normally on the next gesture.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                return false;
            }
        });
        rateSuggest.setVisibility(View.VISIBLE);
        rateSuggest.setHint(scoreObj.getHiddenTip());
        if (vDivider2 != null) {
            vDivider2.setVisibility(View.VISIBLE);
        }
        // Tags picked under a previous score are dropped, because the button set below is rebuilt
        // for the new score.
        suggestTags.clear();

        // With no tag list, the title and the tag area are hidden, but the text box shown above
        // stays visible.
        if (scoreObj.getScoreTagList() == null) {
            rateSuggestTitle.setVisibility(View.GONE);
            fbSuggestTags.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(scoreObj.getDesc())) {
            rateSuggestTitle.setText(scoreObj.getDesc());
            rateSuggestTitle.setVisibility(View.VISIBLE);
        } else {
            rateSuggestTitle.setVisibility(View.GONE);
        }

        fbSuggestTags.setVisibility(View.VISIBLE);
        // Removes the previous score's buttons before adding this score's, so switching scores
        // does not stack buttons.
        fbSuggestTags.removeAllViews();
        for (ScoreTag tag : scoreObj.getScoreTagList()) {
            if (tag == null) {
                continue;
            }

            IMTextView textView = new IMTextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getContext().getColorStateList(R.color.imkit_chat_rating_solved_item));
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setIncludeFontPadding(false);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(32));
            textView.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);
            textView.setBackgroundResource(R.drawable.imkit_rate3_tag_item_bg);
            textView.setText(tag.getTagContent());
            // Toggles the tag by its shown text, so two tags with the same text share one entry in
            // suggestTags; the submit state is then recomputed.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (suggestTags == null)
                        suggestTags = new ArrayList<>();

                    String txt = textView.getText().toString();
                    if (TextUtils.isEmpty(txt))
                        return;

                    boolean isSelected = suggestTags.contains(txt);

                    if (isSelected)
                        suggestTags.remove(txt);
                    else
                        suggestTags.add(txt);

                    isSelected = !isSelected;
                    textView.setSelected(isSelected);
                    setupSubmit();
                }
            });
            fbSuggestTags.addView(textView, layoutParams);

        }
    }

    /**
     * Fills the localized template by replacing "${1}" with the name and "${2}" with the score
     * word, then posts it as a SendSumbitScoreEvent on the UI thread, tagged with the robot-mode
     * flag.
     */
    private void sendScoreMessage(String name, String scoreStr) {
        String msg = I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_score_service_quality).replace("${1}",name).replace("${2}", scoreStr);
        EventBusHelper.postOnUiThread(new SendSumbitScoreEvent(msg, isRobotMode));
    }

    private void setupSubmit() {
        // Submit works only with a score above 0 and a solved choice (isSolved 0 or 1).
        boolean enable = mScore > 0 && isSolved >= 0;
        if (rateSubmit != null) {
            rateSubmit.setEnabled(enable);
            // The listener is set only when enabled; a disabled view gets no clicks, so the
            // listener left from an earlier call is harmless.
            if (enable) {
                rateSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkScoreStatus();
                    }
                });
            }
        }

    }

    /**
     * Builds the SubmitScore request from the conversation, the status info and the user's
     * choices; a score outside 1..MAX_SCORE or no conversation stops with a failure toast.
     */
    private void submitScore() {
        if (conversation == null || mScore < 1 || mScore > MAX_SCORE) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_score_failed));
            return;
        }

        BaseRequest<String> submitScoreRequest = new SubmitScore();
        Map<String, Object> params = new HashMap<>();
        params.put("serviceType", conversation.getBizType());
        params.put("groupId", StringUtils.toLong(conversation.getPartnerId()));
        // In robot mode the robot uid from getRobotMember is sent; otherwise the agent uid from
        // the constructor or from initData is sent.
        params.put("agentUid", isRobotMode ? robotUid : agentUid);
        // In B2B conversations the customer comes from the conversation's extraStr2; otherwise it
        // is the logged-in account.
        params.put("customerUid", conversation.getDirection() == ConversationDirection.B2B ? conversation.getExtraStr2() : ImUserSession.getInstance().getUserAccount());

        if (scoreStatusInfo != null) {
            params.put("sessionId", scoreStatusInfo.getSessionId());
            // The worksheet id is sent only when positive, so 0 or negative values leave the key
            // out.
            if (scoreStatusInfo.getWorkSheetId() > 0) {
                params.put("workSheetId", scoreStatusInfo.getWorkSheetId());
            }

            // A score type given by the server wins; if there is none, an "INSERVICE" session
            // rates the agent as "OP" and any other session rates the robot.
            if (!TextUtils.isEmpty(scoreStatusInfo.getScoreType())) {
                params.put("scoreType", scoreStatusInfo.getScoreType());
            } else {
                if (StringUtils.isEquals(sessionMode, "INSERVICE")) {
                    params.put("scoreType", "OP"); //评价人工客服
                } else {
                    params.put("scoreType", "ROBOT"); //评价机器人
                }
            }

        } else {
            params.put("sessionId", conversation.getSessionId());
            if (StringUtils.isEquals(sessionMode, "INSERVICE")) {
                params.put("scoreType", "OP"); //评价人工客服
            } else {
                params.put("scoreType", "ROBOT"); //评价机器人
            }
        }

        params.put("score", mScore);
        params.put("suggestion", rateSuggest.getText().toString());

        // Joins the selected tags with ", ": ["A", "B"] becomes "A, B", and no selection sends an
        // empty string.
        String tags = "";
        for (String tag : suggestTags) {
            if (!TextUtils.isEmpty(tags))
                tags += ", ";
            tags += tag;
        }

        params.put("tags", tags);
        params.put("isSolved", isSolved == Q_SOLVED ? true : false);
        params.put("isAutoReturnScore", true);
        params.put("triggerSource", scoreStatusInfo.getTriggerSource());

        submitScoreRequest.setParams(params);

        submitScoreRequest.setCallback(new ResultCallBack<String>() {
            @Override
            public void onResult(StatusCode statusCode, String result, String reason) {
                if (statusCode == StatusCode.SUCCESS) {
                    // A result of "10" is treated as already rated and shows that notice; the
                    // dialog still closes and no chat message is posted.
                    if (StringUtils.isEquals("10", result)) {
                        ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_score_already));
                    } else {
                        ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_score_success));

                        String scoreString = getScoreText(mScore);
                        // A score message is posted in robot mode, or for a B2B agent
                        // conversation; other agent conversations only get the toast.
                        if (isRobotMode) {
                            sendScoreMessage(getNameByUid(robotUid), scoreString);
                        } else {
                            if (conversation.getDirection() == ConversationDirection.B2B) {
                                sendScoreMessage(getNameByUid(scoreStatusInfo.getAgentUid()), scoreString);
                            }
                        }

                    }
                    // On any success the dialog is dismissed, which also triggers the dismiss
                    // callback; on failure it stays open so the user can try again.
                    dismiss();
                } else {
                    ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_score_failed));
                }

            }
        });
        submitScoreRequest.execute();
    }

    /**
     * Adds a filter after the ones the view already has, so existing limits keep working; it does
     * nothing if the view or the filter is null.
     */
    public void addTextFilter(TextView view, InputFilter filter) {
        if (view == null || filter == null)
            return;

        InputFilter[] originFilters = view.getFilters();
        if (originFilters != null) {
            // The zero-length array only fixes the element type for toArray, which allocates a
            // larger array as needed.
            InputFilter[] emptyFilters = new InputFilter[0];
            List<InputFilter> filters = new LinkedList<>(Arrays.asList(originFilters));

            filters.add(filter);
            view.setFilters(filters.isEmpty() ? emptyFilters : filters.toArray(emptyFilters));
        } else {
            view.setFilters(new InputFilter[]{filter});
        }
    }

    /**
     * Runs on every edit of the suggestion text: it recomputes the submit state and updates the
     * length counter under the text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        setupSubmit();
        if (rateSugLength == null)
            return;
        // With no text, the counter is hidden and the bottom padding goes back to 6dp.
        if (s == null || TextUtils.isEmpty(s.toString())) {
            rateSugLength.setVisibility(View.GONE);
            rateSuggest.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(6), DensityUtils.dp2px(8), DensityUtils.dp2px(6));
        } else {
            // A bottom padding of 18dp leaves room for the counter drawn over the bottom of the
            // box.
            rateSuggest.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(6), DensityUtils.dp2px(8), DensityUtils.dp2px(18));
            rateSugLength.setVisibility(View.VISIBLE);
            int len = TextUtils.isEmpty(s.toString()) ? 0 : s.toString().length();
            String text = String.format("%d/%d", len, MAX_LENGTH);
            SpannableString spannableString = new SpannableString(text);
            // At the limit, only the count before the slash turns red: for "200/200" the span
            // covers positions 0 to 3.
            if (len == MAX_LENGTH) {
                spannableString.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.imkit_f5190a)),
                        0, String.valueOf(len).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            rateSugLength.setText(spannableString);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Inflates the dialog layout and binds every view the other methods use; initData and
     * actionRender write into these views, so they must be bound before either runs.
     */
    @Override
    View getDialogView(Context context) {
        contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.imkit_dialog_score_v3, null);
        // A tap on the root layout outside any child control cancels the dialog, as does the close
        // icon below.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        rateTitle = contentView.findViewById(R.id.rate_title);
        rateSubmit = contentView.findViewById(R.id.rate_submit);
        rateSuggestTitle = contentView.findViewById(R.id.rate_suggest_title);
        rateSugLength = contentView.findViewById(R.id.rate_suggest_length);
        rateSuggest = contentView.findViewById(R.id.rate_suggest);
        rateSuggest.setLineSpacing(0, 1.08f);
        fbSolveTags = contentView.findViewById(R.id.rate_solve_tags);
        fbSuggestTags = contentView.findViewById(R.id.rate_suggest_tags);
        rateSolveTitle = contentView.findViewById(R.id.rate_solve_title);
        rateAvatar = contentView.findViewById(R.id.rate_avatar);
        rvScore = contentView.findViewById(R.id.rate_score);
        contentScroller = contentView.findViewById(R.id.score_scroll);
        vDivider2 = contentView.findViewById(R.id.rate_divider_2);
        rateClose = contentView.findViewById(R.id.rate_close);
        rateClose.setText(getContext().getResources().getString(R.string.implus_iconfont_close));
        rateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        return contentView;
    }

    /**
     * Loads the rating state and fills the header. Any stored score is restored into mScore first.
     * A null conversation stops before the mode is decided.
     */
    public void initData(ScoreStatusInfo scoreStatusInfo) {
        this.scoreStatusInfo = scoreStatusInfo;
        if (scoreStatusInfo != null) {
            // The stored score goes through mergeScoreThreeToFive before it is kept, and
            // actionRender converts it back with mergeScoreFiveToThree to find its list position.
            mScore = IMKitRateScoreAdapter.mergeScoreThreeToFive(scoreStatusInfo.getScore());
        }

        if (conversation == null) {
            return;
        }

        // With status info, robot mode depends only on its score type being "ROBOT", ignoring
        // case; without it, any session mode other than "INSERVICE" counts as robot mode.
        isRobotMode = scoreStatusInfo != null ? StringUtils.isEqualsIgnoreCase(scoreStatusInfo.getScoreType(), "ROBOT") : !StringUtils.isEquals(sessionMode, "INSERVICE");
        if (isRobotMode) {
            // sessionMode is rewritten to match the chosen mode, so the score-type fallback in
            // submitScore agrees with isRobotMode.
            sessionMode = "ROBOT";
            getRobotMember(new ResultCallBack<GroupMember>() {
                @Override
                public void onResult(StatusCode statusCode, GroupMember member, String s) {
                    // The robot's uid, avatar and title are set later on the UI thread, once the
                    // group-member lookup finds a robot.
                    ThreadUtils.runOnUiThread(() -> {
                        robotUid = member.getUserId();
                        IMImageLoaderUtil.displayRoundImage(member.getUserAvatar(), rateAvatar, R.drawable.implus_common_default_robot_avatar);
                        Spannable text = getHighlightedTitle(
                                String.format(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_rate_current_service), getNameByUid(member.getUserId())),
                                getNameByUid(member.getUserId()));
                        rateTitle.setText(text);
                    });
                }
            });

        } else {
            sessionMode = "INSERVICE";
            if (scoreStatusInfo != null) {
                // An agent uid from the status info replaces the one passed to the constructor,
                // and the title below uses whichever is current.
                agentUid = scoreStatusInfo.getAgentUid();
                IMImageLoaderUtil.displayRoundImage(scoreStatusInfo.getAgentAvatar(), rateAvatar, R.drawable.implus_common_default_agent_avatar);
            }
            Spannable text = getHighlightedTitle(
                    String.format(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_rate_current_service), getNameByUid(agentUid)),
                    getNameByUid(agentUid));
            rateTitle.setText(text);
        }
    }

    /**
     * Loads the score configuration for the conversation's service type and locale, renders it and
     * only then shows the dialog; on a failed request or missing data the dialog is never shown.
     */
    public void requestScoreTagsAndShowDialog() {
        BaseRequest<ScoreTagInfo> request = new EvaluateInfoHandler();
        Map<String, Object> params = new HashMap<>();
        params.put("ownerType", "SERVICETYPE");
        params.put("ownerParam", conversation.getBizType());
        params.put("language", OSUtils.getCurrentLocale());
        // evaluateType is 1 for robot and 2 for agent, taken from isRobotMode, so initData must
        // run before this request for the right list to load.
        params.put("evaluateType", isRobotMode ? 1 : 2);
        request.setParams(params);

        request.setCallback(new ResultCallBack<ScoreTagInfo>() {
            @Override
            public void onResult(StatusCode statusCode, ScoreTagInfo scoreTagInfo, String s) {
                if (statusCode == StatusCode.SUCCESS && scoreTagInfo != null) {
                    // Any exception while rendering is logged, and the dialog stays hidden because
                    // show is skipped.
                    try {
                        scoreDate = scoreTagInfo.getScoreData();
                        if (scoreDate != null) {
                            actionRender();
                            show();
                        }
                    } catch (Exception e) {
                        L.exception(e);
                    }

                }
            }
        });
        request.execute();
    }

    /**
     * The callback is called on every dismiss through the listener set in the four-argument
     * constructor.
     */
    public void setScoreCallback(ResultCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The constructor for normal use. Only this one sets the conversation, without which initData
     * returns early.
     */
    public ScoreDialog(@NonNull Context context, @NonNull Conversation conversation, String sessionMode, String agentUid) {
        this(context);
        this.conversation = conversation;
        this.sessionMode = sessionMode;
        this.agentUid = agentUid;
        // Dialog.cancel ends in a dismiss, so the callback gets SUCCESS with null data whether the
        // user submitted or closed the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ScoreDialog.this.callBack != null) {
                    ScoreDialog.this.callBack.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
                }
            }
        });
    }
}
