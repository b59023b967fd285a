/*
 * Wraps each account-login service call in a method that builds a request object from its
 * arguments, sends it asynchronously and reports the outcome later. Most methods send through
 * CTHTTPClient and answer by posting a BLoginEvents event on CtripEventBus that carries a success
 * flag and a parsed ResultModel, so callers subscribe to events instead of reading return values.
 * checkSession acts on CtripBLoginManager directly, sendLogout only writes a dev trace, and
 * updataCountryCode answers through a caller-supplied callback over SOAHTTPHelperV2. The shared
 * state is the lazily created singleton and one country-code flag that callers set and read, which
 * no request in this class writes.
 */
package ctrip.android.ctbloginlib.manager;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.ctbloginlib.BLoginEvents;
import ctrip.android.ctbloginlib.interfaces.CountryCodeCallBack;
import ctrip.android.ctbloginlib.network.CheckSession;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.ctbloginlib.network.ResultModel;
import ctrip.android.ctbloginlib.network.SMDoBestLogin;
import ctrip.android.ctbloginlib.network.SMDoBind;
import ctrip.android.ctbloginlib.network.SMDynLogin;
import ctrip.android.ctbloginlib.network.SMGetAccountInfo;
import ctrip.android.ctbloginlib.network.SMGetAccountInfoByMobile;
import ctrip.android.ctbloginlib.network.SMLogout;
import ctrip.android.ctbloginlib.network.SMResetPassword;
import ctrip.android.ctbloginlib.network.SMTokenLogin;
import ctrip.android.ctbloginlib.network.SendMessageByPhone;
import ctrip.android.ctbloginlib.network.ValidateMobilePhone;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request method returns at once; results arrive on the HTTP callbacks, so nothing here can
 * be read back right after a call returns.
 */
public class CtripBLoginHttpManager {

    /**
     * Starts false and changes only through setSuccessFromCountryCode; it lives on the singleton,
     * so every caller in the process reads the value the last writer stored, whichever screen that
     * was.
     */
    private boolean isSuccessFromCountryCode = false;

    /**
     * Assigned once by getInstance and never reassigned or cleared anywhere in this class.
     */
    private static CtripBLoginHttpManager instance;

    public static CtripBLoginHttpManager getInstance() {
        // The null check and the construction happen under the class lock, so two threads calling
        // at the same moment still end up with a single object.
        synchronized (CtripBLoginHttpManager.class) {
            if (instance == null) {
                instance = new CtripBLoginHttpManager();
            }
        }
        // Returns after leaving the lock; by then the block has set instance, so the result is
        // never null.
        return instance;
    }

    /**
     * Posts CheckPhoneCodeEvent, the same event type that checkPhoneCode posts, so a subscriber to
     * that event receives results from both calls and cannot tell them apart by type.
     */
    public void checkEmailCode(String mobile, String smsCode,
                               String token) {
        final SMDoBind.CheckEmailCodeRequest request = new SMDoBind.CheckEmailCodeRequest(mobile,
                smsCode, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDoBind.CheckEmailCodeResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDoBind.CheckEmailCodeResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDoBind.CheckEmailCodeResponse> ctHTTPResponse) {
                        // Success needs all three conditions: a body, returnCode 0 and a non-empty
                        // result string. For example, returnCode 0 with result "" skips parsing
                        // and reaches the failure post below.
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            // The result field is itself JSON text and is parsed a second time
                            // into ResultModel; a null parse result also ends in the failure
                            // event.
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                CtripEventBus.post(new BLoginEvents.CheckPhoneCodeEvent(true, resultModel));
                                // Returning here stops the failure post below from also firing, so
                                // each response posts one event, never two.
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.CheckPhoneCodeEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        // Transport errors post the same false event with a null model as a
                        // rejected body does; the error details are not passed on.
                        CtripEventBus.post(new BLoginEvents.CheckPhoneCodeEvent(false, null));
                    }
                });
    }

    /**
     * Same success rule and event as checkEmailCode, but it also sends the country code and the
     * external mobile number to the dynamic-login check.
     */
    public void checkPhoneCode(String mobile, String smsCode,
                               String extenalMobileNumber, String countryCode, String token) {
        final SMDynLogin.CheckPhoneCodeRequest request = new SMDynLogin.CheckPhoneCodeRequest(mobile,
                smsCode, extenalMobileNumber, countryCode, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDynLogin.CheckPhoneCodeResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDynLogin.CheckPhoneCodeResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDynLogin.CheckPhoneCodeResponse> ctHTTPResponse) {
                        // As above, returnCode must be 0 and result non-empty before parsing is
                        // attempted.
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // The parsed model travels inside the event; subscribers must read
                                // it from there, since this method returns nothing.
                                CtripEventBus.post(new BLoginEvents.CheckPhoneCodeEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.CheckPhoneCodeEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        // Any transport failure turns into a plain false event, with no retry.
                        CtripEventBus.post(new BLoginEvents.CheckPhoneCodeEvent(false, null));
                    }
                });
    }

    /**
     * Checks a stored ticket with the server and acts on CtripBLoginManager directly instead of
     * posting an event, so the outcome is a change of login state.
     */
    public void checkSession(String bticket) {
        CheckSession.CheckSessionRequest request = new CheckSession.CheckSessionRequest(bticket);
        // Unlike the other requests, the address comes from getPath instead of getUrl, and the
        // response bean is judged by resultCode instead of returnCode.
        CTHTTPRequest ctHttpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, CheckSession.CheckSessionResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctHttpRequest, new CTHTTPCallback<CheckSession.CheckSessionResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CheckSession.CheckSessionResponse> ctHTTPResponse) {
                // Only resultCode 0 keeps the user logged in. A missing body or any other code,
                // such as 1, calls bLoginOut.
                if (ctHTTPResponse.responseBean != null && ctHTTPResponse.responseBean.resultCode == 0) {
                    CtripBLoginManager.getInstance().restoreLoginStatus();
                } else {
                    CtripBLoginManager.getInstance().bLoginOut();
                }
            }

            @Override
            public void onError(CTHTTPError ctHTTPError) {
                // The code is read from the exception nested inside the error object.
                int errorCode = ctHTTPError.exception.errorCode;
                // Only these four codes show the toast and leave login state as it is. Any other
                // error code, for example -101, falls to the else branch and restores login status
                // as if the session had been confirmed.
                if (errorCode == -100 || errorCode == -102 || errorCode == -103 || errorCode == -109) {
                    CommonUtil.showToast("网络不给力，请稍后再试试");
                } else {
                    CtripBLoginManager.getInstance().restoreLoginStatus();
                }
            }
        });
    }

    /**
     * Reads a whole asset file into one string. readLine strips line endings and the loop appends
     * no separator, so a two-line file holding an opening and a closing brace comes back as "{}".
     * Any failure, such as a missing file, prints the stack trace and returns an empty string,
     * which a caller cannot tell apart from an empty file.
     */
    public String getDefaultFromAssets(String fileName) {
        // try-with-resources closes both readers, in reverse order of opening, whether reading
        // finishes or throws.
        try (InputStreamReader inputReader = new InputStreamReader(FoundationContextHolder.getApplication().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            // Returned from inside the try; the readers are closed before the caller receives the
            // text.
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports the flag exactly as the last setSuccessFromCountryCode call left it, or false if it
     * was never set.
     */
    public boolean isSendSuccessFromCountryCode() {
        return isSuccessFromCountryCode;
    }

    /**
     * Acts for the logged-in user: the bticket cookie comes from CtripBLoginManager at call time.
     * The result is posted as SMChangeMobielEvent, the same event type that sMChangeMobile uses.
     */
    public void sMChangeEmail(String mobile, String smsCode) {
        final SMDoBind.SMChangeEmailRequest request = new SMDoBind.SMChangeEmailRequest(mobile,
                smsCode);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDoBind.SMChangeEmailResponse.class);
        // the ticket cookie is set by hand below
        CtripHTTPClientV2.setAutoSetCookie(false);
        // Sends one cookie header carrying only the login ticket. If getBLoginTicket returns null,
        // Java string concatenation writes the text "bticket=null" into the header.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("cookie", "bticket=" + CtripBLoginManager.getInstance().getBLoginTicket());
        // The headers are attached before sendRequest; after that call this method does not touch
        // the request again.
        ctRequest.httpHeaders(headerMap);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDoBind.SMChangeEmailResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDoBind.SMChangeEmailResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Success and failure for the email change both use the
                                // mobile-change event type, with the same true or false flag rule
                                // as the other requests.
                                CtripEventBus.post(new BLoginEvents.SMChangeMobielEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMChangeMobielEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMChangeMobielEvent(false, null));
                    }
                });
    }

    /**
     * Same cookie handling and event as sMChangeEmail, but the request type is the mobile-change
     * one.
     */
    public void sMChangeMobile(String mobile, String smsCode) {
        final SMDoBind.SMChangeMobileRequest request = new SMDoBind.SMChangeMobileRequest(mobile,
                smsCode);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDoBind.SMChangeMobileResponse.class);
        // the ticket cookie is set by hand below
        CtripHTTPClientV2.setAutoSetCookie(false);
        Map<String, String> headerMap = new HashMap<>();
        // The ticket is read now, so a ticket that changes after this line does not affect this
        // request.
        headerMap.put("cookie", "bticket=" + CtripBLoginManager.getInstance().getBLoginTicket());
        ctRequest.httpHeaders(headerMap);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDoBind.SMChangeMobileResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDoBind.SMChangeMobileResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Subscribers get the parsed model only when the body passed every
                                // check above.
                                CtripEventBus.post(new BLoginEvents.SMChangeMobielEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMChangeMobielEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMChangeMobielEvent(false, null));
                    }
                });
    }

    /**
     * Sends no ticket cookie, so it does not depend on being logged in; it uses only the mobile
     * number and the SMS code.
     */
    public void sMResetPassword(String mobile, String smsCode) {
        final SMResetPassword.SMResetPasswordRequest request = new SMResetPassword.SMResetPasswordRequest(mobile,
                smsCode);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMResetPassword.SMResetPasswordResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMResetPassword.SMResetPasswordResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMResetPassword.SMResetPasswordResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Posts SMResetPasswordEvent; a false event carries a null model,
                                // so subscribers must check the flag before using it.
                                CtripEventBus.post(new BLoginEvents.SMResetPasswordEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMResetPasswordEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMResetPasswordEvent(false, null));
                    }
                });
    }

    /**
     * Exchanges a login token for a login result, reported as SMTokenLoginEvent.
     */
    public void sMTokenLogin(String loginToken) {
        final SMTokenLogin.SMTokenLoginRequest request = new SMTokenLogin.SMTokenLoginRequest(
                loginToken);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMTokenLogin.SMTokenLoginResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMTokenLogin.SMTokenLoginResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMTokenLogin.SMTokenLoginResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Nothing in CtripBLoginManager is updated here; acting on a
                                // successful login is left to whoever handles the event.
                                CtripEventBus.post(new BLoginEvents.SMTokenLoginEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMTokenLoginEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMTokenLoginEvent(false, null));
                    }
                });
    }

    /**
     * Reports through SMSendDynLoginPhoneCodeEvent, the same event type used by sendBindPhoneCode
     * and sendDynLoginPhoneCode, so a subscriber to it receives results from all three senders.
     */
    public void sendBindEmail(String email, String token) {
        final SMDoBind.SMSendBindEmailRequest request = new SMDoBind.SMSendBindEmailRequest(email,
                token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDoBind.SMSendBindEmailResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDoBind.SMSendBindEmailResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDoBind.SMSendBindEmailResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // The success branch needs a body, returnCode 0, a non-empty
                                // result and a successful parse, as in the other requests.
                                CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(false, null));
                    }
                });
    }

    /**
     * Sends the bind-phone code with a token; it shares its event type with sendBindEmail and
     * sendDynLoginPhoneCode.
     */
    public void sendBindPhoneCode(String mobile, String code, String token) {
        final SMDoBind.SMSendBindPhoneCodeRequest request = new SMDoBind.SMSendBindPhoneCodeRequest(
                mobile, code, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDoBind.SMSendBindPhoneCodeResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDoBind.SMSendBindPhoneCodeResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDoBind.SMSendBindPhoneCodeResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // A subscriber cannot tell from the event type alone that this
                                // result came from a bind request.
                                CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(false, null));
                    }
                });
    }

    /**
     * Asks the server to send a dynamic-login code to the given mobile number and country code;
     * the code itself is checked later by checkPhoneCode.
     */
    public void sendDynLoginPhoneCode(String mobile, String countryCode, String token) {
        final SMDynLogin.SMSendDynLoginPhoneCodeRequest request = new SMDynLogin.SMSendDynLoginPhoneCodeRequest(
                mobile, countryCode, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDynLogin.SMSendDynLoginPhoneCodeResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDynLogin.SMSendDynLoginPhoneCodeResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDynLogin.SMSendDynLoginPhoneCodeResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Posts the same event type as the two bind senders above.
                                CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMSendDynLoginPhoneCodeEvent(false, null));
                    }
                });
    }

    /**
     * Records the server's answer only as a dev trace; no event is posted and no login state
     * changes, so local logout has to be handled elsewhere.
     */
    public void sendLogout(String bticket) {
        final SMLogout.LogoutRequest request = new SMLogout.LogoutRequest(bticket);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMLogout.LogoutResponse.class);
        // logout is sent without the common request head
        ctRequest.setUseCommonHead(false);
        // The result is not awaited; this method returns before the server answers.
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMLogout.LogoutResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMLogout.LogoutResponse> ctHTTPResponse) {
                        // -1000 is logged when there is no body to read a code from; the error
                        // path below logs the same value, so in the trace those two cases look
                        // alike.
                        int returnCode = -1000;
                        if (ctHTTPResponse.responseBean != null) {
                            returnCode = ctHTTPResponse.responseBean.returnCode;
                        }
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("returnCode", returnCode);
                        // Both callbacks write under the same trace key with a single returnCode
                        // entry.
                        UBTLogUtil.logDevTrace("d_account_b_logout_result", data);
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        int returnCode = -1000;
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("returnCode", returnCode);
                        // Transport failures are logged with the same key and the same -1000 value
                        // as a response with no body.
                        UBTLogUtil.logDevTrace("d_account_b_logout_result", data);
                    }
                });

    }

    /**
     * Passes the message type, mobile, country code and ticket as they arrive, and reports through
     * SendMessageByPhoneEvent.
     */
    public void sendMessageByPhone(String type, String mobile, String countryCode, String bticket) {
        final SendMessageByPhone.SendMessageByPhoneRequest request = new SendMessageByPhone.SendMessageByPhoneRequest(type,
                mobile, countryCode, bticket);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SendMessageByPhone.SendMessageByPhoneResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SendMessageByPhone.SendMessageByPhoneResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SendMessageByPhone.SendMessageByPhoneResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // The model is posted only when the response passed every check;
                                // otherwise the event below carries null.
                                CtripEventBus.post(new BLoginEvents.SendMessageByPhoneEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SendMessageByPhoneEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SendMessageByPhoneEvent(false, null));
                    }
                });
    }

    /**
     * Looks an account up by account string, scene and numeric account type, and reports through
     * SMGetAccountInfoEvent.
     */
    public void sendSMGetAccountInfo(String account, String sceneId,
                                     int accountType, String token) {
        final SMGetAccountInfo.SMGetAccountInfoRequest request = new SMGetAccountInfo.SMGetAccountInfoRequest(account,
                sceneId, accountType, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMGetAccountInfo.SMGetAccountInfoResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMGetAccountInfo.SMGetAccountInfoResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMGetAccountInfo.SMGetAccountInfoResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Same event type as sendSMGetAccountInfoByMobile, so a handler
                                // for it serves both lookups.
                                CtripEventBus.post(new BLoginEvents.SMGetAccountInfoEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMGetAccountInfoEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMGetAccountInfoEvent(false, null));
                    }
                });
    }

    /**
     * Uses its own request type but reads the response as
     * SMGetAccountInfo.SMGetAccountInfoResponse and posts the same SMGetAccountInfoEvent as
     * sendSMGetAccountInfo.
     */
    public void sendSMGetAccountInfoByMobile(String mobile, String countryPhoneCode,
                                             String token) {
        final SMGetAccountInfoByMobile.SMGetAccountInfoByMobileRequest request = new SMGetAccountInfoByMobile.SMGetAccountInfoByMobileRequest(mobile,
                countryPhoneCode, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMGetAccountInfo.SMGetAccountInfoResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMGetAccountInfo.SMGetAccountInfoResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMGetAccountInfo.SMGetAccountInfoResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // The parsed model has the same shape as in the lookup by account,
                                // since both go through ResultModel.
                                CtripEventBus.post(new BLoginEvents.SMGetAccountInfoEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMGetAccountInfoEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        CtripEventBus.post(new BLoginEvents.SMGetAccountInfoEvent(false, null));
                    }
                });
    }

    /**
     * Sends mobile, password, country phone code and token in one request and reports through
     * SMLoginEvent; nothing in CtripBLoginManager is changed here.
     */
    public void sendSMLogin(String mobileNumber, String passWord,
                            String countryPhoneCode, String token) {
        final SMDoBestLogin.SMLoginRequest request = new SMDoBestLogin.SMLoginRequest(mobileNumber,
                passWord, countryPhoneCode, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, SMDoBestLogin.SMLoginResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<SMDoBestLogin.SMLoginResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<SMDoBestLogin.SMLoginResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // On success only the event is posted; storing the login result is
                                // up to the event's subscribers.
                                CtripEventBus.post(new BLoginEvents.SMLoginEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.SMLoginEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        // Any transport failure is reported as a failed login with a null model.
                        CtripEventBus.post(new BLoginEvents.SMLoginEvent(false, null));
                    }
                });
    }

    /**
     * The only writer of the flag in this class.
     */
    public void setSuccessFromCountryCode(boolean successFromCountryCode) {
        isSuccessFromCountryCode = successFromCountryCode;
    }

    /**
     * Unlike the other requests, this one goes through SOAHTTPHelperV2 and answers through the
     * given callback rather than the event bus. The callback receives the response on success and
     * null on failure, so a null argument means the request failed; a null callback simply drops
     * the result.
     */
    public void updataCountryCode(final CountryCodeCallBack countryCodeCallBack, String key) {
        SOAHTTPHelperV2.getInstance().sendRequest(new GetCountryCode.GetCountryCodeRequest(key), GetCountryCode.GetCountryCodeResponse.class, new SOAHTTPHelperV2.HttpCallback<GetCountryCode.GetCountryCodeResponse>() {

            @Override
            public void onSuccess(GetCountryCode.GetCountryCodeResponse response) {
                if (countryCodeCallBack != null) {
                    // The response is passed as received, without checking any return code, so the
                    // callback must judge it itself.
                    countryCodeCallBack.countryCodeReqFinish(response);
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest request, Exception exception) {
                if (countryCodeCallBack != null) {
                    // The exception is not passed on; the callback only learns that the request
                    // failed.
                    countryCodeCallBack.countryCodeReqFinish(null);
                }
            }

        });
    }

    /**
     * Takes smsCode first and mobile second, which is the reverse of the order checkPhoneCode
     * uses, so arguments must be checked carefully when switching between the two.
     */
    public void validateMobilePhone(String smsCode, String mobile, String countryCode, String extenalMobileNumber, String token) {
        final ValidateMobilePhone.ValidateMobilePhoneRequest request = new ValidateMobilePhone.ValidateMobilePhoneRequest(smsCode, mobile, countryCode, extenalMobileNumber, token);
        final CTHTTPRequest ctRequest = CTHTTPRequest.buildHTTPRequest(
                request.getUrl(), request, ValidateMobilePhone.ValidateMobilePhoneResponse.class);
        CTHTTPClient.getInstance().sendRequest(ctRequest,
                new CTHTTPCallback<ValidateMobilePhone.ValidateMobilePhoneResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<ValidateMobilePhone.ValidateMobilePhoneResponse> ctHTTPResponse) {
                        if (ctHTTPResponse.responseBean != null
                                && ctHTTPResponse.responseBean.returnCode == 0
                                && !StringUtil.emptyOrNull(ctHTTPResponse.responseBean.result)) {
                            ResultModel resultModel = JsonUtils.parse(ctHTTPResponse.responseBean.result,
                                    ResultModel.class);
                            if (resultModel != null) {
                                // Posts ValidateMobilePhoneEvent with the same success rule as the
                                // other requests.
                                CtripEventBus.post(new BLoginEvents.ValidateMobilePhoneEvent(true, resultModel));
                                return;
                            }
                        }
                        CtripEventBus.post(new BLoginEvents.ValidateMobilePhoneEvent(false, null));
                    }

                    @Override
                    public void onError(CTHTTPError ctHTTPError) {
                        // As elsewhere, transport failures and rejected bodies produce the same
                        // false event.
                        CtripEventBus.post(new BLoginEvents.ValidateMobilePhoneEvent(false, null));
                    }
                });
    }
}
