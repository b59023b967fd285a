// Stand-in for the travel platform's SOTP library: a request or response bean of a SOTP service,
// named by its service code. Its content is either the JSON text of jsonBody (JSON-PB encoding)
// or its own fields.
package ctrip.business;

public class CtripBusinessBean {
    protected String realServiceCode = "";
    protected String jsonBody;

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }
}
