/*
 * Sends the typed text to ConversationService.searchConversations and lists the matches in a
 * SingleConListAdapter. A search starts only from the keyboard's search action; the result
 * callback is moved to the UI thread before the list is replaced. The result's four match lists
 * are merged into one list, and tapping a row opens VendorChatActivity for that conversation.
 */
package com.ctrip.implus.kit.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.SingleConListAdapter;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.SearchInfo;
import com.ctrip.implus.lib.utils.ThreadUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import java.util.ArrayList;
import java.util.List;

import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

/**
 * Searches the agent's conversations on the server (SearchConversationHandler) by what was typed:
 * matching messages, customers and orders, one row each, and opens the chat of a tapped row.
 */
public class SearchActivity extends AppCompatActivity implements OnRecyclerViewItemClickListener<Conversation> {
    /**
     * Search type 0 asks for every kind of match but the date range (type 4).
     */
    private static final int SEARCH_ALL = 0;
    /**
     * Only the first page of this many results is requested; nothing here asks for further pages.
     */
    private static final int PAGE_SIZE = 20;

    private SingleConListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        // New task flag is added unconditionally, so callers may pass any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.implus_activity_search);
        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SingleConListAdapter(R.layout.implus_recycle_item_single_con, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(adapter);
        EditText etSearch = findViewById(R.id.et_search_content);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the text box keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_search_cancel).setOnClickListener(v -> finish());
    }

    private void search(String content) {
        // Text that is empty after trimming starts no request and keeps the current results.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The callback is not assumed to arrive on the UI thread, so it posts showResult there;
        // any status other than SUCCESS passes null.
        IMPlusClient.getService(ConversationService.class).searchConversations(SEARCH_ALL, content, 1, PAGE_SIZE, 0, 0,
                (code, info, msg) -> ThreadUtils.runOnUiThread(() -> showResult(code == ResultCallBack.StatusCode.SUCCESS ? info : null)));
    }

    /**
     * A null info yields an empty list, which clears the previous results after a failed search.
     */
    private void showResult(SearchInfo info) {
        List<Conversation> result = new ArrayList<>();
        if (info != null) {
            // The order of the calls sets the row order: message matches, then customer names,
            // then orders, then date matches; nothing removes a conversation that occurs in more
            // than one part.
            addAll(result, info.getContents());
            addAll(result, info.getNicks());
            addAll(result, info.getOrders());
            addAll(result, info.getDateCons());
        }
        adapter.updateConversations(result);
    }

    /**
     * Null parts are skipped, so any of the four lists may be absent.
     */
    private static void addAll(List<Conversation> result, List<Conversation> part) {
        if (part != null) {
            result.addAll(part);
        }
    }

    @Override
    public void onItemClick(View view, int position, Conversation conversation) {
        VendorChatActivity.startChat(this, conversation);
    }

    /**
     * Long press deliberately does nothing on this page.
     */
    @Override
    public void onItemLongClick(View view, int position, Conversation conversation) {
    }
}
