/*
 * A title bar entrance: a full-size icon that, when tapped, opens CTSideToolBoxDialog built from
 * the page's config and logs the opening. setConfig should come before the first tap, or a default
 * config is built on the spot. setRNComponent must be called for the share callback from
 * setRNShareCallback to reach the dialog.
 */
package ctrip.base.ui.sidetoolbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxShareModel;
import ctrip.common.R;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The toolbox entrance a page puts in its title bar: a tap opens CTSideToolBoxDialog with the
 * config the page set.
 */
public class CTSideToolBox extends FrameLayout {
    private CTSideToolBoxConfig mConfig;
    private CTSideToolBoxShareModel.Callback mRNShareCallback;
    private boolean mIsRNComponent;
    private final ImageView mIconView;

    public CTSideToolBox(Context context) {
        super(context);
        mIconView = new ImageView(context);
        mIconView.setImageResource(R.drawable.side_tool_box_entrance_icon);
        addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setRNComponent() {
        mIsRNComponent = true;
    }

    public void setConfig(CTSideToolBoxConfig config) {
        mConfig = config;
        // The white style dims the icon to 60% opacity; every other style shows it fully opaque.
        mIconView.setAlpha(config.getStyleType() == CTSideToolBoxStyleType.CTSideToolBoxWhite ? 0.6f : 1f);
    }

    public void setRNShareCallback(CTSideToolBoxShareModel.Callback callback) {
        mRNShareCallback = callback;
    }

    public CTSideToolBoxDialog showDialog() {
        if (mConfig == null) {
            mConfig = new CTSideToolBoxConfig.Builder().build();
        }
        Activity owner = mConfig.getOwnerActivity();
        // The config's owner activity is preferred as the dialog's context, and the view's own
        // context is the fallback when none is set.
        CTSideToolBoxDialog dialog = new CTSideToolBoxDialog(owner != null ? owner : getContext(), mConfig);
        // The share callback is passed only for React Native pages, so a callback set without
        // setRNComponent is ignored.
        if (mIsRNComponent) {
            dialog.setRNShareCallback(mRNShareCallback);
        }
        dialog.show();
        Map<String, Object> extra = new HashMap<>();
        extra.put("biztype", mConfig.getBizType());
        extra.put("pageid", mConfig.getPageId());
        extra.put("extension", mConfig.getExtension());
        UBTLogUtil.logAction("c_platform_sider_open", extra);
        return dialog;
    }
}
