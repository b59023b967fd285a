/*
 * Builds a bottom bar of three tab items and three child list fragments, one per conversation
 * category, inside the child fragment manager. KEYS, TITLES and TYPES are parallel arrays, so
 * index 0 is group, 1 single and 2 notices throughout. onViewCreated creates or restores the
 * lists, hides them all, shows tab 0 and registers with the SDK's ConversationService for
 * conversation and unread-count changes. Incoming changes are grouped by tab on the caller's
 * thread and delivered on the UI thread, after which every tab's badge is recounted. onDestroyView
 * unregisters both listeners.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.widget.bottombar.BottomBarItem;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listener.UnreadCountListener;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;
import listener.ConversationListener;

/**
 * The conversation tabs: group chats, single chats and notices, each a list fragment (the kit's
 * own, or the one a host registered under the tab's key). Conversation changes go to the list of
 * their type, each tab shows its unread count, and tapping the tab that is already shown jumps to
 * the next unread conversation in it.
 */
public class ConTabFragment extends BaseFragment implements ConversationListener, UnreadCountListener {
    private static final String[] KEYS = {"group_con_list", "single_con_list", "notify_con_list"};
    private static final int[] TITLES = {R.string.implus_con_tab_group, R.string.implus_con_tab_single,
            R.string.implus_con_tab_notify};
    private static final ConversationType[] TYPES = {ConversationType.GROUP, ConversationType.SINGLE,
            ConversationType.SYSTEM_NOTIFY};

    /**
     * Read only when a list fragment is created in onViewCreated, so a registration must happen
     * before the view is built to take effect.
     */
    private final Map<String, Class<? extends Fragment>> extendConList = new HashMap<>();
    /**
     * Hold the tab items and list fragments at the same index as KEYS.
     */
    private final Fragment[] fragments = new Fragment[KEYS.length];
    private final BottomBarItem[] items = new BottomBarItem[KEYS.length];
    /**
     * -1 means no tab has been shown yet, which tells showTab there is nothing to hide.
     */
    private int currentIndex = -1;

    /**
     * The list fragment shown under key ("group_con_list", "single_con_list" or
     * "notify_con_list") in place of the kit's own.
     */
    public void addExtendConList(String key, Class<? extends Fragment> fragmentClass) {
        extendConList.put(key, fragmentClass);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.implus_fragment_con_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout tabBar = $(view, R.id.ll_con_tab_bar);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < KEYS.length; i++) {
            final int index = i;
            items[i] = new BottomBarItem(getContext(), getString(TITLES[i]));
            items[i].setOnClickListener(v -> onTabClick(index));
            // Zero width with weight 1 splits the bar evenly among the three items.
            tabBar.addView(items[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // After a recreation the child manager may still hold the lists under their keys;
            // reusing them avoids adding duplicates.
            fragments[i] = getChildFragmentManager().findFragmentByTag(KEYS[i]);
            if (fragments[i] == null) {
                fragments[i] = createListFragment(KEYS[i]);
                transaction.add(R.id.fl_con_tab_content, fragments[i], KEYS[i]);
            }
            // Every list starts hidden, whether new or restored, so showTab leaves exactly one
            // visible.
            transaction.hide(fragments[i]);
        }
        // Runs the transaction at once, so the lists are already in the manager before showTab
        // commits its own transaction.
        transaction.commitNowAllowingStateLoss();
        // Only the kit's own group list is given its tab item; a host-registered replacement is
        // not.
        if (fragments[0] instanceof GroupConListFragment) {
            ((GroupConListFragment) fragments[0]).currentBBI = items[0];
        }
        showTab(0);
        // Listeners are registered only when the SDK is initialized; onDestroyView applies the
        // same check before removing them.
        if (isInitSuccess(getContext())) {
            IMPlusClient.getService(ConversationService.class).addConversationChangedListener(null, this);
            IMPlusClient.getService(ConversationService.class).addUnreadMsgCountListener(this);
        }
        updateUnreadCounts();
    }

    private Fragment createListFragment(String key) {
        Class<? extends Fragment> fragmentClass = extendConList.get(key);
        if (fragmentClass != null) {
            try {
                // Needs a public no-argument constructor; if instantiation fails this throws
                // instead of falling back to the kit's list.
                return fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + fragmentClass, e);
            }
        }
        if ("group_con_list".equals(key)) {
            return new GroupConListFragment();
        } else if ("single_con_list".equals(key)) {
            return new SingleConListFragment();
        }
        // Any key other than the first two yields the notice list.
        return new NotifyConListFragment();
    }

    /**
     * Tapping a different tab switches to it. Tapping the current tab asks the kit's group or
     * single list to go to its next unread conversation, and does nothing on the notices tab or on
     * a host-registered list.
     */
    private void onTabClick(int index) {
        if (index != currentIndex) {
            showTab(index);
        } else if (fragments[index] instanceof GroupConListFragment) {
            ((GroupConListFragment) fragments[index]).goToNextUnreadConv();
        } else if (fragments[index] instanceof SingleConListFragment) {
            ((SingleConListFragment) fragments[index]).goToNextUnreadConv();
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
            items[currentIndex].setSelected(false);
        }
        transaction.show(fragments[index]);
        transaction.commitNowAllowingStateLoss();
        items[index].setSelected(true);
        currentIndex = index;
    }

    private void updateUnreadCounts() {
        if (!isInitSuccess(getContext())) {
            return;
        }
        ConversationService service = IMPlusClient.getService(ConversationService.class);
        for (int i = 0; i < items.length; i++) {
            long count = service.getUnreadCount(TYPES[i]);
            // The notices tab shows both notice types together; for example, 3 unread system
            // notices and 2 IQ notices give a badge of 5.
            if (TYPES[i] == ConversationType.SYSTEM_NOTIFY) {
                count += service.getUnreadCount(ConversationType.IQ_NOTIFY);
            }
            if (items[i] != null) {
                items[i].setUnreadCount(count);
            }
        }
    }

    private static int tabOf(Conversation conversation) {
        if (conversation.getType() == ConversationType.GROUP) {
            return 0;
        } else if (conversation.getType() == ConversationType.SINGLE) {
            return 1;
        } else if (conversation.getType() == ConversationType.SYSTEM_NOTIFY || conversation.getType() == ConversationType.IQ_NOTIFY) {
            return 2;
        }
        // Types outside the three tabs get -1 and are dropped by onChanged.
        return -1;
    }

    /**
     * Wraps a single change in a list, so both overloads share the grouping and delivery path.
     */
    @Override
    public void onChanged(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        List<Conversation> list = new ArrayList<>();
        list.add(conversation);
        onChanged(list);
    }

    @Override
    public void onChanged(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        List<List<Conversation>> byTab = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            byTab.add(new ArrayList<>());
        }
        for (Conversation conversation : conversations) {
            // Null entries and conversations of other types are skipped.
            int tab = conversation == null ? -1 : tabOf(conversation);
            if (tab >= 0) {
                byTab.get(tab).add(conversation);
            }
        }
        ThreadUtils.runOnUiThread(() -> {
            // The fragment may have been removed before the posted task runs; in that case the
            // lists are not touched.
            if (!isAdded()) {
                return;
            }
            // Each list is called only when it has changes and is the kit's own type; a
            // host-registered list receives nothing here.
            if (!byTab.get(0).isEmpty() && fragments[0] instanceof GroupConListFragment) {
                ((GroupConListFragment) fragments[0]).onConversationChanged(byTab.get(0));
            }
            if (!byTab.get(1).isEmpty() && fragments[1] instanceof SingleConListFragment) {
                ((SingleConListFragment) fragments[1]).onConversationChanged(byTab.get(1));
            }
            if (!byTab.get(2).isEmpty() && fragments[2] instanceof NotifyConListFragment) {
                ((NotifyConListFragment) fragments[2]).onConversationChanged(byTab.get(2));
            }
            updateUnreadCounts();
        });
    }

    @Override
    public void onUnreadCountChanged(long count, String partnerId) {
        ThreadUtils.runOnUiThread(() -> {
            if (isAdded()) {
                updateUnreadCounts();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (isInitSuccess(getContext())) {
            IMPlusClient.getService(ConversationService.class).removeConversationChangedListener(null, this);
            IMPlusClient.getService(ConversationService.class).removeUnreadMsgCountListener(this);
        }
        super.onDestroyView();
    }
}
