// Stand-in for the travel platform's SOTP library: the outcome of one SOTP request: the response
// bean, or an error code with its text and the kind of failure.
package ctrip.business;

import ctrip.business.comm.TaskFailEnum;

public class BusinessResponseEntity {
    private CtripBusinessBean responseBean;
    private int errorCode;
    private String errorInfo = "";
    private String responseState = "0";
    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** "0" when the request succeeded, "1" when it failed. */
    public String getResponseState() {
        return responseState;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public TaskFailEnum getFailType() {
        return failType;
    }

    public void setFailType(TaskFailEnum failType) {
        this.failType = failType;
    }
}
