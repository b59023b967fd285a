package ctrip.android.login.network;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.i;

/**
 * Runs one login SOTP request on the caller's thread and gives its answer.
 */
public class BusinessLogin {
    private static final BusinessLogin instance = new BusinessLogin();

    public static BusinessLogin getInstance() {
        return instance;
    }

    public BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) {
        return i.a(requestEntity, null);
    }
}
