/*
 * Receives WeChat SDK callbacks for a share started elsewhere. onCreate passes the launching
 * Intent to the shared IWXAPI from CTShareUtil, which calls onReq or onResp on this activity.
 * Responses that are not auth responses go to handleResp, which maps the error code to success,
 * cancel or fail. For each result it logs with CTShare.dictionary and shareStartTime, notifies the
 * static shareResultListener with the static shareTypeEnum, and finishes. The static fields are
 * read only here, so they must be set before WeChat returns to this activity.
 */
package ctrip.business.share.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.ShareStringIds;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler{

	public static CTShare.CTShareResultListener shareResultListener;
	public static CTShare.CTShareType shareTypeEnum;
	/**
	 * Defaults to false, so toasts appear only when the share code turns them on.
	 */
	public static boolean isShowResultToast =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("WXEntryActivity", "onCreate executed");
		super.onCreate(savedInstanceState);
         CTShareUtil.getInstance().getIWXAPI().handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only logged; nothing else is done with them.
		LogUtil.e("WXEntryActivity", "onReq openId : "+req.openId);
		LogUtil.e("WXEntryActivity", "onReq transaction : "+req.transaction);
		LogUtil.e("WXEntryActivity", "onReq type : "+req.getType());

	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtil.e("WXEntryActivity",baseResp.getType() + "("+baseResp.errStr+")");
		// Auth responses are not share results
		if(baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH){
			handleResp(baseResp);
		}

	}


	private void handleResp(BaseResp resp) {
		switch (resp.errCode){
		// Success logs a trace and a metric whose duration is measured from
		// CTShare.shareStartTime.
		case BaseResp.ErrCode.ERR_OK:
			UBTLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
			UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, getString(ShareStringIds.share_sdk_success));
            if(isShowResultToast) {
                CTUtil.showToast(this, getString(ShareStringIds.share_sdk_success));
            }
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// As in the Weibo cancel path, the shared dictionary is changed in place before it is
			// logged.
			Map<String,String> dictionary =CTShare.dictionary;
			dictionary.remove("tipoff");
			dictionary.remove("ttype");
			dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
			CTShareLogUtil.shareOperationClickLog(dictionary);
			UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);

			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, getString(ShareStringIds.share_sdk_cancel));
            if(isShowResultToast) {
                CTUtil.showToast(this, getString(ShareStringIds.share_sdk_cancel));
            }
			finish();
			break;
		// Auth denied and send failure both pass the SDK's errStr as the message. Their toasts
		// differ: a fixed English text here, the localized failure string below.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);

			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            if(isShowResultToast) {
                CTUtil.showToast(this, "auth denied");
            }
			finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            if(isShowResultToast) {
                CTUtil.showToast(this, getString(ShareStringIds.share_sdk_failure));
            }
			finish();
			break;
		// Any other code is reported as a failure, and no toast is shown even when
		// isShowResultToast is true.
		default:
			UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
			shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
