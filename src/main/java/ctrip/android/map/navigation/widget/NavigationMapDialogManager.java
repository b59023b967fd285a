/*
 * Builds and shows a bottom-anchored, full-width dialog that lists navigation map choices.
 * showDialog rejects a missing or empty list, creates the dialog, and passes
 * createDialogContentView a wrapping listener that dismisses the dialog before forwarding to the
 * caller's listener. createDialogContentView inflates the layout, shows either a disclaimer line
 * containing the app name or a spacer, and fills a vertical RecyclerView through MapListAdapter.
 * The adapter renders each item, turning an entry with no map type into a cancel row. It styles
 * rows through setTextViewStyle, which picks colors by dark mode, SDK variant and button kind.
 */
package ctrip.android.map.navigation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.model.NavigationDialogDataModel;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.mapnavigation.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class NavigationMapDialogManager {

    /**
     * Receives the tapped item together with the whole list the adapter was built from.
     */
    public interface OnItemClickListener {

        void onItemClick(NavigationMapItemModel model, List<NavigationMapItemModel> mapList);
    }


    /**
     * The listener goes straight to the adapter; when called from showDialog it is the dismissing
     * wrapper, not the caller's own listener.
     */
    private static View createDialogContentView(Activity activity, List<NavigationMapItemModel> list, boolean showDisclaimers,
                                                @Nullable OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.common_map_navigation_content_layout, null);
        TextView tipsTv = view.findViewById(R.id.map_top_tips_tv);
        View topSpaceView = view.findViewById(R.id.map_top_space_view);
        // The disclaimer and the spacer are mutually exclusive: the spacer takes the tip's place
        // at the top when no disclaimer is shown.
        if (showDisclaimers) {
            tipsTv.setVisibility(View.VISIBLE);
            topSpaceView.setVisibility(View.GONE);
            // The localized tip text is used as a format pattern, with the app name as its single
            // argument.
            tipsTv.setText(String.format(CTNavigationLanguageManager.getLanguageText(
                    CTNavigationLanguageData.getMapTipsTexData()), getCurrentAppName()));
            // Setting the size after the appearance call means the 12 wins over any size that call
            // applies.
            CTNavigationExternalApiProvider.setTextAppearance(tipsTv, null);
            CTMapNavigationViewEAA.setTextSizeNum(tipsTv, 12f);
        } else {
            tipsTv.setVisibility(View.GONE);
            topSpaceView.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.map_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        int space = DeviceUtil.getPixelFromDip(10f);
        // Every item, the last one included, gets the same bottom gap, so a list of three rows has
        // three gaps.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = space;
            }
        });
        recyclerView.setAdapter(new MapListAdapter(list, listener));
        // 背景色
        if (CTNavigationExternalApiProvider.isDarkMode()) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.t_common_map_navigation_dialog_bg_color_dark));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.ct_common_map_navigation_dialog_bg_color));
        }
        return view;
    }

    /**
     * 显示导航地图选择弹框
     *
     * @param activity 宿主activity
     * @param listener 点击地图回调
     */
    public static void showDialog(Activity activity, @Nullable NavigationDialogDataModel navigationDialogDataModel, @Nullable OnItemClickListener listener) {
        // Nothing is shown for a null model or a null or empty list, and the listener is never
        // called in that case.
        if (navigationDialogDataModel == null || navigationDialogDataModel.mapList == null || navigationDialogDataModel.mapList.isEmpty()) {
            return;
        }
        // Final so the click wrapper below can dismiss this same dialog.
        final Dialog dialog = new Dialog(activity, R.style.CTMapNavigationDialogStyle);
        dialog.setContentView(
                createDialogContentView(activity, navigationDialogDataModel.mapList,
                        navigationDialogDataModel.showDisclaimers,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(NavigationMapItemModel model, List<NavigationMapItemModel> mapList) {
                                // A failed dismiss is only logged, so the caller's listener still
                                // receives the click.
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (listener != null) {
                                    listener.onItemClick(model, mapList);
                                }
                            }
                        }),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping outside or pressing back cancels the dialog without any listener call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Gravity, animation and layout need the window; if there is none, the dialog is never
        // shown.
        if (window != null) {
            // 底部弹出
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.CTMapNavigationDialogAnimation);
            // 满屏宽
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Show failures are logged and swallowed, so the caller never sees them.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adapter over the caller's list, kept by reference and not observed for changes.
     */
    private static class MapListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final List<NavigationMapItemModel> mData;

        private final OnItemClickListener mOnItemClickListener;

        public MapListAdapter(List<NavigationMapItemModel> data, OnItemClickListener listener) {
            super();
            this.mData = data;
            this.mOnItemClickListener = listener;
        }


        @Override
        public int getItemCount() {
            // A null list renders as empty instead of failing.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Elements of the list must be non-null, since fields are read directly.
            final NavigationMapItemModel itemModel = mData.get(position);
            NavigationMapType mapType = itemModel.mapType;
            // The map type decides the row's role: with a type it is a map entry shown by its
            // display name, and without one it is the cancel row with cancel colors.
            if (mapType != null) {
                String layerName = mapType.getDisplayName();
                if (itemModel.showRecommend) {
                    // A recommended item gets the localized recommend word in full-width
                    // parentheses, so display name A with word B becomes A（B）.
                    layerName = layerName + "（" + CTNavigationLanguageManager.getLanguageText(
                            CTNavigationLanguageData.getRecommendTextData()) + "）";
                }
                holder.getNameTv().setText(layerName);
                applyTextStyle(holder.getNameTv(), false);
            } else {
                // 取消按钮
                holder.getNameTv().setText(CTNavigationLanguageManager.getLanguageText(
                        CTNavigationLanguageData.getCancelTextData()));
                applyTextStyle(holder.getNameTv(), true);
            }

            // Applied after applyTextStyle, so the 18 size comes after the text appearance that
            // styling sets.
            CTMapNavigationViewEAA.setTextSizeNum(holder.getNameTv(), 18f);

            // 强制设置一个 Button 无障碍标签用于语音播报
            CTMapNavigationViewEAA.setViewAccessibilityButton(holder.itemView);

            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows, along with the full list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemModel, mData);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent to get layout params, but not attached, because
            // RecyclerView attaches rows itself.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_map_navigation_map_item_layout, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    /**
     * Caches the name TextView so binds avoid a lookup.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameTv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameTv = itemView.findViewById(R.id.name_tv);
        }

        public TextView getNameTv() {
            return nameTv;
        }
    }

    /**
     * Builds a rectangle with a stroke of 0.5 dip converted to pixels, the given fill, and a
     * corner radius that is already in pixels.
     */
    private static Drawable createDrawable(int strokeColor, int solid, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        int strokeWidth = DeviceUtil.getPixelFromDip(0.5f);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(solid);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The content layer holds only the stroke over a transparent fill. The mask layer, filled with
     * the ripple color, bounds where the ripple draws. Both use radius 0, so corners are square,
     * and the colors are resolved from FoundationContextHolder.context rather than the view's
     * context.
     */
    private static RippleDrawable createTripRippleTextBg(int strokeColor) {
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(FoundationContextHolder.context,
                R.color.ct_common_map_navigation_item_btn_bg_ripple_color));
        return new RippleDrawable(colorStateList,
                createDrawable(strokeColor, Color.TRANSPARENT, 0),
                createDrawable(strokeColor, ContextCompat.getColor(FoundationContextHolder.context,
                        R.color.ct_common_map_navigation_item_btn_bg_ripple_color), 0));
    }

    /**
     * 获取当前app名称
     *
     * @return 当前app名称，获取失败时为空串
     */
    private static String getCurrentAppName() {
        // Reads the label from this package's application info. Any Throwable, including one from
        // a null context, is logged and yields an empty string.
        String appName = null;
        try {
            CharSequence charSequence = FoundationContextHolder.context.getPackageManager().getApplicationInfo(
                    FoundationContextHolder.context.getPackageName(),
                    PackageManager.GET_META_DATA).loadLabel(FoundationContextHolder.context.getPackageManager());
            if (charSequence != null) {
                appName = charSequence.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appName == null ? "" : appName;
    }

    /**
     * Package-visible entry point for row styling; it only delegates.
     */
    static void applyTextStyle(TextView tv, boolean isCancelBtn) {
        setTextViewStyle(tv, isCancelBtn);
    }


    private static void setTextViewStyle(TextView tripTextView, boolean isCancelBtn) {
        // The appearance is applied first, so the color and background set at the end take
        // precedence.
        CTNavigationExternalApiProvider.setTextAppearance(tripTextView, null);
        // In dark mode this flag is not consulted; only the light palette differs between SDK
        // variants.
        boolean isIntlSdk = CTNavigationExternalApiProvider.isInternationalSDK();
        int textColor;
        RippleDrawable rippleDrawable;
        // Example: in light mode with the international SDK, a cancel row uses the t_-prefixed
        // cancel text and stroke colors. The same row in dark mode uses the _dark cancel colors
        // whatever the SDK.
        if (CTNavigationExternalApiProvider.isDarkMode()) {
            if (isCancelBtn) {
                textColor = ContextCompat.getColor(tripTextView.getContext(), R.color.t_common_map_navigation_item_cancel_text_color_dark);
                rippleDrawable = createTripRippleTextBg(
                        ContextCompat.getColor(tripTextView.getContext(), R.color.t_common_map_navigation_item_cancel_bg_stroke_color_dark));
            } else {
                textColor = ContextCompat.getColor(tripTextView.getContext(), R.color.t_common_map_navigation_item_text_color_dark);
                rippleDrawable = createTripRippleTextBg(
                        ContextCompat.getColor(tripTextView.getContext(), R.color.t_common_map_navigation_item_bg_stroke_color_dark));
            }
        } else if (isCancelBtn) {
            textColor = ContextCompat.getColor(tripTextView.getContext(),
                    isIntlSdk ? R.color.t_common_map_navigation_item_cancel_text_color : R.color.common_map_navigation_item_cancel_text_color);
            rippleDrawable = createTripRippleTextBg(
                    ContextCompat.getColor(tripTextView.getContext(),
                            isIntlSdk ? R.color.t_common_map_navigation_item_cancel_bg_stroke_color : R.color.common_map_navigation_item_cancel_bg_stroke_color));
        } else {
            textColor = ContextCompat.getColor(tripTextView.getContext(),
                    isIntlSdk ? R.color.t_common_map_navigation_item_text_color : R.color.common_map_navigation_item_text_color);
            rippleDrawable = createTripRippleTextBg(
                    ContextCompat.getColor(tripTextView.getContext(),
                            isIntlSdk ? R.color.t_common_map_navigation_item_bg_stroke_color : R.color.common_map_navigation_item_bg_stroke_color));
        }
        // Each call builds a new ripple background, so rows never share one drawable's state.
        tripTextView.setTextColor(textColor);
        tripTextView.setBackground(rippleDrawable);
    }

}
