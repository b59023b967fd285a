/*
 * Binds an email address during business login, in two server round trips. Tapping the code button
 * checks the email field, runs a slide check and then requests a code mail; a successful send
 * starts a 60-second countdown on that button. Tapping the finish button validates the email and
 * code and submits them. A returned token is passed to an email-change request, and a zero return
 * code finishes login with the result taken from the arguments. Each request's loading dialog is
 * shown under a tag, and the matching event handler removes it by that same tag.
 */
package ctrip.android.ctblogin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * @Description: 绑定邮箱
 */
public class CtripBLoginBindEmailFragment extends CtripBLoginBaseFragment {
	/**
	 * 创建 BindEmail Fragment
	 * 
	 * @param bundle 参数
	 * @return Fragment
	 */
	public static CtripBLoginBindEmailFragment getNewInstance(Bundle bundle) {
		CtripBLoginBindEmailFragment f = new CtripBLoginBindEmailFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected int getLayout() {
		return R.layout.best_login_for_email_bind_layout;
	}

	@Override
	protected void initEditView() {
		// The account layout is reused for the email, so its side button is hidden.
		ivBEmailBtn.setVisibility(View.GONE);
		etBEmail.setHint("有效邮箱");
		etBVerificationCode.setHint("邮箱验证码");
	}
	
	private EditText etBEmail;
	private ImageView ivBEmailBtn;
	private RelativeLayout rlBVerificationCode;
	private TextView tvBVerificationCode;
	private EditText etBVerificationCode;
	
	@Override
	protected void initViewID(View root) {
		super.initViewID(root);
		// The email is read from the generic account field's ids.
		etBEmail = (EditText) $(root, R.id.etBLoginAccount);
		ivBEmailBtn = (ImageView) $(root, R.id.ivBLoginAccountBtn);
		rlBVerificationCode = (RelativeLayout) $(root, R.id.rlBVerificationCode);
		tvBVerificationCode = (TextView) $(root, R.id.tvBVerificationCode);
		etBVerificationCode = (EditText) $(root, R.id.etBVerificationCode);
	}
	
	private TimeCount time;
	
	@Override
	protected void initView() {
		super.initView();
		setOnClickListener(tvBVerificationCode);
		// The countdown runs 60 seconds and ticks each second. It is built here, but it only
		// starts once the send-email event reports success.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void initHeadView() {
		tvBLoginBackL.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initTitleView() {
		rlBLoginTitle.setVisibility(View.VISIBLE);
		tvBLoginTitle.setText("验证邮箱");
		tvBLoginSubTitle.setVisibility(View.GONE);
	}

	@Override
	protected void initLoginBtnView() {
		bBLoginBtn.setVisibility(View.VISIBLE);
		bBLoginBtn.setText("完成");
	}
	
	@Override
	protected void initFootView() {
		rlBLoginFoot.setVisibility(View.VISIBLE);
		rlNeedSourceAccountCheck.setVisibility(View.GONE);
	}
	
	@Override
	protected void initBelowLoginView() {
		tvBLoginLeft.setVisibility(View.VISIBLE);
		tvBLoginRight.setVisibility(View.GONE);
		tvBLoginMiddle.setVisibility(View.GONE);
		tvBLoginLeft.setText("切换至手机绑定");
	}
	
	@Override
	protected void initPage() {
		// PageCode is set before the views are bound, because onCreateView calls this first.
		PageCode="best_bind_email";
	}
	
	@Override
	protected void onClickLoginLeft() {
		// The switch-to-phone link only pops back to the previous page.
		goBack();
	}
	
	@Override
	protected void onClickLogin() {
		String email = etBEmail.getText().toString();
		String code = etBVerificationCode.getText().toString();
		// Both fields are checked first, so empty input shows one combined message rather than
		// only the email prompt.
		if(StringUtil.emptyOrNull(email) && StringUtil.emptyOrNull(code)){
			CommonUtil.showToast("请输入邮箱和验证码");
		}else if(StringUtil.emptyOrNull(email)){
			CommonUtil.showToast("请输入邮箱");
		}else if(StringUtil.emptyOrNull(code)){
			CommonUtil.showToast("请输入验证码");
		}else if(StringUtil.isNumString(code) == 0){
			CommonUtil.showToast("请输入正确的验证码");
		}else{
			if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
				// The tag here must match the one removed in the CheckPhoneCodeEvent handler, or
				// the dialog would stay open.
				LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_CHECKEMAILCODE", "");
			}
			CtripBLoginHttpManager.getInstance().checkEmailCode("", email, code);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles its own clicks first, and only the code button is handled here.
		if(v.getId() == R.id.tvBVerificationCode){
			doSendEmail();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			tvBVerificationCode.setEnabled(true);
			tvBVerificationCode.setText("重发验证码");
			tvBVerificationCode.setTextColor(Color.parseColor("#0086F6"));
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// Shows the remaining whole seconds, so 45300 ms left displays "45". The button is
			// also disabled on each tick, which stops repeated sends.
			tvBVerificationCode.setText(millisUntilFinished / 1000 +"");
			tvBVerificationCode.setTextColor(Color.parseColor("#cccccc"));
			tvBVerificationCode.setEnabled(false);
		}
	}
	

	protected void doSendEmail() {
		String email = etBEmail.getText().toString();
		if(StringUtil.emptyOrNull(email)){
			CommonUtil.showToast("请输入邮箱");
		}else{
			// An empty email never reaches the slide check.
			slideCheckAndLogin(email);
		}
	}
	
	// 滑块验证通过后发送绑定邮件
	private void slideCheckAndLogin(final String email) {
		// This untagged dialog is passed to the slide check. It is dismissed here only when the
		// device config is not set.
		LoadingProgressDialogFragment loadingProgressDialogFragment = null;
		if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
			loadingProgressDialogFragment = LoadingProgressDialogFragment.showLoading(getFragmentManager(), "", "");
		}
		ISlideCheckAPI interf = ((CtripBLoginActivity)getActivity()).getISlideCheckByEmail();	
		// The device config is applied to the slide API before isSetDeviceConfig is queried.
		CtripBLoginManager.getInstance().setDeviceInfoConfig(interf);
		if (interf.isSetDeviceConfig()){
			interf.sendRequest(new SlideUtil.CheckLoginListener() {
				@Override
				public void onSuccess(String sessionID, String signID) {
					if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
						LoadingProgressDialogFragment.showLoading(getFragmentManager(), "TAG_DIALOG_LOADING_SMSENDEMAIL", "");
					}
					// The session ID from a passed slide check goes with the email, and the reply
					// arrives as SMSendDynLoginPhoneCodeEvent.
					CtripBLoginHttpManager.getInstance().sendBindEmail(sessionID, email);
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onFail(String msg) {
					// The slide check's failure message is shown as given.
					CommonUtil.showToast(msg);
				}
			}, loadingProgressDialogFragment,
					Env.isTestEnv());
		} else if (loadingProgressDialogFragment != null) {
			loadingProgressDialogFragment.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			// loginResult is kept so completeLogin can use it after the email change succeeds.
			// Without arguments, both fields keep their current values.
			loginAccount = getArguments().getString("accountName");
			loginResult = (ResultModel) getArguments().getSerializable("loginResult");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent. initViewID must come before initView, which
		// attaches the click listener to the code button that initViewID assigns.
		View view = inflater.inflate(getLayout(), null);
		initPage();
		initViewID(view);
		initView();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancelling the countdown stops later ticks from writing to the views after they are torn
		// down.
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BLoginEvents.CheckPhoneCodeEvent event) {
		// The check-code dialog is removed before any branch, so it closes on success and on every
		// kind of failure.
		CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_CHECKEMAILCODE");
		if(event.success){
			if (event.result != null) {
				// Only a non-empty token lets the flow go on to the email change. Otherwise the
				// server's message is shown.
				if (!StringUtil.emptyOrNull(event.result.token)) {
					if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
						LoadingProgressDialogFragment.showLoading(getFragmentManager(),"TAG_DIALOG_LOADING_SMCHANGEEMAIL", "");
					}
					// The token from the code check authorizes the change, and the reply comes
					// back as SMChangeMobielEvent.
					CtripBLoginHttpManager.getInstance().sMChangeEmail(event.result.token, "1");
				} else {
					CommonUtil.showToast(event.result.message);
				}
			} else {
				CommonUtil.showToast("请求失败");
			}
		}else{
			CommonUtil.showToast("网络异常");
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BLoginEvents.SMChangeMobielEvent event) {
		CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMCHANGEEMAIL");
		if(event.success){
			if (event.result != null) {
				// A return code of 0 marks success and completes login with the stored result; any
				// other code shows the server message.
				if (event.result.returnCode == 0) {
					completeLogin(loginResult);
				} else {
					CommonUtil.showToast(event.result.message);
				}
			} else {
				CommonUtil.showToast("请求失败");
			}
		}else{
			CommonUtil.showToast("网络异常");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BLoginEvents.SMSendDynLoginPhoneCodeEvent event) {
		CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMSENDEMAIL");
		if(event.success){
			if (event.result != null) {
				if (event.result.returnCode == 0) {
					// The countdown starts only after the server accepts the send, so a failed
					// send leaves the button enabled for a retry.
					time.start();
				} else {
					CommonUtil.showToast(event.result.message);
				}
			} else {
				CommonUtil.showToast("请求失败");
			}
		}else{
			CommonUtil.showToast("网络异常");
		}
	}
}
