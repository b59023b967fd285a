package ctrip.business.share.wbsina;

import java.io.Serializable;

/**
 * The Weibo super-topic a share goes to: topic, section and extra data.
 */
public class WeiboSuperGroupParams implements Serializable {
    public String superGroup;
    public String section;
    public String extData;
}
