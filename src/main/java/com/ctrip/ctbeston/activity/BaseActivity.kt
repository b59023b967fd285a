/*
 * Gives subclasses a fixed onCreate sequence. It registers the activity with the application
 * instance, inflates the layout from getContentViewResId and lets the subclass build its views in
 * initView. When the status-bar feature flag is on, it makes the status bar transparent with dark
 * text and pushes content below it. It then records a page view.
 */
package com.ctrip.ctbeston.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.common.MainApplication
import app.media2.FeatureFlags
import analytics.AnalyticsTracker

/**
 * 基类-onCreate setContentView initView
 * 添加堆栈-MainApplication
 */
abstract class BaseActivity : CtripBaseActivity() {
    protected var mActivity: CtripBaseActivity? = null

    /**
     * 标题view
     * 然后调用CtripStatusBarUtil.getStatusBarHeight获取状态栏高度并设置paddingTop
     */
    open fun getTitleView(): View? = null

    /**
     * 默认为true 会设置paddingTop statusbar的高度
     */
    open fun getIsStatusBarPaddingTop(): Boolean = true

    /**
     * 页面唯一标识
     */
    abstract fun getPageId(): String?
    abstract fun getContentViewResId(): Int

    /**
     * 初始化View
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Reads the boolean extra "isNew" from the launching intent; an absent extra gives false.
     */
    open fun isNewPage(): Boolean = intent.getBooleanExtra("isNew", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        MainApplication.getInstance().addActivity(this)
        setContentView(getContentViewResId())
        initView(savedInstanceState)
        if (FeatureFlags.isStatusBarStyleEnabled()) {
            CtripStatusBarUtil.setTransparentForWindow(this)
            CtripStatusBarUtil.setStatusBarLightMode(this, true) // 设置白底黑字
            //设置paddingTop
            if (getIsStatusBarPaddingTop()) {
                // getTitleView is asked only here, after initView, so a subclass can return a view
                // it looked up there. When it returns null, the first child of the content frame
                // (the root of the layout set above) gets the status-bar top padding instead.
                if (getTitleView() == null) {
                    (window.decorView as? ViewGroup)?.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0)?.setPadding(0, CtripStatusBarUtil.getStatusBarHeight(this), 0, 0)
                } else {
                    getTitleView()?.setPadding(0, CtripStatusBarUtil.getStatusBarHeight(this), 0, 0)
                }
            }
        }
        val pageId = getPageId()
        // Null or blank page ids skip tracking.
        if (!pageId.isNullOrBlank()) {
            AnalyticsTracker.trackPageView(pageId)
        }
    }

}
