/*
 * Lays out a search box, an invite button and a scrolling list in code, then drives them through
 * InviteMemberPresenter as its view. onCreate loads the current group members and the top-level
 * list; the search box switches between that list and a name search as its text changes.
 * showMembersInfo rebuilds every row from each result, and the ids the agent ticks live in the
 * selected field, so ticks survive switching between lists. The presenter reports back through
 * showAgentWorkSchedule, showToast and backToFrontPage.
 */
package com.ctrip.implus.kit.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.InviteMemberContract;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.InviteMemberPresenter;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.dialog.WorkScheduleShowDialog;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InviteContact;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Invites the vendor's agents into a group conversation through InviteMemberPresenter: the skill
 * groups are listed first, a tapped group lists its agents, the search box finds agents by name;
 * ticked agents are invited, a long press shows an agent's working hours. Members already in the
 * group are ticked and can't be changed. The page closes once the server has added them.
 */
public class InviteMemberActivity extends CtripBaseActivity implements InviteMemberContract.IInviteMemberView {
    /**
     * Created in onCreate and detached in onDestroy; row and button listeners call it, so it must
     * exist before any rows are shown.
     */
    private InviteMemberPresenter presenter;
    private LinearLayout rows;
    /**
     * Contact ids ticked for invitation; only non-member rows change it, and each id is held at
     * most once.
     */
    private final List<String> selected = new ArrayList<>();

    public static void startInviteActivity(Context context, Conversation conversation) {
        Intent intent = new Intent(context, InviteMemberActivity.class);
        intent.putExtra("CONVERSATION", conversation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Conversation conversation = getIntent().getParcelableExtra("CONVERSATION");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        EditText search = new EditText(this);
        search.setHint(I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_search));
        root.addView(search);
        Button invite = new Button(this);
        invite.setText(I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_invite));
        invite.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                // A copy is handed over so later ticks cannot alter the list already sent; with
                // nothing ticked the tap does nothing.
                presenter.inviteVendorAgents(new ArrayList<>(selected));
            }
        });
        root.addView(invite);
        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The presenter is attached before the first load so results have a view to reach.
        presenter = new InviteMemberPresenter(conversation);
        presenter.attachView(this);
        presenter.loadGroupMembers();
        // A null skill group at page 1 asks for the top-level list, which onCreate and an emptied
        // search box both show.
        presenter.loadMembersInfo(null, 1, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), false);
        // The watcher is added after the first load, so the initial request is not repeated by the
        // box's own set-up.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and brings back the top-level list; other
                // text is trimmed before searching.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    presenter.loadMembersInfo(null, 1, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), false);
                } else {
                    presenter.searchMembersInfo(s.toString().trim(), null, Collections.emptyList(), Collections.emptyList());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching before super stops presenter callbacks from reaching a destroyed page.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showMembersInfo(List<InviteContact> contacts, List<GroupMember> groupMembers, boolean loadMore) {
        // The contacts are copied on the calling thread, so the rows built later on the UI thread
        // do not see changes the caller makes to its list afterwards.
        final List<InviteContact> shown = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
        ThreadUtils.runOnUiThread(() -> {
            // Each result replaces the whole list rather than appending to it.
            rows.removeAllViews();
            for (InviteContact contact : shown) {
                // A contact carrying a skill group is shown as a tappable heading that loads that
                // group's agents from page 1 instead of as a tickable agent.
                if (contact.getSkillGroup() != null) {
                    TextView group = new TextView(this);
                    group.setPadding(0, 24, 0, 24);
                    group.setText(contact.getSkillGroup().getSkillGroupName());
                    group.setOnClickListener(v -> presenter.loadMembersInfo(contact.getSkillGroup(), 1, Collections.emptyList(),
                            Collections.emptyList(), Collections.emptyList(), false));
                    rows.addView(group);
                    continue;
                }
                CheckBox agent = new CheckBox(this);
                agent.setText(contact.getNick());
                // Existing members show ticked and disabled, and get no listener, so they can
                // never enter selected.
                if (isMember(groupMembers, contact.getContactId())) {
                    agent.setChecked(true);
                    agent.setEnabled(false);
                } else {
                    // The tick is restored before the listener is attached, so setting it does not
                    // fire the listener and alter selected.
                    agent.setChecked(selected.contains(contact.getContactId()));
                    agent.setOnCheckedChangeListener((button, checked) -> {
                        // Removing first keeps the id from being added twice when the box is
                        // ticked again.
                        selected.remove(contact.getContactId());
                        if (checked) {
                            selected.add(contact.getContactId());
                        }
                    });
                }
                // Returning true consumes the long press so it does not also toggle the check box.
                agent.setOnLongClickListener(v -> {
                    presenter.loadAgentWorkSchedule(contact);
                    return true;
                });
                rows.addView(agent);
            }
        });
    }

    /**
     * Ids are compared ignoring case; a null member list means nobody counts as a member.
     */
    private static boolean isMember(List<GroupMember> groupMembers, String uid) {
        if (groupMembers != null) {
            for (GroupMember member : groupMembers) {
                if (StringUtils.isEqualsIgnoreCase(member.getUserId(), uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showAgentWorkSchedule(InviteContact contact, WorkingScheduleInfo info) {
        // Without schedule data no dialog is shown.
        if (info == null) {
            return;
        }
        WorkScheduleShowDialog dialog = new WorkScheduleShowDialog(this);
        dialog.updateAgentName(contact.getNick());
        dialog.setJobPosition(contact.getJobPosition());
        dialog.updateWorkSchedule(info);
        dialog.show();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showShortToast(this, text);
    }

    @Override
    public void backToFrontPage() {
        finish();
    }

    @Override
    public boolean supportCite() {
        // This view answers false to the presenter's supportCite question.
        return false;
    }
}
