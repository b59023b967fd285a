package ctrip.android.basebusiness.sotp;

import ctrip.business.CtripBusinessBean;

/**
 * The gateway's answer to a CtripAppHttpRequest: body is the JSON text of headers (with the HTTP
 * Status), cookies, url and body.
 */
public class CtripAppHttpResponse extends CtripBusinessBean {

	public String body = "";

	public CtripAppHttpResponse() {
		realServiceCode = "95000000";
	}

}
