/*
 * Shows one template category tab: it inflates a name label and colours it by selection state,
 * while the key tells listeners which tab was chosen.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;

public class CTTemplateTabItemView extends FrameLayout {
    private String key;
    private boolean isSelectedTab;
    private TextView mNameTv;

    public CTTemplateTabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_multiple_edit_images_template_tab_item, this, true);
        mNameTv = view.findViewById(R.id.template_tab_item_name_tv);
        // This runs after mNameTv is assigned, which the overridden setSelected needs, and it
        // starts the tab unselected.
        setSelected(false);
    }

    public String getTabKey() {
        return key;
    }

    protected int getUnselectedTabTvColor(){
        // The special style uses a fixed grey-blue; otherwise the tab uses a half-transparent
        // white resource.
        if (ImageEditorExternalApiProvider.isSpecialStyle()) {
            return Color.parseColor("#99a6ba");
        }
        return getResources().getColor(R.color.ct_imageeditor_color_white_a50);
    }

    public boolean isSelectedTab() {
        return isSelectedTab;
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so the View's own selected state is unchanged and only
        // the flag and text colour change.
        isSelectedTab = selected;
        if (!isSelectedTab) {
           mNameTv.setTextColor(getUnselectedTabTvColor());
        } else {
           mNameTv.setTextColor(getResources().getColor(R.color.ct_imageeditor_color_white));
        }
    }

    public void setTabData(String tabName, String tabKey, boolean isFirst) {
        // The key is the value onTabSelected later reports for this tab.
        this.key = tabKey;
        mNameTv.setText(tabName);
    }
}
