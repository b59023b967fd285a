/*
 * Handles every router request it gets, since it always returns true. It first makes sure the URL
 * has a useViewTitle parameter. A URL containing "usewebx=1", in any letter case, opens through
 * H5Navigator, where the title also decides whether the nav bar is shown. Any other URL goes over
 * the bus, using the key that matches whether a title was given.
 */
package app.router;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ctrip.android.bus.Bus;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.util.LogUtil;

import h5.H5Navigator;

public class HybridUriHandler extends CtripUriHandler {

    @Override
    protected boolean handleUri(@NonNull CTUriRequest request) {
        LogUtil.d("HybridRouter", "HybridRouter handle Uri");
        // The view-title parameter is added before the usewebx check, so both branches work with
        // the amended URL.
        String url = appendViewTitle(request.getUrl());
        if (url != null && url.toLowerCase().contains("usewebx=1")) {
            if (!TextUtils.isEmpty(url) || TextUtils.isEmpty(request.getParams().getWebviewShowText())) {
                // An empty title hides the nav bar in the H5 container.
                boolean isHiddenNavBar = TextUtils.isEmpty(request.getParams().getTitle());
                H5Navigator.openH5Container(request.getContext(), url, request.getParams().getTitle(),
                        request.getParams().getPageName(), isHiddenNavBar, false, false);
            } else {
                H5Navigator.openStringDataPage(request.getContext(), request.getParams().getTitle(), request.getParams().getWebviewShowText());
            }
        } else {
            openH5Container(request, url);
        }
        return true;
    }

    private String appendViewTitle(String url) {
        //如果没有useViewTitle，增加该参数
        if (!TextUtils.isEmpty(url) && !url.contains("useViewTitle=0") && !url.contains("useViewTitle=1")) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("useViewTitle", "1");
            url = builder.toString();
        }
        return url;
    }

    private void openH5Container(CTUriRequest request, String url) {
        if (request == null || request.getParams() == null || TextUtils.isEmpty(request.getParams().getTitle())) {
            // A missing params object or an empty title picks the without-title bus key, and a
            // title picks the regular one.
            Bus.callData(request.getContext(),"beston/openH5ContainerWithoutTitle", url);
        } else {
            Bus.callData(request.getContext(),"beston/openH5Container", url);
        }
    }
}
