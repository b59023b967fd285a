/*
 * Background job that asks the bound player's video info provider for clip thumbnails and sends
 * the results, through a ThumbnailsCallback, to one item view. It returns quietly when the
 * controller has no provider.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

class FetchThumbnailsTask implements Runnable {
    final CTMultipleVideoEditorClipWidget widget;
    final ClipItemView itemView;

    FetchThumbnailsTask(CTMultipleVideoEditorClipWidget clipWidget, ClipItemView view) {
        this.widget = clipWidget;
        this.itemView = view;
    }

    @Override
    public void run() {
        if (CTMultipleVideoEditorClipWidget.accessPlayerController(widget).getVideoInfoProvider() == null) {
            return;
        }
        // 获得当前播放器的视频帧提供者
        CTMultipleVideoEditorClipWidget.accessPlayerController(widget).getVideoInfoProvider()
                .fetchOnVideoThumbnailListForCut(false, new ThumbnailsCallback(this));
    }
}
