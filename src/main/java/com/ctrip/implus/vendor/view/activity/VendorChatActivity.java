/*
 * Hosts one vendor chat screen, chosen from the launch extras, and keeps a back stack of
 * fragments. Each static start method builds an intent with a PARAM_TYPE code and that mode's
 * extras: 1 is a Conversation object, 2 is a partner id and type, 3 is the B2C fields and 4 is the
 * B2O fields. onCreate reads the code and builds the matching chat fragment, or closes with a
 * toast when none fits. Fragments register through setCurrentFragment, and onBackPressed and
 * removeCurrentFragment unwind currentFragment and fragmentsStacks, finishing the activity once
 * the stack is empty.
 */
package com.ctrip.implus.vendor.view.activity;

import android.app.Activity;
import android.common.lib.logcat.L;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.contract.BackHandlerInterface;
import com.ctrip.implus.kit.manager.FragmentHelper;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.activity.ShareListActivity;
import com.ctrip.implus.kit.view.fragment.BaseChatFragment;
import com.ctrip.implus.kit.view.fragment.BaseFragment;
import com.ctrip.implus.kit.view.fragment.NotifyChatFragment;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.vendor.view.fragment.VendorGroupChatFragment;
import com.ctrip.implus.vendor.view.fragment.VendorSingleChatFragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

import java.util.Map;
import java.util.Stack;

import res.Colors;

import org.json.JSONObject;

public class VendorChatActivity extends CtripBaseActivity implements BackHandlerInterface {
    /**
     * Fragment that gets back presses first; it is null until a fragment calls setCurrentFragment.
     */
    protected BaseFragment currentFragment;
    /**
     * Fragments covered by currentFragment, the most recently covered on top; the current fragment
     * is never also in the stack.
     */
    private Stack<BaseFragment> fragmentsStacks = new Stack();

    /**
     * Falls back to the app context from ContextHolder when the caller passes null, so the launch
     * helpers still have a context to start from.
     */
    private static Context getContext(Context context) {
        return context == null ? ContextHolder.getContext() : context;
    }

    /**
     * Static helper taking a Context; instance code calls the no-argument Activity.getIntent()
     * instead, which returns the launch intent.
     */
    private static Intent getIntent(Context context) {
        Intent intent = new Intent(getContext(context), VendorChatActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Mode 1: the whole Conversation travels in the intent, and onCreate reads it back with
     * getParcelableExtra.
     */
    public static void startChat(Context context, Conversation conversation) {
        Intent intent = getIntent(context);
        intent.putExtra("CONVERSATION", conversation);
        intent.putExtra("PARAM_TYPE", 1);
        getContext(context).startActivity(intent);
    }

    /**
     * Mode 2: only the partner id and the enum's int value are sent; onCreate turns the int back
     * into a type with ConversationType.fromValue.
     */
    public static void startChat(Context context, String customerID, ConversationType conversationType) {
        Intent intent = getIntent(context);
        intent.putExtra("PARTNER_ID", customerID);
        intent.putExtra("CONVERSATION_TYPE", conversationType.getValue());
        intent.putExtra("PARAM_TYPE", 2);
        getContext(context).startActivity(intent);
    }

    public static void startChatB2C(Context context, String vendorRefId, String customerUid, String sessionId, String serviceType, String threadId, String groupId, String helloScript, String role, Map<String, String> extParams) {
        Intent intent = getIntent(context);
        intent.putExtra("vendorRefId", vendorRefId);
        intent.putExtra("customerUid", customerUid);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("serviceType", serviceType);
        intent.putExtra("threadId", threadId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("helloScript", helloScript);
        intent.putExtra("role", role);
        // Extra params are sent as one JSON string, and only when the map has entries; with a null
        // or empty map the extParams extra is absent and the fragment receives null.
        if (extParams != null && extParams.size() > 0) {
            JSONObject extParamsJson = mapToJsonObject(extParams);
            String paramstr = null;
            if (extParamsJson != null) {
                paramstr = extParamsJson.toString();
            }

            if (!TextUtils.isEmpty(paramstr)) {
                intent.putExtra("extParams", paramstr);
            }
        }

        intent.putExtra("PARAM_TYPE", 3);
        getContext(context).startActivity(intent);
    }

    /**
     * Mode 4 carries order number, group title and page code instead of the customer, session,
     * group, greeting and role fields of mode 3.
     */
    public static void startChatB2O(Context context, String vendorRefId, String serviceType, String threadId, String orderNo, String groupTitle, String pageCode, Map<String, String> extParams) {
        Intent intent = getIntent(context);
        intent.putExtra("vendorRefId", vendorRefId);
        intent.putExtra("groupTitle", groupTitle);
        intent.putExtra("serviceType", serviceType);
        intent.putExtra("threadId", threadId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("pageCode", pageCode);
        if (extParams != null && extParams.size() > 0) {
            JSONObject extParamsJson = mapToJsonObject(extParams);
            String paramstr = null;
            if (extParamsJson != null) {
                paramstr = extParamsJson.toString();
            }

            if (!TextUtils.isEmpty(paramstr)) {
                intent.putExtra("extParams", paramstr);
            }
        }

        intent.putExtra("PARAM_TYPE", 4);
        getContext(context).startActivity(intent);
    }

    public static void startShareList(Context context, IMPlusShareModel imShareInfo) {
        ShareListActivity.startShareActivity(context, imShareInfo);
    }

    public BaseFragment getCurrentFragment() {
        return this.currentFragment;
    }

    /**
     * The current fragment may consume the press by returning true; otherwise it is removed with
     * animation, and if nothing is stacked beneath it the activity finishes.
     */
    public void onBackPressed() {
        if (this.currentFragment == null) {
            super.onBackPressed();
        } else if (!this.currentFragment.onBackPressed()) {
            this.removeCurrentFragment(this.currentFragment, true);
        }

    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is painted white and switched to light mode to match, both before any
        // fragment is added.
        this.getWindow().setStatusBarColor(this.getResources().getColor(Colors.implus_white, (Resources.Theme)null));
        CtripStatusBarUtil.setStatusBarLightMode(this, true);
        BaseChatFragment fragment = null;
        // A missing PARAM_TYPE is read as 1, so an intent built without the code still looks for a
        // CONVERSATION extra.
        int type = this.getIntent().getIntExtra("PARAM_TYPE", 1);
        if (type == 1) {
            Conversation conversation = (Conversation)this.getIntent().getParcelableExtra("CONVERSATION");
            if (conversation != null) {
                // Only SINGLE, GROUP and SYSTEM_NOTIFY get a fragment; any other type, or a
                // missing conversation, leaves fragment null.
                if (conversation.getType() == ConversationType.SINGLE) {
                    fragment = VendorSingleChatFragment.newInstance(conversation);
                } else if (conversation.getType() == ConversationType.GROUP) {
                    fragment = VendorGroupChatFragment.newInstance(conversation);
                } else if (conversation.getType() == ConversationType.SYSTEM_NOTIFY) {
                    fragment = NotifyChatFragment.newInstance(conversation);
                }
            }
        } else if (type == 2) {
            String customerID = this.getIntent().getStringExtra("PARTNER_ID");
            // A missing CONVERSATION_TYPE defaults to NORMAL, which matches no branch below, so
            // the screen closes; an empty PARTNER_ID does the same for the three handled types.
            ConversationType conversationType = ConversationType.fromValue(this.getIntent().getIntExtra("CONVERSATION_TYPE", ConversationType.NORMAL.getValue()));
            if (conversationType == ConversationType.SINGLE) {
                if (!TextUtils.isEmpty(customerID)) {
                    fragment = VendorSingleChatFragment.newInstance(customerID);
                }
            } else if (conversationType == ConversationType.GROUP) {
                if (!TextUtils.isEmpty(customerID)) {
                    fragment = VendorGroupChatFragment.newInstance(customerID);
                }
            } else if (conversationType == ConversationType.SYSTEM_NOTIFY && !TextUtils.isEmpty(customerID)) {
                fragment = NotifyChatFragment.newInstance(customerID);
            }
        } else if (type == 3) {
            // B2C and B2O pass every extra straight through, with absent ones as null, and no
            // emptiness check is done here.
            fragment = VendorGroupChatFragment.newInstanceB2C(this.getIntent().getStringExtra("vendorRefId"), this.getIntent().getStringExtra("customerUid"), this.getIntent().getStringExtra("sessionId"), this.getIntent().getStringExtra("serviceType"), this.getIntent().getStringExtra("threadId"), this.getIntent().getStringExtra("groupId"), this.getIntent().getStringExtra("helloScript"), this.getIntent().getStringExtra("role"), this.getIntent().getStringExtra("extParams"));
        } else if (type == 4) {
            String vendorRefId = this.getIntent().getStringExtra("vendorRefId");
            String groupTitle = this.getIntent().getStringExtra("groupTitle");
            fragment = VendorGroupChatFragment.newInstanceB2O(vendorRefId, this.getIntent().getStringExtra("serviceType"), this.getIntent().getStringExtra("threadId"), this.getIntent().getStringExtra("orderNo"), groupTitle, this.getIntent().getStringExtra("pageCode"), this.getIntent().getStringExtra("extParams"));
        }

        // With no fragment to show, a short toast appears and the activity finishes instead of
        // staying blank.
        if (fragment == null) {
            ToastUtils.showShortToast(this, "不支持的会话类型");
            this.finish();
        } else {
            this.addFragment(fragment);
        }

    }

    /**
     * currentFragment is not set here; it changes only through setCurrentFragment.
     */
    private void addFragment(BaseFragment fragment) {
        FragmentHelper.addFragmentWithAnimation(this.getSupportFragmentManager(), fragment, false);
    }

    public void setCurrentFragment(BaseFragment fragment) {
        // Registering the current fragment again, or one already stacked, is ignored, which keeps
        // duplicates out of the stack. Example: with A current, B registers, so the stack is [A]
        // and B is current; a back press from B pops A back to current.
        if (this.currentFragment != fragment && !this.fragmentsStacks.contains(fragment)) {
            if (this.currentFragment != null) {
                this.fragmentsStacks.push(this.currentFragment);
            }

            this.currentFragment = fragment;
        }

    }

    public void removeCurrentFragment(BaseFragment fragment, boolean animation) {
        // An empty stack means the fragment being removed is the only one, so the activity
        // finishes rather than leaving an empty screen.
        if (this.fragmentsStacks.size() == 0) {
            this.finish();
        } else {
            L.d("this current=" + this.currentFragment + ";curr=" + fragment);
            // The stack is popped only when the given fragment is current, so a fragment that is
            // not current leaves the state unchanged; with animation false the pop still happens,
            // but the fragment is not removed from the fragment manager.
            if (this.currentFragment == fragment) {
                this.currentFragment = this.fragmentsStacks.isEmpty() ? null : (BaseFragment)this.fragmentsStacks.pop();
                if (animation) {
                    FragmentHelper.removeFragment(this.getSupportFragmentManager(), fragment);
                }
            }

        }
    }

    /**
     * Copies each entry into a JSONObject and always returns a non-null object; if put throws, the
     * error is logged and the entries copied so far are kept.
     */
    private static JSONObject mapToJsonObject(Map<String, String> params) {
        JSONObject paramsJson = new JSONObject();
        if (params != null) {
            try {
                for (String key : params.keySet()) {
                    paramsJson.put(key, params.get(key));
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }
        return paramsJson;
    }
}
