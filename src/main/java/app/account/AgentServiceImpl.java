/*
 * Implements the agent API as one shared singleton that turns each public call into a BaseRequest.
 * Each call checks its arguments, fails locally through the callback on bad input, builds a
 * parameter map (using JSON arrays or objects for lists and schedules), attaches a callback lambda
 * and executes. Each lambda hands the transport status and result to a private helper, which
 * either forwards the status unchanged or maps it to SUCCESS or FAILED, and in some cases also
 * writes to AgentRepository, ContactRepository or ChatConfig. The instance keeps the last known
 * AgentState and a listener list; setAgentState changes that state only after a successful
 * request, and updateAgentState tells listeners only about selected transitions. getAgentInfo
 * reads the local repository first and falls back to the network fetch only on a miss.
 */
package app.account;

import android.common.lib.logcat.L;
import android.text.TextUtils;
import android.util.Base64;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.ConfigOptionDetail;
import com.ctrip.implus.lib.model.ConfigOptionInfo;
import com.ctrip.implus.lib.model.ConfigOptionItem;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.SortInfo;
import com.ctrip.implus.lib.network.model.AgentAboveWords;
import com.ctrip.implus.lib.network.model.AgentStatusInfo;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.network.model.LocaleInfo;
import com.ctrip.implus.lib.network.model.TimeZoneListInfo;
import com.ctrip.implus.lib.network.model.VenAgent;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.utils.OSUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.conversation.AgentRepository;
import app.conversation.ContactRepository;

import listener.AgentListener;

import im.api.handlers.AddCustomerScriptRequest;
import im.api.handlers.CheckEmailCodeRequest;
import im.api.handlers.CreateRootCategory;
import im.api.handlers.CustomerScriptsHandler;
import im.api.handlers.DeleteCategoryRequest;
import im.api.handlers.DeleteCustomerScriptRequest;
import im.api.handlers.GetAgentStatusRequest;
import im.api.handlers.GetAgentWorkingScheduleRequest;
import im.api.handlers.GetCategoriesRequest;
import im.api.handlers.GetTimeZoneListRequest;
import im.api.handlers.GetVenAgentByUidRequest;
import im.api.handlers.GetVenAgentLocaleListRequest;
import im.api.handlers.GetWordsAbovesRequest;
import im.api.handlers.ImUploadImageRequest;
import im.api.handlers.ModifyAgentWorkingScheduleRequest;
import im.api.handlers.ModifyVendorAgentOptionRequest;
import im.api.handlers.SaveWordsAboveHandler;
import im.api.handlers.SendEmailVerificationCodeHandler;
import im.api.handlers.SetVenAgentStatusRequest;
import im.api.handlers.UpdateCategoryRequest;
import im.api.handlers.UpdateCategorySortNoRequest;
import im.api.handlers.UpdateCustomerScriptRequest;
import im.api.handlers.UpdateCustomerScriptSortRequest;
import im.api.handlers.UpdateVenAgentRequest;

import app.request.BaseRequest;

import im.sdk.AgentApi;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾问相关处理
 */
public class AgentServiceImpl implements AgentApi {
    /**
     * 顾问状态
     */
    private AgentState agentState;
    /**
     * 监听器
     */
    private List<AgentListener> stateListeners;

    /**
     * Created eagerly when the class loads. agentState stays null, not UNKNOW, until resetState or
     * updateAgentState assigns it, so a first updateAgentState before any reset reports oldStatus
     * as true because null differs from UNKNOW.
     */
    private static final AgentServiceImpl INSTANCE = new AgentServiceImpl();

    public static AgentServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The local state does not change when the request is sent. Only when the server reports
     * SUCCESS does reportStateChangeResult call updateAgentState with notification off, so
     * listeners get no event for a change made through this method. A null state throws at
     * state.getType() before any request is built.
     */
    @Override
    public void setAgentState(AgentState state, ResultCallBack<?> callback) {
        BaseRequest request = new SetVenAgentStatusRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("agentStatus", state.getType());
        request.setParams(param);
        request.setCallback((code, result, message) -> {
            reportStateChangeResult(state, callback, code, result, message);
        });
        request.execute();
    }

    /**
     * 是否可以通知顾问状态
     * @return true Or false
     */
    private boolean isStatusChangeNotifiable(AgentState state) {
        // Groups the states so that only a move into a different group counts: LOGOUT, OFF_WORK
        // and OFFLINE form one group, IDLE and NO_DISTURB another, and BUSY and LEAVE each stand
        // alone. For example, OFFLINE to LOGOUT returns false and BUSY to IDLE returns true. Any
        // state not listed, UNKNOW included, returns false, so moving into it never notifies.
        switch (state) {
            case LOGOUT:
            case OFF_WORK:
            case OFFLINE:
                return  this.agentState != AgentState.LOGOUT
                        && this.agentState != AgentState.OFF_WORK
                        && this.agentState != AgentState.OFFLINE;
            case BUSY:
                return this.agentState != AgentState.BUSY;
            case LEAVE:
                return this.agentState != AgentState.LEAVE;
            case IDLE:
            case NO_DISTURB:
                return this.agentState != AgentState.IDLE
                        && this.agentState != AgentState.NO_DISTURB;
            default:
                return false;

        }
    }


    /**
     * Sets the listener list to null instead of emptying it, so every listener must register
     * again; addAgentListener rebuilds the list lazily. Because agentState becomes UNKNOW, the
     * next updateAgentState passes oldStatus false to listeners.
     */
    public void resetState() {
        this.agentState = AgentState.UNKNOW;
        this.stateListeners = null;
    }

    /**
     * Unlike resetState, this keeps the list object, so later addAgentListener calls reuse it.
     */
    public void clearStateListeners() {
        if (stateListeners != null)
            stateListeners.clear();
    }

    /**
     * Always goes to the network, unlike getAgentInfo. On success, handleAgentResponse caches the
     * agent and its own contact and updates ChatConfig before the callback runs.
     */
    @Override
    public void fetchAgentInfo(ResultCallBack<AgentInfo> callBack) {
        BaseRequest request = new GetVenAgentByUidRequest();
        request.setCallback((ResultCallBack<VenAgent>) (code, result, message) -> {
            handleAgentResponse(callBack, code, result, message);
        });
        request.execute();
    }
    /**
     * 发送指定状态的事件
     * @param state 状态
     */
    public void updateAgentState(AgentState state, boolean isNotifyEvent) {
        // Computed before agentState is overwritten below. It is true whenever a state other than
        // UNKNOW was held, and listeners receive it as their second argument.
        boolean oldStatus = agentState != AgentState.UNKNOW;
        // Setting the same state again returns at once, so repeating a state never produces an
        // event.
        if (agentState == state) {
            return;
        }
        // Must run before the assignment on the next line, because it compares the new state with
        // the previous agentState.
        boolean hasChanged = isStatusChangeNotifiable(state);
        // The state is stored even when no event follows. For example, OFFLINE to LOGOUT updates
        // agentState silently, and so does any change made with isNotifyEvent false.
        agentState = state;

        if (hasChanged && isNotifyEvent) {
            // The field is read once into a local, so a resetState that sets the field to null
            // during the loop does not affect this pass.
            List<AgentListener> listeners = stateListeners;
            if (listeners != null && listeners.size() > 0) {
                // Uses the same class lock as addAgentListener and removeAgentListener, so those
                // two methods cannot change the list while listeners are being called from here.
                synchronized (AgentServiceImpl.class) {
                    for (AgentListener listener : listeners) {
                        if (listener != null) {
                            listener.onAgentStateChanged(state, oldStatus);
                        }
                    }
                }
            }
        }
    }

    @Override
    public AgentState getAgentState() {
        return agentState;
    }

    /**
     * An empty or null uid fails locally and sends no request. The device's current locale goes
     * along with the uid, and the WorkingScheduleInfo result and status are forwarded unchanged,
     * so a SUCCESS with null data can reach the caller.
     */
    @Override
    public void getWorkingSchedule(String venAgentUid, ResultCallBack<WorkingScheduleInfo> callback) {
        if (TextUtils.isEmpty(venAgentUid)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "nickName and avatarUrl is null");
            }
            return;
        }
        BaseRequest request = new GetAgentWorkingScheduleRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("venAgentUid", venAgentUid);
        param.put("locale", OSUtils.getCurrentLocale());
        request.setParams(param);
        request.setCallback((ResultCallBack<WorkingScheduleInfo>) (code, result, message) -> {
            forwardScheduleResult(callback, code, result, message);
        });
        request.execute();

    }

    @Override
    public void setWorkingSchedule(WorkingScheduleInfo workingScheduleInfo, ResultCallBack<?> callback) {
        // A null schedule fails locally; none of its fields is checked.
        if (workingScheduleInfo == null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "nickName and avatarUrl is null");
            }
            return;
        }
        BaseRequest request = new ModifyAgentWorkingScheduleRequest();
        Map<String, Object> param = new HashMap<>();
        // Builds one JSON object with venAgentUid, timeZone and nine string arrays: seven weekdays
        // plus workdays and offdays. Each array keeps only non-empty strings, and a null or empty
        // list becomes an empty array instead of being left out. Example: a sun list of ["a", "",
        // null] is sent as ["a"].
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed. The request still goes out with whatever keys were
        // added before the exception.
        try {
            jsonObject.put("venAgentUid", workingScheduleInfo.getVenAgentUid());
            jsonObject.put("timeZone", workingScheduleInfo.getTimeZone());
            JSONArray arr = new JSONArray();
            if (workingScheduleInfo.getSun() != null && workingScheduleInfo.getSun().size() > 0) {
                for (String s : workingScheduleInfo.getSun()) {
                    if (!TextUtils.isEmpty(s))
                        arr.put(s);
                }
            }

            jsonObject.put("sun", arr);
            JSONArray arr2 = new JSONArray();
            if (workingScheduleInfo.getMon() != null && workingScheduleInfo.getMon().size() > 0) {
                for (String s : workingScheduleInfo.getMon()) {
                    if (!TextUtils.isEmpty(s))
                        arr2.put(s);
                }
            }
            jsonObject.put("mon", arr2);
            JSONArray arr3 = new JSONArray();
            if (workingScheduleInfo.getTue() != null && workingScheduleInfo.getTue().size() > 0) {
                for (String s : workingScheduleInfo.getTue()) {
                    if (!TextUtils.isEmpty(s))
                        arr3.put(s);
                }
            }
            jsonObject.put("tue", arr3);
            JSONArray arr4 = new JSONArray();
            if (workingScheduleInfo.getWed() != null && workingScheduleInfo.getWed().size() > 0) {
                for (String s : workingScheduleInfo.getWed()) {
                    if (!TextUtils.isEmpty(s))
                        arr4.put(s);
                }
            }
            jsonObject.put("wed", arr4);
            JSONArray arr5 = new JSONArray();
            if (workingScheduleInfo.getThu() != null && workingScheduleInfo.getThu().size() > 0) {
                for (String s : workingScheduleInfo.getThu()) {
                    if (!TextUtils.isEmpty(s))
                        arr5.put(s);
                }
            }
            jsonObject.put("thu", arr5);
            JSONArray arr6 = new JSONArray();
            if (workingScheduleInfo.getFri() != null && workingScheduleInfo.getFri().size() > 0) {
                for (String s : workingScheduleInfo.getFri()) {
                    if (!TextUtils.isEmpty(s))
                        arr6.put(s);
                }
            }
            jsonObject.put("fri", arr6);
            JSONArray arr7 = new JSONArray();
            if (workingScheduleInfo.getSat() != null && workingScheduleInfo.getSat().size() > 0) {
                for (String s : workingScheduleInfo.getSat()) {
                    if (!TextUtils.isEmpty(s))
                        arr7.put(s);
                }
            }
            jsonObject.put("sat", arr7);
            JSONArray arr8 = new JSONArray();
            if (workingScheduleInfo.getWorkdays() != null && workingScheduleInfo.getWorkdays().size() > 0) {
                for (String s : workingScheduleInfo.getWorkdays()) {
                    if (!TextUtils.isEmpty(s))
                        arr8.put(s);
                }
            }
            jsonObject.put("workdays", arr8);
            JSONArray arr9 = new JSONArray();
            if (workingScheduleInfo.getOffdays() != null && workingScheduleInfo.getOffdays().size() > 0) {
                for (String s : workingScheduleInfo.getOffdays()) {
                    if (!TextUtils.isEmpty(s))
                        arr9.put(s);
                }
            }

            jsonObject.put("offdays", arr9);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The schedule is nested as a JSONObject value under workingSchedule, not flattened into
        // the top-level parameters.
        param.put("workingSchedule", jsonObject);

        request.setParams(param);
        // Only the status reaches the caller, and any response data is dropped.
        request.setCallback((code, result, message) -> {
            forwardResult(callback, code, result, message);
        });
        request.execute();
    }


    /**
     * Sends the device's current locale as currentLocale. A null list or a status other than
     * SUCCESS reaches the caller as FAILED with no data.
     */
    @Override
    public void getLocaleList(ResultCallBack<List<LocaleInfo>> callback) {
        BaseRequest request = new GetVenAgentLocaleListRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("currentLocale", OSUtils.getCurrentLocale());
        request.setParams(param);
        request.setCallback((ResultCallBack<List>) (code, result, message) -> {
            reportLocaleListResult(callback, code, result, message);
        });
        request.execute();

    }

    /**
     * Unlike getLocaleList, the status and list are forwarded unchanged, so a SUCCESS with a null
     * list can reach the caller.
     */
    @Override
    public void getTimeZoneList(ResultCallBack<List<TimeZoneListInfo>> callback) {
        BaseRequest request = new GetTimeZoneListRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("locale", OSUtils.getCurrentLocale());
        request.setParams(param);
        request.setCallback((ResultCallBack<List>) (code, result, message) -> {
            forwardTimeZoneListResult(callback, code, result, message);
        });
        request.execute();

    }

    /**
     * imagePath is used as a local file path. The whole file is read, Base64 encoded with NO_WRAP (one
     * line, no line breaks), and sent as an image upload. The upload asks for a 120x120 thumbnail
     * and MaxBytes of 200 * 1024 = 204800.
     */
    @Override
    public void uploadImage(String imagePath, ResultCallBack<String> callBack) {
        // An empty path fails before the file is touched.
        if (TextUtils.isEmpty(imagePath)) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, "nickName and avatarUrl is null");
            }
            return;
        }
        // 读取图片文件内容，以 base64 上传
        byte[] imageBytes = readFileBytes(imagePath);
        // readFileBytes returns null when opening the file throws, and that case gets its own
        // failure message.
        if (imageBytes == null) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, "parse image failed");
            }
            return;
        }
        BaseRequest request = new ImUploadImageRequest();
        Map<String, Object> param = new HashMap<>();
        // The thumbnail size and the MaxBytes value are fixed here. No local size check is made
        // against MaxBytes; the value is only passed along with the encoded bytes.
        param.put("ThumbWidth", 120);
        param.put("ThumbHeight", 120);
        param.put("MaxBytes", 200 * 1024);
        param.put("FileBytes", Base64.encodeToString(imageBytes, Base64.NO_WRAP));
        request.setParams(param);
        // SUCCESS reaches the caller only when the returned string is non-empty.
        request.setCallback((ResultCallBack<String>) (code, result, message) -> {
            reportImageUploadResult(callBack, code, result, message);
        });
        request.execute();

    }

    /**
     * Sizes the buffer from available() and reads once into it; try-with-resources closes the
     * stream in every case. Any exception is logged. Null comes back only when the failure happens
     * before the buffer is allocated; a failure in read returns the allocated buffer.
     */
    private byte[] readFileBytes(String name) {
        byte[] b = null;
        try (FileInputStream fis = new FileInputStream(name)) {
            b = new byte[fis.available()];
            fis.read(b);
        } catch (Exception e) {
            L.e("internalUploadImageFile Exception:" + e.getMessage());
        }
        return b;
    }

    /**
     * Null is ignored, and a listener already in the list by equals is not added again, so
     * registering twice still gives one call per event. Creating the list lazily and the contains
     * check both happen under the class lock.
     */
    @Override
    public void addAgentListener(AgentListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (AgentServiceImpl.class) {
            if (this.stateListeners == null) {
                this.stateListeners = new ArrayList<>();
            }
            if (!this.stateListeners.contains(listener)) {
                this.stateListeners.add(listener);
            }
        }
    }

    /**
     * Runs under the same class lock. When the list was never created or is already empty, nothing
     * happens.
     */
    @Override
    public void removeAgentListener(AgentListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (AgentServiceImpl.class) {
            if (this.stateListeners != null && this.stateListeners.size() > 0) {
                this.stateListeners.remove(listener);
            }
        }

    }

    /**
     * The Integer result is passed through with the status even when it is null.
     */
    @Override
    public void checkEmailCode(String email, String verificationCode, ResultCallBack<Integer> callback) {
        // email and verificationCode are sent as given, with no local check.
        BaseRequest request = new CheckEmailCodeRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("email", email);
        param.put("verificationCode", verificationCode);
        request.setParams(param);
        request.setCallback((ResultCallBack<Integer>) (code, result, message) -> {
            // The message is dropped, and the status is not remapped.
            reportIntegerResult(callback, code, result,message);
        });
        request.execute();
    }

    /**
     * Sends no parameters. A null result turns SUCCESS into FAILED.
     */
    @Override
    public void getAboveWords(ResultCallBack<AgentAboveWords> callback) {
        BaseRequest request = new GetWordsAbovesRequest();
        request.setCallback((ResultCallBack<AgentAboveWords>) (code, result, message) -> {
           reportAboveWordsResult(callback, code, result, message);
        });
        request.execute();

    }

    @Override
    public void saveAboveWords(String welcomeContent, String leaveContent, ResultCallBack<?> callback) {
        // Only null counts as missing here, so an empty string is real content and is sent.
        // Example: welcomeContent "" with leaveContent null sends welContent "" alone.
        if ((welcomeContent == null) && (leaveContent == null)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "content is empty");
            }
            return;
        }
        BaseRequest request = new SaveWordsAboveHandler();
        Map<String, Object> param = new HashMap<>();
        if (welcomeContent != null) {
            param.put("welContent", welcomeContent);
        }
        if (leaveContent != null) {
            param.put("leaveContent", leaveContent);
        }
        request.setParams(param);
        // Any status other than SUCCESS becomes FAILED, and data and message are dropped.
        request.setCallback(((code, result, message) -> {
            reportSuccessOrFailure(callback, code, result, message);
        }));

        request.execute();

    }

    @Override
    public void getFastReplyContents(String groupCode, String content, ResultCallBack<List<FastReplyContent>> callback) {
        // At least one of the two must be non-empty, and each is sent only when non-empty.
        // Example: a null groupCode with content "a" sends content alone, with no categoryCode.
        if (TextUtils.isEmpty(groupCode) && TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "group code and input content is empty");
            }
            return;
        }
        BaseRequest request = new CustomerScriptsHandler();
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(groupCode)) {
            param.put("categoryCode", groupCode);
        }

        if (!TextUtils.isEmpty(content)) {
            param.put("content", content);
        }
        request.setParams(param);
        request.setCallback((ResultCallBack<List>) (code, result, message) -> {
            // The raw list and status are forwarded unchanged, so a SUCCESS with a null list is
            // possible.
            forwardFastReplyListResult(callback, code, result, message);
        });
        request.execute();

    }

    @Override
    public void updateFastReplyContent(String contentId, String content, String groupCode, ResultCallBack<?> callback) {
        // contentId and content are required. groupCode is optional and left out when empty.
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "content id or content is empty");
            }
            return;
        }
        BaseRequest request = new UpdateCustomerScriptRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("id", contentId);
        param.put("content", content);
        if (!TextUtils.isEmpty(groupCode)) {
            param.put("categoryCode", groupCode);
        }
        request.setParams(param);
        request.setCallback(((code, result, message) -> {
           // Any status other than SUCCESS becomes FAILED, with no data.
           reportSimpleStatus(callback, code, result, message);
        }));

        request.execute();

    }

    @Override
    public void getFastReplyGroups(ResultCallBack<List<FastReplyGroup>> callback) {
        // Every filter is fixed: CategoryType CUSTOMSCRIPT, status ACTIVE and a typeList JSONArray
        // holding VAGENT and VSKILLGROUP. The caller supplies none of them.
        BaseRequest request = new GetCategoriesRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("CategoryType", "CUSTOMSCRIPT");
        param.put("status", "ACTIVE");
        JSONArray arr = new JSONArray();
        arr.put("VAGENT");
        arr.put("VSKILLGROUP");
        param.put("typeList", arr);
        request.setParams(param);
        request.setCallback((ResultCallBack<List>) (code, result, message) -> {
            // Status and list are forwarded unchanged.
            forwardGroupListResult(callback, code, result,message);
        });
        request.execute();

    }

    @Override
    public void createFastReplyGroup(String name, ResultCallBack<FastReplyGroup> callBack) {
        // An empty name fails locally. The new group is always created with ownerType VAGENT, type
        // CUSTOMSCRIPT and status ACTIVE.
        if (TextUtils.isEmpty(name)) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, "group name is empty");
            }
            return;
        }
        BaseRequest request = new CreateRootCategory();
        Map<String, Object> param = new HashMap<>();
        param.put("name", name);
        param.put("ownerType", "VAGENT");
        param.put("type", "CUSTOMSCRIPT");
        param.put("status", "ACTIVE");
        request.setParams(param);
        request.setCallback((ResultCallBack<FastReplyGroup>) (code, result, message) -> {
            // The group from the response is forwarded with its status unchanged.
            reportGroupResult(callBack, code, result, message);
        });
        request.execute();

    }

    /**
     * This sends the same [{id, sortNo}] shape as updateFastReplySort, but under "categorySortList" and
     * with a different request. An empty or null list fails locally.
     */
    @Override
    public void updateGroupSort(List<SortInfo> sortInfoList, ResultCallBack<?> callback) {
        if (sortInfoList == null || sortInfoList.size() == 0) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "sort list is empty");
            }
            return;
        }
        BaseRequest request = new UpdateCategorySortNoRequest();
        Map<String, Object> param = new HashMap<>();
        JSONArray arr = new JSONArray();
        JSONObject jsonObject = null;
        try {
            // Each SortInfo becomes one {id, sortNo} object, in list order. A null element throws
            // at info.getId(), and that exception is not a JSONException, so this catch does not
            // handle it.
            for (SortInfo info : sortInfoList) {
                jsonObject = new JSONObject();
                jsonObject.put("id", info.getId());
                jsonObject.put("sortNo", info.getSortNo());
                arr.put(jsonObject);
            }
            // If a JSONException stops the loop, this put never runs and the request goes out
            // without categorySortList.
            param.put("categorySortList", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setParams(param);
        request.setCallback((code, result, message) -> {
             // The status is forwarded unchanged, without data.
             forwardStatusOnly(callback, code, result, message);
        });
        request.execute();

    }

    /**
     * This sends the same shape as updateGroupSort, but under "sortInfos".
     */
    @Override
    public void updateFastReplySort(List<SortInfo> sortInfoList, ResultCallBack<?> callback) {

        if (sortInfoList == null || sortInfoList.size() == 0) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "sort list is empty");
            }
            return;
        }
        BaseRequest request = new UpdateCustomerScriptSortRequest();
        Map<String, Object> param = new HashMap<>();
        JSONArray arr = new JSONArray();
        JSONObject jsonObject = null;
        try {
            // Same conversion as updateGroupSort, and the same null-element behaviour.
            for (SortInfo info : sortInfoList) {
                jsonObject = new JSONObject();
                jsonObject.put("id", info.getId());
                jsonObject.put("sortNo", info.getSortNo());
                arr.put(jsonObject);
            }
            // Skipped when a JSONException interrupts the loop, so sortInfos is then missing from
            // the request.
            param.put("sortInfos", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setParams(param);
        request.setCallback((code, result, message) -> {
            // Unlike updateGroupSort, any status other than SUCCESS is mapped to FAILED.
            reportSortResult(callback, code, result, message);
        });
        request.execute();

    }

    @Override
    public void deleteFastReplyContent(String contentId, ResultCallBack<?> callback) {
        // An empty id fails locally. Otherwise only the mapped status reaches the caller.
        if (TextUtils.isEmpty(contentId)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "reply content id is empty");
            }
            return;
        }
        BaseRequest request = new DeleteCustomerScriptRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("id", contentId);
        request.setParams(param);
        request.setCallback((code, result, message) -> {
            reportDeleteResult(callback, code, result,message);
        });
        request.execute();

    }

    @Override
    public void deleteFastReplyGroup(long id, ResultCallBack<?> callback) {
        // Zero is the only id rejected. Any other long, negative ones included, is sent.
        if (id == 0) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "group id is zero");
            }
            return;
        }
        BaseRequest request = new DeleteCategoryRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        request.setParams(param);
        request.setCallback((code, result, message) -> {
            passVoidResult(callback, code, result, message);
        });
        request.execute();

    }

    @Override
    public void updateFastReplyGroup(long id, String newName, ResultCallBack<?> callback) {
        // Only the id is checked. newName is sent as given, even when it is null or empty, and
        // status is always set to ACTIVE.
        if (id == 0) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "group id is zero");
            }
            return;
        }
        BaseRequest request = new UpdateCategoryRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("name", newName);
        param.put("status", "ACTIVE");
        request.setParams(param);
        request.setCallback((code, result, message) -> {
            forwardStatusResult(callback, code, result,message);
        });
        request.execute();
    }

    @Override
    public void setDefaultLocale(String locale, ResultCallBack<?> callback) {
        // setDefaultLocale, setAutomaticTranslation and setSilenceEmailNotice all use
        // ModifyVendorAgentOptionRequest, each with a single option key. The locale is not checked
        // locally.
        BaseRequest request = new ModifyVendorAgentOptionRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("defaultLocale", locale);
        request.setParams(param);
        request.setCallback((ResultCallBack<Boolean>) (code, result, message) -> {
            // The Boolean result decides the outcome, not just the transport status.
            reportDefaultLocaleResult(callback, code, result, message);
        });
        request.execute();

    }

    @Override
    public void setAutomaticTranslation(boolean value, ResultCallBack<?> callback) {
        BaseRequest request = new ModifyVendorAgentOptionRequest();
        Map<String, Object> param = new HashMap<>();
        // The flag is sent as the string Y or N. This is the same encoding getConfigBoolean reads
        // back when it compares an option value with Y.
        param.put("automaticTranslation", value ? "Y" : "N");
        request.setParams(param);
        request.setCallback((ResultCallBack<Boolean>) (code, result, message) -> {
            // A result of false or null gives FAILED even when the transport reports SUCCESS.
            reportBooleanResult(callback, code, result, message);
        });
        request.execute();

    }

    /**
     * 设置静默邮件通知选项
     * @param value Y 或 N
     */
    @Override
    public void setSilenceEmailNotice(boolean value, ResultCallBack<?> callback) {
        BaseRequest request = new ModifyVendorAgentOptionRequest();
        Map<String, Object> param = new HashMap<>();
        // Same Y or N encoding as automaticTranslation, under a different option key.
        param.put("silenceEmailNotice", value ? "Y" : "N");
        request.setParams(param);
        request.setCallback((ResultCallBack<Boolean>) (code, result, message) -> {
            reportSilenceEmailResult(callback, code, result, message);
        });
        request.execute();

    }

    /**
     * 新增快捷回复内容
     * @param groupCode 分组Code
     * @param content 回复内容
     */
    @Override
    public void addFastReplyContent(String groupCode, String content, ResultCallBack<?> callback) {
        // Both values are required here, while getFastReplyContents needs only one.
        if (TextUtils.isEmpty(groupCode) || TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "group code or content is empty");
            }
            return;
        }
        BaseRequest request = new AddCustomerScriptRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("categoryCode", groupCode);
        param.put("content", content);
        request.setParams(param);
        request.setCallback((code, result, message) -> {
            // The status is forwarded unchanged, and data and message are dropped.
            forwardVoidResult(callback, code, result, message);
        });
        request.execute();

    }


    /**
     * At least one must be non-empty, and only the non-empty ones are sent.
     */
    @Override
    public void updateAgentProfile(String nickName, String avatarUrl, ResultCallBack<?> callBack) {
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(avatarUrl)) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, "nickName and avatarUrl is null");
            }
            return;
        }
        BaseRequest request = new UpdateVenAgentRequest();
        Map<String, Object> param = new HashMap<>();

        // Example: nickName "a" with avatarUrl "" sends only nickName.
        if (!TextUtils.isEmpty(nickName)) {
            param.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            param.put("avatarUrl", avatarUrl);
        }
        request.setParams(param);
        // Both original arguments are captured, so after SUCCESS the local agent and contact
        // records are updated with exactly these values.
        request.setCallback((Code, result, message) -> {
            notifyUserInfoSaved(callBack, nickName, avatarUrl, Code,  result, message);
        });
        request.execute();

    }

    @Override
    public void getContacts(List<String> venAgentUids, ResultCallBack<List<Contact>> callback) {
        // A null or empty list fails locally. Empty strings inside the list are dropped one by
        // one, so a list of only empty strings still sends an empty agentUids array.
        if (venAgentUids == null || venAgentUids.size() == 0) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "agentUid is null");
            }
            return;
        }
        BaseRequest request = new GetAgentStatusRequest();
        Map<String, Object> param = new HashMap<>();
        // After the check above this is always true, so agentUids is always set.
        if (venAgentUids.size() > 0) {
            JSONArray arr = new JSONArray();
            for (String s : venAgentUids) {
                if (!TextUtils.isEmpty(s)) {
                    arr.put(s);
                }
            }
            param.put("agentUids", arr);
        }
        request.setParams(param);
        request.setCallback((ResultCallBack<List>) (code, result, message) -> {
           // Each returned status is converted to a Contact and stored before the list reaches the
           // caller.
           reportAgentContactsResult(callback, code, result, message);
        });
        request.execute();
    }

    /**
     * SUCCESS is reported only with a non-null Integer.
     */
    @Override
    public void sendEmailVerificationCode(String email, ResultCallBack<Integer> callback) {
        // email is sent without any local check.
        BaseRequest request = new SendEmailVerificationCodeHandler();
        Map<String, Object> param = new HashMap<>();
        param.put("email", email);
        request.setParams(param);
        request.setCallback((ResultCallBack<Integer>) (code, result, message) -> {
            reportCountResult(callback, code, result, message);
        });
        request.execute();

    }

    /**
     * Any status other than SUCCESS becomes FAILED, and data and message are never forwarded.
     */
    private static void reportSuccessOrFailure(ResultCallBack<?> callback, ResultCallBack.StatusCode code, Object data, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
            }
        } else {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    @Override
    public void getAgentInfo(ResultCallBack<AgentInfo> callBack) {
        // The repository lookup runs on a background thread. On a cache hit the callback runs on
        // that thread; on a miss it runs wherever the network request delivers its result.
        ThreadUtils.runOnBackgroundThread(() -> {
            fetchAgentInfo2(callBack);
        });

    }

    private void fetchAgentInfo2(ResultCallBack<AgentInfo> callBack) {
        // The cache key is the current session account. A cached entry skips the network and the
        // ChatConfig and contact updates that handleAgentResponse performs.
        AgentInfo cachedInfo = AgentRepository.getInstance().queryAgentInfo(ImUserSession.getInstance().getUserAccount());
        if (cachedInfo == null) {
            fetchAgentInfo(callBack);
        } else {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, cachedInfo, null);
            }
        }
    }

    /**
     * A null result counts as failure even when the status is SUCCESS. On success the converted
     * entity is stored first, then ChatConfig is updated from it, then the agent's own contact is
     * stored, and only then does the callback receive the entity.
     */
    private void handleAgentResponse(ResultCallBack<AgentInfo> callBack, ResultCallBack.StatusCode code, VenAgent result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            AgentInfo entity = result.toBusinessModel();
            AgentRepository.getInstance().insertAgent(entity);

            // Two flags and the job position are copied straight from the entity.
            ChatConfig.getInstance().setContractorMode(entity.isShowSingleChat());
            ChatConfig.getInstance().setAgentMode(entity.isShowSystemNotify());
            ChatConfig.getInstance().setUserRole(entity.getJobPosition());

            // When the option is missing, or the option block belongs to a different owner, both
            // of these flags are set to false.
            boolean autoTranslation = getConfigBoolean(entity.getConfigOptionInfo(), "automatic_translation", false);
            ChatConfig.getInstance().setViewerMode(autoTranslation);

            boolean silenceEmail = getConfigBoolean(entity.getConfigOptionInfo(), "send_silence_email_notice", false);
            ChatConfig.getInstance().setReadOnlyMode(silenceEmail);

            // The agent's own contact record is built from the entity's uid, nickname and avatar,
            // so the profile shows up through ContactRepository as well.
            Contact contact = new Contact();
            contact.setContactId(entity.getCtripUid());
            contact.setNick(entity.getNickName());
            contact.setAvatar(entity.getAvatar());
            ContactRepository.getInstance().insertContact(contact);
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, entity, null);
            }
        } else {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * Looks only in the agent option block, and only when its owner code equals the session
     * account ignoring case. The first non-null entry whose optionCode equals key decides the
     * answer, and it is true only when the value equals Y. Example: an entry {key, "N"} returns
     * false even when defaultValue is true. Every other path, an empty session account included,
     * returns defaultValue.
     */
    public boolean getConfigBoolean(ConfigOptionInfo configOptionInfo, String key, boolean defaultValue) {
        if (configOptionInfo != null) {
            String ownerCode = ImUserSession.getInstance().getUserAccount();
            if (TextUtils.isEmpty(ownerCode)) {
                return defaultValue;
            }
            ConfigOptionItem agentOption = configOptionInfo.getAgentOption();
            if (agentOption == null) {
                return defaultValue;
            }
            if (StringUtils.isEqualsIgnoreCase(agentOption.getOwnerCode(), ownerCode) && agentOption.getVenOptionList() != null) {
              for (ConfigOptionDetail configOption : agentOption.getVenOptionList()) {
                  if (configOption != null) {
                      if (StringUtils.isEquals(key, configOption.getOptionCode())) {
                          return StringUtils.isEquals("Y", configOption.getOptionValue());
                      }
                  }
              }

            }
        }
        return defaultValue;
    };


    /**
     * The status is forwarded unchanged, and data and message are dropped.
     */
    private static void forwardVoidResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (cb != null) {
            cb.onResult(code, null, null);
        }
    }

    /**
     * The result may be null and is forwarded with the status unchanged; only the message is
     * dropped.
     */
    private static void reportIntegerResult(ResultCallBack<Integer> cb, ResultCallBack.StatusCode code, Integer result, String message) {
        if (cb != null) {
            cb.onResult(code, result, null);
        }
    }

    /**
     * Elements that are not AgentStatusInfo are skipped, so the list can be shorter than the
     * response. Each converted Contact is stored before it is returned. An empty response gives
     * SUCCESS with a new empty list rather than null.
     */
    private static void reportAgentContactsResult(ResultCallBack<List<Contact>> cb, ResultCallBack.StatusCode code, List<?> result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (result.size() > 0) {
                List<Contact> contactList = new ArrayList<>();

                for (Object status : result) {
                    if (status instanceof AgentStatusInfo) {
                        AgentStatusInfo entity = (AgentStatusInfo) status;
                        Contact contact = entity.toBusinessModel();
                        ContactRepository.getInstance().insertContact(contact);
                        contactList.add(contact);
                    }
                }
                if (cb != null) {
                    cb.onResult(ResultCallBack.StatusCode.SUCCESS, contactList, null);
                }
            } else if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, new ArrayList<Contact>(), null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * A null result turns SUCCESS into FAILED.
     */
    private static void reportAboveWordsResult(ResultCallBack<AgentAboveWords> cb, ResultCallBack.StatusCode code, AgentAboveWords result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, result, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * Raw types let the untyped List from the request reach the typed caller. A null list turns
     * SUCCESS into FAILED.
     */
    private static void reportLocaleListResult(ResultCallBack cb, ResultCallBack.StatusCode code, List result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, result, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * The list and status are forwarded unchanged, and the message is dropped.
     */
    private static void forwardGroupListResult(ResultCallBack cb, ResultCallBack.StatusCode code, List result, String message) {
        if (cb != null) {
            cb.onResult(code, result, null);
        }
    }

    /**
     * The status is not remapped, so a SUCCESS with a null group is possible.
     */
    private static void reportGroupResult(ResultCallBack<FastReplyGroup> cb, ResultCallBack.StatusCode code, FastReplyGroup result, String message) {
        if (cb != null) {
            cb.onResult(code, result, null);
        }
    }

    /**
     * Unlike the other helpers this is an instance method, because it writes this object's
     * agentState.
     */
    private void reportStateChangeResult(AgentState state, ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (code == ResultCallBack.StatusCode.SUCCESS) {
            // Runs before the callback, so inside onResult getAgentState already returns the new
            // state.
            updateAgentState(state, false);
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * A null Integer turns SUCCESS into FAILED, which is stricter than reportIntegerResult.
     */
    private static void reportCountResult(ResultCallBack<Integer> cb, ResultCallBack.StatusCode code, Integer result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, result, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * A result of false or null turns a transport SUCCESS into FAILED.
     */
    private static void reportDefaultLocaleResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Boolean result, String message) {

        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (cb != null) {
                // result is known to be non-null here, so unboxing it cannot throw.
                cb.onResult(result ?
                        ResultCallBack.StatusCode.SUCCESS : ResultCallBack.StatusCode.FAILED, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * On failure the data is an empty string rather than null, and unlike most helpers the server
     * message is kept in both branches.
     */
    private static void reportImageUploadResult(ResultCallBack<String> cb, ResultCallBack.StatusCode code, String result, String message) {
        if (cb != null) {
            if (code == ResultCallBack.StatusCode.SUCCESS && !TextUtils.isEmpty(result)) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, result, message);
            } else {
                cb.onResult(ResultCallBack.StatusCode.FAILED, "", message);
            }
        }
    }

    /**
     * Same mapping as reportDefaultLocaleResult: false or null gives FAILED.
     */
    private static void reportSilenceEmailResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Boolean result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (cb != null) {
                cb.onResult(result ?
                        ResultCallBack.StatusCode.SUCCESS : ResultCallBack.StatusCode.FAILED, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * Same mapping, used for automaticTranslation.
     */
    private static void reportBooleanResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Boolean result, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
            if (cb != null) {
                cb.onResult(result ?
                        ResultCallBack.StatusCode.SUCCESS : ResultCallBack.StatusCode.FAILED, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * Any status other than SUCCESS becomes FAILED.
     */
    private static void reportDeleteResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (code == ResultCallBack.StatusCode.SUCCESS) {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * The status is forwarded unchanged, with no data.
     */
    private static void passVoidResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (cb != null) {
            cb.onResult(code, null, null);
        }
    }

    /**
     * Any status other than SUCCESS becomes FAILED.
     */
    private static void reportSimpleStatus(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (code == ResultCallBack.StatusCode.SUCCESS) {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * The status is forwarded unchanged, with no data.
     */
    private static void forwardStatusResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (cb != null) {
            cb.onResult(code, null, null);
        }
    }

    /**
     * The status is forwarded unchanged, with no data.
     */
    private static void forwardStatusOnly(ResultCallBack<?> callback, ResultCallBack.StatusCode code, Object o, String s) {
        if (callback != null) {
            callback.onResult(code, null, null);
        }
    }

    /**
     * Any status other than SUCCESS becomes FAILED.
     */
    private static void reportSortResult(ResultCallBack<?> cb, ResultCallBack.StatusCode code, Object o, String s) {
        if (code == ResultCallBack.StatusCode.SUCCESS) {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
            }
        } else {
            if (cb != null) {
                cb.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * Raw pass-through of the status and list, so null can reach the caller.
     */
    private static void forwardFastReplyListResult(ResultCallBack cb, ResultCallBack.StatusCode code, List o, String message) {
        if (cb != null) {
            cb.onResult(code, o, null);
        }
    }

    private static void forwardTimeZoneListResult(ResultCallBack<List<TimeZoneListInfo>> callback, ResultCallBack.StatusCode code, List<?> result, String message) {
        if (callback != null) {
            // Unchecked cast: the element types are not checked here, so a wrong type shows up
            // only when the caller reads an element.
            callback.onResult(code, (List<TimeZoneListInfo>) result, null);
        }
    }

    /**
     * The status and schedule are forwarded unchanged, and the message is dropped.
     */
    private static void forwardScheduleResult(ResultCallBack<WorkingScheduleInfo> callback, ResultCallBack.StatusCode code, WorkingScheduleInfo result, String message) {
        if (callback != null) {
            callback.onResult(code, result, null);
        }
    }

    /**
     * Only the status is forwarded.
     */
    private static void forwardResult(ResultCallBack<?> callback, ResultCallBack.StatusCode code, Object o, String message) {
        if (callback != null) {
            callback.onResult(code, null, null);

        }
    }

    /**
     * Local records change only after SUCCESS. Both repositories receive the arguments exactly as
     * passed, so an empty nickname or avatar is handed on as empty. The server message reaches the
     * caller in both branches.
     */
    private static void notifyUserInfoSaved(ResultCallBack<?> callback, String nickName, String avatarUrl, ResultCallBack.StatusCode code, Object o, String message) {
        if (code == ResultCallBack.StatusCode.SUCCESS) {
            // Always true when called from updateAgentProfile, which already rejected the case
            // where both are empty.
            if (!TextUtils.isEmpty(nickName) || (!TextUtils.isEmpty(avatarUrl))) {
                AgentRepository.getInstance().updateAgentProfile(ImUserSession.getInstance().getUserAccount(), nickName, avatarUrl);
                ContactRepository.getInstance().updateContactProfile(nickName, avatarUrl, ImUserSession.getInstance().getUserAccount());
            }
        }
        if (callback != null) {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, null, message);
            } else {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, message);
            }
        }
    }


}
