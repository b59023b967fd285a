/*
 * Looks for signs that the device identity or recorded flows look unnatural and, on a hit, sends a
 * debug trace with the reason. Model and manufacturer are compared case-insensitively with values
 * stored in settings by earlier runs, and a stored value is replaced when it differs, so a change
 * is reported once. Only when neither identity check hits are the three stored action-flow entries
 * compared, and the page-view flow result is added only with an action-flow hit.
 */
package com.ctrip.ubt.mobile.metric.worm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

public class WormsCheck {

    private static final String MODEL_KEY = "info_model";
    private static final String MANUFACTURER_KEY = "info_manuf";


    private static final String LOG_TAG = "UBTMobileAgent-WormsCheck";

    private static WormsCheck INSTANCE = new WormsCheck();

    public static WormsCheck getInstance() {
        return INSTANCE;
    }

    private WormsCheck() {

    }

    /**
     * 检测是否命中类型，并通过跟踪的方式发送数据到服务器
     *
     * @param context
     */
    public void check(Context context) {
        // An empty map means no check hit and nothing is sent; the reason is logged either way, as
        // null when absent.
        Map<String, String> extInfo = allPolicy(context);
        Map<String, String> info = null;

        if (!extInfo.isEmpty()) {
            UBTMobileAgent.getInstance().debugTrace("sdk_app_worm_detect", extInfo, info);
        }

        LogCatUtil.d(LOG_TAG, "reason is:" + extInfo.get("reason"));
    }

    /**
     * 找出所有匹配的原因
     *
     * @param context
     * @return 可能为空。如果为空说明没有繁殖虫
     */
    private Map<String, String> allPolicy(Context context) {
        Map<String, String> result = new HashMap<String, String>();
        // Checks stop at the first identity hit, so when the model changed this run, the
        // manufacturer check and its stored-value update wait for a later run.
        String str = modelCheck(context);

        if (!TextUtils.isEmpty(str)) {
            result.put("reason", str);
            return result;
        }
        //手机厂商检测
        str = manufacturerCheck(context);
        if (!TextUtils.isEmpty(str)) {
            result.put("reason", str);
            return result;
        }
        // A hit needs the three stored action-flow entries to be nonempty and equal; the page-view
        // flow is looked up only then.
        str = actionFlowCheck(context);
        if (!TextUtils.isEmpty(str)) {
            result.put("reason", str);
            str = pvFlowCheck(context);
            if (!TextUtils.isEmpty(str)) {
                result.put("pvflow", str);
            }
        }

        return result;
    }

    /**
     * 检测设备model 是否有修改
     *
     * @param context
     * @return
     */
    private String modelCheck(Context context) {
        String str = "";
        // The first run stores the current model and reports nothing.
        String model = ConfigService.getSettings(context, MODEL_KEY, "");

        if (!TextUtils.isEmpty(model)) {
            if (!model.equalsIgnoreCase(Build.MODEL)) {
                str = "model change:" + model + "-" + Build.MODEL;
                ConfigService.updateSettings(context, MODEL_KEY, Build.MODEL);
            }
        } else {
            ConfigService.updateSettings(context, MODEL_KEY, Build.MODEL);
        }

        return str;
    }

    /**
     * 检测手机生产厂商是否被修改.
     * @param context
     * @return
     */
    private String manufacturerCheck(Context context){
        String str = "";
        String manufacturer = ConfigService.getSettings(context,MANUFACTURER_KEY,"");
        if(!TextUtils.isEmpty(manufacturer)){
             // Same rule as modelCheck: reported once per change, then the stored value follows
             // the device.
             if(! manufacturer.equalsIgnoreCase(Build.MANUFACTURER)){
                 str = "manufacuturer change:"+manufacturer+"-"+Build.MANUFACTURER;
                 ConfigService.updateSettings(context,MANUFACTURER_KEY,Build.MANUFACTURER);
             }
        }else{
            ConfigService.updateSettings(context,MANUFACTURER_KEY,Build.MANUFACTURER);
        }
        return str;
    }



    private String pvFlowCheck(Context context) {
        String str = "";
        // Skipped when the crash flag is set; otherwise a hit only when pvflow0 is nonempty and
        // equals both pvflow1 and pvflow2.
        if(!UBTInitiator.getInstance().getCrashFlag()) {
            String pvflow0 = ConfigService.getSettings(context, "pvflow0", "");

            if (!TextUtils.isEmpty(pvflow0)) {
                String pvflow1 = ConfigService.getSettings(context, "pvflow1", "");

                if (pvflow0.equals(pvflow1)) {
                    String pvflow2 = ConfigService.getSettings(context, "pvflow2", "");

                    if (pvflow1.equals(pvflow2)) {
                        str = "pv flow change:" + pvflow1;
                    }
                }
            }
        }

        return str;
    }
    private String actionFlowCheck(Context context) {
        String str = "";
        // Follows pvFlowCheck's rule with the actionFlow0, actionFlow1 and actionFlow2 entries.
        if(!UBTInitiator.getInstance().getCrashFlag()) {
            String actionFlow0 = ConfigService.getSettings(context, "actionFlow0", "");


            if (!TextUtils.isEmpty(actionFlow0)) {
                String actionFlow1 = ConfigService.getSettings(context, "actionFlow1", "");

                if (actionFlow0.equals(actionFlow1)) {
                    String actionFlow2 = ConfigService.getSettings(context, "actionFlow2", "");

                    if (actionFlow1.equals(actionFlow2)) {
                        str = "action flow change:" + actionFlow1;
                    }
                }
            }
        }

        return str;
    }
}
