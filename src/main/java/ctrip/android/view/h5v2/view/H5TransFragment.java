/*
 * Makes an H5 fragment see-through. Every background in the web view, its containers and the
 * loading layout is set to transparent. The web view stays hidden from the time it is added until
 * onResume, and the loading view is shown or hidden according to the showLoading flag.
 */
package ctrip.android.view.h5v2.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import ctrip.android.view.h5.R;

public class H5TransFragment extends H5Fragment {
    public H5TransFragment() {
    }

    @SuppressLint("ValidFragment")
    public H5TransFragment(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected void addWebView() {
        super.addWebView();
        // Hiding the web view here and showing it again in onResume means no frame of it is drawn
        // before the fragment resumes.
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (showLoading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is called for its side effects, which set up the views changed below.
        // Its return value is dropped and contentV is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Setting the drawable replaces the color set just before it. The alpha is then set to 0
        // on the drawable now in use.
        mWebView.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
        mWebView.getBackground().setAlpha(0);
        mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
        mWebViewRootContainer.setBackgroundColor(Color.TRANSPARENT);
        mLoadingLayout.setBackgroundColor(Color.TRANSPARENT);
        mLoadingLayout.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
        return contentV;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.setVisibility(View.VISIBLE);
    }
}
