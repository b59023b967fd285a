// Stand-in for the platform's UI-watch (page display monitor): the script it injects into web
// pages comes from the app.
package com.ctrip.apm.uiwatch;

public class UIWatchJsInjector {
    public interface JsProvider {
        String getJsContent();
    }
}
