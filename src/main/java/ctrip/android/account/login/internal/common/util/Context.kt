package ctrip.android.account.login.internal.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentActivity

/**
 * Returns the context's activity or `null` if the context is not attached to an activity.
 */
internal val Context.activity: Activity?
    get() {
        var context: Context? = this
        // Walks through ContextWrapper layers until an Activity is found. A base context that is
        // not a wrapper ends the walk with null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

/**
 * Returns the context's activity as a [FragmentActivity], or `null` if there is no activity
 * or it is not a [FragmentActivity].
 */
internal val Context.fragmentActivity: FragmentActivity?
    get() {
        val activity = this.activity
        // An Activity that is not a FragmentActivity also gives null.
        return if (activity is FragmentActivity) {
            activity
        } else {
            null
        }
    }
