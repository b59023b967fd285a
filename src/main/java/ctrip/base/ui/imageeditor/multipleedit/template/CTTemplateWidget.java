/*
 * Builds a horizontal template picker panel with a RecyclerView list of templates, a row of
 * category tabs, a restore button and a top area that asks the host to close the panel.
 * setTemplateListData loads the list, the map from each category to its first position, and any
 * preselected item, then centers that item after layout. Item taps go through the adapter to
 * onItemClickAction, which may ask for confirmation before letting the adapter proceed. Once the
 * adapter reports a template ready, the widget centers it, syncs the tab, enables restore and
 * notifies the listener. Tab taps scroll the list, and user drags move the selected tab.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxInstance;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.IDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.base.ui.imageeditor.util.CTImageEditorAccessibilityUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CTTemplateWidget extends FrameLayout {

    private RecyclerView mRecyclerView;
    private TemplateListAdapter mAdapter;
    private CTTemplateTabLayout mTabLayout;
    private View mRestoreBtn, mClickView;

    /**
     * True when data was loaded with an existing selection; the first item tap then shows a
     * confirmation before applying, and the flag is cleared so later taps go straight through.
     */
    protected boolean mSelectFirstTag;
    private TemplateWidgetEventListener mEventListener;
    private final ICTMultipleImagesEdit mMultipleImagesEdit;
    /**
     * Records whether the current scroll began as a user drag, so that only drag-driven scrolling
     * updates the tab.
     */
    private int mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private TemplateLinearLayoutManger mLinearLayoutManager;
    /**
     * Maps each category name to its first item position; its key order becomes the tab order.
     * setTemplateListData replaces the whole map with the one from the metadata.
     */
    private LinkedHashMap<String, Integer> mCategoryPositionMap = new LinkedHashMap<>();

    public CTTemplateWidget(@NonNull Context context, ICTMultipleImagesEdit multipleImagesEdit) {
        super(context);
        this.mMultipleImagesEdit = multipleImagesEdit;
        init();
    }

    public void setOnTemplateWidgetEventListener(TemplateWidgetEventListener listener) {
        this.mEventListener = listener;
    }

    private void initListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once a drag starts, the state stays DRAGGING through the following SETTLING
                // fling and resets only on IDLE. Example: DRAGGING then SETTLING keeps DRAGGING,
                // and SETTLING then IDLE stores IDLE. Programmatic smooth scrolls go straight to
                // SETTLING, so they never move the tab.
                if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING
                        && newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mLastScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                } else {
                    mLastScrollState = newState;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The category of the first visible item becomes the selected tab.
                    int currentPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    setTabStatusByTabName(mAdapter.getCategoryNameByPosition(currentPosition));
                }
            }
        });
        mAdapter.setOnTemplateListEventListener(new TemplateListAdapter.TemplateEventListener() {
            @Override
            public void requestItemSelect(int position, CTTemplateWrapModel itemData,
                                          TemplateListAdapter.ItemSelectedCallback callback) {
                // Lets the widget decide, possibly after a dialog, whether the adapter should go
                // on with the selection.
                onItemClickAction(position, itemData, callback);
            }

            @Override
            public void onTemplateReady(int position, CTTemplateWrapModel model) {
                onItemTemplateSelected(position, model);
            }

            @Override
            public Integer getCategoryPosition(String category) {
                if (category == null) return null;
                return mCategoryPositionMap.get(category);
            }
        });
        // On confirm, restore disables itself, clears the tab, clears the list selection with -1
        // and reports a null template to the listener.
        mRestoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBoxConfig config = new DialogBoxConfig();
                config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getClearTemplateData());
                config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
                config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
                config.callback = new OnDialogBoxClickCallback() {
                    @Override
                    public void onClickPositiveBtn() {
                        setRestoreBtnEnabledStatus(false);
                        setTabStatusByTabName(null);
                        mAdapter.refreshSelectedByPosition(-1);
                        if (mEventListener != null) {
                            mEventListener.onTemplateSelected(null);
                        }
                    }

                    @Override
                    public void onClickNegativeBtn() {

                    }
                };
                IDialogBox dialogBox = DialogBoxInstance.create();
                // When create returns null no dialog appears, so neither the restore nor the
                // cancel callback runs. The cast requires the widget's context to be an Activity,
                // or it throws ClassCastException.
                if (dialogBox != null) {
                    dialogBox.show((Activity) getContext(), config);
                }

            }
        });
        mTabLayout.setOnTabClickListener(new CTTemplateTabLayout.OnTabClickListener() {
            @Override
            public void onTabSelected(String tabName) {
                // Tabs without a map entry are ignored; otherwise the list smooth-scrolls so the
                // category's first item lands at the start edge rather than the center.
                Integer index = mCategoryPositionMap.get(tabName);
                if (index == null) return;
                smoothToPosition(index, true);
            }
        });
        mClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventListener.onDismiss();
            }
        });
    }

    /**
     * With mSelectFirstTag set, the first tap asks whether to replace the applied template. The
     * flag is cleared before the dialog shows, so even after a cancel the next tap proceeds
     * without asking. Only the positive button calls onProceed.
     */
    private void onItemClickAction(int position, CTTemplateWrapModel itemData, TemplateListAdapter.ItemSelectedCallback callback) {
        if (mSelectFirstTag) {
            mSelectFirstTag = false;
            // 应用模板提示
            DialogBoxConfig config = new DialogBoxConfig();
            config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCoverTemplateData());
            config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
            config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
            config.callback = new OnDialogBoxClickCallback() {
                @Override
                public void onClickPositiveBtn() {
                    if (callback != null) {
                        callback.onProceed();
                    }
                }

                @Override
                public void onClickNegativeBtn() {
                }
            };
            IDialogBox dialogBox = DialogBoxInstance.create();
            if (dialogBox != null) {
                dialogBox.show((Activity) getContext(), config);
            }
        } else {
            if (callback != null) {
                callback.onProceed();
            }
        }
    }

    /**
     * Called once the adapter has the template ready: it centers the item with a fast animation,
     * moves the tab to its category, enables restore and then notifies the listener.
     */
    private void onItemTemplateSelected(int position, @NonNull CTTemplateWrapModel templateModel) {
        scrollToCenterPosition(position, true);
        setTabStatusByTabName(templateModel.getCategory());
        setRestoreBtnEnabledStatus(true);
        if (mEventListener != null) {
            mEventListener.onTemplateSelected(templateModel);
        }
    }

    /**
     * A negative position (no selection) or a list with no laid-out children is ignored. The fast
     * path animates the item to the center using the layout manager's center mode. The other path
     * jumps at once, offsetting by half the spare width. Example: list width 1080 and first child
     * width 200 give an offset of 440, which centers the item when items share the first child's
     * width.
     */
    private void scrollToCenterPosition(int position, boolean isFast) {
        if (position < 0) return;
        if (mRecyclerView.getChildCount() <= 0) return;
        if (isFast) {
            mLinearLayoutManager.setIsScrollCenter(true, true);
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            mLinearLayoutManager.setIsScrollCenter(false, false);
            mLinearLayoutManager.scrollToPositionWithOffset(position, (mRecyclerView.getWidth() - mRecyclerView.getChildAt(0).getWidth()) / 2);
        }
    }

    /**
     * Turns center mode off, so the scroller's start-aligned fit brings the item to the left edge.
     */
    private void smoothToPosition(int position, boolean isFast) {
        if (position < 0) return;
        mLinearLayoutManager.setIsScrollCenter(false, isFast);
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Runs from the constructor and must come before anything else, since every view and adapter
     * field is assigned here and initListeners uses them.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_edit_images_template_widget, this, true);
        mRecyclerView = findViewById(R.id.select_template_widget_list);
        mRestoreBtn = findViewById(R.id.select_template_widget_tabs_restore_btn);
        mTabLayout = findViewById(R.id.select_template_widget_tabs_layout);
        mClickView = findViewById(R.id.select_template_widget_top_click_view);
        mLinearLayoutManager = new TemplateLinearLayoutManger(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 8 dp gap between items, converted to pixels for the device.
        mRecyclerView.addItemDecoration(new TemplateSpaceItemDecoration(DeviceUtil.getPixelFromDip(8)));
        mAdapter = new TemplateListAdapter(mMultipleImagesEdit);
        mRecyclerView.setAdapter(mAdapter);
        initListeners();
        CTImageEditorAccessibilityUtil.setViewsAccessibilityButton(mRestoreBtn);
        CTImageEditorAccessibilityUtil.setViewContentDescription(mRestoreBtn, CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getResetTextData()));
    }

    /**
     * Host callbacks: a selected template, or null after restore, and a close request from the top
     * click area.
     */
    interface TemplateWidgetEventListener {
        void onTemplateSelected(CTTemplateWrapModel itemData);

        void onDismiss();
    }

    public void setTemplateListData(@NonNull CTTemplateDataHandle.TemplateMetaData metaData) {
        // -1 and null stand for no preselected item.
        int selectedPosition = -1;
        String category = null;
        if (metaData.getSelectedModel() != null && metaData.getSelectedModel() != null) {
            category = metaData.currentSelectedData.selectedModel.getCategory();
            selectedPosition = metaData.currentSelectedData.selectedPosition;
        }
        mCategoryPositionMap = metaData.categoryPositionMap;
        mTabLayout.setTabItems(new ArrayList<>(mCategoryPositionMap.keySet()), category);
        mAdapter.setDataList(metaData.list, selectedPosition);
        mAdapter.notifyDataSetChanged();
        // Restore and the confirm-first flag are both on only when a selection exists.
        setRestoreBtnEnabledStatus(selectedPosition >= 0);
        mSelectFirstTag = selectedPosition >= 0;
        final int position = selectedPosition;
        // Posting defers the centering until after the pending layout, because
        // scrollToCenterPosition needs a laid-out child to measure and returns early otherwise.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCenterPosition(position, false);
            }
        }, 0);
    }

    /**
     * When disabled, the restore button stays visible at 0.6 alpha and stops taking clicks; the
     * icon view is looked up again on each call.
     */
    private void setRestoreBtnEnabledStatus(boolean enabled) {
        ImageView imageView = findViewById(R.id.select_template_widget_tabs_restore_iv);
        if (enabled) {
            mRestoreBtn.setClickable(true);
            imageView.setAlpha(1f);
        } else {
            mRestoreBtn.setClickable(false);
            imageView.setAlpha(0.6f);
        }
    }

    private void setTabStatusByTabName(String name) {
        mTabLayout.updateSelectTab(name);
    }

}
