/*
 * Holds one decoded response: header values such as message number, response and error codes,
 * token, service code and gateway timing, plus the raw head-prefix, head and body bytes. Every
 * field is filled through a plain setter and read back through its getter, with no parsing or
 * checking on the way in. Only two getters derive anything: the charset name from the encoding
 * code, and a numeric gateway time from its string.
 */
package ctrip.business.comm;

import ctrip.business.model.header.Extention;

import java.util.ArrayList;

public class ResponseDataBean {

  /**
   * Response code values; responseCode starts at RESPONSE_CODE_FAIL, so a bean whose code is never
   * set reads as a failure.
   */
  public final static int RESPONSE_CODE_SUCCESS = 0X00000000;
  public final static int RESPONSE_CODE_FAIL = 0X00000001;
  public final static int RESPONSE_CODE_REPEAT = 0X00000002;
  /**
   * Unlike the other string fields this has no initializer, so it stays null until
   * setMessageNumber is called.
   */
  private String messageNumber;
  private int length = 0;
  private int dataHandleType = 0;
  private int version = 0;
  /**
   * Read only through getCharsetName, where 1 selects UTF-8 and every other value, including the
   * default 0, selects GBK.
   */
  private int encodingCode = 0;
  private int responseCode = RESPONSE_CODE_FAIL;
  private String token = "";
  private String serviceCode = "";
  private String clientId = "";
  private boolean isLast = false;
  private int errorCode = 0;
  private String debugInfor = "";
  private String errorInfor = "";
  private String gatewayTime = "";
  private String gateRegion = "";
  /**
   * Stays null until set, so callers must handle a null list rather than an empty one.
   */
  private ArrayList<Extention> responseHeadExtensionList = null;
  private byte[] bodyData = null;
  private byte[] headPrefixData = null;
  private byte[] headData = null;
  /**
   * Defaults to -1, while the other numeric fields default to 0.
   */
  private long dataHandleTypeTime = -1;

  public byte[] getBodyData() {
    return bodyData;
  }

  public String getCharsetName() {
    //1 ：utf-8
    return encodingCode == 1 ? "UTF-8" : "GBK";
  }

  public String getClientId() {
    return clientId;
  }

  public int getDataHandleType() {
    return dataHandleType;
  }

  public long getDataHandleTypeTime() {
    return dataHandleTypeTime;
  }

  public String getDebugInfor() {
    return debugInfor;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorInfor() {
    return errorInfor;
  }

  public String getGateRegion() {
    return gateRegion;
  }

  public String getGatewayTime() {
    return gatewayTime;
  }

  /**
   * Parses gatewayTime as a double and falls back to 0.0 on any failure: "12.5" gives 12.5, while
   * "", "abc" or null (parseDouble throws NullPointerException) all give 0.0, so a failed parse
   * cannot be told apart from a real zero.
   */
  public double getGatewayTimeDouble() {
    double time = 0.0;
      try {
          time = Double.parseDouble(gatewayTime);
      } catch (Exception e) {}
    return time;
  }

  public byte[] getHeadData() {
    return headData;
  }

  public byte[] getHeadPrefixData() {
    return headPrefixData;
  }

  public int getLength() {
    return length;
  }

  public String getMessageNumber() {
    return messageNumber;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public ArrayList<Extention> getResponseHeadExtensionList() {
    return responseHeadExtensionList;
  }

  public String getServiceCode() {
    return serviceCode;
  }

  public String getToken() {
    return token;
  }

  public int getVersion() {
    return version;
  }

  public boolean isLast() {
    return isLast;
  }

  /**
   * Stores the caller's array reference as is, so later changes to that array show through
   * getBodyData; the head and head-prefix setters behave the same way.
   */
  public void setBodyData(byte[] bodyData) {
    this.bodyData = bodyData;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setDataHandleType(int dataHandleType) {
    this.dataHandleType = dataHandleType;
  }

  public void setDataHandleTypeTime(long dataHandleTypeTime) {
    this.dataHandleTypeTime = dataHandleTypeTime;
  }

  public void setDebugInfor(String debugInfor) {
    this.debugInfor = debugInfor;
  }

  public void setEncodingCode(int encodingCode) {
    this.encodingCode = encodingCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorInfor(String errorInfor) {
    this.errorInfor = errorInfor;
  }

  public void setGateRegion(String gateRegion) {
    this.gateRegion = gateRegion;
  }

  public void setGatewayTime(String gatewayTime) {
    this.gatewayTime = gatewayTime;
  }

  public void setHeadData(byte[] headData) {
    this.headData = headData;
  }

  public void setHeadPrefixData(byte[] headPrefixData) {
    this.headPrefixData = headPrefixData;
  }

  public void setIsLast(boolean isLast) {
    this.isLast = isLast;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setMessageNumber(String messageNumber) {
    this.messageNumber = messageNumber;
  }

  public void setResponseCode(int responseCode) {
    this.responseCode = responseCode;
  }

  public void setResponseHeadExtensionList(ArrayList<Extention> responseHeadExtensionList) {
    this.responseHeadExtensionList = responseHeadExtensionList;
  }

  public void setServiceCode(String serviceCode) {
    this.serviceCode = serviceCode;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setVersion(int version) {
    this.version = version;
  }


}
