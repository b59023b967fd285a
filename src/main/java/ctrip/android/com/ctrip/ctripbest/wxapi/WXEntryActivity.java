/*
 * Handles results returned by the WeChat OpenSDK: onCreate gives the launching intent to the SDK's
 * IWXAPI, which reports back through onResp. Share results only show a toast and finish. A login
 * result either goes to the static thirdCallback, or passes through a stored-token expiry check
 * and then a server check of whether the WeChat account is bound. A bound account is logged in
 * automatically and an unbound one is sent to the bind screen. mHandler carries the auth code
 * between these steps, and static ThirdLoginUtil.accessToken carries the token from the bind check
 * to the later steps. Login finishes in onEvent, which only receives events between onStart and
 * onStop.
 */
package ctrip.android.com.ctrip.ctripbest.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.ctlogin.uilib.CtripServerManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.constant.WeixinAuthConstant;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.enums.ThirdPary_SourceType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.manager.SubTaskType;
import ctrip.android.view.manager.TaskType;
import ctrip.android.view.thirdlogin.binder.ToAccountBindActivity;
import ctrip.android.view.thirdlogin.util.ThirdLoginUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信客户端回调activity示例
 * <p>
 */
public class WXEntryActivity extends CtripBaseActivity implements IWXAPIEventHandler{

	private static final String TAG = "WXEntryActivity";
	private SharedPreferences mSharePreference;
	private CtripBaseDialogFragmentV2 loginLoadingDialig;
	private CtripProcessDialogFragmentV2 mCtripProcessDialogFragmentV2;
	private String mAuthCode;

	/**
	 * The field is static, so it outlives the instance. finish() clears it, so a later WeChat
	 * response will not call a callback set up for an earlier round.
	 */
	public static CtripLoginManager.ThirdCallback thirdCallback;


	/**
	 * Only the "CODE" entry of the message bundle is read, and it goes to checkAccountHasBind. Any
	 * other entries are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String code = data.getString("CODE");
			checkAccountHasBind(code);
		}
	};

	/**
	 * Both timestamps are turned into seconds before they are subtracted. For example, a stored
	 * time of 1,000,000 ms and a current time of 7,300,000 ms give 6,300 s. That is below the
	 * default expires_in of 7,200 s, so the code goes straight to the else branch. A missing
	 * access_token_time reads as 0, which makes the elapsed time huge and so always takes the
	 * refresh path.
	 */
	private void JudgeAccessTokenIsVaild(String previousToken){
		Date dt = new Date();
		long currentTime = dt.getTime();
		long lastTime = mSharePreference.getLong("access_token_time", 0);
		String openId = mSharePreference.getString("openid", "");
		long expireIn = mSharePreference.getLong("expires_in", 7200);
		long elapseTime = currentTime/1000 - lastTime /1000;
		LogUtil.d("tag", "currentTime -lastTime:"+elapseTime+"expireIn:"+expireIn);
		if(elapseTime >= expireIn){
			LogUtil.d("tag", "accessToken invalid ");
			//accessToken过期了，需要refresh_token
			String refreshToken = mSharePreference.getString("refresh_token","");
			// A missing refresh_token is put into the request as an empty string.
			String refreshURL = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN"
					.replace("APPID", WeixinAuthConstant.APP_ID)
					.replace("REFRESH_TOKEN", refreshToken);
			LogUtil.d("tag", "refreshToken request");
			JSONObject object = new JSONObject();
			// The body of the POST is just the text of an empty JSON object.
			CtripHTTPClientV2.getInstance().asyncPost(refreshURL, object.toString(), new CtripHTTPCallbackV2() {

				@Override
				public void onResponse(CtripHttpResponse httpResponse) throws IOException {

					try {

						String respStr = new String(httpResponse.getResponse().body().bytes(), "utf-8");
						LogUtil.d("refreshToken response received");
						JSONObject respJson = new JSONObject(respStr);
						// Any errcode key counts as a failure, whatever its value.
						if (respJson.has("errcode")) {
							//用户微信登陆失败处理
							CommonUtil.showToast("您的微信账号登录失败，");
							finish();
							return;
						}
						String newAccessToken = respJson.getString("access_token");
						long newExpireIn = respJson.getLong("expires_in");
						String newRefreshToken = respJson.getString("refresh_token");
						String newOpenId = respJson.getString("openid");

						LogUtil.d("tag", "expireIn:" + newExpireIn + "newOpenId:" + newOpenId);
						// commit() writes synchronously. The nickname is cleared here, so
						// toAccountBindActivity will build a user-info URL again.
						mSharePreference.edit()
								.putString("access_token", newAccessToken)
								.putLong("expires_in", newExpireIn)
								.putString("refresh_token", newRefreshToken)
								.putString("weixin_nick_name", "").commit();
						// The new token and openid go into the bundle, but the handler reads only
						// CODE. So the code saved earlier in mAuthCode is what the bind check
						// receives.
						Message message = mHandler.obtainMessage();
						Bundle data = new Bundle();
						data.putString("access_token",newAccessToken);
						data.putString("openid",newOpenId);
						data.putString("CODE", mAuthCode);
						message.setData(data);
						message.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						CommonUtil.showToast("您的微信账号登录失败");
						finish();
					}
				}

				@Override
				public void onFailure(CtripHttpFailure httpFailure) {
					CommonUtil.showToast("您的微信账号登录失败");
					finish();
				}
			});
		} else {
			// While the token is still within its lifetime, no network call is made and the saved
			// auth code goes straight to the bind check.
			Message message = mHandler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("CODE", mAuthCode);
			message.setData(data);
			message.sendToTarget();
		}
	}

	/**
	 * On success, the answer is read from the OtherThirdAccountCacheBean singleton rather than
	 * from responseModel. A result of 0 leads to the automatic login, and any other value opens
	 * the bind screen. Copying the access token into ThirdLoginUtil here must happen first,
	 * because both later steps read it from there.
	 */
	private void checkAccountHasBind(String code){
		SenderResultModel senderResultModel = LoginSender.getInstance().sendCheckThirdAccountStatusV2(ThirdPary_SourceType.WeChat, code);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				senderResultModel);
		builder.setJumpFirst(false);
		builder.setbIsShowErrorInfo(true);
		builder.setbShowCover(true);
		builder.setbIsCancleable(false);
		builder.setProcessText("请稍候...");
		builder.addServerInterface(new BaseServerInterface() {
					@Override
					public void bussinessStar(SenderResultModel senderResultModel) {

					}

					@Override
					public void bussinessSuccess(String s, ResponseModel responseModel, boolean b) {
						OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean.getInstance();
						int result = otherThirdAccountCacheBean.result;
						String openID = otherThirdAccountCacheBean.openID;
						ThirdLoginUtil.accessToken = otherThirdAccountCacheBean.accessToken;
						LogUtil.d("tag","reuslt success message"+result);
						if(result == 0){
							sendThirdLoginService();
						} else{
							toAccountBindActivity(openID);
						}
					}

					@Override
					public void bussinessFail(String s, ResponseModel responseModel, boolean b) {
						CommonUtil.showToast("您的微信账号登录失败");
						finishCurrentActivity();
					}

					@Override
					public void bussinessCancel(String s, ResponseModel responseModel) {

					}
				});

		CtripServerManager.getTargetNow(builder.create(),null,this);

	}

	/**
	 * Setting the success flag also makes onResume finish this activity if it is shown again.
	 */
	private void completeLogin(LoginUserInfoViewModel model,LoginWidgetTypeEnum loginWidgetTypeEnum){
		LoginSender.getInstance().handleLoginSuccessResponse(model, true, loginWidgetTypeEnum, true);
		LogUtil.d("tag","userId:"+model.userID+"userName:"+model.userName);
		CtripLoginManager.setThirdLoginSuccess(true);
		finish();
	}

	private void hideLoginDialog(){
		if(loginLoadingDialig != null){
			loginLoadingDialig.dismiss();
		}
	}

	private void sendThirdLoginService(){
		// Uses the static token that checkAccountHasBind stored. The success callback is empty, so
		// the loading dialog stays up until onEvent or a failure or cancel callback hides it.
		SenderResultModel senderResultModel = LoginSender.getInstance().sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken, ThirdPary_SourceType.WeChat, ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				senderResultModel);
		builder.setJumpFirst(false);
		builder.setbIsShowErrorInfo(true);
		builder.setbShowCover(false);
		builder.setbIsCancleable(false);
		builder.addServerInterface(new BaseServerInterface() {
					@Override
					public void bussinessStar(SenderResultModel senderResultModel) {
						// The progress dialog is keyed by the sender's token.
						showLoginDialog("请稍候...", senderResultModel.getToken());
					}
					@Override
					public void bussinessSuccess(String s, ResponseModel responseModel, boolean b) {
					}

					@Override
					public void bussinessFail(String s, ResponseModel responseModel, boolean b) {
						hideLoginDialog();
						CtripLoginManager.setThirdLoginSuccess(false);
						LogUtil.d("tag", "bind account result fail message " + responseModel.getErrorInfo()+"errcode:"+responseModel.getErrorCode());
						// For error code 90001, a no-network dialog is shown and the activity
						// stays open. Every other code shows LoginCacheBean's message as a toast
						// and finishes.
						if(responseModel.getErrorCode() == 90001){
							String notAvailable = "未连接到互联网，请检查网络配置。\n您也可以拨打携程客服电话咨询。";
							CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
									CtripDialogType.EXCUTE, "net_notavailable");
							dialogBuilder.setDialogContext(notAvailable)
									.setDialogTitle("无网络连接")
									.setPostiveText("拨打电话")
									.setNegativeText("我知道了");
							CtripDialogManager.showDialogFragment(WXEntryActivity.this.getSupportFragmentManager(),
									dialogBuilder.creat(), null, WXEntryActivity.this);

						}else{
							LoginCacheBean cacheBean = LoginCacheBean.getInstance();
							LogUtil.d("tag", "cacheBean errcode:" + cacheBean.errorCode);
							CommonUtil.showToast(cacheBean.regMsgString);
							finish();
						}
					}

					@Override
					public void bussinessCancel(String s, ResponseModel responseModel) {
						hideLoginDialog();
						LogUtil.d("tag", "bind account result bussinessCancel message " + s);
						CtripLoginManager.setThirdLoginSuccess(false);
						finish();
					}
				});

		CtripServerManager.getTargetNow(builder.create(), null, this);

	}
	/**
	 * 显示登陆的提示框
	 *
	 * @param msg
	 */
	private void showLoginDialog(String msg, String token) {
		CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.PROGRESS, token)
				.setBackable(false)
				.setSpaceable(false)
				.setDialogContext(msg)
				.setBussinessCancleable(false)
				.creat();
		// The dialog is kept in a field so that hideLoginDialog can dismiss it later.
		loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), exchangeModel, null, this);
	}

	/**
	 * A forced password change shows the task text, logs the user out and finishes, instead of
	 * completing the login.
	 */
	private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
		CommonUtil.showToast(event.response.taskDesc);
		LoginUtil.logOut();
		finish();
	}

	/**
	 * Only a non-empty static access token leads to the bind screen. Otherwise nothing happens and
	 * this activity stays open. The user-info URL is passed only when no nickname is cached; if
	 * one is, an empty extra is passed.
	 */
	private void toAccountBindActivity(String openID){
		// 绑定
		Intent intent = new Intent(FoundationContextHolder.getContext().getApplicationContext(), ToAccountBindActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken)) {
			String weixinNickName = mSharePreference.getString("weixin_nick_name", "");
			if (TextUtils.isEmpty(weixinNickName)) {
				String weixinNickNameURL = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID"
						.replace("ACCESS_TOKEN", ThirdLoginUtil.accessToken).replace("OPENID", openID);
				LogUtil.d("tag", "request userInfo url");
				intent.putExtra("user_info_url", weixinNickNameURL);

			} else {
				//已经获取纯过用户昵称直接传。
				intent.putExtra("user_info_url", "");
			}
			startActivity(intent);
			finish();
			LogUtil.d("tag", "finsish WxEntry Activity" + isFinishing());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final LoginEvents.GetMemberTaskEvent event) {
		// Events from other scenes are ignored. Both a successful and a failed member-task fetch
		// complete the login, except for a forced password change.
		if (SceneType.THIRD_PART != event.getSceneType()) {
			return;
		} else {
			hideLoginDialog();
			if (event.success) {
				if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
						&& StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
					showSecurityDialog(event);
				} else {
					completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
				}
			} else {
				LogUtil.e("get member task failed");
				completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
			}
		}
	}

	private void weixinLoginCallBackHandle(BaseResp resp){
		if (resp instanceof SendAuth.Resp) {
			LogUtil.d("tag", "response msg BaseResp auth " + resp.errCode);
			// In the test environment, the raw auth code is also saved in the default preferences
			// under WxAuthCode.
			if (Env.isTestEnv()) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				String codeResult = ((SendAuth.Resp) resp).code;
				editor.putString("WxAuthCode",codeResult);
				editor.commit();
			}
		}
		// Only denial and cancel take the first branch. Every other error code, and success, go to
		// default.
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				CommonUtil.showToast("已取消");
				break;


			default:
				// The preferences are fetched here rather than relied on from onCreate, because
				// there they are assigned only after handleIntent.
				mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);
				String previousToken = mSharePreference.getString("access_token", "");

				// With no stored token, a registered thirdCallback receives the raw code and this
				// activity ends. Otherwise the code goes to the handler for the bind check. With a
				// stored token, the code is saved for JudgeAccessTokenIsVaild to send on.
				if (TextUtils.isEmpty(previousToken)) {
					if (thirdCallback != null) {
						String code = ((SendAuth.Resp) resp).code;
						//回调
						thirdCallback.onResponse(new CtripLoginManager.ThirdResponse(code,""));
						finishCurrentActivity();
						return;
					}
					Message message = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("CODE",((SendAuth.Resp)resp).code);
					message.setData(data);
					message.sendToTarget();
				} else {
					mAuthCode = ((SendAuth.Resp) resp).code;
					JudgeAccessTokenIsVaild(previousToken);
				}
				break;
		}
	}

	private void weixinShareCallBackHandle(int errCode){
		// The ERR_OK case comes after default but still matches only ERR_OK. Its toast depends on
		// the network state when the callback arrives, and every branch finishes the activity.
		switch (errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				CommonUtil.showToast("auth denied");
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				CommonUtil.showToast("分享已取消");
				finish();
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
			default:
				CommonUtil.showToast("分享失败，请稍后再试");
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				if(NetworkStateUtil.checkNetworkState()){
					CommonUtil.showToast("已分享");
				}else{
					CommonUtil.showToast("分享失败，请稍后再试");
				}
				finish();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the static field here covers every exit path that goes through finish().
		thirdCallback = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("tag","onCreate executed");
		// weixinLoginCallBackHandle assigns mSharePreference itself before reading it, so it does
		// not depend on the assignment below having run.
		CTShareUtil.getInstance().getIWXAPI().handleIntent(getIntent(), this);
		mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("WXEntryActivity", "response msg BaseResp "+resp.errCode+"errstr:"+resp.getType());
		// A response counts as a share only if it is a send-message type with a non-empty
		// transaction. If a share listener is set, this activity just finishes; everything else
		// goes down the login path.
		if((resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) &&
				!StringUtil.emptyOrNull(resp.transaction)) {
			// 分享事件
			if (WXBaseEntryActivity.shareResultListener != null) {
				finish();
			}else{
				weixinShareCallBackHandle(resp.errCode);
			}
		}else {
			// 登陆事件
			weixinLoginCallBackHandle(resp);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("tag","WxEntryActivity onResume exeuted");
		// Closes the activity when it comes back after a login already marked as successful.
		if(CtripLoginManager.isThirdLoginSuccess()){
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means GetMemberTaskEvent reaches onEvent
		// only while the activity is started.
		CtripEventBus.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CtripEventBus.unregister(this);
	}
}
