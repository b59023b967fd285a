/*
 * Fills the shared media list page with image-only content: the base class receives a new
 * ImageQuery on each createQuery call and the IMAGE group type.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.content.Context;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.query.BaseQuery;
import ctrip.base.ui.mediatools.selector.query.ImageQuery;

public class ImageListPageView extends MediaListBasePageView {

    public ImageListPageView(Context context, MediaListMessageChannel messageChannel) {
        super(context, messageChannel);
    }

    @NonNull
    @Override
    protected BaseQuery createQuery() {
        return new ImageQuery();
    }

    @NonNull
    @Override
    protected CTMediaSelectorGroupType getGroupType() {
        return CTMediaSelectorGroupType.IMAGE;
    }
}
