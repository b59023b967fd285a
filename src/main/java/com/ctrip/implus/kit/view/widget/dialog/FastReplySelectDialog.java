/*
 * Shows quick-reply content in a full-width bottom dialog with two tabbed pages, the first
 * labelled personal and the second team. The constructor builds the view through getDialogView,
 * then sizes the window to 90% of the display height and anchors it to the bottom. Item taps from
 * FastReplyAdapter, the header icons and the add button all close the dialog and report through
 * OnChildItemClickListener. That listener is read at click time, so it can be set after
 * construction. updateGroupDataList passes group data to the adapter.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager2.widget.ViewPager2;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public class FastReplySelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Created inside getDialogView, which the constructor calls, so it is non-null once
     * construction finishes.
     */
    private FastReplyAdapter adapter;
    private OnChildItemClickListener childItemClickListener;

    public FastReplySelectDialog(@NonNull Context context) {
        super(context, R.style.BottomContentDialog);
        View dialogView = getDialogView(context);
        setContentView(dialogView);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        int screenHeight = DensityUtils.getDisplayHeightPixelsNew(context);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // E.g. a 2000px display gives an 1800px dialog.
        attributes.height = (int) (screenHeight * 0.9);
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    View getDialogView(Context context) {
        // Inflates through a wrapper themed with AppTheme, so the layout's views, such as the
        // Material TabLayout, take their attributes from that theme instead of the caller's.
        ContextThemeWrapper contextThemeWrapper =  new ContextThemeWrapper(context,R.style.AppTheme);
        View view = LayoutInflater.from(contextThemeWrapper)
                .inflate(R.layout.implus_dialog_fast_reply_select, null);
        TextView tvTitle = (TextView) FindViewUtils.findView(view, R.id.tv_title);
        tvTitle.setText(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_select_quick_reply));

        FindViewUtils.findView(view, R.id.iv_close_calendar).setOnClickListener(this);
        FindViewUtils.findView(view, R.id.tv_complete_calendar).setVisibility(View.GONE);
        final ImageView ivSetting = (ImageView) FindViewUtils.findView(view, R.id.iv_setting);
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setOnClickListener(this);
        FindViewUtils.findView(view, R.id.tv_add_fast_reply).setOnClickListener(this);
        final ViewPager2 viewPager = (ViewPager2) view.findViewById(R.id.view_pager);
        // Swiping is off, so pages change only through the tabs.
        viewPager.setUserInputEnabled(false);
        adapter = new FastReplyAdapter();
        // Routes the adapter's add button into this dialog's onClick.
        adapter.setOnAddButtonClickListener(this);
        adapter.setListener(new OnChildItemClickListener() {
            @Override
            public void onChildItemClick(FastReplyContent key) {
                // Dismisses before forwarding, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (childItemClickListener != null) {
                    childItemClickListener.onChildItemClick(key);
                }
            }
        });
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Labels only positions 0 and 1; any further page would get an empty tab.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if (position == 0) {
                tab.setText("个人");
            } else if (position == 1) {
                tab.setText("团队");
            }
        }).attach();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The settings icon and the add button both map to onSettingClick. The close icon and any
        // other view fall through to dismiss, which runs for every click.
        if (id == R.id.iv_setting) {
            if (childItemClickListener != null) {
                childItemClickListener.onSettingClick();
            }
        } else if (id == R.id.tv_add_fast_reply) {
            if (childItemClickListener != null) {
                childItemClickListener.onSettingClick();
            }
        }
        dismiss();
    }

    public void setChildItemClickListener(OnChildItemClickListener childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }

    public void updateGroupDataList(List<FastReplyGroup> data) {
        // Null or empty data is ignored, so the adapter keeps whatever it already shows.
        if (data != null && data.size() > 0) {
            adapter.setData(data);
        }
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(FastReplyContent content);

        /**
         * Empty default, so implementers only need to write onChildItemClick.
         */
        default void onSettingClick() {

        }
    }
}
