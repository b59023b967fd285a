/*
 * Screen for reporting a customer, or for viewing and withdrawing an existing report. Params
 * arrive in the arguments bundle set by newInstance, and their isReport flag picks the mode. When
 * it is true, the screen shows an editable reason box with a 300-character counter and a submit
 * button. When it is false, the screen shows the stored reason read-only with a withdraw button.
 * Both buttons go through showConfirmDialog, and confirming calls reportUser, which sends a
 * ReportCustomerHandler request with flag 1 to report or 0 to withdraw and closes the page on
 * success.
 */
package com.ctrip.implus.kit.view.widget.morepanel.report;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.IMTextUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.fragment.BaseFragment;
import com.ctrip.implus.lib.callback.ResultCallBack;

import java.util.HashMap;

import app.request.BaseRequest;

import im.api.handlers.ReportCustomerHandler;

import org.jetbrains.annotations.NotNull;

/**
 * 举报Fragment
 */
public class ReportFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance for writing and initView for reading.
     */
    private final static String PARAMS_FRAGMENT = "fragment_params";
    private ImageView closeImageView;
    private EditText reportEditText;
    private TextView actionTextView;
    private TextView titleTextView;
    private TextView limitTextView;
    /**
     * Read from the arguments in initView. It stays null when the no-argument newInstance is used,
     * which puts the screen in submit mode and makes reportUser return without sending.
     */
    private Params fragmentParams;

    /**
     * Request data for the report call. isReport selects submit mode when true and view/withdraw
     * mode when false.
     */
    public static class Params implements Parcelable {
        private String customerId;
        private String gid;
        private String sessionId;
        private String reason;
        private String serviceType;
        private boolean isReport;

        /**
         * isReport is not set here, so it stays false and the screen opens in view mode unless
         * setReport(true) is called.
         */
        public Params(String customerId, String gid, String sessionId, String reason, String serviceType) {
            this.customerId = customerId;
            this.gid = gid;
            this.sessionId = sessionId;
            this.reason = reason;
            this.serviceType = serviceType;
        }

        public Params() {
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getGid() {
            return gid;
        }

        public String getReason() {
            return reason;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getSessionId() {
            return sessionId;
        }

        public boolean isReport() {
            return isReport;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setReport(boolean report) {
            isReport = report;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.customerId);
            dest.writeString(this.gid);
            dest.writeString(this.sessionId);
            dest.writeString(this.reason);
            dest.writeString(this.serviceType);
            // The flag is stored inverted, 0 for true and 1 for false. The Parcel constructor
            // reads 0 back as true, so this encoding and the field order must match there.
            dest.writeInt(this.isReport ? 0 : 1);
        }

        /**
         * Fields are read in the exact order writeToParcel wrote them. Any change to one side must
         * be mirrored on the other.
         */
        protected Params(Parcel in) {
            this.customerId = in.readString();
            this.gid = in.readString();
            this.sessionId = in.readString();
            this.reason = in.readString();
            this.serviceType = in.readString();
            this.isReport = in.readInt() == 0;
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_report, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        Bundle arguments = getArguments();
        // Without arguments, fragmentParams keeps its null value.
        if (arguments != null) {
            fragmentParams = arguments.getParcelable(PARAMS_FRAGMENT);
        }
        closeImageView = view.findViewById(R.id.img_close);
        titleTextView = view.findViewById(R.id.tv_title);
        actionTextView = view.findViewById(R.id.tv_action);
        reportEditText = view.findViewById(R.id.et_report);
        limitTextView = view.findViewById(R.id.tv_limit);
        IMTextUtils.addInputFilter(reportEditText);
        reportEditText.setHint(IMTextUtils.getSharkText(getActivity(), R.string.key_implus_report_hint));
        // In view mode the text is the stored reason and cannot be edited. The action button
        // offers withdrawal and the counter is not shown.
        if (isCheckReportReason()) {
            actionTextView.setText(IMTextUtils.getSharkText(getActivity(), R.string.key_implus_revoke));
            actionTextView.setEnabled(true);
            actionTextView.setVisibility(View.VISIBLE);
            reportEditText.setEnabled(false);
            reportEditText.setText(fragmentParams.getReason());
            titleTextView.setText(IMTextUtils.getSharkText(getActivity(), R.string.key_implus_report_reason));
            limitTextView.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        reportEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At 300 or more characters the counter turns red and is capped at "300/300".
                // Below that it shows the count, so 42 characters gives "42/300".
                if (editable != null && editable.length() >= 300) {
                    limitTextView.setTextColor(getActivity().getResources().getColor(R.color.implus_ff3737, null));
                    limitTextView.setText("300/300");
                } else {
                    limitTextView.setText(editable.length() + "/300");
                    limitTextView.setTextColor(getActivity().getResources().getColor(R.color.implus_afb6c7, null));
                }
                // Only in submit mode does the button follow the text, enabled with at least one
                // character. In view mode it stays enabled as set in initView.
                if (!isCheckReportReason()) {
                    if (editable.length() > 0) {
                        actionTextView.setEnabled(true);
                    } else {
                        actionTextView.setEnabled(false);
                    }
                }
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is re-read on each click, so the button always matches the current
                // fragmentParams.
                if (isCheckReportReason()) { // 查看举报原因
                    showWithdrawReportDialog();
                } else { // 提交举报原因
                    showReportConfirmDialog();
                }
            }
        });
    }

    /**
     * Params go through the Bundle so that they survive when the fragment is recreated.
     */
    public static ReportFragment newInstance(Params params){
        Bundle args = new Bundle();
        args.putParcelable(PARAMS_FRAGMENT, params);
        ReportFragment reportFragment = new ReportFragment();
        reportFragment.setArguments(args);
        return reportFragment;
    }

    public static ReportFragment newInstance(){
        return new ReportFragment();
    }

    /**
     * 判断是否是查看举报原因
     */
    private boolean isCheckReportReason() {
        // View mode needs params to be present with isReport false. Null params mean submit mode.
        if (fragmentParams != null && !fragmentParams.isReport()) {
            return true;
        }
        return false;
    }

    /**
     * The reason is read from the edit box, so a withdrawal sends the stored reason shown
     * read-only there.
     */
    private void reportUser(final boolean isReport) {
        if (fragmentParams == null) return;
        BaseRequest req = new ReportCustomerHandler();
        HashMap<String, Object> params = new HashMap<>();
        params.put("customerUid", fragmentParams.getCustomerId());
        params.put("serviceType", fragmentParams.getServiceType());
        params.put("gid", fragmentParams.getGid());
        params.put("sessionId", fragmentParams.getSessionId());
        params.put("reason", reportEditText.getText().toString());
        params.put("flag", isReport ? "1" : "0");
        req.setParams(params);
        req.setCallback((code, chatResponseModel, msg) -> {
            // The response may arrive after the fragment has left its activity. It is then dropped
            // with no toast and no navigation.
            if (getActivity() == null) return;
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                if (isReport) { // 举报成功
                    ToastUtils.showShortToast(getActivity(), IMTextUtils.getSharkText(getActivity(), R.string.key_implus_report_succeed));
                } else { // 撤销举报成功
                    ToastUtils.showShortToast(getActivity(), IMTextUtils.getSharkText(getActivity(), R.string.key_implus_withdraw_succeed));
                }
                onBackPressed(); // 关闭页面
            } else {
                // A server message takes priority over the generic failure text. The page stays
                // open on failure, so the user can try again.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(getActivity(), msg);
                } else {
                    if (isReport) { // 举报失败
                        ToastUtils.showShortToast(getActivity(), IMTextUtils.getSharkText(getActivity(), R.string.key_implus_report_failed));
                    } else { // 撤销举报失败
                        ToastUtils.showShortToast(getActivity(), IMTextUtils.getSharkText(getActivity(), R.string.key_implus_withdraw_failed));
                    }
                }
            }
        });
        req.execute();
    }

    /**
     * 显示确认框
     */
    private void showConfirmDialog(int confirmTxt, int sureTxt, View.OnClickListener onClickListener) {
        // The dialog reuses a shared confirm layout, and its top and bottom padding and the action
        // row margin are set in dp.
        Dialog dialog = new Dialog(getActivity(), R.style.MultiContentDialog);
        View dialogView = View.inflate(getActivity(), R.layout.implus_layout_confirm_collect_demand, null);
        dialogView.setPadding(dialogView.getPaddingLeft(), DensityUtils.dp2px(getActivity(), 30), dialogView.getPaddingRight(), DensityUtils.dp2px(getActivity(), 25));
        TextView txtView = dialogView.findViewById(R.id.tv_content);
        View llAction = dialogView.findViewById(R.id.ll_action);
        ((ViewGroup.MarginLayoutParams) llAction.getLayoutParams()).topMargin = DensityUtils.dp2px(getActivity(), 25);
        txtView.setText(IMTextUtils.getSharkText(getActivity(), confirmTxt));
        TextView sureView = dialogView.findViewById(R.id.tv_sure);
        sureView.setText(IMTextUtils.getSharkText(getActivity(), sureTxt));
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // The width is two-thirds of the screen width, so 1080 px gives 720.
        dialog.getWindow().getAttributes().width = (int) ((2 * DensityUtils.getScreenWidth()) / 3.0f);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        // The dialog is dismissed before the listener runs. Cancel only dismisses, and touching
        // outside does not close it.
        sureView.setOnClickListener(view -> {
            dialog.dismiss();
            if (onClickListener != null)
                onClickListener.onClick(view);
        });
        dialog.show();
    }

    /**
     * 显示是否确认举报
     */
    private void showReportConfirmDialog() {
        showConfirmDialog(R.string.key_implus_sure_submit_report_reason, R.string.key_implus_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty reason shows a prompt instead of sending.
                if (TextUtils.isEmpty(reportEditText.getText().toString())) {
                    ToastUtils.showShortToast(getActivity(), IMTextUtils.getSharkText(getActivity(), R.string.key_implus_input_report_reason));
                } else {
                    reportUser(true);
                }
            }
        });
    }

    /**
     * 显示是否确认撤销举报
     */
    private void showWithdrawReportDialog() {
        showConfirmDialog(R.string.key_implus_sure_withdraw_report, R.string.key_implus_revoke, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Withdrawal has no input check. It always sends, using the read-only stored
                // reason as its text.
                reportUser(false);
            }
        });
    }
}
