/*
 * Shows a vertical chooser of feedback channels built from a CommonFeedbackModel carried in the
 * launching Intent, then hands the user to the chosen channel and closes itself. onCreate reads
 * the model first, and initView then sizes the entry cards, wires their clicks and hides the
 * entries whose model fields are absent or blank. Every tap logs an action with parameters from
 * getLogParams and ends in finish(), so the chooser does not stay on the back stack. The first
 * card forwards the whole model to CtripCommonFeedBackActivity; the others open router URIs held
 * in the model.
 */
package ctrip.business.feedback.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.feedback.model.CTFeedbackCustomEntranceModel;
import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.common.R;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 竖版投诉选择页
 *
 */
public class CtripCommonFeedBackGuideActivity extends CtripBaseActivity implements View.OnClickListener {

    private RelativeLayout indexLayoutA;
    private RelativeLayout indexLayoutB;
    private RelativeLayout indexLayoutC;
    /**
     * Set once in onCreate from the Intent extra and read by initView, getLogParams and every
     * click handler.
     */
    private CommonFeedbackModel model;


    /**
     * Card width is the screen width minus 24dp, and height keeps the 1404:316 ratio. Example: a
     * 1080px screen at density 3 gives 24dp = 72px, width 1008 and height 1008*316/1404 = 226
     * after truncation.
     */
    private LinearLayout.LayoutParams getLayoutPara() {//屏宽-24 长宽=1404:316
        LinearLayout.LayoutParams para;
        int width = DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(24.0F);//屏宽-24
        int height = (int) ((float) width * 316 / 1404);
        // A width or height of zero or less yields null, and callers then keep the sizes from the
        // XML layout.
        if (height > 0 && width > 0) {
            para = new LinearLayout.LayoutParams(width, height);
        } else {
            return null;
        }
        // 12dp on each side matches the 24dp taken off the width, so card plus margins span the
        // full screen width.
        para.leftMargin = DeviceInfoUtil.getPixelFromDip(12.0F);
        para.rightMargin = DeviceInfoUtil.getPixelFromDip(12.0F);
        para.topMargin = DeviceInfoUtil.getPixelFromDip(5.0F);
        return para;
    }


    /**
     * Builds a raw map of source, product type, page id and current user id for every click log;
     * returns null when no model was passed in.
     */
    private Map getLogParams() {
        if (model == null)
            return null;
        Map map = new HashMap();
        map.put("source", model.source);
        map.put("Producttype", model.productType);
        map.put("pageid", model.pageId);
        map.put("UID", AppInfoConfig.getUserId());
        return map;
    }

    private void initView() {
        setContentView(R.layout.common_pub_feedback_guide_activity);
        indexLayoutA = (RelativeLayout) findViewById(R.id.feedback_guide_a);
        indexLayoutB = (RelativeLayout) findViewById(R.id.feedback_guide_b);
        indexLayoutC = (RelativeLayout) findViewById(R.id.feedback_guide_c);
        LinearLayout indexLayoutCustom = (LinearLayout) findViewById(R.id.feedback_guide_custom);
        // One params object is shared by all cards, so they get identical size and margins.
        LinearLayout.LayoutParams para = getLayoutPara();
        if (para != null) {
            indexLayoutA.setLayoutParams(para);
            indexLayoutB.setLayoutParams(para);
            indexLayoutC.setLayoutParams(para);
        }
        indexLayoutA.setOnClickListener(this);//投诉建议
        indexLayoutB.setOnClickListener(this);//封闭调研
        indexLayoutC.setOnClickListener(this);//客服服务
        //自定义信息
        List<CTFeedbackCustomEntranceModel> customModels = model.customEntries;
        if (customModels == null || customModels.isEmpty()) {//隐藏
            indexLayoutCustom.setVisibility(View.GONE);
        } else {
            indexLayoutCustom.setVisibility(View.VISIBLE);
            indexLayoutCustom.setLayoutParams(para);
            CTFeedbackCustomEntranceModel customModel = customModels.get(0);
            ((TextView) findViewById(R.id.feedback_guide_custom_title_tv)).setText(customModel.title);
            ((TextView) findViewById(R.id.feedback_guide_custom_subtitle_tv)).setText(customModel.subTitle);
            // Copied into a final local so the anonymous listener can capture the URL.
            final String jumpUrl = customModel.jumpUrl;
            indexLayoutCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CTRouter.openUri(v.getContext(), jumpUrl);//路由跳转
                    CtripCommonFeedBackGuideActivity.this.finish();
                    UBTLogUtil.logAction("c_feedbackv2_3entrance", getLogParams());//自定义点击
                }
            });
        }
        String questionInVestStr = model.questionInVest;
        // trim() means a whitespace-only survey URL also hides the card. The first card has no
        // such check and is always shown.
        if (questionInVestStr == null || questionInVestStr.trim().equals("")) {
            indexLayoutB.setVisibility(View.GONE);
        }
        String customerServiceStr = model.customerService;
        if (customerServiceStr == null || customerServiceStr.trim().equals("")) {
            indexLayoutC.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the view id, because one listener serves all three fixed cards.
        int id = view.getId();
        if (id == R.id.feedback_guide_a) {//投诉建议
            UBTLogUtil.logAction("c_feedbackv2_Entrance", getLogParams());//点击投诉建议
            Intent intent = new Intent(this, CtripCommonFeedBackActivity.class);
            // The same model is forwarded under MODEL_TAG, the key this activity itself reads in
            // onCreate.
            intent.putExtra(CtripCommonFeedBackActivity.MODEL_TAG, model);
            startActivity(intent);
            this.finish();
        } else if (id == R.id.feedback_guide_b) {//封闭调研
            UBTLogUtil.logAction("c_feedbackv2_survey", getLogParams());//点击封闭调研
            CTRouter.openUri(this, model.questionInVest);//路由跳转
            this.finish();
        } else if (id == R.id.feedback_guide_c) {//客服服务
            UBTLogUtil.logAction("c_feedbackv2_IM", getLogParams());//点击客服服务
            CTRouter.openUri(this, model.customerService);//路由跳转
            this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads model fields directly.
        model = (CommonFeedbackModel) getIntent().getSerializableExtra(CtripCommonFeedBackActivity.MODEL_TAG);
        initView();
        PageCode = "10650028627";
    }
}
