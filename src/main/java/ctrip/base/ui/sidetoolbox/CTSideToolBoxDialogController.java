/*
 * Drives the side toolbox dialog's history and favourites lists. It loads both lists through a
 * data source, decides which tabs to show and select, and deletes single products. mCurrentTabKey
 * records the tab the user is on. Delete callbacks check it, and whether the dialog is still
 * showing, before touching the list, because responses can arrive after a tab switch or after the
 * dialog closes. start() does the first load, getDataByTab() reloads on a tab switch, and
 * destroy() cancels requests still in flight.
 */
package ctrip.base.ui.sidetoolbox;

import static ctrip.base.ui.sidetoolbox.CTSideToolBoxConstants.MESSAGE_DELETE_COLLECT_SUCCESS;
import static ctrip.base.ui.sidetoolbox.CTSideToolBoxConstants.MESSAGE_DELETE_HISTORY_SUCCESS;
import static ctrip.base.ui.sidetoolbox.CTSideToolBoxConstants.TAB_COLLECT;
import static ctrip.base.ui.sidetoolbox.CTSideToolBoxConstants.TAB_HISTORY;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxCallback;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxDataSource;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxDeleteFavoritesManager;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxDeleteHistoryManager;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductModel;
import ctrip.base.ui.sidetoolbox.widget.CTSideToolBoxTabLayout;
import ctrip.common.GetWorkingScheduleRequest;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边工具箱 dialog 集合页面的控制器
 */
public class CTSideToolBoxDialogController {
    private static final String TAG = "CTSideToolBoxDialogController";

    private CTSideToolBoxDialog mView;
    private CTSideToolBoxDataSource mDataSource;
    /**
     * Key of the tab currently shown. start and getDataByTab set it, and start may replace it once
     * the data arrives.
     */
    private String mCurrentTabKey;

    public CTSideToolBoxDialogController(CTSideToolBoxDialog view) {
        this.mView = view;
        mDataSource = new CTSideToolBoxDataSource();
    }

    /**
     * Builds the payload posted after a favourite is deleted: product id, product type and biz
     * type. A JSONException is only logged, so the caller may get an object that lacks the later
     * keys.
     */
    private static JSONObject generateCollectJsonModel(CTSideToolBoxProductModel productModel) {
        JSONObject collectObject = new JSONObject();
        try {
            collectObject.put("productId", productModel.productId);
            collectObject.put("productType", productModel.productType);
            collectObject.put("bizType", productModel.bizType);
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }

        return collectObject;
    }

    /**
     * The history payload carries only the product id and biz type, with no product type.
     */
    private static JSONObject generateHistoryJsonModel(CTSideToolBoxProductModel productModel) {
        JSONObject historyObject = new JSONObject();
        try {
            historyObject.put("productId", productModel.productId);
            historyObject.put("bizType", productModel.bizType);
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }

        return historyObject;
    }

    /**
     * Cancels pending data source work so that late results do not reach a dialog that is gone.
     */
    public void destroy() {
        mDataSource.cancelAll();
    }

    /**
     * Unlike start, this shows no loading view and does not check whether the dialog is showing.
     * It shows the favourites list for the favourites key and the history list for any other key.
     */
    public void getDataByTab(final String tabKey) {
        this.mCurrentTabKey = tabKey;
        mDataSource.getHistoryAndCollectData(new CTSideToolBoxDataSource.Callback() {
            @Override
            public void onResult(List<CTSideToolBoxProductModel> historyList, List<CTSideToolBoxProductModel> collectList) {
                if (TAB_COLLECT.equals(tabKey)) {
                    mView.showList(collectList);
                } else {
                    mView.showList(historyList);
                }
            }
        });
    }

    /**
     * Picks the delete call from the product's own tab field. A product whose tab matches neither
     * key starts no request. The position captured here at click time is the row that gets removed
     * on success.
     */
    public void onDeleteClick(final CTSideToolBoxProductModel productModel, final int position) {
        LogUtil.d(TAG, "delete position: " + position);
        if (productModel.tab.equals(TAB_COLLECT)) {
            mDataSource.deleteCollect(productModel, new CTSideToolBoxCallback<CTSideToolBoxDeleteFavoritesManager.Response>() {
                @Override
                public void onSuccess(CTSideToolBoxDeleteFavoritesManager.Response content) {
                    // dialog 已经不显示了，不必更新 UI 了
                    if (!mView.isShowing()) {
                        return;
                    }

                    // 仍然停留在收藏 tab 页面
                    if (TAB_COLLECT.equals(mCurrentTabKey)) {
                        // The row is removed and the event posted only while the favourites tab is
                        // still current. Otherwise the delete still goes through, but the visible
                        // list is left as it is.
                        mView.removeItemFromList(position);
                        CtripEventCenter.getInstance().sendMessage(MESSAGE_DELETE_COLLECT_SUCCESS,
                                generateCollectJsonModel(productModel));
                    }
                }

                @Override
                public void onFail() {
                    // Failure is reported even when the dialog has closed, unlike the success
                    // path.
                    mView.deleteFailed();
                }
            });
        } else if (productModel.tab.equals(TAB_HISTORY)) {
            mDataSource.deleteHistory(productModel, new CTSideToolBoxCallback<CTSideToolBoxDeleteHistoryManager.Response>() {
                @Override
                public void onSuccess(CTSideToolBoxDeleteHistoryManager.Response content) {
                    // dialog 已经不显示了，不必更新 UI 了
                    if (!mView.isShowing()) {
                        return;
                    }

                    // 仍然停留在历史记录 tab 页面
                    if (TAB_HISTORY.equals(mCurrentTabKey)) {
                        // Same guard as the favourites branch, keyed on the history tab.
                        mView.removeItemFromList(position);
                        CtripEventCenter.getInstance().sendMessage(MESSAGE_DELETE_HISTORY_SUCCESS,
                                generateHistoryJsonModel(productModel));
                    }
                }

                @Override
                public void onFail() {
                    mView.deleteFailed();
                }
            });
        }
    }

    public void start(final String tabKey) {
        this.mCurrentTabKey = tabKey;

        // The loading view stays until both lists arrive.
        mView.showProductsLoadingView();

        mDataSource.getHistoryAndCollectData(new CTSideToolBoxDataSource.Callback() {
            @Override
            public void onResult(List<CTSideToolBoxProductModel> historyList, List<CTSideToolBoxProductModel> collectList) {
                // dialog 已经不显示了，不必更新 UI 了
                if (!mView.isShowing()) {
                    return;
                }

                boolean hasHistory = CTSideToolBoxUtils.isNotEmpty(historyList); // 是否有历史记录
                boolean hasFavorites = CTSideToolBoxUtils.isNotEmpty(collectList); // 是否有收藏 favorites
                // With both lists empty, the product area is hidden and no tab is shown.
                if (!hasHistory && !hasFavorites) {
                    mView.hideProductsView();
                } else {
                    // Tabs are added history first, then favourites, so with both present history
                    // is index 0 and favourites index 1. An empty current key defaults to the
                    // first tab that has data.
                    List<CTSideToolBoxTabLayout.Model> tabModels = new ArrayList<>();
                    if (hasHistory) {
                        // Tab titles come from string resources, read through the dialog's
                        // context.
                        String history = mView.getContext().getResources().getString(GetWorkingScheduleRequest.side_tool_box_tab_history);
                        tabModels.add(new CTSideToolBoxTabLayout.Model(history, TAB_HISTORY));
                        if (StringUtil.isEmpty(mCurrentTabKey)) {
                            mCurrentTabKey = TAB_HISTORY;
                        }
                    }
                    if (hasFavorites) {
                        String favorites = mView.getContext().getResources().getString(GetWorkingScheduleRequest.side_tool_box_tab_collect);
                        tabModels.add(new CTSideToolBoxTabLayout.Model(favorites, TAB_COLLECT));
                        if (StringUtil.isEmpty(mCurrentTabKey)) {
                            mCurrentTabKey = TAB_COLLECT;
                        }
                    }

                    // With one tab, whatever key was requested, the only tab with data is shown
                    // and becomes both the current key and the stored default. Example: tabKey
                    // "favorite" with only history data shows history and sets the current key to
                    // "history".
                    if (tabModels.size() == 1) { // 只有一个 tab，直接展示该 tab 及其列表
                        mView.showTab(tabModels.get(0));

                        List<CTSideToolBoxProductModel> productList = hasHistory ? historyList : collectList;
                        mView.showList(productList);

                        mCurrentTabKey = tabModels.get(0).key;
                        CTSideToolBoxUtils.setDefaultTab(tabModels.get(0).key);
                        return;
                    }

                    // With two tabs, the requested key picks the selection. Example: "favorite"
                    // selects index 1 and shows the favourites list, and any other key selects
                    // index 0 with history. This branch is only reached with two tabs, so
                    // selectedIndex ends as 1.
                    if (TAB_COLLECT.equals(tabKey)) { // 请求的是收藏 tab，则选中收藏
                        int selectedIndex = 1;
                        if (tabModels.size() > 1) {
                            selectedIndex = 1;
                        } else {
                            selectedIndex = 0;
                        }

                        mView.showTabs(tabModels, selectedIndex);
                        mView.showList(collectList);
                    } else {
                        mView.showTabs(tabModels, 0);
                        mView.showList(historyList);
                    }
                }
            }
        });
    }
}
