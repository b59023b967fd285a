/*
 * Carries the settings that open the feedback flow and builds them from a JSON object. Instances
 * are Serializable so start can pass them through an intent. parseModel reads each key with
 * org.json defaults and uses fastjson only for the nested tip and success configs. A parse failure
 * part way through stops further reading but still returns the model with the fields already set.
 */
package ctrip.business.feedback.model;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ProguardKeep
public class CommonFeedbackModel implements Serializable {

    public String pageId = "";
    public int source;
    public int productType = DEFAULT_PRODUCT_TYPE;
    public String pageUrl = "";

    /**
     * Fallback product type, used both by the field initializer and by parseModel when productType
     * is missing.
     */
    public static final int DEFAULT_PRODUCT_TYPE = 9;

    public String orderId;
    // 引导相关字段
    public String questionInVest;
    public String customerService;

    //自定义服务入口，数量大于0会进入引导页面
    public List<CTFeedbackCustomEntranceModel> customEntries;

    // 图片
    public List<String> imageUrls = new ArrayList<>();

    //  顶部Tip
    public FeedbackTipConfig tipConfig;

    // 反馈成功后的 Config
    public FeedbackSubmitSuccessConfig submitSuccessConfig;

    // 问题ID  Map
    public LinkedHashMap<Integer, String> questions;

    //  需求图片
    public boolean requireImage = false;

    //  拓展字段, 用来传递透传参数
    public String extension;

    /**
     * Only the three core fields are set; the rest keep their field defaults.
     */
    public CommonFeedbackModel(String pageId, int source, int productType) {
        this.pageId = pageId;
        this.source = source;
        this.productType = productType;
    }

    public CommonFeedbackModel() {
    }

    public static CommonFeedbackModel parseModel(JSONObject json) {
        // A null object yields null, whereas malformed content still yields a model.
        if (json == null) {
            return null;
        }
        CommonFeedbackModel model = new CommonFeedbackModel();
        try {

            // optString returns an empty string for missing keys, so these string fields become
            // empty rather than null.
            model.pageId = json.optString("pageId");
            model.pageUrl = json.optString("pageUrl");
            model.source = json.optInt("source");
            model.productType = json.optInt("productType", DEFAULT_PRODUCT_TYPE);

            model.orderId = json.optString("orderId");

            // 引导相关字段
            model.questionInVest = json.optString("questionInVest");
            model.customerService = json.optString("customerService");

            // 问题ids
            JSONArray questionIds = json.optJSONArray("questions");
            // Each array element is an object whose keys are question ids written as decimal
            // strings, e.g. [{"10":"A"},{"11":"B"}] gives {10=A, 11=B} in that order. A repeated
            // id overwrites the earlier text, and a non-numeric key throws, ending parsing through
            // the outer catch.
            if (questionIds != null && questionIds.length() > 0) {
                LinkedHashMap<Integer, String> questionMap = new LinkedHashMap<>();
                for (int i = 0; i < questionIds.length(); i++) {
                    JSONObject valueMap = (JSONObject) questionIds.get(i);
                    if (valueMap != null) {
                        Iterator<String> iterator = valueMap.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = valueMap.get(key).toString();
                            questionMap.put(Integer.valueOf(key), value);
                        }
                        model.questions = questionMap;
                    }
                }
            }

            // 图片

            JSONArray itemArray = json.optJSONArray("imageUrls");
            // Each element is stored in its string form; with a missing or empty array the default
            // empty list stays.
            if (itemArray != null && itemArray.length() > 0) {
                List<String> imageURls = new ArrayList<>();
                for (int i = 0; i < itemArray.length(); i++) {
                    imageURls.add(itemArray.get(i).toString());
                }
                model.imageUrls = imageURls;
            }

            // 顶部 Tip 配置
            try {
                // A missing tipConfig makes optJSONObject return null, and the resulting exception
                // is swallowed, leaving tipConfig null.
                model.tipConfig = JSON.parseObject(json.optJSONObject("tipConfig").toString(), FeedbackTipConfig.class);
            } catch (Throwable ignore) {
            }

            // 反馈成功后的 Config
            try {
                // Handled the same way as tipConfig: if absent or unparsable, the field stays
                // null.
                model.submitSuccessConfig = JSON.parseObject(json.optJSONObject("submitSuccessConfig").toString(), FeedbackSubmitSuccessConfig.class);
            } catch (Throwable ignore) {
            }

            // 直接入口
            JSONArray array = json.optJSONArray("customEntries");
            if (array != null && array.length() > 0) {
                List<CTFeedbackCustomEntranceModel> customEntries = new ArrayList<>();
                int size = array.length();
                for (int j = 0; j < size; ++j) {
                    JSONObject obj = array.getJSONObject(j);
                    if (obj != null) {

                        CTFeedbackCustomEntranceModel customModel = new CTFeedbackCustomEntranceModel();
                        customModel.title = obj.optString("title");
                        // Here the JSON keys differ from the field names: subtitle feeds subTitle
                        // and urlString feeds jumpUrl.
                        customModel.subTitle = obj.optString("subtitle");
                        customModel.jumpUrl = obj.optString("urlString");
                        customEntries.add(customModel);
                    }
                }
                model.customEntries = customEntries;
            }

            //  是否需要图片
            model.requireImage = json.optBoolean("requireImage", false);

            // 拓展字段
            model.extension = json.optString("extension");

        } catch (Exception ignore) {
        }
        return model;
    }
}
