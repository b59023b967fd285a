package com.ctrip.implus.kit.presenter;

import android.common.lib.logcat.L;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.GroupConListContract;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.fragment.GroupConListFragment;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.ConnectionApi;
import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import app.account.ConversationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for the group conversation list. It keeps the loaded conversations sorted and rebuilds
 * a starred subset from them whenever a star is selected.
 */
public class GroupConListPresenter extends BasePresenter<GroupConListContract.IGroupConListView> implements GroupConListContract.IGroupConListPresenter {

	private final List<Conversation> conversations = new ArrayList<>();
	private final List<Conversation> starredConversations = new ArrayList<>();
	private ReloadReceiver reloadReceiver;
	/**
	 * Set to 1 once a new or refresh load has returned at least one conversation.
	 */
	private int loadState = 0;    //0：未加载；1：已加载完初始列表

	/**
	 * Unread navigation state. An index of -1 means the next search starts from the top; the
	 * accumulator sums unread counts already visited and is compared with the total.
	 */
	private int unreadIndex = -1;
	private long unreadTotal = 0;
	private long unreadAccumulator = 0;
	private boolean pendingNextUnread = false; //if unread list is empty in dataservice, load next page and try again;
	private ConversationStatus statusFilter = ConversationStatus.OPEN;
	private int filterStar = 0;
	private int selectedStar;

	@Override
	public void onCreateView() {
		super.onCreateView();
		if (reloadReceiver == null) {
			reloadReceiver = new ReloadReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ctrip.implus.broadcast.reloadconlist");
		if (view != null) {
			// The flag argument to registerReceiver only exists from API 33; RECEIVER_NOT_EXPORTED
			// limits the reload broadcast to this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				view.getAppContext().registerReceiver(reloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				view.getAppContext().registerReceiver(reloadReceiver, filter);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The receiver was registered on the application context, so it is unregistered there,
		// falling back to ContextHolder once the view is gone. It is kept if no context is found,
		// and onCreateView then reuses it.
		if (reloadReceiver != null) {
			Context context = null;
			if (view != null) {
				context = view.getAttachActivity().getApplicationContext();
			}

			if (context == null) {
				context = ContextHolder.getContext();
			}
			if (context != null) {
				context.unregisterReceiver(reloadReceiver);
				reloadReceiver = null;
			}
		}
		super.onDestroyView();
	}

	@Override
	public void requestConversations() {
		IMPlusClient.getService(ConversationService.class).refreshConversations(ConversationType.GROUP);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible re-requests the list and forces one reconnect.
		if (!hidden) {
			requestConversations();
			//手动重连一次
			IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(true, null);
		}
	}

	@Override
	public void loadConversations(final int action) { //0:new 1:refresh 2:loadmore
		boolean flag_new_con = false;
		long lastTime = 0;
		if (action == 0) {
			selectedStar = 0;
			flag_new_con = true;
		} else if (action != 2) {
			flag_new_con = true;
		} else {
			if (!conversations.isEmpty()) {
				Conversation con = conversations.get(conversations.size() - 1);
				lastTime = con.getLastActiveTime();
			}
		}
		final boolean flag_new_conversation = flag_new_con;
		ResultCallBack<List<Conversation>> resultCallBack = new ResultCallBack<List<Conversation>>() {
			@Override
			public void onResult(ResultCallBack.StatusCode statusCode, List<Conversation> rets, String msg) {
				if (view != null) {
					view.loadConversationComplate();
					int realAction = 2;
					if (rets != null && rets.size() > 0) {
						// A full page of 20, the requested size, is passed on as action 1; a
						// shorter page is passed on as 2.
						if (rets.size() == 20) {
							realAction = 1;
						}
						addConversations(rets, flag_new_conversation, realAction);
						if (flag_new_conversation) {
							loadState = 1;
						}
						// A load started by requestNextUnread retries the unread search 100 ms
						// after the page is merged, once per request.
						if (pendingNextUnread) {
							ThreadUtils.runOnUiThread(() -> showNextUnread(), 100);
							pendingNextUnread = false;
						}
					} else {
						//保证刷新
						if (action != 2) {
							conversations.clear();
						}
						view.showConversations(conversations, realAction);
						if (pendingNextUnread) {
							// When no page is left, the index resets so the next search wraps to
							// the top.
							unreadIndex = -1;
							ThreadUtils.runOnUiThread(() -> showNextUnreadEmpty(), 100);
							pendingNextUnread = false;
						}

					}
				}
				// This runs even without a view; fetchContacts returns at once on null or empty
				// input.
				fetchContacts(rets);
			}

			private void showNextUnread() {
				if (view != null) {
					((GroupConListFragment) view).goToNextUnreadConv();
				}
			}

			private void showNextUnreadEmpty() {
				if (view != null) {
					((GroupConListFragment) view).goToNextUnreadConv();
				}
			}
		};
		IMPlusClient.getService(ConversationService.class).loadConversations(lastTime, 20,
				ConversationType.GROUP, statusFilter, filterStar, resultCallBack);
	}

	@Override
	public void loadConversationsWithStar(int star) {
		// Non-positive stars are ignored and leave the current selection as it is.
		if (star <= 0) {
			return;
		}
		selectedStar = star;
		starredConversations.clear();
		for (Conversation conversation : conversations) {
			if (conversation.getStar() == star) {
				starredConversations.add(conversation);
			}
		}
		view.showConversations(starredConversations, 2);
	}

	/**
	 * Merges under the list lock. Equal conversations are replaced in place rather than
	 * duplicated, and the result is re-sorted by Conversation's natural order before the view
	 * refreshes.
	 */
	private void addConversations(final List<Conversation> conversationList, boolean newConversation, int action) {
		L.d("GroupConlistPresenter addConversationData");
		synchronized (conversations) {
			if (newConversation) {
				conversations.clear();
			}
			if (conversationList != null && conversationList.size() > 0) {

				for (Conversation conversation : conversationList) {
					expireStaleConversation(conversation);
					if (!conversations.contains(conversation)) {
						conversations.add(conversation);
					} else {
						int index = conversations.indexOf(conversation);
						conversations.set(index, conversation);
					}
				}

			}
			Collections.sort(conversations);
			L.d("GroupConlistPresenter before refreshUI");
			refreshView(action);
		}
	}

	/**
	 * Marks a conversation FINISH locally once it has been inactive for over 30 days.
	 * 30L*24*60*60*1000 = 2,592,000,000 ms exceeds int range, hence the long literal. A last
	 * active time of 0 or below is skipped.
	 */
	private void expireStaleConversation(Conversation conv) {
		if (conv == null) {
			return;
		}
		if (ConversationStatus.FINISH == conv.getStatus()) {
			return;
		}
		long lastActTime = conv.getLastActiveTime();
		if (lastActTime > 0 && (System.currentTimeMillis() - lastActTime > 30L * 24 * 60 * 60 * 1000)) {  //30 days
			conv.setStatus(ConversationStatus.FINISH);
		}
	}

	private void refreshAgentState(Conversation conversation) {
		if (conversation == null) {
			return;
		}
		if (!TextUtils.isEmpty(conversation.getCtripAgentId())) {
			if (conversation.getDirection() == ConversationDirection.B2O || conversation.getDirection() == ConversationDirection.O2B) {
				List<String> keys = new ArrayList<>();
				keys.add(conversation.getCtripAgentId());
				IMPlusClient.getService(AgentApi.class).getContacts(keys, new ResultCallBack<List<Contact>>() {
					@Override
					public void onResult(StatusCode statusCode, List<Contact> rets, String msg) {
						if (rets != null && rets.size() > 0) {
							Contact contact = rets.get(0);
							conversation.setAgentState(contact.getAgentState());
							refreshView(3);
						}
					}
				});
			}
		}
	}

	/**
	 * Collects ids that are neither duplicated nor cached: customer uid for B2C/C2B, extra string
	 * 3 for B2B, and agent id for B2O/O2B. All of them are requested in one call.
	 */
	private void fetchContacts(List<Conversation> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		List<String> customerIds = new ArrayList<>();
		List<String> agentIds = new ArrayList<>();
		for (Conversation con : list) {
			if (con == null) {
				continue;
			}
			if (con.getDirection() == ConversationDirection.B2C || con.getDirection() == ConversationDirection.C2B) {
				String uid = con.getCustomerUid();
				if (!TextUtils.isEmpty(uid)) {
					if (!customerIds.contains(uid) && IMPlusClient.getService(GroupApi.class).getContact(uid) == null) {
						customerIds.add(con.getCustomerUid());
					}
				}
			} else if (con.getDirection() == ConversationDirection.B2O || con.getDirection() == ConversationDirection.O2B) {

				String agentId = con.getCtripAgentId();
				if (!TextUtils.isEmpty(agentId)) {
					if (!agentIds.contains(agentId) && IMPlusClient.getService(GroupApi.class).getContact(agentId) == null) {
						agentIds.add(agentId);
					}
				}
			} else if (con.getDirection() == ConversationDirection.B2B) {
				String saleId = con.getExtraStr3();
				if (!TextUtils.isEmpty(saleId)) {
					if (!customerIds.contains(saleId) && IMPlusClient.getService(GroupApi.class).getContact(saleId) == null) {
						customerIds.add(saleId);
					}
				}
			}
		}
		if (customerIds.size() > 0 || agentIds.size() > 0) {
			List<String> allIds = new ArrayList<>();
			allIds.addAll(customerIds);
			allIds.addAll(agentIds);
			IMPlusClient.getService(GroupApi.class).fetchContacts(allIds, new ResultCallBack<List<Contact>>() {
				@Override
				public void onResult(ResultCallBack.StatusCode statusCode, List<Contact> rets, String msg) {
					if (statusCode == ResultCallBack.StatusCode.SUCCESS && rets != null && rets.size() > 0) {
						synchronized (conversations) {
							if (rets.size() > 0) {
								for (Contact con : rets) {
									if (con == null) {
										continue;
									}
									for (Conversation conversation : conversations) {
										if (conversation == null) {
											continue;
										}
										String sellId = null;
										if (conversation.getDirection() == ConversationDirection.B2C || conversation.getDirection() == ConversationDirection.C2B) {
											sellId = conversation.getCustomerUid();
										} else if (conversation.getDirection() == ConversationDirection.B2O || conversation.getDirection() == ConversationDirection.O2B) {
											sellId = conversation.getCtripAgentId();
										} else if (conversation.getDirection() == ConversationDirection.B2B) {
											sellId = conversation.getExtraStr3();
										}

										// Only the first conversation matching a contact, compared
										// ignoring case, is updated. A remark name wins over a
										// nick, and the avatar is always overwritten.
										if (!ConversationUtils.useOriginalGroupConName(conversation) && StringUtils.isEqualsIgnoreCase(con.getContactId(), sellId)) {
											if (!TextUtils.isEmpty(con.getRemarkName())) {
												conversation.setTitle(con.getRemarkName());
											} else if (!TextUtils.isEmpty(con.getNick())) {
												conversation.setTitle(con.getNick());
											}
											conversation.setAvatarUrl(con.getAvatar());
											break;
										}
									}
								}
							}

						}
						refreshView(3);
					}
				}
			});
		}
	}

	/**
	 * While a star is selected, the subset is rebuilt and shown with action 2, whatever action was
	 * passed.
	 */
	private void refreshView(int action) {
		if (view != null) {
			if (selectedStar > 0) {
				starredConversations.clear();
				for (Conversation conversation : conversations) {
					if (conversation.getStar() == selectedStar) {
						starredConversations.add(conversation);
					}
				}
				view.showConversations(starredConversations, 2);
			} else {
				view.showConversations(conversations, action);
			}
		}
	}

	@Override
	public void onConversationChanged(final Conversation conversation) {
		if (conversation == null) {
			return;
		}
		List<Conversation> list = new ArrayList<>();
		list.add(conversation);
		boolean hasConversation = conversations.contains(conversation);
		L.d("GroupConListPresenter : hasConversation = " + hasConversation + "; convStatusFilter = " + statusFilter
				+ "; conversation.getStatus() = " + conversation.getStatus());
		// A conversation outside the status or star filter is dropped if it is listed; otherwise
		// it is fetched again by partner id.
		if ((statusFilter == ConversationStatus.FINISH && statusFilter != conversation.getStatus()) ||
				(statusFilter == ConversationStatus.OPEN && ConversationStatus.FINISH == conversation.getStatus()) ||
				(filterStar != 0 && filterStar != conversation.getStar())) {
			if (hasConversation) {
				conversations.remove(conversation);
				L.d("GroupConListPresenter : will refreshUI ");
				refreshView(3);
			} else {
				L.d("GroupConListPresenter :hasConversation is  false && requestConversation ");
				ConversationManager.getInstance().fetchConversation(ConversationType.GROUP, conversation.getPartnerId(), new ResultCallBack<Conversation>() {
					@Override
					public void onResult(ResultCallBack.StatusCode statusCode, Conversation conversation, String s) {
						if (conversation == null) {
							return;
						}
						List<Conversation> list = new ArrayList<>();
						list.add(conversation);
						if (statusFilter == conversation.getStatus() &&
								(filterStar == 0 || filterStar == conversation.getStar())) {
							addConversations(list, false, 3);

						}
					}
				});

			}
		} else {
			L.d("GroupConListPresenter : will addConversationData ");
			addConversations(list, false, 3);
		}
		// Contacts are only fetched for conversations that were not already listed.
		if (!hasConversation) {
			if (loadState == 1) {
				refreshAgentState(conversation);
			}
			fetchContacts(list);
		}
	}

	@Override
	public void onConversationChanged(List<Conversation> listChangedCon) {
		if (CollectionUtils.isEmpty(listChangedCon)) {
			return;
		}
		List<Conversation> convFilter = new ArrayList<>();
		List<Conversation> unknownAgentCustomerList = new ArrayList<>();
		for (Conversation chgConv : listChangedCon) {
			// Unknown conversations are noted before filtering, so contacts are fetched even for
			// ones filtered out.
			if (!conversations.contains(chgConv)) {
				unknownAgentCustomerList.add(chgConv);
			}

			if ((statusFilter == ConversationStatus.FINISH && statusFilter != chgConv.getStatus()) ||
					(statusFilter == ConversationStatus.OPEN && ConversationStatus.FINISH == chgConv.getStatus()) ||
					(filterStar != 0 && filterStar != chgConv.getStar())) {
				conversations.remove(chgConv);
				convFilter.add(chgConv);
				continue;
			}
		}

		if (!convFilter.isEmpty()) {
			// This removes entries from the caller's list.
			listChangedCon.removeAll(convFilter);
		}
		addConversations(listChangedCon, false, 3);
		fetchContacts(unknownAgentCustomerList);

	}

	@Override
	public void setConversationStar(Conversation conv, int star) {
		if (conv == null) {
			return;
		}
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				IMPlusClient.getService(ConversationService.class).setConversationStar(conv, star, new ResultCallBack<Object>() {
					@Override
					public void onResult(StatusCode statusCode, Object o, String s) {
						if (statusCode == ResultCallBack.StatusCode.FAILED && view != null) {
							ToastUtils.showShortToast(view.getAppContext(), I18nStringResolver.getInstance().getI18nString(null, com.ctrip.implus.kit.R.string.key_implus_open_star_failed));
						}
					}
				});
			}
		});
	}

	@Override
	public void clearUnreadConvCounter() {
		// Resets traversal so the next search re-reads the unread total and starts from the top.
		unreadIndex = -1;
		unreadAccumulator = 0;
		pendingNextUnread = false;
	}

	@Override
	public int getNextUnreadConversation(boolean isCurrent) {

		if (unreadAccumulator == unreadTotal) { //need to reloadlist when already go through conversations
			if (isCurrent) {
				return unreadIndex;
			} else {
				unreadAccumulator = 0;
				unreadIndex = -1;
			}
		}
		if (unreadIndex == -1) {
			unreadTotal = IMPlusClient.getService(ConversationService.class).getUnreadCount(ConversationType.GROUP);
			if (unreadTotal == 0) {
				return -1;
			}
		}
		int start = unreadIndex == -1 ? 0 : unreadIndex + (isCurrent ? 0 : 1);
		for (int i = start; i < conversations.size(); i++) {
			Conversation conversation = conversations.get(i);
			long count = conversation.getUnReadCount();
			if (count > 0) {
				unreadAccumulator += count;
				unreadIndex = i;
				return unreadIndex;
			}
		}
		requestNextUnread();
		return -1;
	}

	/**
	 * Static so it holds the presenter only through its field; any reload broadcast triggers a
	 * refresh (action 1).
	 */
	static class ReloadReceiver extends BroadcastReceiver {
		GroupConListPresenter presenter;

		public ReloadReceiver(GroupConListPresenter presenter) {
			this.presenter = presenter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (presenter != null) {
				presenter.loadConversations(1);
			}
		}
	}

	public void requestNextUnread() {
		pendingNextUnread = true;
		loadConversations(2);
	}

	/**
	 * Only stores the filter; it applies on the next load and on later change events.
	 */
	public void setFilter(ConversationStatus filter, int filterStar) {
		this.statusFilter = filter;
		this.filterStar = filterStar;
	}

}
