/*
 * Lists conversations in a plain ArrayAdapter of titles, backed by a parallel list of Conversation
 * objects. The tapped conversation goes to ShareListPresenter along with whichever payload the
 * factory stored. The presenter loads the conversations and calls refreshUI, then calls
 * dismissSharePage when sharing ends; the page itself holds no sending logic.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.ShareListContract;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.kit.presenter.ShareListPresenter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open conversations to share into: a message forwarded from a chat (whose partner is left
 * out), or a page shared from elsewhere. Tapping one sends it there.
 */
public class ShareListFragment extends MVPBaseFragment<ShareListContract.ISharePresenter, ShareListContract.IShareView>
        implements ShareListContract.IShareView {
    /**
     * Kept in step with the adapter: both are cleared and filled together in refreshUI, so a list
     * position indexes both.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The last tapped conversation, which dismissSharePage uses to open its chat when sharing did
     * not happen.
     */
    private Conversation chosen;

    public static ShareListFragment newInstance(String fromPartnerId, Message message) {
        Bundle args = new Bundle();
        args.putString("FROM_PARTNER_ID", fromPartnerId);
        args.putSerializable("MESSAGE", message);
        ShareListFragment fragment = new ShareListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the share model is stored, so the item click passes a null message; the message factory
     * leaves the share model null in turn.
     */
    public static ShareListFragment newInstance(IMPlusShareModel shareModel) {
        Bundle args = new Bundle();
        args.putSerializable("SHARE_MODEL", shareModel);
        ShareListFragment fragment = new ShareListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment is its own view, so the presenter's calls land in refreshUI and
     * dismissSharePage.
     */
    @Override
    protected ShareListContract.IShareView createView() {
        return this;
    }

    @Override
    protected ShareListContract.ISharePresenter createPresenter() {
        return new ShareListPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code rather than inflated. The title gets id tv_title so initToolbar can set
        // its text; since there is no iv_back view, the back button step is skipped.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(inflater.getContext());
        title.setId(R.id.tv_title);
        title.setPadding(30, 30, 30, 30);
        root.addView(title);
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_forward), true);
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = view.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> {
            chosen = conversations.get(position);
            Message message = getArguments() == null ? null : (Message) getArguments().getSerializable("MESSAGE");
            IMPlusShareModel shareModel = getArguments() == null ? null : (IMPlusShareModel) getArguments().getSerializable("SHARE_MODEL");
            mPresenter.shareToConversation(chosen, message, shareModel, true);
        });
        mPresenter.loadConversations(1);
    }

    @Override
    public void refreshUI(List<Conversation> result, int type) {
        String from = getArguments() == null ? null : getArguments().getString("FROM_PARTNER_ID");
        conversations.clear();
        adapter.clear();
        for (Conversation conversation : result) {
            // Drops the conversation the message came from, comparing partner ids without regard
            // to case; with no source id, every conversation is kept.
            if (from == null || !from.equalsIgnoreCase(conversation.getPartnerId())) {
                conversations.add(conversation);
                adapter.add(ConversationUtils.getConTitle(conversation));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadConversationComplete() {
    }

    @Override
    public void dismissSharePage(boolean shared) {
        // When shared is false and a conversation was tapped, that chat is opened instead.
        if (!shared && chosen != null) {
            VendorChatActivity.startChat(getContext(), chosen);
        }
        // Outside VendorChatActivity the whole host activity is finished; inside it, or with no
        // activity, only this page is removed.
        if (getActivity() != null && !(getActivity() instanceof VendorChatActivity)) {
            getActivity().finish();
        } else {
            dismissSelf();
        }
    }

    @Override
    public boolean supportCite() {
        return false;
    }
}
