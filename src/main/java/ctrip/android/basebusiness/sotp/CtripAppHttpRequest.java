package ctrip.android.basebusiness.sotp;

import ctrip.business.CtripBusinessBean;

/**
 * An HTTP request carried through the SOTP gateway: body is the JSON text of headers, cookies,
 * url, method and body. CtripAppHttpResponse answers it under the same service code.
 */
public class CtripAppHttpRequest extends CtripBusinessBean {

	public String body = "";

	public CtripAppHttpRequest() {
		realServiceCode = "95000000";
	}

}
