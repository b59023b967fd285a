/*
 * Opens the feedback screen for a caller-supplied model, choosing between the guide screen and the
 * direct feedback form. start fills in a blank page id through getPageID. getPageID asks the
 * tracking agent for the current page and falls back to the activity class name or to the URL of a
 * trailing H5 fragment. The whole model is then passed to the chosen activity as an intent extra.
 */
package ctrip.business.feedback.model;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.feedback.view.CtripCommonFeedBackActivity;
import ctrip.business.feedback.view.CtripCommonFeedBackGuideActivity;
import ctrip.foundation.util.StringUtil;

import java.util.List;
import java.util.Map;

public class CommonFeedBack {

    /**
     * Static-only helper; it has no instances.
     */
    private CommonFeedBack() {
    }

    /**
     * 获取页面id
     * 1、获取 ubt 的page属性   eg: homePage
     * 2、获取当前页面类名    H5:url  native: com.XXXX
     *
     * @param context
     * @return
     */
    private static String getPageID(Context context) {
        // The result starts empty, and any exception during the lookup returns whatever value had
        // been found so far.
        String pageIdStr = "";
        try {
            // 获取当前pageId
            Map<String, String> currentPage = UBTMobileAgent.getInstance().getCurrentPage();
            if (currentPage != null && null != currentPage.get("page")) {
                pageIdStr = currentPage.get("page");
            }
            // 如果获取Id为0或为空字符
            if (StringUtil.emptyOrNull(pageIdStr) || pageIdStr.equals("0")) {
                // context 必须是 CtripBaseActivity 子类，否则在接下来的逻辑中无法获取pageId
                if (!(context instanceof CtripBaseActivity)) {
                    // For any other context type, the empty or 0 page value is returned unchanged.
                    return pageIdStr;
                }
                CtripBaseActivity ctripBaseActivity = (CtripBaseActivity) context;
                pageIdStr = ctripBaseActivity.getClass().getCanonicalName();
                // 如果最后一个fragment是H5Fragment, 则使用其加载的url
                List<Fragment> fragments = null;
                try {
                    fragments = ctripBaseActivity.getSupportFragmentManager().getFragments();
                } catch (Exception ignored) {

                }
                if (null != fragments && fragments.size() > 0) {
                    // Only the last fragment in the manager's list counts. An H5 fragment replaces
                    // the class name with its loaded URL, while other fragment types keep the
                    // activity's canonical name.
                    Fragment lastFragment = fragments.get(fragments.size() - 1);
                    if (lastFragment instanceof H5Fragment)
                        pageIdStr = ((H5Fragment) lastFragment).getLoadURL();
                    else if (lastFragment instanceof CtripBaseFragment)
                        pageIdStr = ctripBaseActivity.getClass().getCanonicalName();
                }
            }
        } catch (Exception ignore) {

        }
        return pageIdStr;
    }

    /**
     * 跳转到反馈页面
     * 1、如果传入了questionInvest 或 customService 进入引导页
     * 2、如果传入自定义入口，数量大于0进入引导页
     *
     * @param context 上下文
     * @param model   model
     */
    public static void start(Context context, CommonFeedbackModel model) {

        if (context == null || model == null) {
            return;
        }

        // A blank id such as two spaces is treated as missing and replaced by the looked-up page
        // id.
        if (model.pageId.trim().equals("")) {
            model.pageId = getPageID(context);
        }
        Intent intent;
        // 通过questionInvest 或 customService 参数是否为空判断是否进入引导页
        boolean isToGuideMode = (StringUtil.isNotEmpty(model.questionInVest) || StringUtil.isNotEmpty(model.customerService))
                // 或者传入了自定义入口
                || (model.customEntries != null && model.customEntries.size() != 0);
        // Guide mode applies when questionInVest or customerService is non-empty or at least one
        // custom entry is given; otherwise the plain form opens.
        if (isToGuideMode) {
            intent = new Intent(context, CtripCommonFeedBackGuideActivity.class);
        } else {
            intent = new Intent(context, CtripCommonFeedBackActivity.class);
        }
        // The model travels as a Serializable extra, so every field type it holds must be
        // serializable.
        intent.putExtra(CtripCommonFeedBackActivity.MODEL_TAG, model);
        context.startActivity(intent);
    }

}
