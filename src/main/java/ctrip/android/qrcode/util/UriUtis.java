package ctrip.android.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Map;

import ctrip.android.reactnative.CRNURL;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

public class UriUtis {

	private static final String TAG = UriUtis.class.getName();

	private UriUtis() {
	}


	/**
	 * Starts whichever activity handles ACTION_VIEW for the parsed URL, using the given context
	 * as-is with no extra intent flags.
	 */
	public static void jump(Context mContext, String jumpUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
		mContext.startActivity(intent);
	}

	public static enum UriType {
		INNER, // URL以ctrip://开头
		INNER_HTTP, // URL以HTTP协议开头，且HOST为本应用的HOST
		EXTERNAL_HTTP, // URL以HTTP协议开头，且HOST为外部HOST
		ILLEGAL, // URL格式不支持
		CRN
	}

    public static void jump4CRN(Context mContext, String qrUrl) {
    }

	public static void jump4SchemeCtrip(String qrUrl) {
	}

    public static void jump4SchemeHTTP(Activity mContext, String qrUrl) {
    }

	public static UriType obtainUriTypeForQRCode(String qrCode) {
		UriType type = UriType.ILLEGAL;
		if (TextUtils.isEmpty(qrCode)) {
			return type;
		} else {
			String value = qrCode.toLowerCase();
			if (value.startsWith("http://") || value.startsWith("https://")) {
				type = UriType.EXTERNAL_HTTP;
			}

		}

		return type;
	}

	public static UriType obtainUriTypeFromQrcode(String qrCode) {
		UriType type = UriType.ILLEGAL;
		if (TextUtils.isEmpty(qrCode)) {
			return type;
		}

		if (CRNURL.isCRNURL(qrCode)) {
			return UriType.CRN;
		}

		// This prefix check is case-sensitive, unlike the http check further down.
		if (qrCode.startsWith("ctrip://")) {
			return UriType.INNER;
		}

		Map<String, String> paramsMap = CtripURLUtil.getValueMap(Uri.parse(qrCode));
		String jumpUrl = paramsMap.get("app_open_url");
		if (!TextUtils.isEmpty(jumpUrl)) {
			try {
				byte[] resultByte = Base64.decode(jumpUrl, Base64.DEFAULT);
				if (resultByte != null && new String(resultByte,"UTF-8").startsWith("ctrip://")) {
					return  UriType.INNER;
				}
			} catch (Throwable e) {
				return type;
			}
		}


		String value = qrCode.toLowerCase();
		if (value.startsWith("http://") || value.startsWith("https://")) {

			Uri uri = Uri.parse(value);
			String host = uri.getHost();
			if(!TextUtils.isEmpty(host)){
				if(StringUtil.isCtripURL(value)){
					type = UriType.INNER_HTTP;
				}else{
					type = UriType.EXTERNAL_HTTP;
				}
			}
		}

		return type;
	}
}
