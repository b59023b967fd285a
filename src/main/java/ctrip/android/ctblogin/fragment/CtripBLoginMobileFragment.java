/*
 * Runs a two-step login by mobile number and SMS code. Tapping the code label checks the number
 * and runs a slide check through the hosting activity's API, then asks the server to send a code;
 * the reply arrives as an EventBus event that starts a 60-second resend countdown. Tapping the
 * login button checks the code and submits it; the token in that reply is then exchanged in a
 * second request, whose event finishes the login. Each request may show a tagged loading dialog,
 * and the matching event handler removes it by that tag. The selected country code is shared by
 * the picker, the send step and the login step.
 */
package ctrip.android.ctblogin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.R;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctblogin.manager.FragmentPreManager;
import ctrip.android.ctblogin.widget.LoadingProgressDialogFragment;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtripBLoginMobileFragment extends CtripBLoginBaseFragment{
	private RelativeLayout rlMobile,rlBVerificationCode;
	private RelativeLayout rlCountryCode;
	private TextView tvCountryCodeName;
	private EditText etBLoginMobile;
	
	private TextView tvBVerificationCode;
	private EditText etBVerificationCode;
	
	/**
	 * Created in initView, started only after a successful send reply, and cancelled in
	 * onDestroyView.
	 */
	private TimeCount time;
	
	/**
	 * A code of 0 counts as "no area code chosen" in both doSendMobile and onClickLogin.
	 */
	private GetCountryCode.CountryCodeInfoModel selectCountry;
	
	
	/**
	 * The bundle becomes the fragment's arguments, which onCreate reads for "accountName".
	 */
	public static CtripBLoginMobileFragment getNewInstance(Bundle bundle){
		CtripBLoginMobileFragment fragment = new CtripBLoginMobileFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	
	
	@Override
	protected int getLayout() {
		return R.layout.best_login_for_mobile_layout;
	}
	
	@Override
	protected void initPage() {
		PageCode = "best_login_mobile";
	}
	@Override
	protected void initTitleView() {
		rlBLoginTitle.setVisibility(View.VISIBLE);
		tvBLoginTitle.setText("手机动态码登录");
		tvBLoginSubTitle.setVisibility(View.GONE);
		etBVerificationCode.setHint("请输入验证码");
	}
	@Override
	protected void initLoginBtnView() {
		bBLoginBtn.setVisibility(View.VISIBLE);
		bBLoginBtn.setText("完成");
	}
	@Override
	protected void initBelowLoginView() {
		tvBLoginLeft.setVisibility(View.VISIBLE);
		tvBLoginRight.setVisibility(View.GONE);
		tvBLoginMiddle.setVisibility(View.GONE);
		tvBLoginLeft.setText("账号密码登录");
	}
	@Override
	protected void initEditView() {
		
	}
	@Override
	protected void initFootView() {
		rlBLoginFoot.setVisibility(View.VISIBLE);
		rlNeedSourceAccountCheck.setVisibility(View.GONE);
	}
	@Override
	protected void initHeadView() {
		tvBLoginBackL.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getArguments() != null){
			loginAccount = this.getArguments().getString("accountName");	
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// initPage and initViewID must run before initView, because initView attaches click
		// listeners to views that initViewID has just looked up.
		View view = inflater.inflate(getLayout(), null);
		initPage();
		initViewID(view);
		initView();		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Stops the countdown so that no further ticks write to the views of a destroyed layout.
		if(time != null){
			time.cancel();
		}
		super.onDestroyView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		setOnClickListener(rlCountryCode);
		setOnClickListener(tvBVerificationCode);
		// Applies the default only when nothing is set yet, so a choice the instance already holds
		// survives a rebuilt view.
		if(selectCountry == null){
			selectCountry = new GetCountryCode.CountryCodeInfoModel();
			selectCountry.cn = "中国大陆";
			selectCountry.code = 86;
		}
		// 60000 ms in 1000 ms steps gives roughly one tick per second, for about a minute.
		time = new TimeCount(60000, 1000);	
	}
	@Override
	protected void initViewID(View view) {
		super.initViewID(view);
		rlMobile = (RelativeLayout) $(view, R.id.rlMobile);
		rlCountryCode = (RelativeLayout) $(view, R.id.rlCountryCode);
		tvCountryCodeName = (TextView) $(view, R.id.tvCountryCodeName);
		etBLoginMobile = (EditText) $(view, R.id.etBLoginMobile);
		rlBVerificationCode = (RelativeLayout) $(view, R.id.rlBVerificationCode);
		tvBVerificationCode = (TextView) $(view, R.id.tvBVerificationCode);
		etBVerificationCode = (EditText) $(view, R.id.etBVerificationCode);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.rlCountryCode) {
			// The picker gets a copy, so selectCountry is replaced only when onItemClick delivers
			// a new item.
			GetCountryCode.CountryCodeInfoModel info = new GetCountryCode.CountryCodeInfoModel();
			info.cn = selectCountry.cn;
			info.code = selectCountry.code;
			info.open = 1;
			FragmentPreManager.INSTANCE.selectCountryCode(getActivity(), info, new CountryCodeSelCallBack() {
						
				@Override
				public void onItemClick(GetCountryCode.CountryCodeInfoModel info) {
					selectCountry = info;
					// Shows the dialling code with a plus sign, for example "+86".
					tvCountryCodeName.setText("+" + selectCountry.code);
				}
			});
		} else if (id == R.id.tvBVerificationCode) {
			doSendMobile();
		}
	}
	
	protected void doSendMobile(){
		String loginMobile = etBLoginMobile.getText().toString();
		if(StringUtil.emptyOrNull(loginMobile)){
			CommonUtil.showToast("请输入手机号");
			return;
		}
		// Accepts only digit strings of 6 to 15 characters: an 11-digit number passes, while 5
		// digits or any letter gets the error toast.
		if(StringUtil.isNumString(loginMobile) == 0 || loginMobile.length() < 6 || loginMobile.length() >15 ){
			CommonUtil.showToast("请输入正确的手机号");
			return;
		}
		if(selectCountry.code == 0){
			CommonUtil.showToast("请选择区号");
			return;
		}
		// The code is passed as text, for example 86 becomes "86".
		slideCheckAndLogin(selectCountry.code + "", loginMobile);
	}
	
	
	private void slideCheckAndLogin(final String countryCode,final String mobile){
		LoadingProgressDialogFragment loadingDialog = null;
		// The dialog is shown only when the login model asks for it; it is handed to sendRequest,
		// and is dismissed here if the device config is not set.
		if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
			loadingDialog = LoadingProgressDialogFragment.showLoading(getFragmentManager(), "","");
		}
		ISlideCheckAPI api = ((CtripBLoginActivity) getActivity()).getISlideCheckBySMS();
		CtripBLoginManager.getInstance().setDeviceInfoConfig(api);
		if(api.isSetDeviceConfig()){
			api.sendRequest(new SlideUtil.CheckLoginListener() {
				
				@Override
				public void onSuccess(String token, String sessionId) {
					if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
						// This tagged dialog is removed by the SMSendDynLoginPhoneCodeEvent
						// handler once the send reply arrives.
						LoadingProgressDialogFragment.showLoading(getFragmentManager(),
								"TAG_DIALOG_LOADING_SMMOBILELOGIN", "");
					}
					// The slide-check token goes with the country code and mobile; the result
					// comes back asynchronously as SMSendDynLoginPhoneCodeEvent.
					CtripBLoginHttpManager.getInstance().sendDynLoginPhoneCode(token, countryCode, mobile);
				}
				
				@Override
				public void onFail(String message) {
					// On failure only the message is shown; a cancel does nothing.
					CommonUtil.showToast(message);
				}

				@Override
				public void onCancel() {
				}
			}, loadingDialog, Env.isTestEnv());
		}else if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Declared as an inner (non-static) class so its callbacks can reach tvBVerificationCode.
	 */
	class TimeCount extends CountDownTimer {     
		public TimeCount(long millisInFuture, long countDownInterval) {    
			super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔    
		}    
		
		@Override    
		public void onFinish() {//计时完毕时触发
			// Makes the label clickable again so the user can ask for a new code.
			tvBVerificationCode.setEnabled(true);
			tvBVerificationCode.setText("重发验证码");
			tvBVerificationCode.setTextColor(Color.parseColor("#0086F6"));
		}    
		@Override    
		public void onTick(long millisUntilFinished){//计时过程显示   
			// Shows whole seconds left, for example 42999 ms / 1000 = 42, and keeps the label
			// disabled while counting.
			tvBVerificationCode.setText(millisUntilFinished / 1000 + "");   
			tvBVerificationCode.setTextColor(Color.parseColor("#cccccc"));
			tvBVerificationCode.setEnabled(false);
		}    
	}
	
	/**
	 * Delivered on the main thread, so the view and toast calls are valid; the dialog is removed
	 * first whatever the outcome.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BLoginEvents.SMSendDynLoginPhoneCodeEvent event){
		CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMMOBILELOGIN");
		if(event.success){
			if(event.result != null){
				if(event.result.returnCode == 0){
					// The countdown starts only for returnCode 0; any other code shows the server
					// message and leaves the label clickable.
					time.start();
				}else{
					CommonUtil.showToast(event.result.message);
				}
			}else{
				CommonUtil.showToast("请求失败");
			}
		}else{
			CommonUtil.showToast("网络异常");
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BLoginEvents.CheckPhoneCodeEvent event){
		// Handles the reply to checkPhoneCode; a non-empty token means the code was accepted.
		CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_CHECKPHONECODE");
		if(event.success){
			if(event.result != null){
				if(!StringUtil.emptyOrNull(event.result.token)){
					if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
						LoadingProgressDialogFragment.showLoading(getFragmentManager(),
								"TAG_DIALOG_LOADING_SMTOKENLOGIN", "");
					}
					// Starts the second step; its reply is handled by the SMTokenLoginEvent
					// handler.
					CtripBLoginHttpManager.getInstance().sMTokenLogin(event.result.token);
				}else{
					CommonUtil.showToast(event.result.message);
				}
			}else{
				CommonUtil.showToast("请求失败");
			}
		}else{
			CommonUtil.showToast("网络异常");
		}			
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BLoginEvents.SMTokenLoginEvent event){
		// Final step: completeLogin runs only when returnCode is 0.
		CtripFragmentExchangeController.removeFragment(getFragmentManager(), "TAG_DIALOG_LOADING_SMTOKENLOGIN");
		if(event.success){
			if(event.result != null){
				if(event.result.returnCode == 0){
					completeLogin(event.result);
				}else{
					CommonUtil.showToast(event.result.message);
				}
			}else{
				CommonUtil.showToast("请求失败");
			}
		}else{
			CommonUtil.showToast("网络异常");
		}			
	}
	
	@Override
	protected void onClickLoginLeft() {
		// The left link below the button leaves this mode for the top-level login screen.
		this.goBackToTopLogin();
	}
	
	@Override
	protected void onClickLogin() {
		String loginMobile = etBLoginMobile.getText().toString();
		String verificationCode = etBVerificationCode.getText().toString();
		int code = selectCountry.code;
		if(code == 0){
			CommonUtil.showToast("请选择区号");
			return;
		}
		// When both fields are empty, one combined message is shown instead of two separate ones.
		if(StringUtil.emptyOrNull(loginMobile) && StringUtil.emptyOrNull(verificationCode)){
			CommonUtil.showToast("请输入手机号和验证码");
			return;
		}
		if(StringUtil.emptyOrNull(loginMobile)){
			CommonUtil.showToast("请输入手机号");
			return;
		}		
		if(StringUtil.emptyOrNull(verificationCode)){
			CommonUtil.showToast("请输入验证码");
			return;
		}
		// Only checks that the code is all digits; its length is not checked here.
		if(StringUtil.isNumString(verificationCode) == 0){
			CommonUtil.showToast("请输入正确的验证码");
			return;
		}
		if(CtripBLoginManager.getInstance().getCtripBLoginModel().isShowLoading()){
			LoadingProgressDialogFragment.showLoading(getFragmentManager(),
					"TAG_DIALOG_LOADING_CHECKPHONECODE", "");
		}
		// The country code is sent as text; the reply arrives as CheckPhoneCodeEvent.
		CtripBLoginHttpManager.getInstance().checkPhoneCode("", code + "", loginMobile,
				verificationCode, "S200093");
	}
}
