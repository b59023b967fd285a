/*
 * Shows a side panel dialog with a five-column grid of main entries and a horizontal product
 * strip, drawn over a blurred snapshot of the owner activity. onCreate sets up the window and
 * display cutout handling, inflates the layout, builds the grid in initView, resolves the owner
 * activity, and starts a CTSideToolBoxDialogController. The controller then drives the product
 * area through the public show, hide and remove methods. The snapshot is taken last in onCreate,
 * blurred into mBlurBackgroundBitmap, and cropped to the content view once both the bitmap and a
 * non-zero size exist. Clicks, closes and section shows are logged through UBTLogUtil with the
 * config's biz type, page id and extension.
 */
package ctrip.base.ui.sidetoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.uimanager.ThemedReactContext;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxCustomEntryModel;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxCustomerServiceModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxFeedbackModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxShareModel;
import ctrip.base.ui.sidetoolbox.widget.CTSideToolBoxRecyclerView;
import ctrip.base.ui.sidetoolbox.widget.CTSideToolBoxSizeChangeLinearLayout;
import ctrip.base.ui.sidetoolbox.widget.CTSideToolBoxTabItem;
import ctrip.base.ui.sidetoolbox.widget.CTSideToolBoxTabLayout;
import ctrip.business.feedback.model.CommonFeedBack;
import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.common.DeleteFastReplyGroupRequest;
import ctrip.common.DeleteFastReplyContentRequest;
import ctrip.common.SideToolBoxIds;
import ctrip.common.GetAgentRequest;
import ctrip.common.GetWorkingScheduleRequest;
import ctrip.common.SideToolBoxStyles;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 侧边 Dialog
 */
public class CTSideToolBoxDialog extends Dialog {
    /**
     * Log tag for the timing messages written after each snapshot path.
     */
    private static final String TAG = "CTSideToolBoxDialog";
    /**
     * Values for close's slide argument; its IntRange annotation limits callers to these two
     * constants.
     */
    private static final int DISMISS_TRANSLATE = 0;
    private static final int DISMISS_ALPHA = 1;
    /**
     * Downscaled, blurred snapshot of the owner activity. It stays null until a snapshot succeeds,
     * and setBlurBackground does nothing while it is null.
     */
    private Bitmap mBlurBackgroundBitmap;
    /**
     * Set from outside through setRNShareCallback. The default share callback built in initView
     * reads this field only at click time, so it may be assigned after the dialog is built.
     */
    private CTSideToolBoxShareModel.Callback mRNShareCallback = null;
    /**
     * Shows the cropped blur. setBlurBackground resizes it to match the content view.
     */
    private ImageView mBackgroundIv;
    /**
     * Reports size and width changes, which re-crop the blur and reset grid item heights.
     */
    private CTSideToolBoxSizeChangeLinearLayout mContentView;
    /**
     * Read in onCreate to decide whether a message handler is created, so it must be set before
     * the dialog is first shown. close and cancel read it to stop that handler.
     */
    private boolean mWakeUpFromHybrid = false;
    private CTSideToolBoxDialogController mController;
    private final CTSideToolBoxConfig mConfig;
    /**
     * Non-null only when mWakeUpFromHybrid was true during onCreate.
     */
    private CTSideToolBoxMessageHandler mMessageHandler;
    /**
     * Kept so setMessageStatus and the message click log can reach it. initView adds it second, so
     * it sits at adapter position 1.
     */
    private CTSideToolBoxMainFuncAdapter.MainEntranceItem mMessageItem;
    private CTSideToolBoxMainFuncAdapter mAdapter;
    /**
     * Container of the product area. Its loading and content children are toggled by
     * showProductsLoadingView, showTab and showTabs.
     */
    private View mProductsView;
    private View mProductsLoadingView;
    private View mProductsContentView;
    /**
     * These three are created together on the first showList call. Methods that use
     * mProductAdapter assume showList has already run.
     */
    private CTSideToolBoxRecyclerView mProductRv;
    private LinearLayoutManager mProductLayoutManager;
    private CTSideToolBoxProductAdapter mProductAdapter;

    /**
     * Picks a provisional owner activity from the context: an Activity is used directly, and a
     * React Native ThemedReactContext gives its current activity when it has one.
     * resolveOwnerActivity in onCreate sets the owner again afterwards.
     */
    public CTSideToolBoxDialog(@NonNull Context context, CTSideToolBoxConfig config) {
        super(context, 0);
        // Touching outside or pressing back goes through cancel, which stops the message handler.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mConfig = config;

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        } else if (context instanceof ThemedReactContext) {
            Activity currentActivity = ((ThemedReactContext) context).getCurrentActivity();
            if (currentActivity != null) setOwnerActivity(currentActivity);
        }
    }

    /**
     * Dismisses the dialog first, then stops the message handler when the dialog was opened from
     * hybrid. Every entry handler and both close buttons end here.
     */
    private void close(@IntRange(from = DISMISS_TRANSLATE, to = DISMISS_ALPHA) int slide) {
        dismiss();
        if (mWakeUpFromHybrid) mMessageHandler.stop();
    }

    @Override
    public void cancel() {
        // Covers back press and outside touch. The null and isShowing checks limit stop to a
        // handler that onCreate actually created, on a dialog that is still showing.
        if (mWakeUpFromHybrid && mMessageHandler != null && isShowing()) mMessageHandler.stop();
        super.cancel();
    }

    /**
     * Chooses the capture path by API level. PixelCopy requires API 26, and older devices use the
     * view cache shot. Both paths end in setBlurBackground.
     */
    private void createSnapshotFromActivity() {
        Activity activity = getOwnerActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getBackgroundByPixelCopy();
        } else {
            getBackgroundByViewCache();
        }
    }

    /**
     * Removes, in place, custom entries missing a title, url or tagName; this changes the list
     * held by the config. It then appends up to four of the rest to list and returns their tag
     * names, each with a leading comma. For example, valid tags "a" and "b" give ",a,b", which
     * initView appends to its tag string. It returns null when either list is null or the custom
     * list is empty, and "" when every entry was filtered out.
     */
    private String generateCustomerItemList(List<CTSideToolBoxMainFuncAdapter.MainEntranceItem> list
            , List<CTSideToolBoxCustomEntryModel> customEntriesList) {

        if (list == null || customEntriesList == null || customEntriesList.isEmpty()) {
            return null;
        }
        // An explicit iterator is used so entries can be removed while walking the list without a
        // ConcurrentModificationException.
        for (Iterator<CTSideToolBoxCustomEntryModel> iterator = customEntriesList.iterator();
             iterator.hasNext(); ) {
            CTSideToolBoxCustomEntryModel entryModel = iterator.next();
            if (TextUtils.isEmpty(entryModel.title) || TextUtils.isEmpty(entryModel.url)
                    || TextUtils.isEmpty(entryModel.tagName)) {
                iterator.remove();
            }
        }
        StringBuilder sb = new StringBuilder();
        // Because filtering already happened, the cap of four counts valid entries only. Any valid
        // entries beyond the fourth are ignored.
        for (int i = 0; i < Math.min(4, customEntriesList.size()); i++) {
            CTSideToolBoxCustomEntryModel model = customEntriesList.get(i);
            CTSideToolBoxMainFuncAdapter.MainEntranceItem item = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
            item.title = model.title;
            // The remote image is set only when one is given; otherwise the item keeps its default
            // image field.
            if (!TextUtils.isEmpty(model.imgUrl)) {
                item.remoteImageUrl = model.imgUrl;
            }
            // The handler captures this entry's model, so each custom item opens its own url and
            // then closes the dialog.
            item.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
                @Override
                public void handleJump() {
                    CTRouter.openUri(getContext(), model.url);
                    close(DISMISS_ALPHA);
                }
            };
            list.add(item);
            sb.append(",");
            sb.append(model.tagName);
        }
        return sb.toString();
    }

    /**
     * The jump URL is read from the model when the item is clicked, not when the item is built.
     */
    private CTSideToolBoxMainFuncAdapter.MainEntranceItem generateCustomerServiceItem(
            final CTSideToolBoxCustomerServiceModel model) {

        CTSideToolBoxMainFuncAdapter.MainEntranceItem customerItem = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
        customerItem.titleId = GetWorkingScheduleRequest.side_tool_box_customer_service;
        customerItem.iconId = CTSideToolBoxConstants.ICON_CUSTOMER_SERVICE;
        customerItem.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
            @Override
            public void handleJump() {
                CTRouter.openUri(getContext(), model.getJumpUrl());
                close(DISMISS_ALPHA);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", "IM");
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        };
        return customerItem;
    }

    private CTSideToolBoxMainFuncAdapter.MainEntranceItem generateFeedbackItem(final CTSideToolBoxFeedbackModel model_) {
        // A null model is replaced by a fresh one, so the feedback entry always has a model. Its
        // CommonFeedbackModel is created if missing, so CommonFeedBack.start always receives a
        // non-null model.
        final CTSideToolBoxFeedbackModel model = model_ != null ? model_ : new CTSideToolBoxFeedbackModel();
        CommonFeedbackModel feedbackModel = model.getFeedbackModel();
        if (feedbackModel == null) {
            feedbackModel = new CommonFeedbackModel();
            model.setFeedbackModel(feedbackModel);
        }
        // Overwrites any source value the caller supplied, on every build.
        feedbackModel.source = 20;
        CTSideToolBoxMainFuncAdapter.MainEntranceItem feedbackItem = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
        feedbackItem.titleId = GetWorkingScheduleRequest.side_tool_box_feedback;
        // The tag from the feedback model is shown on the item and repeated as the click log
        // label.
        feedbackItem.tag = model.getFeedbackTag();
        feedbackItem.iconId = CTSideToolBoxConstants.ICON_FEEDBACK;
        feedbackItem.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
            @Override
            public void handleJump() {
                CommonFeedBack.start(getContext(), model.getFeedbackModel());
                close(DISMISS_ALPHA);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", "suggestion");
                // The label is the feedback tag when it is non-empty, and otherwise an empty
                // string, so the key is always present.
                if (StringUtil.isNotEmpty(model.getFeedbackTag())) {
                    extra.put("label", model.getFeedbackTag());
                } else {
                    extra.put("label", "");
                }
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        };
        return feedbackItem;
    }

    /**
     * Opens a fixed URI, closes the dialog, and logs a click with tagname "home".
     */
    private CTSideToolBoxMainFuncAdapter.MainEntranceItem generateHomeItem() {
        CTSideToolBoxMainFuncAdapter.MainEntranceItem homeItem = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
        homeItem.titleId = GetWorkingScheduleRequest.side_tool_box_home;
        homeItem.iconId = CTSideToolBoxConstants.ICON_HOME;
        homeItem.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
            @Override
            public void handleJump() {
                CTRouter.openUri(getContext(), "ctrip://wireless");
                close(DISMISS_ALPHA);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", "home");
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        };
        return homeItem;
    }

    /**
     * Does no navigation; it only closes and logs. The label is "dot" while a red dot is shown,
     * otherwise the tag from the last setMessageStatus call, which may be null. It reads
     * mMessageItem, the same object initView stores, so it sees later updates.
     */
    private CTSideToolBoxMainFuncAdapter.MainEntranceItem generateMessageItem() {
        CTSideToolBoxMainFuncAdapter.MainEntranceItem messageItem = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
        messageItem.titleId = GetWorkingScheduleRequest.side_tool_box_message;
        messageItem.iconId = CTSideToolBoxConstants.ICON_MESSAGE;
        messageItem.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
            @Override
            public void handleJump() {
                close(DISMISS_ALPHA);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", "message");
                if (mMessageItem.showRedDot) {
                    extra.put("label", "dot");
                } else {
                    extra.put("label", mMessageItem.tag);
                }
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        };
        return messageItem;
    }

    /**
     * Opens a fixed route to the order list page, then closes the dialog and logs the click.
     */
    private CTSideToolBoxMainFuncAdapter.MainEntranceItem generateOrderItem() {
        CTSideToolBoxMainFuncAdapter.MainEntranceItem orderItem = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
        orderItem.titleId = GetWorkingScheduleRequest.side_tool_box_order;
        orderItem.iconId = CTSideToolBoxConstants.ICON_ORDER;
        orderItem.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
            @Override
            public void handleJump() {
                String url = "/rn_myctrip_orders/_crn_config?CRNModuleName=H5MyCtrip-RN&CRNType=1&initialPage=OrderListPage";
                CTRouter.openUri(getContext(), url);
                close(DISMISS_ALPHA);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", "order");
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        };
        return orderItem;
    }

    /**
     * Invokes the callback held by the share model when clicked. initView adds this item only when
     * that callback is non-null.
     */
    private CTSideToolBoxMainFuncAdapter.MainEntranceItem generateShareItem(final CTSideToolBoxShareModel shareModel_) {
        CTSideToolBoxMainFuncAdapter.MainEntranceItem shareItem = new CTSideToolBoxMainFuncAdapter.MainEntranceItem();
        shareItem.titleId = GetWorkingScheduleRequest.side_tool_box_share;
        shareItem.iconId = CTSideToolBoxConstants.ICON_SHARE;
        shareItem.handler = new CTSideToolBoxMainFuncAdapter.MainEntranceHandler() {
            @Override
            public void handleJump() {
                shareModel_.getCallback().onResult();
                close(DISMISS_ALPHA);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", "share");
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        };
        return shareItem;
    }

    /**
     * Copies a region of the owner window as wide as the screen and 500dp tall into a bitmap 1/32
     * of that size in each dimension. PixelCopy scales the source into it, and the result is
     * blurred with radius 8. For example, 1080×1500 px gives a 33×46 bitmap, using integer
     * division. The result arrives on the main looper, so setBlurBackground touches views on the
     * UI thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getBackgroundByPixelCopy() {
        Activity activity = getOwnerActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        try {
            final long startTime = System.currentTimeMillis();
            int width = DeviceUtil.getScreenWidth();
            int height = DeviceUtil.getPixelFromDip(500.0F);
            Rect src = new Rect(0, 0, width, height);
            final Bitmap bitmap = Bitmap.createBitmap(width / 32, height / 32,
                    Bitmap.Config.ARGB_8888);
            PixelCopy.request(window, src, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int i) {
                    // 0 is PixelCopy.SUCCESS. Any other result, or an exception thrown by the
                    // request, falls back to the view cache path.
                    if (i == 0) {
                        mBlurBackgroundBitmap = CTSideToolBoxUtils.fastblur(bitmap, 8);
                        LogUtil.d(TAG, "getBackgroundByPixelCopy time: " + (System.currentTimeMillis() - startTime));
                        // This applies only if the content view already has a size; otherwise the
                        // size listener set in onCreate applies the bitmap later.
                        setBlurBackground();
                    } else {
                        getBackgroundByViewCache();
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            getBackgroundByViewCache();
        }
    }

    /**
     * Takes a shot of the owner activity, passing the status bar height and 500dp, then blurs it
     * with radius 8. Failures are swallowed and leave the bitmap as it was, possibly null.
     * setBlurBackground still runs afterwards and does nothing when no bitmap exists.
     */
    private void getBackgroundByViewCache() {
        try {
            long startTime = System.currentTimeMillis();
            int statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(getContext());
            Bitmap rawBackground = CTSideToolBoxUtils.shotActivity(getOwnerActivity(), statusBarHeight, DeviceUtil.getPixelFromDip(500.0F));
            mBlurBackgroundBitmap = CTSideToolBoxUtils.fastblur(rawBackground, 8);
            LogUtil.d(TAG, "getBackgroundByViewCache time: " + (System.currentTimeMillis() - startTime));
        } catch (Exception ignore) {

        }
        setBlurBackground();
    }

    /**
     * 获取底部导航栏高度
     *
     * @return int
     */
    private int getNavigationBarHeight() {
        // Reads the platform's navigation_bar_height dimension in pixels. initWindow subtracts it
        // from the window height.
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void initView() {
        // Sizes the placeholder to the status bar height so the content begins below the status
        // bar, because the window is laid out translucent or fullscreen in onCreate.
        View statusBarHolderView = findViewById(SideToolBoxIds.side_tool_box_status_bar_holder_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarHolderView.getLayoutParams();
        params.height = CtripStatusBarUtil.getStatusBarHeight(getContext());
        statusBarHolderView.setLayoutParams(params);

        // Both close controls use close and log the same event, told apart only by the "way"
        // value: "blank" for the cancel view, "icon" for the close view.
        findViewById(SideToolBoxIds.side_tool_box_cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(DISMISS_TRANSLATE);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("way", "blank");
                UBTLogUtil.logAction("c_platform_sider_close", extra);
            }
        });

        findViewById(SideToolBoxIds.side_tool_box_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(DISMISS_TRANSLATE);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("way", "icon");
                UBTLogUtil.logAction("c_platform_sider_close", extra);
            }
        });

        final RecyclerView mainFunctionRv = findViewById(SideToolBoxIds.side_tool_box_main_function_rv);
        // Five columns per row. With home, message, order, feedback and customer service all
        // present, the first row is full.
        GridLayoutManager mainLayoutManager = new GridLayoutManager(getContext(), 5);
        mainFunctionRv.setLayoutManager(mainLayoutManager);
        mainFunctionRv.addItemDecoration(new MainItemDecoration());
        // Picks which attached child is drawn at each step. With five or more children, step 3
        // draws child 4 and step 4 draws child 3, so child 3 is drawn on top of child 4. With four
        // or fewer children, i never reaches 4 and i == 3 keeps its own index. The indices are
        // attached child views, not adapter positions.
        mainFunctionRv.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                if (i == 4) {            // 最后一个元素展示在 前一个元素 之前。
                    return 3;
                } else if (i == 3) {
                    if (childCount <= 4) { // 当 item 总数不超过 4 时，无需调整顺序。
                        return i;
                    }
                    return 4;
                } else {
                    return i;
                }
            }
        });
        mAdapter = new CTSideToolBoxMainFuncAdapter();
        // Home, message and order are always the first three items in that order. Message must
        // stay at position 1, because setMessageStatus notifies that position.
        List<CTSideToolBoxMainFuncAdapter.MainEntranceItem> itemList = new ArrayList<>();
        itemList.add(generateHomeItem());
        mMessageItem = generateMessageItem();
        itemList.add(mMessageItem);
        itemList.add(generateOrderItem());
        // Collects the tag names of the items actually shown, for the show event logged at the
        // end.
        String customFields = "home,message,order";
        // Feedback is shown when there is no feedback model, or when the model does not ask to
        // hide it.
        if (mConfig.getFeedbackModel() == null || !mConfig.getFeedbackModel().isHide()) {
            customFields += ",suggestion";
            itemList.add(generateFeedbackItem(mConfig.getFeedbackModel()));
        }
        if (mConfig.getCustomerServiceModel() != null) {
            customFields += ",IM";
            itemList.add(generateCustomerServiceItem(mConfig.getCustomerServiceModel()));
        }

        CTSideToolBoxShareModel shareModel = mConfig.getShareModel();
        if (shareModel != null) {
            // When share should show but has no callback, a default callback is installed that
            // forwards to mRNShareCallback at click time, or logs that none was set. When isShow
            // is false and no callback exists, no share item is added. A callback supplied by the
            // caller adds the item regardless of isShow.
            if (shareModel.isShow() && shareModel.getCallback() == null) {
                shareModel.setCallback(new CTSideToolBoxShareModel.Callback() {
                    @Override
                    public void onResult() {
                        if (mRNShareCallback != null) {
                            mRNShareCallback.onResult();
                            UBTLogUtil.logDevTrace("side_tool_box_rn_share_success", null);
                        } else {
                            UBTLogUtil.logDevTrace("side_tool_box_no_rn_share", null);
                        }
                    }
                });
            }

            if (shareModel.getCallback() != null) {
                customFields += ",share";
                itemList.add(generateShareItem(shareModel));
            }
        }
        // Custom entries go after all built-in items. The returned ",tag" string extends the tag
        // list, e.g. "home,message,order,suggestion,a,b".
        String customerItemsStr = generateCustomerItemList(itemList, mConfig.getCustomEntriesList());
        if (!TextUtils.isEmpty(customerItemsStr)) {
            customFields += customerItemsStr;
        }
        mAdapter.setMainEntranceItems(itemList);
        mainFunctionRv.setAdapter(mAdapter);

        mProductsView = findViewById(SideToolBoxIds.side_tool_box_product_view);
        mProductsLoadingView = findViewById(SideToolBoxIds.side_tool_box_product_loading_view);
        mProductsContentView = findViewById(SideToolBoxIds.side_tool_box_product_content_view);
        Map<String, Object> extra = new HashMap<>();
        extra.put("biztype", mConfig.getBizType());
        extra.put("pageid", mConfig.getPageId());
        extra.put("extension", mConfig.getExtension());
        extra.put("tagname", customFields);
        // The show event's label is the feedback tag when present, otherwise an empty string.
        String label = "";
        if (mConfig.getFeedbackModel() != null && StringUtil.isNotEmpty(mConfig.getFeedbackModel().getFeedbackTag())) {
            label = mConfig.getFeedbackModel().getFeedbackTag();
        }
        extra.put("label", label);
        UBTLogUtil.logAction("c_platform_sider_tagname_show", extra);
    }

    private void initWindow(Window window) {
        // onCreate passes getWindow(), which may be null; in that case the window is left
        // unconfigured.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // No dimming is applied, because the blurred snapshot serves as the backdrop. The window
        // is pinned to the top at full width.
        attributes.dimAmount = 0;
        attributes.gravity = Gravity.TOP;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the window height minus the navigation bar dimension, so the panel does
        // not extend under the navigation bar.
        attributes.height = DeviceUtil.getWindowHeight() - getNavigationBarHeight();
        attributes.windowAnimations = SideToolBoxStyles.CTSideToolBoxDialogAnim;
        window.setAttributes(attributes);
        // A transparent window background lets the rounded background image define the visible
        // shape.
        window.setBackgroundDrawableResource(DeleteFastReplyGroupRequest.transparent);
    }

    /**
     * The owner is chosen in priority order: the activity from the config, then the dialog's
     * context if it is an Activity, then the current activity from FoundationContextHolder.
     * onCreate runs this before taking the snapshot, so the snapshot paths read this owner.
     */
    private void resolveOwnerActivity() {
        Activity activity = mConfig.getOwnerActivity();
        if (activity == null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        setOwnerActivity(activity);
    }

    private void setBlurBackground() {
        // Before layout, the content view reports a zero size and nothing is applied.
        // onSizeChanged later calls the two-argument overload with the real size.
        int width = mContentView.getWidth();
        int height = mContentView.getHeight();
        if (width > 0 && height > 0) setBlurBackground(width, height);
    }

    /**
     * Logs a one-time exposure for each product whose attached view is fully visible horizontally,
     * meaning the visible width equals the view width. The model's isTrace flag stops repeat logs
     * for as long as that model object is kept. location is one-based, and the event name follows
     * the model's tab: "favorite" or otherwise history.
     */
    private void traceItemShow(CTSideToolAutoTraceManager trace) {
        int childCount = mProductRv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mProductRv.getChildAt(i);
            if (childView == null) {
                continue;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Views being removed or not yet bound have no adapter position and are skipped.
            int position = layoutParams.getViewAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            CTSideToolBoxProductModel currentItemModel = mProductAdapter.getItemModel(position);
            if (currentItemModel == null) {
                continue;
            }
            if (!currentItemModel.isTrace) {
                int visibleWidth = trace.getViewVisibilityWidth(childView);
                if (visibleWidth == childView.getWidth()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("biztype", mConfig.getBizType());
                    params.put("extension", mConfig.getExtension());
                    params.put("pageid", mConfig.getPageId());
                    // A model with no id shown with view type 2 is logged as type "siderall";
                    // every other item logs its own productType.
                    if (currentItemModel.id == null
                            && mProductAdapter.getItemViewType(position) == 2) {
                        params.put("type", "siderall");
                    } else {
                        params.put("type", currentItemModel.productType);
                    }
                    params.put("location", position + 1);
                    params.put("ProductID", currentItemModel.productId);
                    if ("favorite".equals(currentItemModel.tab)) {
                        UBTLogUtil.logTrace("o_platform_sider_favorite", params);
                    } else {
                        UBTLogUtil.logTrace("o_platform_sider_history", params);
                    }
                    currentItemModel.isTrace = true;
                }
            }
        }
    }

    /**
     * 删除控制
     */
    public void deleteFailed() {
        // The toast appears only while the dialog is showing, so a failure reported after
        // dismissal is dropped.
        if (isShowing()) {
            String failToDelete = getContext().getResources()
                    .getString(GetWorkingScheduleRequest.side_tool_box_delete_fail);
            CommonUtil.showToast(failToDelete);
        }
    }

    /**
     * 商品相关数据控制
     */
    public void hideProductsView() {
        // Hides the whole product area, including its loading and content views.
        mProductsView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The feature request has to come before setContentView below, because Android rejects
        // requestFeature after content has been added.
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowInsets windowInsets;
        // Matches one device brand on API 28+ when the owner window reports a non-empty display
        // cutout. That case uses fullscreen layout flags and short-edges cutout mode. All other
        // cases use the translucent status helper and the shared cutout helper.
        if ("samsung".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && getOwnerActivity() != null
                && (windowInsets = getOwnerActivity().getWindow().getDecorView().getRootWindowInsets()) != null
                && windowInsets.getDisplayCutout() != null
                && !windowInsets.getDisplayCutout().getBoundingRects().isEmpty()) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        } else {
            CtripStatusBarUtil.setTranslucentStatusForDialog(this);
            CTSideToolBoxUtils.setLayoutInDisplayCutoutMode(window);
        }

        // setContentView must run before initView and the findViewById calls that follow, which
        // depend on the inflated layout.
        setContentView(GetAgentRequest.common_side_tool_box_dialog);
        initWindow(window);
        initView();
        resolveOwnerActivity();

        mController = new CTSideToolBoxDialogController(this);
        // The controller starts with CTSideToolBoxUtils.getDefaultTab(), the same value the tab
        // listener in showTabs writes with setDefaultTab when a tab is chosen.
        mController.start(CTSideToolBoxUtils.getDefaultTab());

        // These two fields are assigned before createSnapshotFromActivity at the end. Both
        // snapshot paths call setBlurBackground, which reads them.
        mBackgroundIv = (ImageView) findViewById(SideToolBoxIds.side_tool_box_background_view);
        mContentView = (CTSideToolBoxSizeChangeLinearLayout) findViewById(SideToolBoxIds.side_tool_box_content_view);
        mContentView.setSizeChangeListener(new CTSideToolBoxSizeChangeLinearLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                setBlurBackground(width, height);
            }
        });

        // A width change resets item heights and rebinds every grid item, so cell sizes follow the
        // new width.
        mContentView.setWidthChangeListener(new CTSideToolBoxSizeChangeLinearLayout.OnWidthChangeListener() {
            @Override
            public void onWidthChanged() {
                if (mAdapter != null) {
                    mAdapter.resetItemHeight();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // The handler uses the owner activity when there is one, otherwise the dialog context. It
        // feeds setMessageStatus through its listener and is started, then refreshed with true,
        // straight away.
        if (mWakeUpFromHybrid) {
            Context context = getOwnerActivity() != null ? getOwnerActivity() : getContext();
            mMessageHandler = new CTSideToolBoxMessageHandler(context);
            mMessageHandler.setMessageListener(new CTSideToolBoxMessageHandler.MessageListener() {
                @Override
                public void onResult(boolean showRedDot, String tag) {
                    setMessageStatus(showRedDot, tag);
                }
            });
            mMessageHandler.start();
            mMessageHandler.refresh(true);
        }

        createSnapshotFromActivity();
    }

    public void removeItemFromList(int index) {
        // Ignored while the dialog is not showing. The adapter is created by showList, so this
        // must follow at least one showList call.
        if (isShowing()) mProductAdapter.removeItem(index);
    }

    /**
     * Updates the shared message item and notifies position 1 with the "message_status" payload,
     * so only that cell rebinds. The call is ignored before initView has created the adapter.
     */
    public void setMessageStatus(boolean showRedDot, String tag) {
        if (mAdapter != null) {
            mMessageItem.showRedDot = showRedDot;
            mMessageItem.tag = tag;
            mAdapter.notifyItemChanged(1, "message_status");
        }
    }

    public void setRNShareCallback(CTSideToolBoxShareModel.Callback callback) {
        // Can be set at any time before the share entry is clicked, because the default callback
        // reads this field lazily.
        mRNShareCallback = callback;
    }

    public void setWakeUpFromHybrid(boolean wakeUpFromHybrid) {
        // Has to be called before the dialog is shown, because onCreate reads it once.
        mWakeUpFromHybrid = wakeUpFromHybrid;
    }

    /**
     * 根据商品相关数据更新View
     *
     * @param datas 数据
     */
    public void showList(List<CTSideToolBoxProductModel> datas) {
        // On the first call, the product list is wired once: exposure tracing on frame changes, a
        // horizontal layout, an adapter with the base log fields, spacing, and the delete and
        // click listeners.
        if (mProductRv == null) {
            mProductRv = findViewById(SideToolBoxIds.side_tool_box_product_rv);
            mProductRv.getTraceManager().getAutoTraceLisreners()
                    .add(new CTSideToolAutoTraceManager.OnAutoTraceLisrener() {
                        @Override
                        public void onFrameChange(@NonNull CTSideToolAutoTraceManager traceManager) {
                            traceItemShow(traceManager);
                        }
                    });
            mProductLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mProductRv.setLayoutManager(mProductLayoutManager);
            mProductAdapter = new CTSideToolBoxProductAdapter();
            Map<String, Object> extra = new HashMap<>();
            extra.put("biztype", mConfig.getBizType());
            extra.put("pageid", mConfig.getPageId());
            extra.put("extension", mConfig.getExtension());
            mProductAdapter.setLogExtra(extra);
            mProductRv.setAdapter(mProductAdapter);
            mProductRv.addItemDecoration(new ProductItemDecoration());

            mProductAdapter.setOnDeleteClickListener(new CTSideToolBoxProductAdapter.OnDeleteClickListener() {
                @Override
                public void onClick(CTSideToolBoxProductModel model, int index) {
                    // Deletion is handed to the controller with the model and its index; the list
                    // is not changed here.
                    mController.onDeleteClick(model, index);
                }
            });

            mProductAdapter.setItemClickListener(new CTSideToolBoxProductAdapter.OnItemClickListener() {
                @Override
                public void onClick() {
                    // Clicking a product closes the dialog.
                    close(DISMISS_ALPHA);
                }
            });
        }
        // Each new data set stops any fling and returns to the first item, so a new tab starts at
        // the left edge.
        mProductRv.stopScroll();
        mProductRv.scrollToPosition(0);
        mProductAdapter.setProductData(datas);
    }

    public void showProductsLoadingView() {
        // Shows the product area with its loading view. showTab or showTabs hide the loading view
        // again.
        mProductsView.setVisibility(View.VISIBLE);
        mProductsLoadingView.setVisibility(View.VISIBLE);
    }

    public void showTab(CTSideToolBoxTabLayout.Model tab) {
        // Single-tab mode: hides the loading view, shows the content area and a plain title, and
        // logs the tab key as shown.
        mProductsLoadingView.setVisibility(View.GONE);
        mProductsContentView.setVisibility(View.VISIBLE);
        TextView tv = findViewById(SideToolBoxIds.side_tool_box_product_single_tab_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(tab.title);
        Map<String, Object> extra = new HashMap<>();
        extra.put("biztype", mConfig.getBizType());
        extra.put("pageid", mConfig.getPageId());
        extra.put("extension", mConfig.getExtension());
        extra.put("tagname", tab.key);
        UBTLogUtil.logAction("c_platform_sider_tagname_show", extra);
    }

    public void showTabs(final List<CTSideToolBoxTabLayout.Model> tabs, int currentIndex) {
        // Multi-tab mode. Choosing a tab requests that tab's data from the controller, stores the
        // key as the default tab for the next open, and logs the click. tabs is captured, so the
        // index passed back must be within that list.
        mProductsLoadingView.setVisibility(View.GONE);
        mProductsContentView.setVisibility(View.VISIBLE);
        CTSideToolBoxTabLayout tabLayout = findViewById(SideToolBoxIds.side_tool_box_product_tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabItems(tabs);
        tabLayout.setCurrentIndex(currentIndex);
        tabLayout.setOnTabSelectedListener(new CTSideToolBoxTabLayout.OnTabSelectedListener() {
            @Override
            public void tabSelected(CTSideToolBoxTabItem tabItem, int index) {
                String tag = tabs.get(index).key;
                mController.getDataByTab(tag);
                CTSideToolBoxUtils.setDefaultTab(tag);
                Map<String, Object> extra = new HashMap<>();
                extra.put("biztype", mConfig.getBizType());
                extra.put("pageid", mConfig.getPageId());
                extra.put("extension", mConfig.getExtension());
                extra.put("tagname", tag);
                UBTLogUtil.logAction("c_platform_sider_tagname_click", extra);
            }
        });
        Map<String, Object> extra = new HashMap<>();
        extra.put("biztype", mConfig.getBizType());
        extra.put("pageid", mConfig.getPageId());
        extra.put("extension", mConfig.getExtension());
        // The show event always reports "history,favorite", whatever tabs were passed in.
        extra.put("tagname", "history,favorite");
        UBTLogUtil.logAction("c_platform_sider_tagname_show", extra);
    }

    /**
     * Crops the top of the blurred bitmap so its aspect ratio matches the content height minus the
     * status bar. For example, a 33×46 bitmap and 1080×1000 content with a 72 px status bar give
     * min(928 × 33/1080, 46) ≈ 28 rows. If the height minus the status bar is not positive,
     * createBitmap throws and the catch leaves the image unchanged.
     */
    private void setBlurBackground(int width, int height) {
        try {
            if (mBlurBackgroundBitmap != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBackgroundIv.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mBackgroundIv.setLayoutParams(lp);
                int backgroundWidth = mBlurBackgroundBitmap.getWidth();
                int backgroundHeight = mBlurBackgroundBitmap.getHeight();
                int statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(getContext());
                height -= statusBarHeight;
                Bitmap contentBitmap = Bitmap.createBitmap(mBlurBackgroundBitmap, 0, 0, backgroundWidth,
                        (int) Math.min(height * ((float) backgroundWidth / width), backgroundHeight));
                mBackgroundIv.setImageBitmap(contentBitmap);
                final int cornerRadius = getContext().getResources().getDimensionPixelSize(DeleteFastReplyContentRequest.side_tool_box_dialog_corner);
                ViewOutlineProvider provider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        view.setClipToOutline(true);
                        // The rounded rect starts cornerRadius above the view, so its top corners
                        // lie outside the view. Only the bottom corners appear rounded, while the
                        // top edge stays square.
                        outline.setRoundRect(0, -cornerRadius, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                };
                mBackgroundIv.setOutlineProvider(provider);
            }
        } catch (Exception ignore) {

        }
    }

    static class MainItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Adds a 12dp gap below every grid cell.
         */
        private int spacing = DeviceUtil.getPixelFromDip(12.0F);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    static class ProductItemDecoration extends RecyclerView.ItemDecoration {

        private int m9dp = DeviceUtil.getPixelFromDip(9.0F);
        private int m16dp = DeviceUtil.getPixelFromDip(16.0F);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 16dp before the first product and after the last, with 9dp between items. For three
            // items: item 0 gets left 16, right 9; item 1 gets right 9; item 2 gets right 16. A
            // single item gets 16 on both sides.
            int position = parent.getChildAdapterPosition(view);
            int lastItemPosition = parent.getAdapter().getItemCount() - 1;
            if (position == 0) {
                outRect.left = m16dp;
            }
            if (position == lastItemPosition) {
                outRect.right = m16dp;
            } else {
                outRect.right = m9dp;
            }
        }
    }
}
