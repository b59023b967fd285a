/*
 * Runs a three-step phone registration inside one fragment. Step 1 takes a mobile number and asks
 * the server to send an SMS code, step 2 checks that code, and step 3 sets a password and
 * registers; an auth-token login then finishes the session. The `step` field records which of
 * three layouts is visible, and `initViewWithRegistPage` switches between them and resets their
 * fields. Each request fills a shared cache-bean singleton whose `result` code its callback reads
 * to pick the next step or dialog. A 60-second countdown gates resends, and an SMS receiver fills
 * in the step-2 code automatically.
 */
package ctrip.android.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.enums.LoginEntranceEnum;
import ctrip.android.login.enums.LoginTypeEnum;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.callback.FastLoginCallBack;
import ctrip.android.login.network.sender.FastLoginSender;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.serverapi.FastLoginApi;
import ctrip.android.view.interfaces.CtripActivityGetMsgFromFragmentInterface;
import ctrip.android.view.interfaces.CtripLoginInterface;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第一步，第二部和激活三步Fragment
 */
public class CtripRegistBaseFragment extends Fragment implements CtripHandleDialogFragmentEvent,
		CtripSingleDialogFragmentCallBack {
	protected View view;
	protected CtripTitleView mRegistTitleView;

	/**
	 * Created in onCreateView and started only after a code request succeeds; its ticks drive
	 * isCounting and the resend button's state.
	 */
	private TimeCount time;
	/**
	 * vccachebean receives results of get-code requests and vccachebean_sv results of the code
	 * check; the token in vccachebean_sv is later reused for both registration and login, so a
	 * successful check must come first.
	 */
	private VerifyCodeCacheBean vccachebean, vccachebean_sv;
	/**
	 * Filled by the register request; a result of 0 in it is what lets the success callback go on
	 * to log in.
	 */
	private AuthTokenCacheBean vccachebean_rt;

	// 第一步
	protected RelativeLayout mRegist1Layout;
	protected CtripTextView mRegist1TextView;
	protected CtripEditableInfoBar mRegist1InfoBar;
	protected Button mRegist1Btn;
	// 第二步
	protected CtripTextView mRegist2TextView;
	protected Button mRegist2Btn;
	protected CtripEditableInfoBar mRegist2InfoBar;
	protected RelativeLayout mRegist2Layout;
	protected Button mRegist2SendBtn;
	// 第三步
	protected Button mRegist3Btn;
	protected CtripEditableInfoBar mRegist3InfoBar;
	protected RelativeLayout mRegist3Layout;

	/**
	 * 0 until onCreateView sets it to 1; afterwards always 1, 2 or 3. The SMS receiver only writes
	 * into the code field while this is 2, and logo clicks use it to step back one page.
	 */
	private int step = 0;// 表示第几步
	/**
	 * Counts rejected codes: raised locally for input that fails the numeric test and on server
	 * result 302. At 5 or more, step-2 submissions are refused before any request is sent.
	 */
	private int verifycount = 0;

	/**
	 * True while the countdown is ticking; the step-1 button then shows a wait dialog instead of
	 * requesting another code.
	 */
	private boolean isCounting = false;

	/**
	 * Static so newInstance can set it before the fragment exists; every instance shares it, so
	 * the last newInstance call decides the step-2 path for all of them.
	 */
	private static boolean isQuickLogin;

	/**
	 * 自动读取短信验证码
	 */
	private String strContent = "0000";
	/**
	 * Matches exactly six digits with no digit directly before or after, e.g. "code 123456."
	 * yields 123456 while "1234567" yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Built by initSMSReceiver together with filter2, registered in onCreateView and unregistered
	 * in onDestroyView; the two calls must stay paired.
	 */
	private BroadcastReceiver smsReceiver;
	private IntentFilter filter2;
	/**
	 * When false, a detected code is still kept in strContent but not written into the input
	 * field.
	 */
	private boolean isAutoSMS = true;

	public static final String TAG = "CtripRegistBaseFragment";

	/**
	 * Dialog tags: the dialog callbacks receive the tag back, and onPositiveBtnClick compares it
	 * against these values to choose an action.
	 */
	private static final String GETBACK_IN_COUNT = "last count is doing";
	public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
	public static final String HAS_BEEN_REGISTERD = "has been registerd";
	public static final String GETBACK_FAIL_ERROR = "get back fail error";
	public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
	public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";
	private static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";
	private static final String REGISTEFRAGMENT_ERROR_INFO = "register error info ";

	/**
	 * Fallback message used when the server returns a result code with no specific handling.
	 */
	public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments are expected to carry a serialized login model builder under
		// "LoginModelBuilder"; its username becomes the pre-filled phone number.
		if (getArguments() != null) {
			CtripLoginModel.LoginModelBuilder temlogmodel = (CtripLoginModel.LoginModelBuilder) getArguments()
					.getSerializable("LoginModelBuilder");
			mobileNum = temlogmodel.username;
		}
		// Inflated without a parent, so root layout params from the XML are not applied against
		// the container.
		view = inflater.inflate(R.layout.base_regist_layout, null);
		mRegist1Layout = (RelativeLayout) view.findViewById(R.id.login1_input_layout);
		mRegist2Layout = (RelativeLayout) view.findViewById(R.id.login2_input_layout);
		mRegist3Layout = (RelativeLayout) view.findViewById(R.id.login3_input_layout);
		mRegistTitleView = (CtripTitleView) view.findViewById(R.id.regist_title_view);
		mRegistTitleView.setOnTitleClickListener(titleClickListener);
		mRegist1TextView = (CtripTextView) view.findViewById(R.id.regist1_tip_text);
		mRegist2TextView = (CtripTextView) view.findViewById(R.id.regist2_tip_text);
		mRegist1InfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist1_edInfoBar);
		mRegist1InfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		CtripInputMethodManager.showSoftInput(mRegist1InfoBar.getmEditText());
		mRegist2InfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist2_edInfoBar);
		mRegist2InfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		CtripInputMethodManager.showSoftInput(mRegist2InfoBar.getmEditText());
		mRegist3InfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist3_edInfoBar);
		// Combining the text class with the password variation makes the step-3 field mask its
		// input.
		mRegist3InfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		CtripInputMethodManager.showSoftInput(mRegist3InfoBar.getmEditText());
		mRegist1Btn = (Button) view.findViewById(R.id.button1_reg_update);
		mRegist1Btn.setOnClickListener(mBtnClickListener);
		mRegist2Btn = (Button) view.findViewById(R.id.button2_reg_update);
		mRegist2Btn.setOnClickListener(mBtnClickListener);
		mRegist2SendBtn = (Button) view.findViewById(R.id.button_send_verifycode);
		mRegist2SendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resendPhoneNumberRequest();

			}
		});
		mRegist3Btn = (Button) view.findViewById(R.id.button3_reg_update);
		mRegist3Btn.setOnClickListener(mBtnClickListener);
		// The flow always starts on step 1; the helper also sets the field, so this assignment and
		// that one agree.
		step = 1;
		initViewWithRegistPage(step);
		// 模拟一个60秒的倒计时
		time = new TimeCount(60000, 1000);
		// Registers with the activity rather than the fragment context, so unregistering must also
		// go through getActivity().
		initSMSReceiver();
		getActivity().registerReceiver(smsReceiver, filter2);

		return view;
	}

	private void initSMSReceiver() {
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority so this receiver is reached as early as possible when the SMS broadcast
		// is ordered.
		filter2.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// The "pdus" extra holds one raw PDU per message part; each is decoded separately,
				// so a split SMS is scanned part by part.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信内容
					String message = sms.getMessageBody();
					LogUtil.d("logo", "message received");
					// 短信号码
					String from = sms.getOriginatingAddress();
					LogUtil.d("logo", "from     " + from);
					// Messages with an empty sender address are skipped; for the rest, patternCode
					// returns a code only if the body holds a fixed keyword and a standalone
					// six-digit run.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							// The code is always stored, but it reaches the input field only while
							// step 2 is on screen and auto-fill is enabled.
							if (isAutoSMS && 2 == step) {
								mRegist2InfoBar.setEditorText(strContent);
							}
						}

					}

				}
			}
		};
	}

	/**
	 * The parameter shadows the field, so the log line prints the previous step; each case then
	 * sets the field so later logic sees the new page.
	 */
	private void initViewWithRegistPage(int step) {
		LogUtil.d("onLogoClick", "step = " + CtripRegistBaseFragment.this.step);
		switch (step) {
		case 1:
			CtripRegistBaseFragment.this.step = 1;
			mRegist1Layout.setVisibility(View.VISIBLE);
			mRegist2Layout.setVisibility(View.GONE);
			mRegist3Layout.setVisibility(View.GONE);
			mRegistTitleView.setTitleText(R.string.title_regist1);
			mRegist1TextView.setText(R.string.myctrip_tip_for_register4);
			mRegist1InfoBar.setEditorHint(R.string.mobile_number_hint1);// 手机号码输入
			mRegist1InfoBar.setTitleText("手机号码");
			// Pre-fills the number taken from the arguments or typed earlier, so returning to step
			// 1 keeps what the user entered.
			if (!StringUtil.emptyOrNull(mobileNum)) {
				mRegist1InfoBar.setEditorText(mobileNum);
			}
			break;
		case 2:
			CtripRegistBaseFragment.this.step = 2;
			mRegist1Layout.setVisibility(View.GONE);
			mRegist2Layout.setVisibility(View.VISIBLE);
			mRegist3Layout.setVisibility(View.GONE);
			mRegistTitleView.setTitleText(R.string.title_regist2);

			// The code field is cleared every time step 2 is shown, including when stepping back
			// from step 3.
			mRegist2TextView.setText("验证短信将发送至" + mobileNum);
			mRegist2InfoBar.setEditorText("");
			mRegist2InfoBar.setTitleText("验证码");
			break;
		case 3:
			CtripRegistBaseFragment.this.step = 3;
			mRegist1Layout.setVisibility(View.GONE);
			mRegist2Layout.setVisibility(View.GONE);
			mRegist3Layout.setVisibility(View.VISIBLE);
			mRegistTitleView.setTitleText(R.string.title_regist3);
			mRegist3InfoBar.setEditorHint(R.string.login_pwd_hint);
			// The password field is cleared each time step 3 is shown, so a password is never
			// carried over from an earlier visit.
			mRegist3InfoBar.setEditorText("");
			mRegist3InfoBar.setTitleText("密码");
			break;
		default:
			break;
		}
	}

	/**
	 * One listener serves all three step buttons and dispatches on view id; each branch runs
	 * checkDataValid for its step before sending anything.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.button1_reg_update) {
				if (checkDataValid(1)) {
					LogUtil.logCode("sdk_widget_login_register_1");
					// isCounting is true only while the 60-second countdown runs, so this blocks a
					// second code request within that window.
					if (isCounting) {
						if (getResources() != null) {
							CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
									CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true)
									.setDialogContext("每隔60s才能获取一次动态密码").creat();
							CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(),
									model, CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
						}
					} else {
						sendPhoneNumberRequest();
					}
				}
			} else if (v.getId() == R.id.button2_reg_update) {
				LogUtil.logCode("sdk_widget_login_register_2");
				if (checkDataValid(2)) {
					// In quick-login mode the code goes straight to sendFastLogin instead of the
					// separate check-code request.
					if (!isQuickLogin) {
						sendVerifyCodeRequest();
					} else {
						sendFastLogin();
					}
				}
			} else if (v.getId() == R.id.button3_reg_update) {
				LogUtil.logCode("sdk_widget_login_register_3");
				if (checkDataValid(3)) {
					sendRegistRequest();
				}
			}

		}
	};

	/**
	 * Only logo clicks act, working as a back button: step 1 forwards a back key to the activity,
	 * and steps 2 and 3 return one page.
	 */
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onTitleClick(View v) {

		}

		@Override
		public void onLogoClick(View v) {
			switch (step) {
			case 1:
				LogUtil.d("onLogoClick", "1进来了");
				sendKeyBackEvent();
				break;
			case 2:
				LogUtil.d("onLogoClick", "2进来了");
				CtripInputMethodManager.hideSoftInput(mRegist2InfoBar.getmEditText());
				initViewWithRegistPage(1);
				break;
			case 3:
				LogUtil.d("onLogoClick", "3进来了");
				CtripInputMethodManager.hideSoftInput(mRegist2InfoBar.getmEditText());
				initViewWithRegistPage(2);
				break;
			default:
				break;
			}

		}

		@Override
		public void onButtonClick(View v) {

		}
	};

	/**
	 * Reads and checks the input for the given step, showing a toast or dialog and returning false
	 * on failure; unknown steps pass. Step 1 also stores the typed number in mobileNum as a side
	 * effect.
	 */
	protected boolean checkDataValid(int theStep) {
		switch (theStep) {
		case 1:
			mobileNum = mRegist1InfoBar.getEditorText();
			if (StringUtil.emptyOrNull(mobileNum)) {
				CommonUtil.showToast("请输入手机号码");
				return false;
			}
			// A number not starting with "1", e.g. "85212345678", opens a confirm dialog and
			// returns false; its positive button calls sendPhoneNumberRequest directly, so the
			// user can still continue.
			if (!mobileNum.startsWith("1")) {
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.EXCUTE, GETPASSOWORD_CHECK_OUTLANDPHONE).setBackable(true)
						.setSpaceable(true).setPostiveText("继续").setNegativeText("取消")
						.setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();
				CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
						CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
				return false;
			}
			break;

		case 2:
			String validatecode = mRegist2InfoBar.getEditorText();
			if (StringUtil.emptyOrNull(validatecode)) {
				CommonUtil.showToast("请输入验证码");
				return false;
			}
			// The attempt limit is checked before the numeric test, so after five failures even a
			// correct code is refused locally.
			if (verifycount >= 5) {
				CommonUtil.showToast("您输入的验证码已过期，请重新获取");
				return false;
			}
			// A 0 from StringUtil.isNumString is treated as an invalid code and counted as a
			// failed attempt.
			int intvalidatecode = StringUtil.isNumString(validatecode);
			if (intvalidatecode == 0) {
				CommonUtil.showToast("验证码不正确");
				verifycount++;
				return false;
			}
			break;
		case 3:
			String password = mRegist3InfoBar.getEditorText();
			if (StringUtil.emptyOrNull(password)) {
				CommonUtil.showToast("请输入新密码");
				return false;
			}
			// Requires at least 6 characters and at most 40 bytes in the platform default charset;
			// "abc123" passes with 6 characters and 6 bytes.
			if (password.length() < 6 || password.getBytes().length > 40) {
				CommonUtil.showToast("密码需为6-20位字母、数字和符号");
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * 设置密码进行登录操作
	 */
	private void sendRegistRequest() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			String password = mRegist3InfoBar.getEditorText();
			LoginWidgetTypeEnum widgetType = LoginWidgetTypeEnum.NormalType;
			vccachebean_rt = AuthTokenCacheBean.getInstance();
			vccachebean_rt.clean();
			SenderResultModel senderResultModel = LoginSender.getInstance().sendRegisterByMobileAuthToken(
					vccachebean_sv.token, password, vccachebean_rt);
			CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					senderResultModel).setJumpFirst(false).setProcessText("注册中...").setbIsCancleable(false)
					.setbIsShowErrorInfo(true).setbShowCover(true).create();

			// The callback is attached before getTargetNow starts the request, so the response
			// cannot arrive before a handler is in place.
			model.addServerInterface(sendRegistCallBack);
			CtripServerManager.getTargetNow(model, CtripRegistBaseFragment.this, (CtripBaseActivity) activity);

		}

	}

	/**
	 * Handles the register response: on failure, server error codes 202 and 203 get specific
	 * messages and anything else a generic retry message; on success, the auth-token result
	 * decides between logging in and showing the server's error text.
	 */
	private CtripServerInterfaceNormal sendRegistCallBack = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP) {

			int errorCode = 0;
			String defaultMsg = "注册失败，请重试";
			if (responseModel != null) {
				errorCode = responseModel.getErrorCode();
				if (errorCode == 202)
					defaultMsg = "密码需为8-20位字母、数字和符号";
				if (errorCode == 203)
					defaultMsg = "密码过于简单，有被盗风险";
			}

			CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, REGISTEFRAGMENT_ERROR_INFO).setBackable(true).setSpaceable(true)
					.setDialogContext(defaultMsg).creat();
			CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
					CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
		}

		@Override
		public void bussinessCancel(String token, ResponseModel responseModel) {
			super.bussinessCancel(token, responseModel);
		}

		@Override
		public void bussinessStar(SenderResultModel starModel) {
			super.bussinessStar(starModel);
		}

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP) {
			// Result 0 means the account was created, so the same verified token is used to log in
			// at once.
			if (vccachebean_rt.result == 0) {
				sendLoginByMobileRequest();
			} else {
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, REGISTEFRAGMENT_ERROR_INFO).setBackable(true).setSpaceable(true)
						.setDialogContext(responseModel.getErrorInfo()).creat();
				CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
						CtripRegistBaseFragment.this, getActivity());
			}
		}
	};

	/**
	 * Does nothing without an activity or a verified token. The request token is saved in
	 * loginToken so the success callback acts only on this request's response.
	 */
	private void sendLoginByMobileRequest() {
		FragmentActivity activity = getActivity();
		if (activity != null && !StringUtil.emptyOrNull(vccachebean_sv.token)) {
			SenderResultModel senderResultModel = LoginSender.getInstance().sendLoginByMobileAuthToken(
					vccachebean_sv.token, LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App);

			CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					senderResultModel).setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false)
					.setbIsShowErrorInfo(true).setbShowCover(true).create();
			loginToken = senderResultModel.getToken();
			model.addServerInterface(ctripServerInterfaceMobileLogin);
			CtripServerManager.getTargetNow(model, CtripRegistBaseFragment.this, activity);
		}
	}

	private String mobileNum = "";

	private String loginToken = "";

	private CtripServerInterfaceNormal ctripServerInterfaceMobileLogin = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP) {
			CommonUtil.showToast("登录失败，请重试");
		}

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP) {
			// Responses whose token differs from the latest login request are ignored, so only the
			// current request completes the login.
			if (token.equals(loginToken)) {
				completeLogin();
			}
		}

	};

	/**
	 * 验证码验证及注册提交服务器
	 * 
	 */
	private void sendVerifyCodeRequest() {
		if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			return;
		}
		FragmentActivity activity = getActivity();
		if (activity != null) {
			String validatecode = mRegist2InfoBar.getEditorText();
			vccachebean_sv = VerifyCodeCacheBean.getInstance();
			vccachebean_sv.clean();
			SenderResultModel senderResultModel = LoginSender.getInstance().sendCheckVerifyCode("86-" + mobileNum,
					validatecode, 10041, null, vccachebean_sv);
			CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					senderResultModel).setJumpFirst(false).setProcessText("验证中").setbIsCancleable(false)
					.setbIsShowErrorInfo(true).setbShowCover(true).create();
			model.addServerInterface(sendVerifyCodeCallBack);
			CtripServerManager.getTargetNow(model, CtripRegistBaseFragment.this, (CtripBaseActivity) activity);

		}

	}

	/**
	 * On failure, maps the check result: 301 shows a limit dialog, 302 counts a wrong code, 304
	 * reports expiry, and anything else gets the default message. On success with result 0, an
	 * empty uID means a new number and moves to step 3, while an existing uID opens a dialog whose
	 * buttons either log in or return to step 1.
	 */
	private CtripServerInterfaceNormal sendVerifyCodeCallBack = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP) {
			if (301 == vccachebean_sv.result) {
				if (CtripRegistBaseFragment.this.getActivity() != null && getResources() != null) {
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).setBackable(true).setSpaceable(true)
							.setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout))
							.creat();
					CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
							CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
				}

			} else if (302 == vccachebean_sv.result) {
				CommonUtil.showToast("验证码不正确");
				verifycount++;
			} else if (304 == vccachebean_sv.result) {
				CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			} else {
				CommonUtil.showToast(SERVER_ERR_DEFAULT);
			}
		}

		@Override
		public void bussinessCancel(String token, ResponseModel responseModel) {
			super.bussinessCancel(token, responseModel);
		}

		@Override
		public void bussinessStar(SenderResultModel starModel) {
			super.bussinessStar(starModel);
		}

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP) {
			int vm_code_status = vccachebean_sv.result;
			if (vm_code_status == 0) {
				// In quick-login mode a successful check just keeps step 2 on screen, and no
				// registration step follows.
				if (isQuickLogin) {
					initViewWithRegistPage(2);
					return;
				}
				if (StringUtil.emptyOrNull(vccachebean_sv.uID)) {
					initViewWithRegistPage(3);
				} else {
					if (getActivity() != null && getResources() != null) {
						CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
								CtripDialogType.EXCUTE, HAS_BEEN_REGISTERD).setBackable(true).setSpaceable(true)
								.setPostiveText("直接登录").setNegativeText("修改号码").setDialogContext("该手机号已注册")
								.creat();
						CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
								CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
					}
				}
			}

		}
	};

	/**
	 * Only acts when the host activity implements the login interface; it then reports a member
	 * login.
	 */
	private void gotoLoginInterface() {
		if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
			CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
			if (loginInterface != null) {
				loginInterface.onMemberLogin(true);
			}
		}
	}

	/**
	 * Stores three session flags as "T" so auto-login and saved credentials are enabled after
	 * registration.
	 */
	protected void saveLoginChoice() {
		LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
		LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "T");
		LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
	}

	/**
	 * 手机号已注册时直接登录
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
		if (tag.equals(HAS_BEEN_REGISTERD)) {
			sendLoginByMobileRequest();
		} else if (tag.equals(GETPASSOWORD_CHECK_OUTLANDPHONE)) {
			sendPhoneNumberRequest();
		}
	}

	/**
	 * 返回第一步
	 */
	@Override
	public void onNegtiveBtnClick(String tag) {
		initViewWithRegistPage(1);
	}

	@Override
	public void onSingleBtnClick(String tag) {

	}

	/**
	 * Countdown for the resend button; CountDownTimer calls onTick once per interval and onFinish
	 * at the end, on the thread that created it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing the flag here is what lets the step-1 button request a code again.
			isCounting = false;
			mRegist2SendBtn.setEnabled(true);
			mRegist2SendBtn.setText("  重发验证码  ");
			mRegist2SendBtn.setTextColor(Color.parseColor("#1491c5"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			isCounting = true;
			// Integer division drops the fraction, e.g. 59400 ms left shows as "59s后可重发".
			mRegist2SendBtn.setText("  " + millisUntilFinished / 1000 + "s后可重发  ");
			mRegist2SendBtn.setTextColor(Color.parseColor("#cccccc"));
			mRegist2SendBtn.setEnabled(false);
		}
	}

	/**
	 * 验证码获取
	 */
	private void resendPhoneNumberRequest() {
		LogUtil.logCode("sdk_widget_login_findPWD_1");
		if (getActivity() != null) {
			vccachebean = VerifyCodeCacheBean.getInstance();// 内存清理
			vccachebean.clean();
			SenderResultModel senderResultModel = LoginSender.getInstance().sendGetVerifyCode("86-" + mobileNum, 10041,
					"S200011", true, vccachebean);
			CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					senderResultModel).setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false)
					.setbIsShowErrorInfo(true).setbShowCover(true).create();

			model.addServerInterface(sendPhoneNumberCallBack);
			CtripServerManager.getTargetNow(model, CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());

		}

	}

	/**
	 * 提交手机号，获取验证码
	 */
	private void sendPhoneNumberRequest() {
		if (getActivity() != null) {
			vccachebean = VerifyCodeCacheBean.getInstance();// 内存清理
			vccachebean.clean();
			SenderResultModel senderResultModel = LoginSender.getInstance().sendGetVerifyCode("86-" + mobileNum, 10041,
					"S200011", true, vccachebean);
			CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					senderResultModel).setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false)
					.setbIsShowErrorInfo(true).setbShowCover(true).create();
			model.addServerInterface(sendPhoneNumberCallBack);
			CtripServerManager.getTargetNow(model, CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());

		}

	}

	/**
	 * Result 303 means a code was requested too recently, and 301 means the number hit its sending
	 * limit, worded by whether local attempts reached 5. Success shows step 2 and starts the
	 * countdown, so a failed request leaves the send button usable.
	 */
	private CtripServerInterfaceNormal sendPhoneNumberCallBack = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessFail(String token, ResponseModel responseModel, boolean isSOTP) {

			if (303 == vccachebean.result) {
				if (getResources() != null) {
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true)
							.setDialogContext("每隔60s才能获取一次动态密码").creat();
					CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
							CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
				}
			} else if (301 == vccachebean.result) {
				if (getResources() != null) {
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT)
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(
									(verifycount >= 5 ? "该手机验证次数已达上限，请稍候再试" : "该手机验证次数已达上限，请24小时后重试"))
							.creat();
					CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
							CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
				}
			} else {
				CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true).setSpaceable(true)
						.setDialogContext(SERVER_ERR_DEFAULT).creat();
				CtripDialogManager.showDialogFragment(CtripRegistBaseFragment.this.getFragmentManager(), model,
						CtripRegistBaseFragment.this, (CtripBaseActivity) getActivity());
			}
		}

		@Override
		public void bussinessCancel(String token, ResponseModel responseModel) {
			super.bussinessCancel(token, responseModel);
		}

		@Override
		public void bussinessStar(SenderResultModel starModel) {
			super.bussinessStar(starModel);
		}

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel, boolean isSOTP) {
			initViewWithRegistPage(2);
			// 让按钮进入时间倒数状态，只有重试成功的时候才进入，失败的话仍然可以点
			time.start(); // 开始计时
		}
	};

	/**
	 * Passes the raw number and entered code to the quick-login sender.
	 */
	private void sendFastLogin() {
		String verifyCode = mRegist2InfoBar.getEditorText();
		FastLoginSender.sendFastLogin(mobileNum, verifyCode, new FastLoginCallBack() {

			@Override
			public void loginFinish(boolean loginSuccess, FastLoginApi.CTLoginValidateResponse loginSAValidateResponse) {
			}
		});
	}

	/**
	 * Simulates a back key press on the host activity; when the host is not the expected base
	 * activity, nothing happens.
	 */
	private void sendKeyBackEvent() {
		FragmentActivity activity = getActivity();
		if (activity instanceof CtripBaseActivity) {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((CtripBaseActivity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, event);
		}
	}

	/**
	 * 正则表达式取字符串
	 */
	private String patternCode(String patternCode) {
		String code = null;
		if (TextUtils.isEmpty(patternCode)) {
			return code;
		}
		if (!patternCode.contains("携程")) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);// 匹配独立的6位数字
		Matcher m = p.matcher(patternCode);
		if (m.find()) {
			code = m.group();
		}
		return code;
	}

	/**
	 * Sets the shared quick-login flag from the "QuickLogin" boolean before creating the fragment;
	 * a null bundle gives false.
	 */
	public static CtripRegistBaseFragment newInstance(Bundle bundle) {

		isQuickLogin = bundle != null && bundle.getBoolean("QuickLogin");
		CtripRegistBaseFragment fragment = new CtripRegistBaseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The event bus registration here pairs with the unregister call in onStop, so the
		// fragment only receives events while started.
		CtripEventBus.register(this);
	}

	@Override
	public void onStop() {
		CtripEventBus.unregister(this);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Unregisters the receiver added in onCreateView and cancels the countdown so ticks never
		// touch destroyed views; resetting isCounting lets a recreated view request a code at
		// once.
		getActivity().unregisterReceiver(smsReceiver);
		time.cancel();
		isCounting = false;
		super.onDestroyView();
	}

	/**
	 * Saves the number as both account name and user id, and saves the step-3 password encrypted
	 * only when that field is non-empty, so a direct login from the "already registered" dialog
	 * stores no password. An encryption failure is only logged, and the login continues.
	 */
	private void completeLogin() {
		String password = mRegist3InfoBar.getEditorText();

		CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", mobileNum);
		CtripLoginManager.updateLoginSession("USER_ID", mobileNum);
		if (!StringUtil.emptyOrNull(password)) {
			try {
				LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(password));
			} catch (Exception e) {
				LogUtil.d("登录加密UID和密码出错", e);
			}
		}
		saveLoginChoice();
		sendMsgToActivity();
		gotoLoginInterface();
	}

	/**
	 * Only acts when the host activity implements the message interface; it then sends
	 * Boolean.TRUE to signal that the login finished.
	 */
	private void sendMsgToActivity() {
		if (getActivity() != null && getActivity() instanceof CtripActivityGetMsgFromFragmentInterface) {
			CtripActivityGetMsgFromFragmentInterface loginInterface = (CtripActivityGetMsgFromFragmentInterface) getActivity();
			if (loginInterface != null) {
				loginInterface.getMsg(Boolean.TRUE);
			}
		}
	}

	/**
	 * Public, with an empty body in this class; subclasses can override it.
	 */
	public void checkInputAndSendRequest() {
	}
}
