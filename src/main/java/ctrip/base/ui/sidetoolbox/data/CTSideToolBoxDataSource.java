/*
 * Loads browse history and favorites for the side toolbox in two parallel requests, then hands
 * both lists to one Callback once each request has either succeeded or failed. The lists and the
 * two done flags live on the instance, so after the first complete load, later calls are answered
 * from the stored lists with no new request. Deleting an item sends a single-id delete request and
 * marks the item with isRemoving to block repeats while it runs. The item is removed from the
 * stored list only on a zero result code.
 */
package ctrip.base.ui.sidetoolbox.data;

import ctrip.base.ui.sidetoolbox.CTSideToolBoxUtils;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CTSideToolBoxDataSource {
    private static final String TAG = "CTSideToolBoxDataSource";
    private CTSideToolBoxGetHistoryManager mGetHistoryManager;
    private CTSideToolBoxGetMyFavoritesManager mGetMyFavoritesManager;

    private CTSideToolBoxDeleteFavoritesManager mDeleteFavoritesManager;
    private CTSideToolBoxDeleteHistoryManager mDeleteHistoryManager;

    /**
     * Set when the history request finishes either way; neither flag is cleared anywhere in this
     * class.
     */
    private boolean mHasHistoryResult = false;
    private boolean mHasFavoritesResult = false;

    /**
     * Null until a load returns a non-empty list; when non-null, each list ends with a
     * CTSideToolBoxProductMoreModel entry.
     */
    private List<CTSideToolBoxProductModel> mHistoryProductList = null;
    private List<CTSideToolBoxProductModel> mCollectProductList = null;

    /**
     * Acts as the join point: each request's callback calls it, and only the second one to finish
     * triggers onResult. Returns true when the result was delivered.
     */
    private boolean handleHistoryAndCollectResult(Callback callback) {
        if (mHasHistoryResult && mHasFavoritesResult) {
            callback.onResult(mHistoryProductList, mCollectProductList);
            return true;
        }
        return false;
    }

    /**
     * Cancels any pending load request of both managers; the done flags are left as they are.
     */
    public void cancelAll() {
        if (mGetMyFavoritesManager != null) {
            mGetMyFavoritesManager.cancel();
        }

        if (mGetHistoryManager != null) {
            mGetHistoryManager.cancel();
        }
    }

    public void deleteCollect(final CTSideToolBoxProductModel product, final CTSideToolBoxCallback<CTSideToolBoxDeleteFavoritesManager.Response> callback) {
        // Deletion needs a loaded list, so before the favorites load has produced items the call
        // returns without invoking the callback.
        if (mCollectProductList == null) {
            return;
        }
        // A second tap on an item whose delete is still running is ignored, again without a
        // callback.
        if (product.isRemoving) {
            return;
        }
        product.isRemoving = true;
        if (mDeleteFavoritesManager == null) {
            mDeleteFavoritesManager = new CTSideToolBoxDeleteFavoritesManager();
        }
        // The manager is reused, so its id list is replaced before every send.
        mDeleteFavoritesManager.setParams(Collections.singletonList(product.id));
        mDeleteFavoritesManager.sendRequest(new CTSideToolBoxCallback<CTSideToolBoxDeleteFavoritesManager.Response>() {
            @Override
            public void onSuccess(CTSideToolBoxDeleteFavoritesManager.Response response) {
                // Only ResultCode 0 counts as deleted; any other code clears isRemoving so the
                // item can be retried.
                if (response.ResultCode == 0) {
                    mCollectProductList.remove(product);
                    callback.onSuccess(response);
                } else {
                    product.isRemoving = false;
                    callback.onFail();
                }
            }

            @Override
            public void onFail() {
                product.isRemoving = false;
                callback.onFail();
            }
        });
    }

    public void deleteHistory(final CTSideToolBoxProductModel product, final CTSideToolBoxCallback<CTSideToolBoxDeleteHistoryManager.Response> callback) {
        if (mHistoryProductList == null) {
            return;
        }
        if (product.isRemoving) {
            return;
        }
        product.isRemoving = true;
        if (mDeleteHistoryManager == null) {
            mDeleteHistoryManager = new CTSideToolBoxDeleteHistoryManager();
        }
        mDeleteHistoryManager.setParams(Collections.singletonList(product.id));
        mDeleteHistoryManager.sendRequest(new CTSideToolBoxCallback<CTSideToolBoxDeleteHistoryManager.Response>() {
            @Override
            public void onSuccess(CTSideToolBoxDeleteHistoryManager.Response response) {
                // History answers wrap the code in result, and a missing result object is treated
                // like a non-zero code.
                if (response.result != null && response.result.resultCode == 0) {
                    mHistoryProductList.remove(product);
                    callback.onSuccess(response);
                } else {
                    product.isRemoving = false;
                    callback.onFail();
                }
            }

            @Override
            public void onFail() {
                product.isRemoving = false;
                callback.onFail();
            }
        });
    }

    public void getHistoryAndCollectData(final Callback callback) {
        // When both flags are already set, an earlier load has finished, so the stored lists are
        // returned at once.
        if (handleHistoryAndCollectResult(callback)) {
            return;
        }
        if (mGetHistoryManager == null) {
            mGetHistoryManager = new CTSideToolBoxGetHistoryManager();
        } else {
            // A reused manager first cancels its previous request before sending again.
            mGetHistoryManager.cancel();
        }
        {
            mGetHistoryManager.sendRequest(new CTSideToolBoxCallback<CTSideToolBoxGetHistoryManager.Response>() {
                @Override
                public void onSuccess(CTSideToolBoxGetHistoryManager.Response response) {
                    mHasHistoryResult = true;
                    // A null response or an empty historyInfos leaves mHistoryProductList
                    // unchanged, which is null on a first load.
                    if (response != null && CTSideToolBoxUtils.isNotEmpty(response.historyInfos)) {
                        mHistoryProductList = new ArrayList<>();
                        for (CTSideToolBoxProductHistoryModel historyModel : response.historyInfos) {
                            CTSideToolBoxProductModel productModel;
                            // Entries whose pageType is exactly "List" are converted as list
                            // pages; every other value, including null, goes through
                            // historyToDetail.
                            if ("List".equals(historyModel.pageType)) {
                                productModel = CTSideToolBoxUtils.historyToList(historyModel);
                            } else {
                                productModel = CTSideToolBoxUtils.historyToDetail(historyModel);
                            }
                            mHistoryProductList.add(productModel);
                        }
                        // Appended last, after the converted items, so with n history items the
                        // list holds n + 1 entries.
                        CTSideToolBoxProductMoreModel productMoreModel = new CTSideToolBoxProductMoreModel();
                        productMoreModel.tab = "history";
                        productMoreModel.jmpUrl = "/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1";
                        mHistoryProductList.add(productMoreModel);
                    }
                    // Called after the list is built, so that onResult sees it when this request
                    // finishes second.
                    handleHistoryAndCollectResult(callback);
                    if (response != null) {
                        LogUtil.d(TAG, response.toString());
                    }
                }

                @Override
                public void onFail() {
                    // A failure still counts as a result, so favorites can be delivered even when
                    // history fails.
                    mHasHistoryResult = true;
                    handleHistoryAndCollectResult(callback);
                }
            });
        }

        if (mGetMyFavoritesManager == null) {
            mGetMyFavoritesManager = new CTSideToolBoxGetMyFavoritesManager();
        } else {
            mGetMyFavoritesManager.cancel();
        }
        {
            mGetMyFavoritesManager.sendRequest(new CTSideToolBoxCallback<CTSideToolBoxGetMyFavoritesManager.Response>() {
                @Override
                public void onSuccess(CTSideToolBoxGetMyFavoritesManager.Response response) {
                    mHasFavoritesResult = true;
                    // Same pattern as history: an empty ResultList keeps mCollectProductList as it
                    // was.
                    if (response != null && CTSideToolBoxUtils.isNotEmpty(response.ResultList)) {
                        mCollectProductList = new ArrayList<>();
                        for (CTSideToolBoxProductFavoriteModel favoriteModel : response.ResultList) {
                            CTSideToolBoxProductModel productModel = CTSideToolBoxUtils.favoriteToDetail(favoriteModel);
                            mCollectProductList.add(productModel);
                        }
                        // Trailing entry for the favorites tab, mirroring the history one.
                        CTSideToolBoxProductMoreModel productMoreModel = new CTSideToolBoxProductMoreModel();
                        productMoreModel.tab = "favorite";
                        productMoreModel.jmpUrl = "https://m.travel.example/webapp/favorite/index";
                        mCollectProductList.add(productMoreModel);
                    }
                    handleHistoryAndCollectResult(callback);
                    if (response != null) {
                        LogUtil.d(TAG, response.toString());
                    }
                }

                @Override
                public void onFail() {
                    mHasFavoritesResult = true;
                    handleHistoryAndCollectResult(callback);
                }
            });
        }
    }

    public interface Callback {
        void onResult(List<CTSideToolBoxProductModel> mHistoryProductList, List<CTSideToolBoxProductModel> mCollectProductList);
    }
}
