/*
 * Shows the label of one filter tab and keeps the key it was given; selection appears only as
 * bright or dimmed text.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.commoncomponent.R;

/**
 * @Description：过滤器tab
 */
public class SelectFilterTabItemView extends FrameLayout {
    private TextView mNameTv;
    private String key;

    public SelectFilterTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.common_multiple_edit_images_filter_tab_item, this, true);
        mNameTv = view.findViewById(R.id.filter_tab_item_name_tv);
        setSelected(false);
    }

    public String getTabKey() {
        return key;
    }

    /**
     * Only recolours the label: super is not called, so the view's own selected state stays
     * unchanged.
     */
    @Override
    public void setSelected(boolean b) {
        mNameTv.setTextColor(b ? getResources().getColor(R.color.cc_white) : getResources().getColor(R.color.cc_white_a50));
    }

    /**
     * id is kept for getTabKey, while txt is only displayed.
     */
    public void setTabData(String txt, String id) {
        this.key = id;
        mNameTv.setText(txt);
    }
}
