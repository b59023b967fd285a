package ctrip.base.ui.videoeditorv2.acitons.filter.data;

import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;

/**
 * A filter as the app's mobile config lists it for the video editor.
 */
public class VideoFilterItemModel extends SelectFilterItemModel {
}
