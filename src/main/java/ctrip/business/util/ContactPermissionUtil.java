/*
 * Records metrics for contact-picker calls and gates contact access behind a one-time confirmation
 * dialog. Both logging methods put the calling platform into an extension map and send it under a
 * fixed metric name. The callback metric also copies every key of the result JSON as text.
 * showPermissionDialog reads a stored boolean. If it is set, the confirm callback runs at once.
 * Otherwise a two-button dialog appears, and its confirm button stores the boolean before running
 * the callback, so later calls skip the dialog.
 */
package ctrip.business.util;

import android.content.Context;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通差获取联系人信息
 */

public class ContactPermissionUtil {
    public static void logCall(String fromPlatform){
        HashMap<String,Object> extensionInfo = new HashMap<>();
        extensionInfo.put("fromPlatform",fromPlatform);
        UBTLogUtil.logMetric("o_platform_contact_pv",0,extensionInfo);
    }

    public static void logCallBack(JSONObject jsonObj,String fromPlatform){
        HashMap<String,Object> extensionInfo = new HashMap<>();
        extensionInfo.put("fromPlatform",fromPlatform);
        // putAll runs after fromPlatform is set, so a fromPlatform key inside the JSON overwrites
        // the caller's value.
        extensionInfo.putAll(jsonToMap(jsonObj));
        UBTLogUtil.logMetric("o_platform_contact_callback",0,extensionInfo);
    }

    private static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> retMap = new HashMap<>();
        // A null JSON adds no keys, so the callback metric then carries only fromPlatform.
        if(json == null) return retMap;
            try {
                Iterator<String> jsonKeys = json.keys();
                while (jsonKeys.hasNext()) {
                    String key = jsonKeys.next();
                    // String.valueOf turns numbers, booleans, nested objects and arrays into their
                    // text, so every value sent is a string.
                    retMap.put(key, String.valueOf(json.opt(key)));
                }
            } catch (Exception ignored) {
            }
        return retMap;
    }


    /**
     * 检查是否同意了联系人权限相关
     */
    public static void showPermissionDialog(Context context, IBaseDialogInterface.IbuttonOnClickListener confirmListener, IBaseDialogInterface.IbuttonOnClickListener cancelListener) {
        // Without a context, neither callback runs and nothing is shown.
        if(context == null){
            return;
        }
        //判断是否授权过，如果授权，直接执行方法
        boolean hasSavedContactPermission = CTKVStorage.getInstance().getBoolean("ctrip_save_content_permission", "contact_permission_key", false);
        if(hasSavedContactPermission) {
            if(confirmListener != null){
                confirmListener.onClick();
            }
            return ;
        }

        CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        //设置如下title、text、主按钮text、次按钮text的属性
        config.setTitle("请确认");
        config.setText("需要从通讯录中选取联系人以便输入");
        config.setPrimaryBtnText("确定");
        config.setMinorBtn0Text("取消");
        //设置主按钮点击事件
        config.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                // The flag is written before the callback runs, so consent stays saved even if the
                // callback throws.
                CTKVStorage.getInstance().setBoolean("ctrip_save_content_permission", "contact_permission_key", true);
                if(confirmListener != null){
                    confirmListener.onClick();
                }
            }
        });
        //设置次按钮点击事件
        config.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                // Cancel stores nothing, so the dialog appears again on the next call.
                if(cancelListener != null){
                    cancelListener.onClick();
                }
            }
        });
        CtripUIDialog ctripUIDialog = new CtripUIDialog(context, config);
        ctripUIDialog.show();
    }
}
