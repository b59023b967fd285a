// Stand-in for the travel platform's SOTP library: why a SOTP task failed.
package ctrip.business.comm;

public enum TaskFailEnum {
    NO_FAIL, GET_IP_FAIL, CONNECTION_FAIL, GET_CONNECTION_FAIL, SEND_DATA_FAIL, RECEIVE_DATA_FAIL,
    SERIALIZE_RESPONSE_FAIL, SERVER_FAIL
}
