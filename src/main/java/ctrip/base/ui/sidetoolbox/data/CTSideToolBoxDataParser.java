/*
 * Turns a side toolbox configuration, given as a JSONObject or as a React Native ReadableMap, into
 * a ConfigModel and then into a CTSideToolBoxConfig bound to an activity. The ReadableMap path
 * converts to JSON first and reuses the JSON parser, so both inputs follow the same rules. Each
 * optional section (customer service, feedback, share, custom entries) is filled only when its key
 * holds an object or a non-empty array; otherwise its ConfigModel field stays null.
 */
package ctrip.base.ui.sidetoolbox.data;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;

import ctrip.base.ui.sidetoolbox.CTSideToolBoxConfig;
import ctrip.base.ui.sidetoolbox.CTSideToolBoxStyleType;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxCustomerServiceModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxFeedbackModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxShareModel;
import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTSideToolBoxDataParser {

    /**
     * Copies every ConfigModel field into the builder, and styleType, stored as an int, is mapped
     * back through CTSideToolBoxStyleType.valueOf. Null section fields are passed through as they
     * are.
     */
    public static CTSideToolBoxConfig buildConfig(ConfigModel config, Activity activity) {
        return new CTSideToolBoxConfig.Builder()
                .setBizType(config.bizType)
                .setExtension(config.extension)
                .setStyleType(CTSideToolBoxStyleType.valueOf(config.styleType))
                .setFeedbackConfig(config.feedbackConfig)
                .setCustomerServiceConfig(config.customerServiceConfig)
                .setOwnerActivity(activity)
                .setShareConfig(config.shareConfig)
                .setCustomEntriesList(config.customEntriesList)
                .build();
    }

    public static ConfigModel parseJsonObjectToConfig(JSONObject configJSON) {
        ConfigModel config = new ConfigModel();
        // base config
        config.bizType = configJSON.optString("bizType");
        // optString yields an empty string, not null, when the key is absent; bizType above
        // behaves the same way.
        config.extension = configJSON.optString("extension");
        // An absent or non-numeric styleType falls back to the value of CTSideToolBoxBlack.
        config.styleType = configJSON.optInt("styleType", CTSideToolBoxStyleType.CTSideToolBoxBlack.getValue());

        // customer service
        JSONObject customerServiceJson = configJSON.optJSONObject("customerServiceConfig");
        if (customerServiceJson != null) {
            String jumpUrl = customerServiceJson.optString("jumpUrl");
            // A customer service object with no jumpUrl, or an empty one, is dropped, and
            // customerServiceConfig stays null.
            if (StringUtil.isNotEmpty(jumpUrl)) {
                CTSideToolBoxCustomerServiceModel customerServiceModel = new CTSideToolBoxCustomerServiceModel();
                customerServiceModel.setJumpUrl(jumpUrl);
                config.customerServiceConfig = customerServiceModel;
            }
        }

        // feedback
        JSONObject feedbackJson = configJSON.optJSONObject("feedbackConfig");
        if (feedbackJson != null) {
            String feedbackTag = feedbackJson.optString("tag");
            // A missing hide reads as false.
            boolean hide = feedbackJson.optBoolean("hide");
            // The nested "feedback" object may be absent, in which case null is handed to
            // parseModel.
            CommonFeedbackModel feedbackModel = CommonFeedbackModel.parseModel(feedbackJson.optJSONObject("feedback"));
            CTSideToolBoxFeedbackModel feedbackConfig = new CTSideToolBoxFeedbackModel();
            feedbackConfig.setFeedbackTag(feedbackTag);
            feedbackConfig.setHide(hide);
            feedbackConfig.setFeedbackModel(feedbackModel);
            config.feedbackConfig = feedbackConfig;
        }

        // share
        JSONObject shareJson = configJSON.optJSONObject("shareConfig");
        if (shareJson != null) {
            // The share section carries only the show flag; an object without isShow still creates
            // a model, with show set to false.
            boolean isShow = shareJson.optBoolean("isShow", false);
            CTSideToolBoxShareModel shareModel = new CTSideToolBoxShareModel();
            shareModel.setShow(isShow);
            config.shareConfig = shareModel;
        }
        // custom entries
        JSONArray customEntriesJsonArray = configJSON.optJSONArray("customEntriesList");
        // A missing or empty array leaves customEntriesList null rather than an empty list; for
        // example, [] and an absent key give the same result.
        if (customEntriesJsonArray != null && customEntriesJsonArray.length() > 0) {
            List<CTSideToolBoxCustomEntryModel> customEntriesList = new ArrayList<>();
            for (int i = 0; i < customEntriesJsonArray.length(); i++) {
                // Elements that are not JSON objects are skipped. Missing fields inside an
                // entry become empty strings.
                JSONObject customEntryJSON = customEntriesJsonArray.optJSONObject(i);
                if (customEntryJSON != null) {
                    CTSideToolBoxCustomEntryModel customEntry = new CTSideToolBoxCustomEntryModel();
                    customEntry.title = customEntryJSON.optString("title");
                    customEntry.url = customEntryJSON.optString("url");
                    customEntry.imgUrl = customEntryJSON.optString("imgUrl");
                    customEntry.tagName = customEntryJSON.optString("tagName");
                    customEntriesList.add(customEntry);
                }
            }
            // Entries keep the array's order, and if every element was skipped the list is still
            // set but is empty.
            config.customEntriesList = customEntriesList;
        }
        return config;
    }

    public static ConfigModel parserReadableMapToConfig(ReadableMap configMap) {
        // Delegates after conversion, so the same defaults and null rules apply to maps that come
        // from React Native.
        return parseJsonObjectToConfig(ReactNativeJson.convertMapToJson(configMap));
    }

    /**
     * Plain holder between parsing and building. The section fields are null when the input lacked
     * them, and styleType keeps the raw int.
     */
    @ProguardKeep
    public static class ConfigModel {
        public int styleType;
        public String bizType;
        public String extension;

        public CTSideToolBoxCustomerServiceModel customerServiceConfig;
        public CTSideToolBoxFeedbackModel feedbackConfig;
        public CTSideToolBoxShareModel shareConfig;

        public List<CTSideToolBoxCustomEntryModel> customEntriesList;
    }
}
