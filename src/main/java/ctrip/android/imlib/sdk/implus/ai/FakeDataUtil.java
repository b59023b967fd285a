/*
 * Supplies canned test payloads for the AI customer-service chat screens: some as raw JSON text,
 * some as parsed response objects, and some by writing fields into an object the caller passes in.
 * Most builders first call canGoTestCode, which passes only in a test build and for one fixed
 * logged-in account. When that check fails they return null, return the input untouched, or do
 * nothing. getFakeProcessStr, makeAnnounces and makeFakeActions skip that check. The only state
 * shared between methods is the test flag read once when the class loads, so the methods can be
 * called in any order.
 */
package ctrip.android.imlib.sdk.implus.ai;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.login.IMLoginService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 伪造数据
 */
public class FakeDataUtil {
    /**
     * Read once at class initialization, so a later change to the SDK's test mode does not reopen
     * the gates below. Both gate methods still re-query IMSDK.isTest() after this early exit, so
     * each needs both the cached value and the live value to be true.
     */
    private static final boolean testFlag = IMSDK.isTest();

    /**
     * Gate for account-specific fake data. Outside a test build it returns false at once.
     * Otherwise it fetches the current account from the login service and compares it to the fixed
     * test account, ignoring case, so an upper-case spelling also passes. A null current account
     * yields false, because equalsIgnoreCase returns false for a null argument.
     */
    public static boolean canGoTestCode() {
        if (!testFlag) {
            return false;
        }
        // 仅对指定测试账号开放
        String currentUID = IMSDK.getService(IMLoginService.class).currentAccount();
        return IMSDK.isTest() && "test_account_01".equalsIgnoreCase(currentUID);
    }

    /**
     * Same gate without the account check: true only when both the flag cached at class load and
     * the current IMSDK.isTest() result are true.
     */
    public static boolean canGoTestCodeIgnoreUID() {
        if (!testFlag) {
            return false;
        }
        if (IMSDK.isTest()) {
            return true;
        }
        return false;
    }

    // 假数据
    public static String getFakeProcessStr() {
        // Returned unconditionally, with no test gate. The text holds a title, a date description,
        // an icon URL and three progress entries whose lastStepStatus values are 0, 1 and 2. The
        // last two entries carry an ext block whose estimatedCompletionDesc keeps a %s placeholder
        // that nothing here fills in.
        return "{\"title\":\"杭州花间民宿杭州花间民宿杭州杭州花间民宿杭州花间民宿杭州\",\"desc\":\"02月28日—03-10 10晚\",\"iconUrl\":\"http://photocdn.sohu.com/20110527/Img308708801.jpg\",\"progressInfoList\":[{\"eventType\":\"Fake退款\",\"eventStatus\":\"未处理\",\"lastStepTitle\":\"客服核实相关信息\",\"lastStepTime\":1658391949085,\"lastStepStatus\":0},{\"eventType\":\"Fake纠纷\",\"eventStatus\":\"处理中\",\"lastStepTitle\":\"客服核实相关信息\",\"processJumpTitle\":\"申请客服介入\",\"lastStepStatus\":1,\"lastStepTime\":1658391949085,\"ext\":{\"estimatedCompletionTime\":1658391949085,\"estimatedCompletionDesc\":\"预计%s\"}},{\"eventType\":\"Fake理赔账单\",\"eventStatus\":\"已完成\",\"lastStepTitle\":\"客服核实相关信息\",\"processJumpTitle\":\"申请客服介入\",\"lastStepTime\":1689927949000,\"ext\":{\"estimatedCompletionTime\":1689927949000,\"estimatedCompletionDesc\":\"预计%s\"},\"lastStepStatus\":2}]}";
    }

    // 服务公告假数据
    public static AIAnnouncementAPI.GetServiceBulletinResponse makeAnnounces() {
        // Parses a fixed bulletin response into the response type through fastjson, without the
        // test gate, so it yields an object in any build. The payload has status code 0 and a
        // single bulletin whose text appears twice: as plain text with a newline in content, and
        // as HTML paragraphs in contentNew.
        return JSON.parseObject("{\"status\":{\"code\":0,\"msg\":\"\"},\"serviceBulletinList\":[{\"id\":412,\"bizType\":\"1325\",\"title\":\"民航最新通知\",\"content\":\"根据中国民航局8月3日通知，2021年8月4日0时前已购买乘机日期在8月4日至8月31日的国内机票，自8月4日0时起至航班起飞前提出退票申请的，航空公司及其航空销售代理人不得收取费用。8月4日0时前已申请退票的旅客，不适用本通知。航空公司可根据通知制定具体的实施细则。\\n目前示例旅行已开启自助退改通道，推荐您根据订单实际情况按上述通知通过示例旅行App自助申请，减少等待时间。\",\"contentNew\":\"<p>根据中国民航局8月3日通知，2021年8月4日0时前已购买乘机日期在8月4日至8月31日的国内机票，自8月4日0时起至航班起飞前提出退票申请的，航空公司及其航空销售代理人不得收取费用。8月4日0时前已申请退票的旅客，不适用本通知。航空公司可根据通知制定具体的实施细则。</p><p>目前示例旅行已开启自助退改通道，推荐您根据订单实际情况按上述通知通过示例旅行App自助申请，减少等待时间。</p>\",\"effectiveTime\":1628006400000,\"expireTime\":1628179200000,\"status\":1,\"language\":\"0\"}]}",
                AIAnnouncementAPI.GetServiceBulletinResponse.class);
    }

    // 快捷输入假数据
    public static AIQuickInputAPI.AIQuickInputResponse makeFAkeQuickInput() {
        // Only the whitelisted test account gets data; every other caller receives null and must
        // handle it.
        if (!canGoTestCode()) {
            return null;
        }
        AIQuickInputAPI.AIQuickInputResponse aiQuickInputResponse = new AIQuickInputAPI.AIQuickInputResponse();
        aiQuickInputResponse.actionList = new ArrayList<>();
        // Builds six actions titled with the loop index appended, from "常用问题0" to "常用问题5". Each
        // has type 2 and its own new aiInfo whose relationGuid is "AI", so the six entries share
        // no nested object.
        for (int i = 0; i < 6; i++) {
            AIQuickInput.QuickAction qq = new AIQuickInput.QuickAction();
            qq.title = "常用问题" + i;

            qq.aiInfo = new AIQuickInput.AIQ();
            qq.aiInfo.relationGuid = "AI";
            qq.type = 2;
            aiQuickInputResponse.actionList.add(qq);
        }
        return aiQuickInputResponse;
    }

    /**
     * Builds actions with no test gate. Each action gets only the same long title, and every other
     * field stays at its default.
     */
    public static AIQuickInputAPI.AIQuickInputResponse makeFakeActions() {
        AIQuickInputAPI.AIQuickInputResponse response = new AIQuickInputAPI.AIQuickInputResponse();
        response.actionList = new ArrayList<>();
        // Math.random() returns a value in [0, 1), so a draw above 0.5 gives three actions and a
        // draw of exactly 0.5 or less gives seven; the count can differ between calls.
        int size = Math.random() > 0.5 ? 3 : 7;
        for (int i = 0; i < size; i++) {
            AIQuickInput.QuickAction t = new AIQuickInput.QuickAction();
            t.title = "serviceBulletinList serviceBulletinList serviceBulletinList And long long long long title";
            response.actionList.add(t);
        }

        return response;
    }

    public static BizOffModel makeFakeBizOffModel() {
        // Gated like the other builders: anyone but the test account gets null.
        if (!canGoTestCode()) {
            return null;
        }
        BizOffModel res = new BizOffModel();
        res.toastList = new ArrayList<>();
        // Adds two identical confirm entries, each with a title, confirm and cancel button text
        // and a target URL, so toastList has size two whenever the gate passes.
        for (int i = 0; i < 2; i++) {
            BizOffModel.JumpConfirm confirm = new BizOffModel.JumpConfirm();
            confirm.title = "是否跳转？";
            confirm.enterBtn = "确认";
            confirm.cancelBtn = "取消";
            confirm.url = "https://m.travel.example";
            res.toastList.add(confirm);
        }
        return res;
    }

    // 伪装假数据
    public static String makeFakeComFAQV2() {
        // Returns null outside the test account, otherwise the raw JSON text. The text is not
        // parsed here, so a malformed edit would only show up in whatever code parses it.
        if (!canGoTestCode()) {
            return null;
        }
        // The order carries five orderActionList entries: a two-button alert, two one-button
        // alerts whose button action is 0 and 1, one entry with no alert, and one with clickAction
        // 2. The payload also lists ten top-level FAQ questions and an aiToken stored as an
        // escaped JSON string. hasHighLightCard is null and outPutMap is "[]", the same two keys
        // that makeFakeHighLight overwrites.
        String fakeData = "{\"ResponseStatus\":{\"Timestamp\":\"/Date(1557371224895+0800)/\",\"Ack\":\"Success\",\"Errors\":[],\"Build\":null,\"Version\":null,\"Extension\":[{\"Id\":\"CLOGGING_TRACE_ID\",\"Version\":null,\"ContentType\":null,\"Value\":\"7679635750858228749\"},{\"Id\":\"RootMessageId\",\"Version\":null,\"ContentType\":null,\"Value\":\"921812-0a022627-432603-29259\"}]},\"status\":{\"code\":0,\"msg\":\"\"},\"welcomeMsg\":\"欢迎使用客户端本地测试数据\",\"order\":{\"orderId\":\"123456\",\"status\":\"母状态\",\"price\":\"321\",\"currency\":\"￥\",\"orderInfoList\":[{\"title\":\"子订单title1\",\"subStatus\":\"子状态\",\"desc\":\"子订单desc1\"},{\"title\":\"子订单title2超长超长超长超长超长超长\",\"subStatus\":\"子状态\",\"desc\":\"子订单desc2超长超长超长超长超长超长\"}],\"orderActionList\":[{\"title\":\"双框跳\",\"args\":\"跳转路径\",\"action\":\"跳转操作\",\"orderAction\":0,\"clickAction\":1,\"relationGuid\":\"45f1d7f4-0b3c-4b84-934b-2c9b981727c7\",\"questionGuid\":\"ced3b6b4-e171-41b7-bc00-0ad12e8c77b3\",\"isAutoShow\":0,\"alertInfo\":{\"content\":\"弹窗要显示的文案内容\",\"btnList\":[{\"title\":\"左发服务\",\"action\":1},{\"title\":\"右无服务\",\"action\":0}]}},{\"title\":\"单框跳\",\"args\":\"跳转路径\",\"action\":\"跳转操作\",\"orderAction\":0,\"clickAction\":1,\"relationGuid\":\"45f1d7f4-0b3c-4b84-934b-2c9b981727c7\",\"questionGuid\":\"ced3b6b4-e171-41b7-bc00-0ad12e8c77b3\",\"isAutoShow\":1,\"alertInfo\":{\"content\":\"弹窗要显示的文案内容\",\"btnList\":[{\"title\":\"单无服务\",\"action\":0}]}},{\"title\":\"单框跳\",\"args\":\"跳转路径\",\"action\":\"跳转操作\",\"orderAction\":0,\"clickAction\":1,\"relationGuid\":\"45f1d7f4-0b3c-4b84-934b-2c9b981727c7\",\"questionGuid\":\"ced3b6b4-e171-41b7-bc00-0ad12e8c77b3\",\"isAutoShow\":1,\"alertInfo\":{\"content\":\"弹窗要显示的文案内容\",\"btnList\":[{\"title\":\"单发服务\",\"action\":1}]}},{\"title\":\"无框跳\",\"args\":\"https://m.travel.example\",\"action\":\"跳转操作\",\"orderAction\":0,\"clickAction\":1,\"relationGuid\":\"45f1d7f4-0b3c-4b84-934b-2c9b981727c7\",\"questionGuid\":\"ced3b6b4-e171-41b7-bc00-0ad12e8c77b3\",\"isAutoShow\":1},{\"title\":\"AI消息\",\"args\":\"跳转路径\",\"action\":\"跳转操作\",\"orderAction\":0,\"clickAction\":2,\"relationGuid\":\"45f1d7f4-0b3c-4b84-934b-2c9b981727c7\",\"questionGuid\":\"ced3b6b4-e171-41b7-bc00-0ad12e8c77b3\",\"isAutoShow\":1}]},\"aiToken\":\"{\\\"mid\\\":\\\"57627a1c-0da2-4f58-b89e-d8b6cb1ee4ef\\\",\\\"oid\\\":\\\"null\\\",\\\"rt\\\":0,\\\"tag\\\":\\\"ctrip_train_presale_client\\\",\\\"way\\\":\\\"MHFQ\\\"}\",\"thirdPartyToken\":\"\",\"faq\":{\"categoryList\":null,\"questionList\":[{\"questionId\":\"3711\",\"questionStr\":\"预订指南\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3712\",\"questionStr\":\"抢票指南\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3713\",\"questionStr\":\"儿童票指南\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3714\",\"questionStr\":\"学生票指南\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3715\",\"questionStr\":\"在线选座/配送指南\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3716\",\"questionStr\":\"退票改签问题\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3717\",\"questionStr\":\"火车票费用问题点这里\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3718\",\"questionStr\":\"乘车指南\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3719\",\"questionStr\":\"报销凭证\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"},{\"questionId\":\"3720\",\"questionStr\":\"其他\",\"relationGuid\":\"\",\"isleaf\":false,\"action\":\"question\",\"score\":0.0,\"other\":null,\"category\":\"\",\"source\":\"\"}],\"agentButton\":true,\"orderButton\":true},\"hasHighLightCard\":null,\"outPutMap\":\"[]\"}";
        return fakeData;
    }

    /**
     * Changes the passed JSONObject in place and returns nothing. Outside the test account it
     * returns before touching anything.
     */
    public static void makeFakeHighLight(JSONObject body) {
        if (!canGoTestCode()) {
            return;
        }
        if(body == null){
            body = new JSONObject();
        }
        try {
            // hasHighLightCard becomes the boolean true, while outPutMap receives a string rather
            // than a JSONArray, so a reader has to parse that value a second time.
            body.put("hasHighLightCard",true);
            // The outer array holds one entry with outputType "card". Its outputData is itself a
            // JSON string holding two items, hence the triple escaping: type 10 carries reason
            // text, and type 11 carries an article title, picture URL and link.
            String fakeHightLight = "[{\"outputData\":\"[{\\\"type\\\":10,\\\"product\\\":{\\\"reasonForStay\\\":\\\"亮点理由亮点理由亮点，亮点理由亮点理由亮点，亮点理由亮点理由亮点，亮点理由亮点理由亮点，亮点理由亮点理由亮点。\\\",\\\"mianReason\\\":\\\"入选上海网红酒店\\\"}},{\\\"type\\\":11,\\\"product\\\":{\\\"title\\\":\\\"提到这家酒店的文章\\\",\\\"picUrl\\\":\\\"http://www.pptbz.com/pptpic/UploadFiles_6909/201306/2013062320262198.jpg\\\",\\\"articleUrl\\\":\\\"https://m.travel.example\\\"}}]\",\"outputType\":\"card\"}]";
            body.put("outPutMap",fakeHightLight);
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, and any field already put before the
            // failure stays in the body.
            e.printStackTrace();
        }

    }

    /**
     * Returns null outside the test account, otherwise raw JSON for a message summary.
     */
    public static String makeFakeNotifyData() {
        if (!canGoTestCode()) {
            return null;
        }
        // ServiceMessages holds five identical items and an UnreadCount of 8. NonServiceMessages
        // holds two groups, with TypeID 2 and 4, each holding one item. LastMessage names MsgID
        // 222, while every item reuses MsgID 456789.
        String fakeStr = "{\"ServiceMessages\":{\"TypeID\":0,\"Title\":\"服务通知\",\"Icon\":\"\",\"NonUnreadText\":\"订单状态及信息变动\",\"UnreadCount\":8,\"Items\":[{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"},{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"},{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"},{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"},{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"}]},\"NonServiceMessages\":[{\"TypeID\":2,\"Title\":\"互动消息\",\"Icon\":\"\",\"UnreadCount\":0,\"Items\":[{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"}]},{\"TypeID\":4,\"Title\":\"出行助手\",\"Icon\":\"\",\"UnreadCount\":0,\"Items\":[{\"MsgID\":456789,\"MsgServiceID\":32,\"BizType\":\"ALL\",\"Title\":\"测试环境Title一个超长超长超长超长超长超长的测试的消息\",\"PostTime\":\"\",\"Content\":\"测试环境Content一个超长超长超长超长超长超长的测试的消息\",\"Icon\":\"\",\"BatchCode\":\"\",\"MsgType\":\"\",\"RedirectUrl\":\"\"}]}],\"LastMessage\":{\"PostTime\":\"000\",\"MsgID\":222}}";

        return fakeStr;
    }

    /**
     * Stores fake recommendation text under responseJsonBody in the passed object and returns
     * nothing. Outside the test account the object is left as it was.
     */
    public static void makeFakeRecData(JSONObject body) {
        if (!canGoTestCode()) {
            return;
        }
        // Holds seven card outputs. The first four are type 3 hotel cards, each with a distance
        // reason, price, score, star level and three image URLs; the third and fourth are
        // identical. The last three are type 12 cards that differ only in nickName, and their
        // content field is a third level of escaped JSON. outputTitle and hasNext false follow the
        // cards.
        String recData = "{\"outputs\":[{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"reason\\\":\\\"距离当前酒店直线1.18公里\\\",\\\"score\\\":4.7,\\\"star\\\":4,\\\"imageUrl300300\\\":\\\"https://img.travel.example/images/hotel/65000/64164/1684EC16-8A01-4B39-814C-C4C4537CF790_C_300_300.jpg_.webp\\\",\\\"price\\\":950,\\\"imageUrl\\\":\\\"https://img.travel.example/images/hotel/65000/64164/1684EC16-8A01-4B39-814C-C4C4537CF790.jpg\\\",\\\"name\\\":\\\"上海辉盛庭国际公寓\\\",\\\"id\\\":439749,\\\"detailUrl\\\":\\\"travel://wireless/InlandHotel?hotelId=439749&cityId=2&hotelDataType=1&checkInDate=20181217&checkOutDate=20181218&starLevel=4\\\",\\\"imageUrl600300\\\":\\\"https://img.travel.example/images/hotel/65000/64164/1684EC16-8A01-4B39-814C-C4C4537CF790_C_600_300.jpg_.webp\\\"},\\\"type\\\":3}\"},{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"reason\\\":\\\"距离当前酒店直线3.18公里\\\",\\\"score\\\":4.7,\\\"star\\\":4,\\\"imageUrl300300\\\":\\\"https://img.travel.example/images/hotel/1000/634/2a64c0ee313240dba434abd1942c91e1_C_300_300.jpg_.webp\\\",\\\"price\\\":550,\\\"imageUrl\\\":\\\"https://img.travel.example/images/hotel/1000/634/2a64c0ee313240dba434abd1942c91e1.jpg\\\",\\\"name\\\":\\\"上海远洋宾馆\\\",\\\"id\\\":393916,\\\"detailUrl\\\":\\\"travel://wireless/InlandHotel?hotelId=393916&cityId=2&hotelDataType=1&checkInDate=20181217&checkOutDate=20181218&starLevel=4\\\",\\\"imageUrl600300\\\":\\\"https://img.travel.example/images/hotel/1000/634/2a64c0ee313240dba434abd1942c91e1_C_600_300.jpg_.webp\\\"},\\\"type\\\":3}\"},{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"reason\\\":\\\"距离当前酒店直线3.33公里\\\",\\\"score\\\":4.5,\\\"star\\\":4,\\\"imageUrl300300\\\":\\\"https://img.travel.example/images/hotel/1000/643/22AE64E1815B4CEF966DFAABDAF1F762_C_300_300.Jpg_.webp\\\",\\\"price\\\":528,\\\"imageUrl\\\":\\\"https://img.travel.example/images/hotel/1000/643/22AE64E1815B4CEF966DFAABDAF1F762.Jpg\\\",\\\"name\\\":\\\"上海城市酒店\\\",\\\"id\\\":375568,\\\"detailUrl\\\":\\\"travel://wireless/InlandHotel?hotelId=375568&cityId=2&hotelDataType=1&checkInDate=20181217&checkOutDate=20181218&starLevel=4\\\",\\\"imageUrl600300\\\":\\\"https://img.travel.example/images/hotel/1000/643/22AE64E1815B4CEF966DFAABDAF1F762_C_600_300.Jpg_.webp\\\"},\\\"type\\\":3}\"},{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"reason\\\":\\\"距离当前酒店直线3.33公里\\\",\\\"score\\\":4.5,\\\"star\\\":4,\\\"imageUrl300300\\\":\\\"https://img.travel.example/images/hotel/1000/643/22AE64E1815B4CEF966DFAABDAF1F762_C_300_300.Jpg_.webp\\\",\\\"price\\\":528,\\\"imageUrl\\\":\\\"https://img.travel.example/images/hotel/1000/643/22AE64E1815B4CEF966DFAABDAF1F762.Jpg\\\",\\\"name\\\":\\\"上海城市酒店\\\",\\\"id\\\":375568,\\\"detailUrl\\\":\\\"travel://wireless/InlandHotel?hotelId=375568&cityId=2&hotelDataType=1&checkInDate=20181217&checkOutDate=20181218&starLevel=4\\\",\\\"imageUrl600300\\\":\\\"https://img.travel.example/images/hotel/1000/643/22AE64E1815B4CEF966DFAABDAF1F762_C_600_300.Jpg_.webp\\\"},\\\"type\\\":3}\"},{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"uid\\\":\\\"M1234567\\\",\\\"nickName\\\":\\\"\\\",\\\"title\\\":\\\"全季酒店(南京火车站店)\\\",\\\"content\\\":\\\"[{\\\\\\\"words\\\\\\\":\\\\\\\"您好，您的当前行程: \\\\\\\"},{\\\\\\\"words\\\\\\\":\\\\\\\"上海-北京\\\\\\\",\\\\\\\"attr\\\\\\\":{\\\\\\\"mark\\\\\\\":\\\\\\\"1\\\\\\\"}},{\\\\\\\"words\\\\\\\":\\\\\\\"行李额度是：\\\\\\\"},{\\\\\\\"words\\\\\\\":\\\\\\\"xx KG\\\\\\\",\\\\\\\"attr\\\\\\\":{\\\\\\\"mark\\\\\\\":\\\\\\\"1\\\\\\\"}},{\\\\\\\"words\\\\\\\":\\\\\\\"免费托运行李额\\\\\\\"}]\\\",\\\"avatarImageUrl\\\":\\\"http://img.travel.example/images/200c0w000000k85qa8DCB_C_600_300.jpg_.webp\\\"},\\\"type\\\":12}\"},{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"uid\\\":\\\"M1234567\\\",\\\"nickName\\\":\\\"小小小小\\\",\\\"title\\\":\\\"全季酒店(南京火车站店)\\\",\\\"content\\\":\\\"[{\\\\\\\"words\\\\\\\":\\\\\\\"您好，您的当前行程: \\\\\\\"},{\\\\\\\"words\\\\\\\":\\\\\\\"上海-北京\\\\\\\",\\\\\\\"attr\\\\\\\":{\\\\\\\"mark\\\\\\\":\\\\\\\"1\\\\\\\"}},{\\\\\\\"words\\\\\\\":\\\\\\\"行李额度是：\\\\\\\"},{\\\\\\\"words\\\\\\\":\\\\\\\"xx KG\\\\\\\",\\\\\\\"attr\\\\\\\":{\\\\\\\"mark\\\\\\\":\\\\\\\"1\\\\\\\"}},{\\\\\\\"words\\\\\\\":\\\\\\\"免费托运行李额\\\\\\\"}]\\\",\\\"avatarImageUrl\\\":\\\"http://img.travel.example/images/200c0w000000k85qa8DCB_C_600_300.jpg_.webp\\\"},\\\"type\\\":12}\"},{\"outputType\":\"cards\",\"outputData\":\"{\\\"product\\\":{\\\"uid\\\":\\\"M1234567\\\",\\\"nickName\\\":\\\"小大\\\",\\\"title\\\":\\\"全季酒店(南京火车站店)\\\",\\\"content\\\":\\\"[{\\\\\\\"words\\\\\\\":\\\\\\\"您好，您的当前行程: \\\\\\\"},{\\\\\\\"words\\\\\\\":\\\\\\\"上海-北京\\\\\\\",\\\\\\\"attr\\\\\\\":{\\\\\\\"mark\\\\\\\":\\\\\\\"1\\\\\\\"}},{\\\\\\\"words\\\\\\\":\\\\\\\"行李额度是：\\\\\\\"},{\\\\\\\"words\\\\\\\":\\\\\\\"xx KG\\\\\\\",\\\\\\\"attr\\\\\\\":{\\\\\\\"mark\\\\\\\":\\\\\\\"1\\\\\\\"}},{\\\\\\\"words\\\\\\\":\\\\\\\"免费托运行李额\\\\\\\"}]\\\",\\\"avatarImageUrl\\\":\\\"http://img.travel.example/images/200c0w000000k85qa8DCB_C_600_300.jpg_.webp\\\"},\\\"type\\\":12}\"}],\"outputTitle\":\"有“游泳池” 的附近同类酒店\",\"hasNext\":false,\"ResponseStatus\":{\"Timestamp\":\"/Date(1554362533504+0800)/\",\"Ack\":\"Success\",\"Errors\":[{\"ErrorCode\":\"\",\"ErrorFields\":[]}],\"Extension\":[]}}";
        // 造假
        try {
            if(body==null){
                body = new JSONObject();
            }
            // The value goes in as a string, so consumers read responseJsonBody and parse it
            // again, the same shape that makeFakeRecDataV2 produces inside its top-level object.
            body.put("responseJsonBody",recData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike makeFakeRecData, this returns its result. When the gate fails it returns the input
     * unchanged; otherwise it returns a new JSONObject that replaces the input entirely. Callers
     * must therefore use the return value rather than their original reference.
     */
    public static JSONObject makeFakeRecDataV2(JSONObject body) {
        if (!canGoTestCode()) {
            return body;
        }

        // The top-level object has status code 0 and a responseJsonBody string. That string holds
        // three type 3 hotel cards, an outputTitle, hasNext false and a ResponseStatus block.
        String recData="{\"status\":{\"code\":0,\"msg\":\"\"},\"responseJsonBody\":\"{\\\"outputs\\\":[{\\\"outputType\\\":\\\"cards\\\",\\\"outputData\\\":\\\"{\\\\\\\"product\\\\\\\":{\\\\\\\"reason\\\\\\\":\\\\\\\"瘦西湖畔的温泉酒店，在主题餐厅尽享美味佳肴，更有亲子房任你选\\\\\\\",\\\\\\\"score\\\\\\\":4.7,\\\\\\\"star\\\\\\\":5,\\\\\\\"imageUrl300300\\\\\\\":\\\\\\\"https://img.travel.example/images/20061e000001fsfhg71B4_C_300_300.jpg_.webp\\\\\\\",\\\\\\\"price\\\\\\\":708.0,\\\\\\\"imageUrl\\\\\\\":\\\\\\\"https://img.travel.example/images/20061e000001fsfhg71B4.jpg\\\\\\\",\\\\\\\"name\\\\\\\":\\\\\\\"扬州迎宾馆\\\\\\\",\\\\\\\"id\\\\\\\":485097,\\\\\\\"detailUrl\\\\\\\":\\\\\\\"travel://wireless/InlandHotel?hotelId=485097&cityId=15&hotelDataType=1&checkInDate=20211018&checkOutDate=20211019&starLevel=5\\\\\\\",\\\\\\\"imageUrl600300\\\\\\\":\\\\\\\"https://img.travel.example/images/20061e000001fsfhg71B4_C_600_300.jpg_.webp\\\\\\\"},\\\\\\\"type\\\\\\\":3}\\\"},{\\\"outputType\\\":\\\"cards\\\",\\\"outputData\\\":\\\"{\\\\\\\"product\\\\\\\":{\\\\\\\"reason\\\\\\\":\\\\\\\"距离当前酒店直线4.21公里\\\\\\\",\\\\\\\"score\\\\\\\":4.7,\\\\\\\"star\\\\\\\":5,\\\\\\\"imageUrl300300\\\\\\\":\\\\\\\"https://img.travel.example/images/200v180000014700m0957_C_300_300.jpg_.webp\\\\\\\",\\\\\\\"price\\\\\\\":537.0,\\\\\\\"imageUrl\\\\\\\":\\\\\\\"https://img.travel.example/images/200v180000014700m0957.jpg\\\\\\\",\\\\\\\"name\\\\\\\":\\\\\\\"扬州三盛希尔顿逸林酒店\\\\\\\",\\\\\\\"id\\\\\\\":45904380,\\\\\\\"detailUrl\\\\\\\":\\\\\\\"travel://wireless/InlandHotel?hotelId=45904380&cityId=15&hotelDataType=1&checkInDate=20211018&checkOutDate=20211019&starLevel=5\\\\\\\",\\\\\\\"imageUrl600300\\\\\\\":\\\\\\\"https://img.travel.example/images/200v180000014700m0957_C_600_300.jpg_.webp\\\\\\\"},\\\\\\\"type\\\\\\\":3}\\\"},{\\\"outputType\\\":\\\"cards\\\",\\\"outputData\\\":\\\"{\\\\\\\"product\\\\\\\":{\\\\\\\"reason\\\\\\\":\\\\\\\"距离当前酒店直线2.45公里\\\\\\\",\\\\\\\"score\\\\\\\":4.6,\\\\\\\"star\\\\\\\":2,\\\\\\\"imageUrl300300\\\\\\\":\\\\\\\"https://img.travel.example/images/200s1b000001ato7376AF_C_300_300.jpg_.webp\\\\\\\",\\\\\\\"price\\\\\\\":559.0,\\\\\\\"imageUrl\\\\\\\":\\\\\\\"https://img.travel.example/images/200s1b000001ato7376AF.jpg\\\\\\\",\\\\\\\"name\\\\\\\":\\\\\\\"扬州兔子兔子兔子蹦客栈\\\\\\\",\\\\\\\"id\\\\\\\":53491622,\\\\\\\"detailUrl\\\\\\\":\\\\\\\"travel://wireless/InlandHotel?hotelId=53491622&cityId=15&hotelDataType=1&checkInDate=20211018&checkOutDate=20211019&starLevel=2\\\\\\\",\\\\\\\"imageUrl600300\\\\\\\":\\\\\\\"https://img.travel.example/images/200s1b000001ato7376AF_C_600_300.jpg_.webp\\\\\\\"},\\\\\\\"type\\\\\\\":3}\\\"}],\\\"outputTitle\\\":\\\"有“室内游泳池” 的附近同类酒店\\\",\\\"hasNext\\\":false,\\\"recRequest\\\":null,\\\"ResponseStatus\\\":{\\\"Timestamp\\\":\\\"/Date(1634546650311+0800)/\\\",\\\"Ack\\\":\\\"Success\\\",\\\"Errors\\\":[{\\\"Message\\\":null,\\\"ErrorCode\\\":\\\"\\\",\\\"StackTrace\\\":null,\\\"SeverityCode\\\":null,\\\"ErrorFields\\\":[],\\\"ErrorClassification\\\":null}],\\\"Build\\\":null,\\\"Version\\\":null,\\\"Extension\\\":[]}}\"}";
        try {
            // If parsing throws, the stack trace is printed and the caller's original body is
            // returned instead.
            body=new JSONObject(recData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Overwrites fields of the caller's response in place and returns nothing. Outside the test
     * account it returns before changing anything.
     */
    public static void makeFakeWaiting(EvaluateWatingAPI.EvaluateWatingResponse res) {
        if (!canGoTestCode()) {
            return;
        }
        if (res == null) {
            res = new EvaluateWatingAPI.EvaluateWatingResponse();
        }
        res.isWorking = true;
        // A new Status replaces any existing one, so status fields the caller set earlier are
        // lost; code becomes 0.
        res.status = new Status();
        res.status.code = 0;
        // waitingHumanNumber is set to 2 and waitingTime to 181.
        res.waitingHumanNumber = 2;
        res.waitingTime = 181;
        // The ${qct} and ${ewt} placeholders stay in the text; nothing in this method substitutes
        // them.
        res.message = "测试：您前面有${qct}位排队，预计需要等待${ewt}分钟";
    }
}
