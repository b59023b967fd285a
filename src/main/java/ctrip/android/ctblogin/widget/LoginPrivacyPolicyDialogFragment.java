/*
 * Frameless dialog showing service and privacy links, an optional carrier service link and two
 * buttons. All five views forward their clicks to one listener set from outside, which tells them
 * apart by view. The builder packs a tag and the carrier text into arguments, and onCreate reads
 * them back before onCreateView fills the views.
 */
package ctrip.android.ctblogin.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ctrip.android.ctblogin.R;
import ctrip.foundation.util.StringUtil;

public class LoginPrivacyPolicyDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by the builder and read by parseArguments.
     */
    public static final String KEY_CARRIER_SERVICE = "CarrierService";
    public static final String KEY_TAG = "Tag";

    public LoginPrivacyPolicyDialogFragment() {

    }

    /**
     * Uses the bundle as is. Only the KEY_TAG and KEY_CARRIER_SERVICE entries are read later.
     */
    public static LoginPrivacyPolicyDialogFragment getInstance(Bundle bundle) {

        LoginPrivacyPolicyDialogFragment loadingFragment = new LoginPrivacyPolicyDialogFragment();
        loadingFragment.setArguments(bundle);
        return loadingFragment;
    }

    private TextView tvServiceProtocol, tvServicePolicy, tvCarrierServicePolicy, tvLeftBtn,
            tvRightBtn;
    private View view;
    private String mDialogTag;
    private String carrierServiceText;

    /**
     * Lives only in this instance, not in the arguments, so a fragment the system recreates has
     * none until setOnClickListener is called again. While it is null, clicks are dropped.
     */
    private View.OnClickListener onClickListener;

    /**
     * With no arguments, both fields stay null and the carrier link keeps its layout visibility.
     */
    private void parseArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mDialogTag = bundle.getString(KEY_TAG);
            carrierServiceText = bundle.getString(KEY_CARRIER_SERVICE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
        // Runs in onCreate, before onCreateView, so carrierServiceText is ready when the views are
        // filled.
        parseArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.common_login_privacy_policy_dialog, container, false);
        tvServiceProtocol = (TextView) view.findViewById(R.id.tvDialogServiceProtocol);
        tvServicePolicy = (TextView) view.findViewById(R.id.tvDialogServicePolicy);
        tvCarrierServicePolicy = (TextView) view.findViewById(R.id.tvDialogCarrierServicePolicy);
        tvLeftBtn = (TextView) view.findViewById(R.id.tvDialogLeftBtn);
        tvRightBtn = (TextView) view.findViewById(R.id.tvDialogRightBtn);
        tvServiceProtocol.setOnClickListener(this);
        tvServicePolicy.setOnClickListener(this);
        tvCarrierServicePolicy.setOnClickListener(this);
        tvLeftBtn.setOnClickListener(this);
        tvRightBtn.setOnClickListener(this);

        // The carrier link is shown only for non-empty text. Otherwise it keeps whatever
        // visibility the layout gives it.
        if (!StringUtil.emptyOrNull(carrierServiceText)) {
            tvCarrierServicePolicy.setText(carrierServiceText);
            tvCarrierServicePolicy.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the clicked view itself, so it must check the view or its id to tell
        // links from buttons.
        if (this.onClickListener != null) {
            this.onClickListener.onClick(v);
        }
    }

    public static class PrivacyPolicyDialogBuilder {

        private String carrierService;
        private String tag;

        /**
         * Fields never set are stored as null, so the built dialog reads a null tag or carrier
         * text and shows no carrier link.
         */
        public LoginPrivacyPolicyDialogFragment createPrivacyPolicyDialog() {
            LoginPrivacyPolicyDialogFragment privacyPolicyDialog = new LoginPrivacyPolicyDialogFragment();
            Bundle args = new Bundle();
            args.putString(KEY_TAG, tag);
            args.putString(KEY_CARRIER_SERVICE, carrierService);
            privacyPolicyDialog.setArguments(args);
            return privacyPolicyDialog;
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public PrivacyPolicyDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrivacyPolicyDialogBuilder setCarrierService(String carrierService) {
            this.carrierService = carrierService;
            return this;
        }

    }
}
