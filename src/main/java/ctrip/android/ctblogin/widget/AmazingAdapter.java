package ctrip.android.ctblogin.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

/**
 * Expandable list adapter whose group views carry section headers and whose scroll callbacks drive
 * the pinned header of an AmazingListView.
 */
public abstract class AmazingAdapter extends BaseExpandableListAdapter implements SectionIndexer, AbsListView.OnScrollListener {

    public static final String TAG = "AmazingAdapter";

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = getAmazingView(groupPosition, isExpanded, convertView, parent);

        // Bind the header; it is displayable when this group is the first position of its section
        bindSectionHeader(v
                , groupPosition
                , getPositionForSection(getSectionForPosition(groupPosition)) == groupPosition);
        return v;
    }

    /**
     * Returns the first position of a section, or -1 when there is no such section, as
     * getPinnedHeaderState expects.
     */
    protected abstract int getContainChildPositionForSection(int section);

    // regular method implemented by a user
    public abstract View getAmazingView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { /* do nothing */ }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only an AmazingListView has a pinned header to update; other list views are ignored.
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
    Computes the state of the pinned header. It can be invisible, fully visible
    or partially pushed up out of the view.
     */
    public int getPinnedHeaderState(int  position) {
        // A negative position or an empty adapter leaves nothing to pin.
        if (position < 0 || getGroupCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        int section = getSectionForContainChildPosition(position);
        // The header should get pushed up if the top item shown
        //below is the last item in a section for a particular letter.
        int nextSectionPosition = getContainChildPositionForSection(section + 1);

        // With no next section (-1) the header stays fully visible. Example: if the next section
        // starts at 12, position 11 is the last row of this section, so the header is pushed up.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    protected abstract int getSectionForContainChildPosition(int position);

    /**
     * Modify pinned header. E.g. Modify header text when index (section)
     * changes.
     *
     * @param header         Pinned header view.
     * @param position       Current position.
     * @param alpha          Pinned header transparency. E.g. 255 (opaque),
     *                       0 (transparent).
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    protected abstract void bindSectionHeader(View view, int position, boolean displayable);

}
