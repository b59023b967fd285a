// Stand-in for the platform Hybrid container's page fragment: a title bar over an H5WebView that
// carries the plugins of the app's Hybrid business config and loads the "load url" argument (the
// platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.plugin.H5Plugin;

public class H5Fragment extends Fragment {
    public static final String TAG = "H5Fragment";

    public H5WebView mWebView;
    public View mTitleView;
    public IconFontView mLeftIconfont;
    public IconFontView mRighT1Iconfont;
    private TextView titleText;
    private H5TitleBarEnum h5TitleBarEnum;
    private boolean isJumpToQrScanFragment;
    private boolean preRendering;

    public H5Fragment() {
    }

    @SuppressLint("ValidFragment")
    public H5Fragment(Bundle bundle) {
        setArguments(bundle);
    }

    public static H5Fragment getH5Fragment(Context context) {
        if (context instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment instanceof H5Fragment) {
                return (H5Fragment) fragment;
            }
        }
        return null;
    }

    public String getLoadURL() {
        return getArguments() == null ? null : getArguments().getString("load url");
    }

    public H5TitleBarEnum getH5TitleBarEnum() {
        return h5TitleBarEnum;
    }

    public void setIsJumpToQrScanFragment(boolean jump) {
        isJumpToQrScanFragment = jump;
    }

    public void setPreRendering(boolean preRendering) {
        this.preRendering = preRendering;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h5TitleBarEnum = H5TitleBarEnum.fromUrl(getLoadURL());
        mWebView = new H5WebView(requireActivity());
        final HybridConfigV2.HybridBusinessConfig config = HybridConfigV2.getHybridBusinessConfig();
        if (config != null) {
            List<H5Plugin> plugins = config.getH5Plugins(requireActivity(), mWebView);
            if (plugins != null) {
                for (H5Plugin plugin : plugins) {
                    plugin.init(mWebView, this, requireActivity());
                    mWebView.addPlugin(plugin);
                }
            }
        }
        final H5WebViewClientListener clientListener = config == null ? null : config.getH5WebviewClientListener();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return clientListener != null && clientListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (clientListener != null) {
                    clientListener.onPageFinished(view, url);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(requireContext());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(h5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR ? Color.WHITE : Color.rgb(0x09, 0x86, 0xf5));
        mLeftIconfont = new IconFontView(requireContext());
        mLeftIconfont.setText("<");
        mLeftIconfont.setTextColor(h5TitleBarEnum.getIconColor());
        mLeftIconfont.setPadding(24, 24, 24, 24);
        mLeftIconfont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onKeyBack() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        titleText = new TextView(requireContext());
        titleText.setText(args.getString("url title", ""));
        titleText.setTextColor(h5TitleBarEnum.getIconColor());
        mRighT1Iconfont = new IconFontView(requireContext());
        mRighT1Iconfont.setPadding(24, 24, 24, 24);
        mRighT1Iconfont.setVisibility(View.GONE);
        titleBar.addView(mLeftIconfont);
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(mRighT1Iconfont);
        mTitleView = titleBar;
        if (args.getBoolean("hide nav bar flag", false)) {
            mTitleView.setVisibility(View.GONE);
        }
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        String stringData = args.getString("STRING_DATA_TO_LOAD");
        String htmlData = args.getString("HTML_DATA_TO_LOAD");
        if (stringData != null) {
            mWebView.loadDataWithBaseURL(null, stringData, "text/plain", "UTF-8", null);
        } else if (htmlData != null) {
            mWebView.loadDataWithBaseURL(getLoadURL(), htmlData, "text/html", "UTF-8", null);
        } else if (getLoadURL() != null) {
            mWebView.loadUrl(getLoadURL());
        }
        return root;
    }

    /** Back goes through the page history first; false when there is none left. */
    public boolean onKeyBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void handleFileChooser(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.clearPlugins();
        }
        super.onDestroy();
    }
}
