/*
 * The pager page that lists videos. The base class is given a VideoQuery to load its media. The
 * VIDEO group type lets the adapter find this page and mark it selected.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.query.BaseQuery;
import ctrip.base.ui.mediatools.selector.query.VideoQuery;

public class VideoListPageView extends MediaListBasePageView {

    public VideoListPageView(Context context, MediaListMessageChannel messageChannel) {
        super(context, messageChannel);
    }

    @NonNull
    @Override
    protected BaseQuery createQuery() {
        return new VideoQuery();
    }

    @NonNull
    @Override
    protected CTMediaSelectorGroupType getGroupType() {
        return CTMediaSelectorGroupType.VIDEO;
    }
}
