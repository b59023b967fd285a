// Stand-in for the travel platform's foundation library: what a route request carries besides
// its URL.
package ctrip.foundation.crouter.core;

import java.util.Map;

public class CTUriRequestParams {
    private String title;
    private String pageName;
    private String webviewShowText;
    private String instanceKey;
    private Map<String, String> extParams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getWebviewShowText() {
        return webviewShowText;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }
}
