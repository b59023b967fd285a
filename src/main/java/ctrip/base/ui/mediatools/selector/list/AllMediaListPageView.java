/*
 * Selector page for the ALL group. It gives MediaListBasePageView an AllQuery and the ALL group
 * type, and passes the context and message channel straight to the base constructor.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.query.AllQuery;
import ctrip.base.ui.mediatools.selector.query.BaseQuery;

public class AllMediaListPageView extends MediaListBasePageView {
    public AllMediaListPageView(Context context, MediaListMessageChannel messageChannel) {
        super(context, messageChannel);
    }

    /**
     * A new AllQuery is created on each call.
     */
    @NonNull
    @Override
    protected BaseQuery createQuery() {
        return new AllQuery();
    }


    @NonNull
    @Override
    protected CTMediaSelectorGroupType getGroupType() {
        return CTMediaSelectorGroupType.ALL;
    }

}
