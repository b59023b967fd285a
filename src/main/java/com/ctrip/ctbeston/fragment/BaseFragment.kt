/*
 * Base fragment that inflates its layout once and hands back the same root view on later
 * onCreateView calls. initData runs only after the first inflation. Subclasses supply the layout
 * id and the one-time setup.
 */
package com.ctrip.ctbeston.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    protected lateinit var mContext: Activity
    private var mRootView: View? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is set only for Activity contexts, so reading it after any other attach throws
        // as an uninitialized lateinit.
        if (context is Activity) {
            mContext = context
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A layout id of 0 or less leaves mRootView null, so the fragment returns no view.
        if (mRootView == null && getLayoutId() > 0) {
            mRootView = inflater.inflate(getLayoutId(), null)
            initData(mRootView, savedInstanceState)
        } else {
            // A reused view may still be attached to its old parent; detaching it lets the
            // framework add it again without an error.
            val parent = mRootView?.parent as ViewGroup?
            parent?.removeView(mRootView)
        }
        return mRootView
    }


    abstract fun getLayoutId(): Int
    abstract fun initData(rootView: View?, savedInstanceState: Bundle?)


}
