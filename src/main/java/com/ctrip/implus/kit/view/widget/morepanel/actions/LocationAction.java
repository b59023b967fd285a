/*
 * Sends a location the user has chosen as a location message. onClick makes sure fine location
 * permission is granted, then opens LocationChooseActivity from the fragment. The chosen place
 * returns through onActivityResult as LocationParams, and sendLocationMessage builds the message
 * from the current conversation and those params before sending it.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.common.lib.logcat.L;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.location.LocationChooseActivity;
import com.ctrip.implus.kit.location.LocationParams;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.model.message.MessageException;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

/**
 * 定位的Action
 */
public class LocationAction extends BaseAction {
    /**
     * Raw permission string with the same value as Manifest.permission.ACCESS_FINE_LOCATION. It is
     * used both for the check and for the request.
     */
    public final static String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    public LocationAction() {
        super(R.mipmap.implus_chat_media_location, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_location));
    }

    private void sendLocationMessage(LocationParams params) {
        try {
            // The builder takes only the coordinates, address and country, with lng passed before
            // lat.
            Message sendingMessage = MessageBuilder.creatLocationMessage(getConversation().getType(), // 聊天类型
                    getConversation().getPartnerId(), // 接收方Id
                    getConversation().getBizType(), // 业务线Id
                    params.lng,
                    params.lat,
                    params.address,
                    params.country);
            // The content is cast to LocationMessage so that city, POI name and thumbnail, which
            // the builder does not take, can be set before sending. On MessageException the error
            // is logged and nothing is sent.
            LocationMessage locationMessage = (LocationMessage) sendingMessage.getContent();
            locationMessage.setCity(params.city);
            locationMessage.setPoiname(params.poiname);
            locationMessage.setThumburl(params.thumburl);
            sendMessage(sendingMessage);
        } catch (MessageException e) {
            L.exception(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here. A message is sent only when getLocationParams returns
        // non-null params from the data.
        if (requestCode == 1) {
            LocationParams params = LocationChooseActivity.getLocationParams(data);
            if (params != null) {
                sendLocationMessage(params);
            }
        }
    }

    @Override
    public void onClick() {
        ImTraceLogger.reportBackAction();
        if(getActivity() == null){
            return;
        }
        // If permission is already granted, the chooser opens at once. Otherwise permission is
        // requested, and the callback checks the actual grant again rather than reading the result
        // array, so a denial leaves everything unchanged.
        if(ContextCompat.checkSelfPermission(getActivity(), FINE_LOCATION_PERMISSION)
                == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
            getFragment().startActivityForResult(intent, makeRequestCode(1));
            resetChatInputBar();
        }else{
            CTPermissionHelper.requestPermissions(getActivity(), new String[]{FINE_LOCATION_PERMISSION}, true, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                    if(ContextCompat.checkSelfPermission(getActivity(), FINE_LOCATION_PERMISSION)
                            == PackageManager.PERMISSION_GRANTED){
                        Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
                        getFragment().startActivityForResult(intent, makeRequestCode(1));
                        resetChatInputBar();
                    }
                }

                @Override
                public void onPermissionsError(String s, String[] strings, @Nullable CTPermissionHelper.PermissionResult[] permissionResult) {

                }
            });
        }
    }
}
