/*
 * Fills the horizontal music row with square text tiles and turns a tap into a selection. A tap
 * goes to the listener's onItemClick first. The no-music tile, and any piece whose complete file
 * already sits in the download folder, are selected at once; any other piece is marked as loading
 * through mLoadingId and handed to the download manager. The download result comes back on the UI
 * thread and is acted on only if that piece is still the one loading, so a later tap wins.
 * Highlighting follows the dialog's current model, not anything stored here.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The music row. A tapped piece is downloaded first when the device has no copy; it is chosen once
 * the file is there, if the dialog is still open, no export runs and the editor is in front.
 */
public class MusicSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface MusicSelectListEventListener {
        void OnMusicSelectedSuccess(MusicItemModel musicItemModel, String filePath);

        boolean isDialogShowing();

        boolean isGenerateVideoing();

        boolean isMainViewForeground();

        void onItemClick(MusicItemModel data, int position);
    }

    private final MusicSelectDialog mDialog;
    private final List<MusicItemModel> mDataList = new ArrayList<>();
    private MusicSelectListEventListener mListener;
    /**
     * Id of the piece whose download is awaited, or null when none is. Only one tile shows the
     * loading label at a time, and a newer tap replaces it.
     */
    private String mLoadingId;

    public MusicSelectListAdapter(MusicSelectDialog dialog) {
        mDialog = dialog;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; a null
     * list gives an empty row.
     */
    public void setDataList(List<MusicItemModel> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<MusicItemModel> getDataList() {
        return mDataList;
    }

    public void setMusicSelectListEventListener(MusicSelectListEventListener listener) {
        mListener = listener;
    }

    public void onClickItem(final MusicItemModel model, int position) {
        if (mListener != null) {
            mListener.onItemClick(model, position);
        }
        if (model.isInnerIsNoMusic()) {
            mLoadingId = null;
            selected(model, null);
            return;
        }
        // A non-empty path means a complete copy already exists, so no download starts.
        String filePath = CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(model.fetchDownLoadDirPath(), model.getUrl());
        if (!TextUtils.isEmpty(filePath)) {
            mLoadingId = null;
            selected(model, filePath);
            return;
        }
        mLoadingId = model.getId();
        // Redraws so the tapped tile shows the loading label before the download starts.
        notifyDataSetChanged();
        CTVideoEditorFileDownLoadManager.getInstance().addDownLoadTask(model, new CTVideoEditorFileDownLoadManager.OnFileDownLoadListener<MusicItemModel>() {
            @Override
            public void onResult(MusicItemModel result, final String path) {
                ThreadUtils.runOnUiThread(() -> {
                    // Drops a stale result: another tap, a no-music tap or a cached pick has
                    // changed or cleared mLoadingId in the meantime. A model with a null id can
                    // never match, so its result is always dropped.
                    if (model.getId() == null || !model.getId().equals(mLoadingId)) {
                        return;
                    }
                    mLoadingId = null;
                    // An empty path means the download failed; the tile goes back to its name and
                    // nothing is selected.
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.show("下载失败了");
                        notifyDataSetChanged();
                    } else {
                        selected(model, path);
                    }
                });
            }
        });
    }

    private void selected(MusicItemModel model, String filePath) {
        // When any check fails the choice is dropped, yet the row still redraws so a loading label
        // is cleared.
        if (mListener != null && mListener.isDialogShowing() && !mListener.isGenerateVideoing() && mListener.isMainViewForeground()) {
            mListener.OnMusicSelectedSuccess(model, filePath);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.DKGRAY);
        int size = DeviceUtil.getPixelFromDip(64);
        tv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MusicItemModel model = mDataList.get(position);
        TextView tv = (TextView) holder.itemView;
        // The loading label wins over both the no-music label and the piece's name.
        boolean loading = model.getId() != null && model.getId().equals(mLoadingId);
        tv.setText(loading ? "下载中" : model.isInnerIsNoMusic() ? "无音乐" : model.getName());
        MusicItemModel current = mDialog.getCurrentMusicItemModel();
        // Compares by id, so two entries sharing an id would both be highlighted.
        boolean selected = current != null && current.getId() != null && current.getId().equals(model.getId());
        tv.setTextColor(selected ? Color.parseColor("#0086F6") : Color.WHITE);
        // Reads the position at click time, because the position bound here can be stale after the
        // list changes.
        tv.setOnClickListener(v -> onClickItem(model, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
