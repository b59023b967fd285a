/*
 * Builds one log record per SOTP request or response. It decodes the head prefix, head and body
 * bytes in the bean's charset, then stamps them with task data, the current thread, the calling
 * frame and the client IDs. fromRequest and fromResponse differ only in where the bytes come from
 * and in the log type they hand to create: 1 for a request, 2 for a response. toJson then flattens
 * the record into a JSONObject under fixed keys. A null bean or an unsupported charset makes
 * either factory return null, the latter after logging.
 */
package ctrip.business.comm;

import ctrip.foundation.config.AppInfoConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SotpLogData {
    /**
     * These two start as empty strings, while the other reference fields stay null until create
     * sets them.
     */
    private String clientId = "";
    private String clientIdCreatedByClient = "";

    /**
     * 日志的类型 1请求日志 2响应日志
     */
    private Integer logType;
    /**
     * 请求头前缀
     */
    private String dataHeadPrefix;
    private String dataHead;
    private String dataBody;

    /**
     * 时间精确到秒
     */
    private long occurTime;

    /**
     * 平台的类型
     */
    private Integer platformCode;
    private String ip;
    private String port;
    private String token;
    private String serviceCode;

    /**
     * 当前线程id
     */
    private String threadId;

    /**
     * 调用方信息：类名、方法名和行号
     */
    private String callerInfo;

    /**
     * 请求 封装头和请求体
     * @param task   bean
     * @param dataBean 头部，头部前缀，包体
     */
    public static SotpLogData fromRequest(Task task,RequestDataBean dataBean) {
        byte[] body;
        byte[] head;
        byte[] headPrefix;
        String charsetName;
        // Stays null if decoding throws, and the caller then receives null.
        SotpLogData sotpLogData = null;
        if (dataBean == null) return null;
        body = dataBean.body;
        head = dataBean.head;
        headPrefix = dataBean.headPrefix;
        charsetName = dataBean.charsetName;
        String headStr = "";
        String headPrefixStr = "";
        String bodyStr = "";
        try {
            // All three arrays are decoded before create runs, so a bad charset on any one part
            // produces no record at all.
            headPrefixStr = new String(headPrefix, charsetName);
            headStr = new String(head, charsetName);
            bodyStr = new String(body, charsetName);
            sotpLogData = create(task,headPrefixStr,headStr,bodyStr,1);
        } catch (UnsupportedEncodingException e) {
            CommLogUtil.d("data_log", "UnsupportedEncodingException:" + e);
        }
        return sotpLogData;
    }

    public static SotpLogData fromResponse(Task task, ResponseDataBean responseDataBean) {
        SotpLogData sotpLogData = null;
        if (responseDataBean == null) return null;

        byte[] headPrefixData = responseDataBean.getHeadPrefixData();
        byte[] headData = responseDataBean.getHeadData();
        byte[] bodyData = responseDataBean.getBodyData();
        String charsetName = responseDataBean.getCharsetName();
        String headStr = "";
        String headPrefixStr = "";
        String bodyStr = "";
        try {
            headPrefixStr = new String(headPrefixData, charsetName);
            headStr = new String(headData, charsetName);
            bodyStr = new String(bodyData, charsetName);
            sotpLogData = create(task,headPrefixStr,headStr,bodyStr,2);
        } catch (UnsupportedEncodingException e) {
            CommLogUtil.d("data_log", "UnsupportedEncodingException:" + e);
        }
        return sotpLogData;
    }

    /**
     * task must be non-null; it supplies the token, service code, IP and port.
     */
    private static SotpLogData create(Task task, String headPrefix, String head, String body, int logType){
        SotpLogData logData = new SotpLogData();
        logData.setPlatformCode(1);
        logData.setToken(task.getToken());
        logData.setServiceCode(task.getBusinessCode());
        // Records the id of the thread that called fromRequest or fromResponse, since create runs
        // on that same thread.
        logData.setThreadId(""+Thread.currentThread().getId());
        // Frame 0 is buildCallerInfo, 1 is create, 2 is fromRequest or fromResponse and 3 is
        // their caller. So this records the caller, and the index must change if the call depth changes.
        logData.setCallerInfo(SotpLogData.buildCallerInfo(3));
        logData.setLogType(logType);
        logData.setDataHeadPrefix(headPrefix);
        logData.setDataHead(head);
        logData.setDataBody(body);
        // Stored in whole seconds, truncated; for example 12,999 ms becomes 12.
        logData.setOccurTime(System.currentTimeMillis()/1000);
        logData.setIp(task.getIpForLog());
        logData.setPort(task.getPortString());
        logData.setClientId(AppInfoConfig.getClientId());
        // Looks up the client ID provider from the config singleton each time a record is built.
        logData.setClientIdCreatedByClient(CommConfig.getInstance().getClientIDProvider().getClientIdCreatedByClient());
        return logData;
    }

    /**
     * @param step 调用栈中的帧下标
     */
    private static String buildCallerInfo(int step) {
        // A Throwable is created only to read the current stack. step counts frames outward from
        // this method.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[step];
        return "#" + caller.getClassName() + "." + caller.getMethodName() + "()|:" + caller.getLineNumber();
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setPlatformCode(Integer platformCode) {
        this.platformCode = platformCode;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCallerInfo() {
        return callerInfo;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientIdCreatedByClient() {
        return clientIdCreatedByClient;
    }

    public String getDataBody() {
        return dataBody;
    }

    public String getDataHead() {
        return dataHead;
    }

    public String getDataHeadPrefix() {
        return dataHeadPrefix;
    }

    public String getIp() {
        return ip;
    }

    /**
     * 生成日志的格式
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so fields still null are left
            // out of the output rather than written as JSON null.
            jsonObject.put("client_id", getClientId());
            jsonObject.put("client_id_createByClient", getClientIdCreatedByClient());
            jsonObject.put("platform_code", getPlatformCode());
            jsonObject.put("ip", getIp());
            jsonObject.put("port", getPort());
            jsonObject.put("token", getToken());
            jsonObject.put("service_code", getServiceCode());
            jsonObject.put("thread_id", getThreadId());
            jsonObject.put("caller_info", getCallerInfo());
            jsonObject.put("log_type", getLogType());
            jsonObject.put("data_headPrefix", getDataHeadPrefix());
            jsonObject.put("data_head", getDataHead());
            jsonObject.put("data_body", getDataBody());
            jsonObject.put("occur_time", getOccurTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Returning from finally hands back whatever was put before any exception and discards
            // any exception thrown in the try block.
            return jsonObject;
        }
    }

    public Integer getLogType() {
        return logType;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public Integer getPlatformCode() {
        return platformCode;
    }

    public String getPort() {
        return port;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getToken() {
        return token;
    }

    public void setCallerInfo(String callerInfo) {
        this.callerInfo = callerInfo;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientIdCreatedByClient(String clientIdCreatedByClient) {
        this.clientIdCreatedByClient = clientIdCreatedByClient;
    }

    public void setDataBody(String dataBody) {
        this.dataBody = dataBody;
    }

    public void setDataHead(String dataHead) {
        this.dataHead = dataHead;
    }

    public void setDataHeadPrefix(String dataHeadPrefix) {
        this.dataHeadPrefix = dataHeadPrefix;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
