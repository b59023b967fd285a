/*
 * Feeds an expandable list with fast-reply groups as parent rows and each group's scripts as child
 * rows. setData copies the given groups into the adapter's own list and refreshes. Counts, items
 * and views then all read that copy, with child lookups going through repliesOf. Rows are
 * single-line text views from platform layouts, reused when the list hands one back.
 */
package com.ctrip.implus.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The fast-reply groups of the select dialog, each opening onto its replies.
 */
public class FastReplyExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Holds references copied from the last setData call, so later changes to the caller's list
     * are not shown until setData runs again.
     */
    private final List<FastReplyGroup> groups = new ArrayList<>();

    /**
     * data must not be null, since addAll(null) throws NullPointerException; the old groups are
     * cleared first, so an empty list empties the view.
     */
    public void setData(List<FastReplyGroup> data) {
        groups.clear();
        groups.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * A group whose scripts are null counts as having zero children, so getChildrenCount returns 0
     * instead of failing.
     */
    private List<FastReplyContent> repliesOf(int groupPosition) {
        List<FastReplyContent> replies = groups.get(groupPosition).getCustomerScripts();
        return replies == null ? new ArrayList<>() : replies;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return repliesOf(groupPosition).size();
    }

    @Override
    public FastReplyGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public FastReplyContent getChild(int groupPosition, int childPosition) {
        return repliesOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat between groups: child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast relies on the platform layout's root being a TextView; a recycled convertView
        // is reused as is and only its text is reset.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(getGroup(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getChild(groupPosition, childPosition).getContent());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
