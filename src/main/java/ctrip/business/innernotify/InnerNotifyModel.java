/*
 * A plain data holder with public mutable fields and no logic. Every field stays null or false
 * until it is set.
 */
package ctrip.business.innernotify;

import android.content.Intent;

/**
 * 应用内通知：类别、标题、正文、跳转链接或 Intent，以及是否强提醒
 */
public class InnerNotifyModel {
    public InnerNotifyType titleType;
    public String title;
    public String body;
    public String url;
    public String __xyz__;
    public Intent intent;
    public boolean isStrong;
}
