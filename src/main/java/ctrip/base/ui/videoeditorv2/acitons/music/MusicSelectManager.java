/*
 * Wires the music widget, the music dialog and the player together. create builds the list with a
 * synthetic entry in front of the given pieces, binds the widget to the player controller, makes
 * it visible and makes a tap on it open the dialog. The dialog is built on first open and reused
 * after that, and its show and dismiss events hide and restore the activity's top menu.
 * applyToPlayer pushes the widget's current trim back through the widget with its sync flag set.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.view.View;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorMusicConfig;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The editor's background music: the music widget in the top bar shows the chosen piece and opens
 * the music dialog (first entry "no music", then the pieces the app offers). The chosen piece
 * plays with the video; its trim reaches the player for the export.
 */
public class MusicSelectManager implements MusicSelectDialog.OnMusicSelectDialogEventListener {

    private final CTMultipleVideoEditorActivity mActivity;
    private final EditorPlayerController mPlayerController;
    private final MusicPlayerWidget mMusicPlayerWidget;
    private final List<MusicItemModel> mMusicList = new ArrayList<>();
    private MusicSelectDialog mDialog;

    private MusicSelectManager(CTMultipleVideoEditorActivity activity, List<MusicItemModel> musics, EditorPlayerController controller, MusicPlayerWidget widget) {
        mActivity = activity;
        mPlayerController = controller;
        mMusicPlayerWidget = widget;
        MusicItemModel noMusic = new MusicItemModel();
        // The no-music entry has the fixed id "none", which the adapter compares for highlighting
        // and loading; a configured piece with that same id would match it.
        noMusic.setId("none");
        noMusic.setInnerIsNoMusic(true);
        mMusicList.add(noMusic);
        if (musics != null) {
            mMusicList.addAll(musics);
        }
    }

    public static MusicSelectManager create(CTMultipleVideoEditorActivity activity, List<MusicItemModel> musics, EditorPlayerController controller,
                                            MusicPlayerWidget widget, CTMultipleVideoEditorMusicConfig config) {
        final MusicSelectManager manager = new MusicSelectManager(activity, musics, controller, widget);
        widget.bindVideoPlayerController(controller);
        widget.setVisibility(View.VISIBLE);
        widget.setOnClickListener(v -> manager.showDialog());
        return manager;
    }

    public void showDialog() {
        MultipleVideoEditorLogUtil.musicClickLog(mActivity.getBaseLogMap());
        if (mDialog == null) {
            // Built once and handed mMusicList, so every later open shows the same dialog over the
            // same list.
            mDialog = new MusicSelectDialog(mActivity, mPlayerController, mMusicPlayerWidget, mMusicList);
            mDialog.setOnMusicSelectDialogEventListener(this);
        }
        mDialog.show();
    }

    /** The chosen piece's trim goes to the player before the export. */
    public void applyToPlayer() {
        // Skipped for no music and for an empty or reversed trim, e.g. start 5000 and end 5000 ms;
        // the true argument is the widget's needSyncSetBgmToPlayer flag.
        if (!mMusicPlayerWidget.isNoMusic() && mMusicPlayerWidget.getMusicEndTime() > mMusicPlayerWidget.getMusicStartTime()) {
            mMusicPlayerWidget.setMusicStartEndTime(mMusicPlayerWidget.getMusicStartTime(), mMusicPlayerWidget.getMusicEndTime(), true);
        }
    }

    @Override
    public void onDismiss() {
        mActivity.setTopMenuViewShow(true);
    }

    @Override
    public void onShow() {
        // Reports an edit action to the activity before hiding its top menu.
        mActivity.hasEditAction();
        mActivity.setTopMenuViewShow(false);
    }

    @Override
    public Map getBaseLogMap() {
        return mActivity.getBaseLogMap();
    }

    /**
     * Dismisses a dialog that may still be open, so it does not outlive the activity.
     */
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
