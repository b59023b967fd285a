/*
 * Bottom-sheet dialog with a horizontal list of music items and volume and cut buttons. It keeps
 * no selection of its own: the current track is read from IMusicPlayerWidget, and choices, trims
 * and volumes are written back to it. The adapter reports clicks and finished selections through a
 * listener. A click hides the cut button and dims the volume icon, and a finished selection shows
 * and brightens them again for a real track. onCreate builds the views and list; show and dismiss
 * notify the outer listener, log, and start playback or resume the marquee.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.music.cut.MusicCutDialog;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicSelectDialog
        extends Dialog
        implements View.OnClickListener,
        DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener,
        TXEditorPlayerView.OnPlayerStateCallback {

    private IMusicPlayerWidget mIMusicPlayerWidget;
    private RecyclerView mRecyclerView;
    private MusicSelectListAdapter mAdapter;
    private EditorPlayerController mPlayerController;
    private MusicSelectScrollLinearLayoutManger mLinearLayoutManager;
    /**
     * Handed to the adapter unchanged.
     */
    private List<MusicItemModel> mMusicList;
    // 操作按钮
    private View mVolumeBtn;
    private View mCutBtn;
    // 事件监听
    private OnMusicSelectDialogEventListener mListener;
    // 避免多次重复点击
    private static long lastClickTime;

    public MusicSelectDialog(@NonNull Context context,
                             EditorPlayerController controller,
                             IMusicPlayerWidget musicPlayerWidget,
                             List<MusicItemModel> musicList) {
        super(context, R.style.CTMultipleVideosEditDialogStyle);
        mIMusicPlayerWidget = musicPlayerWidget;
        mPlayerController = controller;
        mMusicList = musicList;
        // Registered at construction; the callback itself does nothing.
        mPlayerController.addOnPlayerStateCallback(this);
    }

    /**
     * Does nothing when no item matches the current track, since the position is then -1.
     */
    private void autoScrollToCenterPosition() {
        int position = findSelectedPosition();
        if (position >= 0) {
            smoothToCenterPosition(position, true);
        }
    }

    /**
     * Matches by id, not by object; the first equal id wins, items with a null id never match, and
     * the result is -1 before the adapter exists or when no track is set.
     */
    private int findSelectedPosition() {
        int position = -1;
        MusicSelectListAdapter tempAdapter = mAdapter;
        if (tempAdapter != null) {
            List<MusicItemModel> dataList = tempAdapter.getDataList();
            MusicItemModel selectedMusic = getCurrentMusicItemModel();
            if (selectedMusic != null) {
                for (int i = 0; i < dataList.size(); i ++) {
                    MusicItemModel model = dataList.get(i);
                    if (model.getId() != null && model.getId().equals(selectedMusic.getId())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    private void initRecyclerViewData() {
        // Guards a call made before the views exist; onCreate calls this after finding the
        // RecyclerView.
        if (mRecyclerView == null) return;
        // 给 RecyclerView 设置 Adapter 和 Item 的绑定回调方法
        mAdapter = new MusicSelectListAdapter(this);
        mAdapter.setDataList(mMusicList);
        mAdapter.setMusicSelectListEventListener(new MusicSelectListAdapter.MusicSelectListEventListener() {
            @Override
            public void OnMusicSelectedSuccess(MusicItemModel musicItemModel, String filePath) {
                // 更新数据
                mIMusicPlayerWidget.setMusicItemModel(musicItemModel, filePath);
                // 更新截取和音量按钮的状态
                if (musicItemModel.isInnerIsNoMusic()) {
                    // The no-music entry hides the cut button and dims the volume icon; the volume
                    // dialog also refuses to open for it.
                    setCutBtnEnable(false);
                    setVolumeBtnEnable(false);
                } else {
                    setCutBtnEnable(true);
                    setVolumeBtnEnable(true);
                }
            }

            @Override
            public boolean isDialogShowing() {
                return MusicSelectDialog.this.isShowing();
            }

            @Override
            public boolean isGenerateVideoing() {
                return mIMusicPlayerWidget.isGenerateVideoing();
            }

            @Override
            public boolean isMainViewForeground() {
                return mIMusicPlayerWidget.isMainViewForeground();
            }

            @Override
            public void onItemClick(MusicItemModel data, int position) {
                // Catch the user behavior.
                MultipleVideoEditorLogUtil.musicStyleLog(getLogBase(), data.isInnerIsNoMusic() ? "null" : data.getName());
                // 进行滚动并进入视图中心位置
                smoothToCenterPosition(position, false);
                // 更新截取和音量按钮的状态
                setCutBtnEnable(false);
                setVolumeBtnEnable(false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // 初始状态是位于中心位置
        autoScrollToCenterPosition();
        // After 200 ms, if nothing is selected and the list has at least two items, index 1 is
        // clicked through the adapter, taking the same path as a user tap; with zero or one item
        // nothing is chosen.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = findSelectedPosition();
                if (pos < 0 &&
                        mAdapter.getDataList().size() > 1) {
                    // 未选中时默认选中第二项
                    mAdapter.onClickItem(mAdapter.getDataList().get(1), 1);
                }
            }
        }, 200);
    }

    /**
     * Rejected clicks do not move lastClickTime; for example, clicks at 1000 and 1200 ms give 200,
     * which is rejected, and a click at 1350 gives 350, which is accepted and stored. A difference
     * of 0 also passes.
     */
    private static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void openCutDialog() {
        MusicItemModel currentMusicItemModel = getCurrentMusicItemModel();
        if (currentMusicItemModel == null
                || currentMusicItemModel.isInnerIsNoMusic()) return;
        // setData runs after show(), so the cut dialog's own creation steps have already run.
        MusicCutDialog dialog = new MusicCutDialog(getContext(), mPlayerController);
        dialog.show();
        dialog.setData(getCurrentMusicItemModel(),
                mPlayerController.getVideoDurationAfterCut(),
                mIMusicPlayerWidget.getMusicStartTime(),
                mIMusicPlayerWidget.getMusicEndTime());

        dialog.setMusicCutListener(new MusicCutDialog.MusicCutListener() {
            @Override
            public void onMusicCutConfirm(long startTime, long endTime) {
                // Stores the range on the widget only; the false flag leaves the player's music
                // range as it was.
                mIMusicPlayerWidget.setMusicStartEndTime(startTime, endTime, false);
            }

            @Override
            public void onMusicCutCancel() {

            }

        });
    }

    private void openMusicVolumeDialog() {
        MusicItemModel currentMusicItemModel = getCurrentMusicItemModel();
        if (currentMusicItemModel == null
                || currentMusicItemModel.isInnerIsNoMusic()) return;
        // Slider moves apply live levels directly; cancel puts back the confirmed pair and confirm
        // stores the new pair through the widget.
        MusicVolumeDialog musicVolumeDialog = new MusicVolumeDialog(getContext());
        musicVolumeDialog.setMusicVolumeListener(new MusicVolumeDialog.MusicVolumeListener() {
            @Override
            public void onCancel() {
                // 恢复
                mIMusicPlayerWidget.setPlayVideoVolume(mIMusicPlayerWidget.getConfirmVideoVolume());
                mIMusicPlayerWidget.setPlayMusicVolume(mIMusicPlayerWidget.getConfirmMusicVolume());
            }

            @Override
            public void onConfirm(float videoVolume, float musicVolume) {
                // 借助 Widget 控制确定音量
                mIMusicPlayerWidget.setConfirmVolume(videoVolume, musicVolume);
            }

            @Override
            public void onPlayMusicVolumeChange(float volume) {
                mIMusicPlayerWidget.setPlayMusicVolume(volume);
            }

            @Override
            public void onPlayVideoVolumeChange(float volume) {
                mIMusicPlayerWidget.setPlayVideoVolume(volume);
            }


        });
        musicVolumeDialog.show();
        // Initial slider values come from the confirmed levels, set after the dialog is shown.
        musicVolumeDialog.setVolume(mIMusicPlayerWidget.getConfirmVideoVolume(), mIMusicPlayerWidget.getConfirmMusicVolume());
    }

    private void setCutBtnEnable(boolean isEnable) {
        // Disabling hides the cut button entirely, while the volume button is only recoloured
        // below.
        mCutBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    private void setVolumeBtnEnable(boolean isEnable) {
        IconFontView volumeIf = findViewById(R.id.music_select_volume_btn_if);
        // Disabled uses the fixed colour string instead of white; the button stays clickable.
        volumeIf.setTextColor(isEnable ? Color.WHITE : Color.parseColor("#878787"));
    }

    /**
     * Waits 100 ms, then sets the centre flag and the animation choice on the layout manager
     * before scrolling, so this scroll lands the item in the middle.
     */
    private void smoothToCenterPosition(int position, boolean isAnim) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLinearLayoutManager.setIsScrollCenter(true, isAnim);
                mRecyclerView.smoothScrollToPosition(position);
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the framework are swallowed, so a failed dismiss leaves the dialog
            // as it was.
            super.dismiss();
        } catch (Exception e) { /* do nothing */ }
    }

    public MusicItemModel getCurrentMusicItemModel() {
        if (mIMusicPlayerWidget != null) {
            return mIMusicPlayerWidget.getCurrentMusicItemModel();
        } else {
            return null;
        }
    }

    /**
     * Returns a new map on every call; it is empty when no listener is set.
     */
    public Map getLogBase() {
        Map map = new HashMap();
        if (mListener != null) {
            map.putAll(mListener.getBaseLogMap());
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        // 增加防抖动处理
        if (view == mVolumeBtn) {
            if (isFastDoubleClick()) return;
            openMusicVolumeDialog();
        } else if (view == mCutBtn) {
            if (isFastDoubleClick()) return;
            MultipleVideoEditorLogUtil.musicCutLog(getLogBase());
            openCutDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置根布局
        setContentView(R.layout.common_multiple_video_editor_select_music_dialog_layout);
        // UI 组件
        mRecyclerView = findViewById(R.id.music_select_music_list_rv);

        mVolumeBtn = findViewById(R.id.music_select_volume_btn_layout);
        mCutBtn = findViewById(R.id.music_select_cut_btn_layout);
        // UI 初始化
        mVolumeBtn.setOnClickListener(this);
        mCutBtn.setOnClickListener(this);
        // RecyclerView 初始化
        mLinearLayoutManager = new MusicSelectScrollLinearLayoutManger(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        // 对话框配置
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // 监听 show
        setOnShowListener(this);
        // 监听 dismiss
        setOnDismissListener(this);

        // 窗口配置
        Window window = getWindow();
        // 设置底部
        window.setGravity(Gravity.BOTTOM);
        // 动画效果
        window.setWindowAnimations(R.style.CTMultipleVideosEditDialogAnimation);
        // 宽度填充满，高度自适应
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Ready 数据
        initRecyclerViewData();
        // 初试化视图
        setCutBtnEnable(true);
        setVolumeBtnEnable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onDismiss();
        }
        mIMusicPlayerWidget.setMarqueeFocused();
        // Catch user behavior.
        MultipleVideoEditorLogUtil.musicVolumeLog(getLogBase(), false);
    }

    @Override
    public void onPlayerStateChange(PlayerState state) {
    }

    /**
     * 滚动到之前的选中项
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (mAdapter != null) {
            autoScrollToCenterPosition();
        }
        if (mListener != null) {
            mListener.onShow();
        }
        // 播放音乐
        MusicItemModel currentMusicItemModel = getCurrentMusicItemModel();
        if (currentMusicItemModel == null
                || currentMusicItemModel.isInnerIsNoMusic()) ;
        else {
            mPlayerController.play();
        }
        // Catch user behavior.
        MultipleVideoEditorLogUtil.musicVolumeLog(getLogBase(), true);
    }

    public void setOnMusicSelectDialogEventListener(OnMusicSelectDialogEventListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        try {
            // Show failures are swallowed, so onCreate and onShow may never run.
            super.show();
        } catch (Exception e) { /* do nothing */ }
    }

    public interface OnMusicSelectDialogEventListener {
        void onDismiss();

        void onShow();

        Map getBaseLogMap();
    }

    /**
     * Spaces the list items: 12 dp at both outer edges and 9 dp between items.
     */
    class SpaceItemDecoration
            extends RecyclerView.ItemDecoration {
        private int leftRightSpace;
        private int innerSpace;

        public SpaceItemDecoration() {
            leftRightSpace = DeviceUtil.getPixelFromDip(12);
            innerSpace = DeviceUtil.getPixelFromDip(9);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Index of the last item, not the count; with three items, item 0 gets left 12, item 1
            // left 9, and item 2 left 9 and right 12.
            int itemCount = parent.getAdapter().getItemCount() - 1;
            // With a single item, index 0 is also the last index, but this branch wins, so it gets
            // no right margin.
            if (childAdapterPosition == 0) {
                outRect.left = leftRightSpace;
                outRect.right = 0;
            } else if (childAdapterPosition == itemCount) {
                outRect.left = innerSpace;
                outRect.right = leftRightSpace;
            } else {
                outRect.left = innerSpace;
                outRect.right = 0;
            }
        }
    }
}
