/*
 * A bottom dialog that shows one group member's profile (avatar, name, remark, UID line and source
 * line) with rows for setting a remark, opening more info and reporting. Callers call
 * setCustomerInfo, optionally call setCustomerSource, and then call show(sessionId, chatView).
 * When reporting is allowed, that call first checks the signed-in account's role in the member's
 * group. If the role qualifies, it loads the member's report status before the dialog appears. A
 * load failure, an exception while showing, or a dismissal each ends in the OnFinishListener, so
 * the caller learns the flow is over whether or not the dialog was seen.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.utils.IMTextUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.LanguageInfo;
import com.ctrip.implus.lib.network.model.MemberInfo;
import com.ctrip.implus.lib.network.model.ReportInfoModel;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ContactManager;
import app.account.ImUserSession;
import app.request.BaseRequest;
import im.api.handlers.ReportInfoHandler;

import java.util.HashMap;

/**
 *  客户详情页面
 *
 */

public class CustomerInfoDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * These view references are assigned in getDialogView, and setCustomerInfo and
     * setCustomerSource use them without null checks, so the dialog view must be built before
     * those setters run.
     */
    private ImageView avatarView;
    private TextView customerName;
    private TextView customerRemark;
    private TextView customerUid;
    private TextView customerSource;
    private LinearLayout moreInfoContainer;
    /**
     * This is the member being shown. show(sessionId, chatView) ends at onFinish without showing
     * when it is null, and the click handlers skip their callbacks while it is null.
     */
    private GroupMember groupMember;
    private OnBtnClickListener btnClickListener;
    /**
     * This starts as the constructor flag and can be narrowed to false by the role check. realShow
     * reads it to show or hide the report row.
     */
    private boolean supportReport;
    /**
     * This may be null. onFinish calls it when loading fails, when showing throws, or when the
     * dialog is dismissed.
     */
    private OnFinishListener listener;
    private View reportLayout;
    /**
     * This is null until the report-status request succeeds. Its flag drives the report label, and
     * onReportClick receives it as is, so it can still be null there.
     */
    private ReportInfoModel reportInfoModel;
    private View reportLineView;
    private TextView reportTextView;
    private View placeHolderView;



    /**
     * The report flag given here is only an upper bound, because show(sessionId, chatView) can
     * still turn it off after the role check.
     */
    public CustomerInfoDialog(@NonNull Context context, boolean supportReport) {
        super(context);
        this.supportReport = supportReport;
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * The request sends the session id, the member's user id and group id, and the chat view as
     * serviceType. On success the model is stored, the label is updated and the dialog is shown.
     * On failure a localized load-failed toast appears and onFinish fires without showing.
     */
    private void getReportInfo(String sessionId, String chatView) {
        BaseRequest reportInfoRequest = new ReportInfoHandler();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("customerUid", groupMember.getUserId());
        params.put("serviceType", chatView);
        params.put("gid", groupMember.getGroupId());
        reportInfoRequest.setParams(params);
        reportInfoRequest.setCallback((ResultCallBack<ReportInfoModel>) (code, model, data) -> {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                reportInfoModel = model;
                setReportInfo();
                show();
            } else {
                ToastUtils.showShortToast(getContext(), IMTextUtils.getSharkText(getContext(), R.string.key_implus_load_failed));
                onFinish();
            }
        });
        reportInfoRequest.execute();
    }

    /**
     * This fetches the signed-in account's own member info in the shown member's group and reports
     * whether that member is a master vendor agent. On failure result is never invoked: a
     * non-empty message is toasted and onFinish ends the flow.
     */
    private void getUserRole(OnResult<Boolean> result) {
        String cUid = ImUserSession.getInstance().getUserAccount();
        String groupId = groupMember.getGroupId();
        ContactManager memberHelper = ContactManager.getInstance();
        memberHelper.fetchGroupMemberInfo(groupId, cUid, (ResultCallBack.StatusCode code, MemberInfo data, String msg) -> {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                result.onResult(GroupMembersUtils.isMasterVendorAgent(data.toBusinessModel()));
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(getContext(), msg);
                }
                onFinish();
            }
        });
    }

    /**
     * This is a null-safe relay to the finish listener. The request failures, realShow and the
     * dismiss listener all reach it.
     */
    private void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * This must run on the UI thread, which show() ensures. The report row and its divider follow
     * supportReport. The click listener is removed when the row is hidden, so a hidden row cannot
     * reach onReportClick.
     */
    private void realShow() {
        if (reportLayout != null) {
            if (supportReport) {
                reportLayout.setVisibility(View.VISIBLE);
                reportLayout.setOnClickListener(this);
                reportLineView.setVisibility(View.VISIBLE);
            } else {
                reportLayout.setVisibility(View.GONE);
                reportLayout.setOnClickListener(null);
                reportLineView.setVisibility(View.GONE);
            }
        }
        // An exception from the base show is swallowed and turned into onFinish, so the caller is
        // not left waiting for a dialog that never appeared.
        try {
            super.show();
        } catch (Exception e) {
            e.getMessage();
            onFinish();
        }
    }

    /**
     * The label changes only when the status flag is 1 (already reported); any other flag leaves
     * the layout's text. It runs both when the view is built and after the request succeeds, and
     * the null checks let either happen first.
     */
    private void setReportInfo() {
        if (reportTextView != null) {
            if (supportReport && reportInfoModel != null) {
                // 已经举报
                if (reportInfoModel.getFlag() == 1) {
                    reportTextView.setText(IMTextUtils.getSharkText(getContext(), R.string.key_implus_had_report));
                }
            }
        }
    }

    @Override
    View getDialogView(Context context) {
        // The layout is inflated with the application context, and each view the other methods
        // touch is cached in a field.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.implus_dialog_user_info, null);
        avatarView = (ImageView) FindViewUtils.findView(view, R.id.iv_avatar);
        customerName = (TextView) FindViewUtils.findView(view, R.id.tv_customer_name);
        customerRemark = (TextView) FindViewUtils.findView(view, R.id.tv_remark_name);
        customerUid = (TextView) FindViewUtils.findView(view, R.id.tv_customer_uid);
        customerSource = (TextView) FindViewUtils.findView(view, R.id.tv_customer_source);

        View setRemark = FindViewUtils.findView(view, R.id.lv_set_remark);
        setRemark.setOnClickListener(this);

        reportLayout = FindViewUtils.findView(view, R.id.lv_report);
        reportLineView = FindViewUtils.findView(view, R.id.view_report);
        moreInfoContainer = (LinearLayout) FindViewUtils.findView(view, R.id.ll_more_info);
        moreInfoContainer.setOnClickListener(this);
        placeHolderView = FindViewUtils.findView(view, R.id.view_fill_place);
        reportTextView = (TextView) FindViewUtils.findView(view, R.id.tv_report);

        // This applies a report status in case one is already loaded when the view is built.
        setReportInfo();
        // Every dismissal, including the one that follows any row click, ends in onFinish.
        setOnDismissListener(dialog -> onFinish());
        return view;
    }

    @Override

    public void onClick(View view) {
        // Each row passes one value to the listener: the remark name, the user id, or the report
        // status. The listener call is skipped when no listener or member is set.
        int id = view.getId();
        if (id == R.id.lv_set_remark) {
            if (btnClickListener != null && groupMember != null) {
                btnClickListener.onSetRemarkClick(groupMember.getRemarkName());
            }
        } else if (id == R.id.ll_more_info) {
            if (btnClickListener != null && groupMember != null) {
                btnClickListener.onMoreInfoClick(groupMember.getUserId());
            }

        } else if (id == R.id.lv_report) {
            if (btnClickListener != null && groupMember != null) {
                btnClickListener.onReportClick(reportInfoModel);
            }
        }
        // The dialog closes after any click, whether or not a callback ran.
        dismiss();
    }

    public void setBtnClickListener(OnBtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setCustomerInfo(GroupMember member, boolean isNeedMoreInfo) {
        // A null member returns with nothing changed, so earlier content stays.
        if (member == null) {
            return;
        }
        this.groupMember = member;
        // The more-info row appears only for customers, and only when the caller asks for it.
        if (GroupMembersUtils.isCustomer(this.groupMember) && isNeedMoreInfo) {
            moreInfoContainer.setVisibility(View.VISIBLE);
        } else {
            moreInfoContainer.setVisibility(View.GONE);
        }

        // Robot is checked before customer, so the default avatar resource passed to the loader is
        // chosen in that order, with the agent image for everyone else.
        if (GroupMembersUtils.isRobot(this.groupMember)) {
            IMImageLoaderUtil.displayRoundImage(this.groupMember.getUserAvatar(), avatarView, R.drawable.implus_common_default_robot_avatar);
        } else if (GroupMembersUtils.isCustomer(this.groupMember)) {
            IMImageLoaderUtil.displayRoundImage(this.groupMember.getUserAvatar(), avatarView, R.drawable.implus_common_default_customer_avatar);
        } else {
            IMImageLoaderUtil.displayRoundImage(this.groupMember.getUserAvatar(), avatarView, R.drawable.implus_common_default_agent_avatar);
        }

        // Without a nickname, the name line falls back to the value StringUtils.encryptUID derives
        // from the user id, which is the same value the UID line shows.
        if (!TextUtils.isEmpty(this.groupMember.getUserNickName())) {
            customerName.setText(this.groupMember.getUserNickName());
        } else {
            customerName.setText(StringUtils.encryptUID(this.groupMember.getUserId()));
        }
        if (!TextUtils.isEmpty(this.groupMember.getRemarkName())) {
            // With a remark, the line reads as the localized remark label, a full-width colon, and
            // then the remark. Without a remark, the line is hidden.
            customerRemark.setText(String.format("%s：%s", I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_remark), this.groupMember.getRemarkName()));
        } else {
            customerRemark.setVisibility(View.GONE);
        }
        customerUid.setText(String.format("UID：%s", StringUtils.encryptUID(this.groupMember.getUserId())));

    }

    /**
     * A null languageInfo leaves the source line unchanged. This reads groupMember, so
     * setCustomerInfo should run first.
     */
    public void setCustomerSource(LanguageInfo languageInfo) {
        if (languageInfo == null) {
            return;
        }
        String cSource = languageInfo.getCustomerSource();
        String tChannel = languageInfo.getTerminalChannel();
        String lang = languageInfo.getLang();

        // The line shows only for customers with at least one non-empty part, and it is hidden
        // otherwise.
        if (GroupMembersUtils.isCustomer(this.groupMember) && (!TextUtils.isEmpty(cSource)
                || !TextUtils.isEmpty(tChannel) || !TextUtils.isEmpty(lang))) {
            StringBuilder builder = new StringBuilder();
            builder.append(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_customer_source))
                    .append(": ");
            // partsStart marks where the parts begin, so a dash goes only between present parts.
            // For example, channel App, an empty source and language en give the label, then ":
            // App-en".
            int partsStart = builder.length();
            if (!TextUtils.isEmpty(tChannel)) {
                builder.append(tChannel);
            }
            if (!TextUtils.isEmpty(cSource)) {
                if (builder.length() > partsStart) {
                    builder.append("-");
                }
                builder.append(cSource);
            }
            if (!TextUtils.isEmpty(lang)) {
                if (builder.length() > partsStart) {
                    builder.append("-");
                }
                builder.append(lang);
            }
            customerSource.setVisibility(View.VISIBLE);
            customerSource.setText(builder.toString());
        } else {
            customerSource.setVisibility(View.GONE);
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 显示前需要先设置customer info
     */
    public void show(String sessionId, String cHatView) {
        // Without a member the flow ends at once, which is why customer info must be set before
        // this call.
        if (groupMember == null) {
            onFinish();
            return;
        }
        // The report status is fetched only after the role check passes. Otherwise the dialog
        // shows straight away with the report row hidden. If the role check itself fails, neither
        // the request nor show happens.
        if (supportReport) {
            getUserRole(value -> {
                // The bare supportReport here is the field, so this narrows it: it stays true only
                // when both the earlier flag and the role check say yes.
                this.supportReport = supportReport && value;
                if (this.supportReport) {
                    getReportInfo(sessionId, cHatView);
                } else {
                    show();
                }
            });
        } else {
            show();
        }
    }

    @Override
    public void show() {
        // show() can be reached from the request callbacks, so off the main thread realShow is
        // posted through ThreadUtils instead of being run directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            realShow();
        } else {
            ThreadUtils.runOnUiThread(this::realShow);
        }
    }


    /**
     * These are the row callbacks. Each one runs just before the dialog dismisses itself.
     */
    public interface OnBtnClickListener {
        void onMoreInfoClick(String uid);

        void onSetRemarkClick(String remarkInfo);

        void onReportClick(ReportInfoModel reportInfoModel);
    }

    /**
     * This signals that the dialog's flow has ended, whether by a failed load, a failed show or a
     * dismissal.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * This is a single-value callback, used by the role check to deliver its yes or no.
     */
    public interface OnResult<T> {
        void onResult(T t);
    }
}
