/*
 * Bottom-anchored share panel built as a DialogFragment. onCreate reads the share configuration
 * from the fragment arguments and derives the IM user list from shareTypes. onCreateView then
 * builds the promo area, the channel list, the IM and template sections, and the top-right and
 * cancel buttons. onStart makes the window transparent, full width and pinned to the bottom. The
 * channel list is a five-column grid when there are neither templates nor IM users, and a
 * horizontal scrolling row otherwise. User actions reach the caller only through the three
 * listeners set before showing, and a recreated instance dismisses itself.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.content.CTShareRVScrollLayout;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.content.ShareContentUtil;
import ctrip.business.share.content.imlist.CTShareIMListAdapter;
import ctrip.business.share.content.imlist.CTShareIMListWidget;
import ctrip.business.share.content.template.CTShareTemplatesAdapter;
import ctrip.business.share.content.template.CTShareTemplatesWidget;
import ctrip.business.share.promo.PromoDisplayer;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTShareDialog extends DialogFragment {

    /**
     * Argument key under which the CTShareMeta is stored; callers building the arguments bundle
     * must use it.
     */
    public static final String CT_SHARE_META_KEY = "CT_Share_Meta_key";

    /**
     * Column count for the grid layout and for the margin calculation in adjustItemMargin.
     */
    private final int columnCount = 5;
    private int shareTypes;
    private CTSharePromoModel promoModel;
    private CTTopRightModel topRightModel;
    private ArrayList<CTShareCustomItem> customItems;
    private ArrayList<CTShareTemplateItem> templateItems;
    /**
     * Not passed in the arguments; computed in onCreate from shareTypes.
     */
    private List<CTShareIMUserItem> imItems;
    private CTShareIMListWidget imListWidget;
    private CTShareMeta shareMeta;


    /**
     * Only one of two views is shown: this scroll layout holding horizontalRecycler, or
     * gridRecycler, as chosen in setupRecyclers.
     */
    private CTShareRVScrollLayout rvScrollLayout;
    private RecyclerView gridRecycler;
    private RecyclerView horizontalRecycler;

    private CTShare.ShareCancelListener cancelListener;
    private CTShare.ShareItemSelectListener itemSelectedListener;
    private CTShare.TopRightClickListener topRightListener;

    public void setShareCancelButtonClickedListener(CTShare.ShareCancelListener listener) {
        cancelListener = listener;
    }

    public void setShareItemButtonSelectedListener(CTShare.ShareItemSelectListener listener) {
        itemSelectedListener = listener;
    }

    public void setTopRightClickListener(CTShare.TopRightClickListener listener) {
        topRightListener = listener;
    }

    /**
     * Showing after the host state has been saved throws IllegalStateException. It is caught, so
     * the panel is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any failure while dismissing is swallowed, so the click handlers below call dismiss without
     * guarding.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Runs when the dialog itself is cancelled. The cancel button instead calls dismiss, which
     * does not route through onCancel, and notifies the listener itself, so each path reports
     * cancellation once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * After a configuration change, the grid margin is recomputed from the current screen width
     * and the lists are rebound so item layout follows the new size. The work is posted to the UI
     * thread.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gridRecycler != null && gridRecycler.getAdapter() != null) {
                    adjustItemMargin(columnCount, gridRecycler);
                }
                if (horizontalRecycler != null && horizontalRecycler.getAdapter() != null) {
                    horizontalRecycler.getAdapter().notifyDataSetChanged();
                }
                if (imListWidget != null) {
                    imListWidget.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every model stays null and shareTypes stays zero.
        if (getArguments() != null) {
            shareTypes = getArguments().getInt("shareTypes");
            promoModel = (CTSharePromoModel) getArguments().getSerializable("promoModel");
            topRightModel = (CTTopRightModel) getArguments().getSerializable("topRightModel");
            customItems = (ArrayList<CTShareCustomItem>) getArguments().getSerializable("customItems");
            templateItems = (ArrayList<CTShareTemplateItem>) getArguments().getSerializable("shareTemplateItems");
            imItems = ShareContentUtil.getImUsers(shareTypes);
            shareMeta = (CTShareMeta) getArguments().getSerializable(CT_SHARE_META_KEY);
        }
        // A non-null saved state means the fragment was recreated, so the panel is dismissed
        // rather than rebuilt.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.alter_dialog_share_sdk_layout, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returning false leaves key handling to the dialog, so back still cancels and triggers
        // onCancel.
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return false;
            }
        });

        View cancelBtn = rootView.findViewById(ShareIds.share_sdk_cancel_btn1);
        LinearLayout llShareTopRight = (LinearLayout) rootView.findViewById(ShareIds.llShareTopRight);
        LinearLayout share_sdk_content_container = (LinearLayout) rootView.findViewById(ShareIds.share_sdk_content_container);
        rvScrollLayout = (CTShareRVScrollLayout) rootView.findViewById(ShareIds.share_sdk_rvscrolllayout);
        horizontalRecycler = (RecyclerView) rootView.findViewById(ShareIds.share_sdk_recycler_horizontal);
        gridRecycler = (RecyclerView) rootView.findViewById(ShareIds.share_sdk_recycler_grid);

        FrameLayout promoContainer = (FrameLayout) rootView.findViewById(ShareIds.share_sdk_promo_container);


        // Each helper reads the models loaded in onCreate, so these calls rely on onCreate having
        // run first.
        setupPromo(promoContainer);
        setupRecyclers();
        populateContent(share_sdk_content_container);


        //right corner share
        llShareTopRight.setVisibility(View.GONE);
        // The top-right entry stays hidden unless the model asks for it with needShow equal to 1.
        // Clicking it dismisses first, then passes the model as JSON to the listener.
        if (topRightModel != null && topRightModel.needShow == 1) {
            llShareTopRight.setVisibility(View.VISIBLE);
            llShareTopRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (topRightListener != null) {
                        topRightListener.onTopRightClick(JsonUtils.toJson(topRightModel));
                    }
                }
            });

        }

        // The cancel button closes the panel and reports cancellation. The null check covers a
        // layout without that button.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window background transparent and docks it to the bottom at full width with
        // wrapped height, using the share animation style.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ShareColors.share_sdk_transparent)));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = ShareStyles.dialogWindowAnim; // set animation
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
    }


    /**
     * Promo content comes from the promo model plus the optional custom activity and image from
     * shareMeta. Clicking the promo closes the panel.
     */
    private void setupPromo(FrameLayout promoContainer) {
        PromoDisplayer promoDisplayer = new PromoDisplayer(getActivity(), promoContainer, promoModel,
                shareMeta != null ? shareMeta.customActivity : null,
                shareMeta != null ? shareMeta.customPromoImage : null);
        promoDisplayer.show(new PromoDisplayer.PromoClickCallback() {
            @Override
            public void onPromoClicked() {
                dismiss();
            }
        });
    }

    private void setupRecyclers() {
        // True when neither templates nor IM users exist. It picks the grid layout and is also
        // passed to the adapter.
        boolean isOnlyCustomShare = CTUtil.isEmptyCollection(templateItems) && CTUtil.isEmptyCollection(imItems);
        CTShareRecyclerAdapter adapter = new CTShareRecyclerAdapter(getActivity(), shareTypes,
                0, customItems, isOnlyCustomShare, shareMeta);

        adapter.setOnItemClickListener(new CTShareRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onViewSelected(view);
                }
            }
        });

        // In grid mode the margin is computed before the layout manager is attached, and rows
        // after the first get extra top spacing from the grid decoration.
        if (isOnlyCustomShare) {  //只有自定义分享item的情况
            rvScrollLayout.setVisibility(View.GONE);

            gridRecycler.setVisibility(View.VISIBLE);
            adjustItemMargin(columnCount, gridRecycler);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount, LinearLayoutManager.VERTICAL, false);
            gridRecycler.setLayoutManager(gridLayoutManager);
            gridRecycler.addItemDecoration(new CTShareGridSpacingItemDecoration(columnCount, true));
            gridRecycler.setHasFixedSize(true);
            gridRecycler.setAdapter(adapter);
        } else {
            // In horizontal mode the scroll layout is shown and the row scrolls sideways, with
            // per-item spacing from CTShareHorizontalSpacingItemDecoration.
            rvScrollLayout.setVisibility(View.VISIBLE);
            gridRecycler.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            horizontalRecycler.setLayoutManager(linearLayoutManager);
            horizontalRecycler.addItemDecoration(new CTShareHorizontalSpacingItemDecoration());
            horizontalRecycler.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the content section from scratch: IM users first, then templates, each added only
     * when its list is non-empty. Clicks are reported through onTypeSelected, with the IM id or
     * the template item in the info map.
     */
    private void populateContent(LinearLayout layout) {
        layout.removeAllViews();
        if (!CTUtil.isEmptyCollection(imItems)) {
            imListWidget = new CTShareIMListWidget(layout.getContext());
            layout.addView(imListWidget);
            imListWidget.setIMListData(imItems, new CTShareIMListAdapter.IMItemClickListener() {
                @Override
                public void onItemClick(CTShareIMUserItem item) {
                    if (itemSelectedListener != null) {
                        Map<String, Object> info = new HashMap<>();
                        info.put("imID", item.imID);
                        itemSelectedListener.onTypeSelected(CTShare.CTShareType.CTShareTypeIMDetail, info);
                    }
                }
            });
        }
        if (!CTUtil.isEmptyCollection(templateItems)) {
            CTShareTemplatesWidget widget = new CTShareTemplatesWidget(layout.getContext());
            layout.addView(widget);
            widget.setTemplatesData(templateItems, new CTShareTemplatesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CTShareTemplateItem item) {
                    if (itemSelectedListener != null) {
                        Map<String, Object> info = new HashMap<>();
                        info.put("CTShareTemplateItem", item);
                        itemSelectedListener.onTypeSelected(CTShare.CTShareType.CTShareTypeTemplate, info);
                    }
                }
            });
        }
    }

    /**
     * Centers the grid by deriving a left margin from the screen width. Take a 60px content width,
     * a 40px image, a 1080px screen and five columns: totalMargin is 20 and each item takes 50.
     * itemMargin is then (1080 - 250) / 6 = 138, and the left margin becomes 138 - 10 = 128. The
     * margin is set only when the recycler's layout params are LinearLayout.LayoutParams.
     */
    static void adjustItemMargin(int columnCount, RecyclerView mRecycler) {
        if (mRecycler.getResources() == null) {
            return;
        }
        //总间距=(内容宽度) - (图片总宽度)
        int width = mRecycler.getResources().getDimensionPixelOffset(ShareDimens.share_sdk_item_content_width);
        int itemImageSize = mRecycler.getResources().getDimensionPixelOffset(ShareDimens.share_sdk_item_imageview_size);
        int totalMargin = width - itemImageSize;

        //间距 = (屏幕宽度 - item所占据的宽度) / item数量+1
        float itemContentLength = itemImageSize + totalMargin / 2.0f;
        int itemMargin = (int) ((DeviceUtil.getScreenWidth() - itemContentLength * columnCount) / (columnCount + 1));
        if (mRecycler.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) mRecycler.getLayoutParams()).leftMargin = itemMargin - totalMargin / 2;
            mRecycler.setLayoutParams(mRecycler.getLayoutParams());
        }

    }
}
