package com.ctrip.implus.kit.utils;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ctrip.implus.kit.view.widget.dialog.DialogManager;
import com.ctrip.implus.kit.view.widget.dialog.DialogModel;
import com.ctrip.implus.kit.view.widget.dialog.DialogType;

import app.account.ImUserSession;

/**
 * The hidden info panel: tapping a page title several times in quick succession shows the IM
 * account the page runs under.
 */
public class HackUtil {
    private static final HackUtil instance = new HackUtil();
    private int count;
    private long lastTime;

    public static HackUtil getInstance() {
        return instance;
    }

    /**
     * True on the count-th tap when each tap follows the one before within interval ms.
     */
    public boolean checkCount(int count, long interval) {
        long now = SystemClock.elapsedRealtime();
        this.count = now - lastTime <= interval ? this.count + 1 : 1;
        lastTime = now;
        if (this.count >= count) {
            this.count = 0;
            return true;
        }
        return false;
    }

    public void showUserInfo(FragmentManager fragmentManager, Object host) {
        showUserInfo(fragmentManager, host, "");
    }

    public void showUserInfo(FragmentManager fragmentManager, Object host, String info) {
        String text = "uid:" + ImUserSession.getInstance().getUserAccount() + info;
        DialogModel.DialogModelBuilder builder = new DialogModel.DialogModelBuilder(DialogType.SINGLE, "user_info");
        builder.setDialogContext(text);
        DialogManager.showDialogFragment(fragmentManager, builder.creat(), host instanceof Fragment ? (Fragment) host : null, null);
    }
}
