/*
 * Shows the avatar and display name of the other party in a single chat, on a settings screen
 * built from a conversation passed in the arguments. onActivityCreated reads the conversation,
 * binds the two views and the image options, then requestUserInfo fills them in two passes: first
 * from the contact that getContact returns directly, then from the result of
 * getConversationContact. Both passes run on background threads and hand view changes to the UI
 * thread through updateAvatar and updateNickName.
 */
package com.ctrip.implus.kit.view.fragment;

import android.common.lib.imageloader.ImageLoaderManager;
import android.common.lib.imageloader.core.DisplayImageOptions;
import android.common.lib.imageloader.fresco.RoundParams;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

public class SingleConSettingFragment extends BaseFragment {
    private ImageView mAvatar;
    private TextView mNickName;
    private DisplayImageOptions options;
    private Conversation conversation;

    /**
     * Second pass: only a SUCCESS result carrying a non-null contact updates the views, so any
     * other result leaves the first pass on screen.
     */
    private void loadUserInfo(){
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(GroupApi.class).getConversationContact(conversation.getType(), conversation.getPartnerId(), new ResultCallBack<Contact>(){
                    @Override
                    public void onResult(StatusCode statusCode, Contact contact, String message) {
                        if (statusCode == StatusCode.SUCCESS) {
                            if(contact != null) {
                                //显示用户信息
                                updateAvatar(contact);
                                updateNickName(contact);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The conversation goes under "CONVERSATION", the key onActivityCreated reads back; a fragment
     * built without this method has null arguments there.
     */
    public static SingleConSettingFragment newInstance(Conversation conversation) {
        Bundle args = new Bundle();
        args.putParcelable("CONVERSATION", conversation);
        SingleConSettingFragment fragment = new SingleConSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getContact runs directly on the background thread and its result, if any, is shown before
     * loadUserInfo starts, so the views can update twice.
     */
    private void requestUserInfo(){
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Contact contact = IMPlusClient.getService(GroupApi.class).getContact(conversation.getPartnerId());
                if(contact != null) {
                    updateNickName(contact);
                    updateAvatar(contact);
                }
                loadUserInfo();
            }
        });
    }
    private void updateAvatar(final Contact contactInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null contact falls back to the conversation's own avatar URL.
                String avatarUrl = contactInfo == null ? conversation.getAvatarUrl() : contactInfo.getAvatar();
                ImageLoaderManager.getInstance().displayImage(avatarUrl, mAvatar,options);
            }
        });
    }

    private void updateNickName(final Contact contactInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The name falls back in order: remark name, nick, name, then
                // StringUtils.encryptUID of the contact id, each null or empty value moving to the
                // next. Example: remark "" and nick "Amy" shows "Amy". A null contact shows the
                // conversation title.
                String name;
                if (contactInfo == null) {
                    name = conversation.getTitle();
                } else {
                    name = contactInfo.getRemarkName();
                    if (TextUtils.isEmpty(name)) {
                        name = contactInfo.getNick();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = contactInfo.getName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = StringUtils.encryptUID(contactInfo.getContactId());
                    }
                }
                mNickName.setText(name);
            }
        });
    }

    @Override
    protected String generatePageCode() {
        return "IMPlus_Vendor_singlechat_set";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_conversation_setting),true);
        Bundle bundle = getArguments();
        conversation = bundle.getParcelable("CONVERSATION");
        mAvatar = FindViewUtils.findView(getView(),R.id.iv_user_avatar);
        mNickName = FindViewUtils.findView(getView(),R.id.tv_user_name);
        // Corners are rounded with 50dp converted to pixels; an empty URI, a failed load and a
        // pending load all show the default customer avatar.
        options = new DisplayImageOptions.Builder().setRoundParams(new RoundParams(DensityUtils.dp2px(ContextHolder.getContext(),50.0F),0,0)).showImageForEmptyUri(R.drawable.implus_common_default_customer_avatar).showImageOnFail(R.drawable.implus_common_default_customer_avatar)
                .showImageOnLoading(R.drawable.implus_common_default_customer_avatar).build();
        // Views, options and conversation are set before requestUserInfo because its background
        // work reads all four.
        showLoadingLayoutLoading();
        requestUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_single_con_setting, container, false);
        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
