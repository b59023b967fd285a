package com.ctrip.implus.kit.utils;

import android.app.AlertDialog;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.ChatConfig;
import app.account.ImUserSession;

/**
 * The hidden user info panel: opened by tapping a title several times in quick succession.
 */
public class HackUtil {
    private static final HackUtil INSTANCE = new HackUtil();
    private long lastClickTime;
    private int clickCount;

    public static HackUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Counts a tap; true on the count-th tap when each came within intervalMs of the one before,
     * and the count starts over.
     */
    public synchronized boolean checkCount(int count, int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        clickCount = now - lastClickTime <= intervalMs ? clickCount + 1 : 1;
        lastClickTime = now;
        if (clickCount >= count) {
            clickCount = 0;
            return true;
        }
        return false;
    }

    public void showUserInfo(FragmentManager fragmentManager, Fragment fragment) {
        showUserInfo(fragmentManager, fragment, "");
    }

    /**
     * info is added after the account, e.g. the conversation of a chat page.
     */
    public void showUserInfo(FragmentManager fragmentManager, Fragment fragment, String info) {
        if (fragment == null || fragment.getContext() == null || fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        String text = "uid: " + ImUserSession.getInstance().getUserAccount()
                + "\nbizCode: " + ChatConfig.getInstance().getBizCode()
                + "\nversion: " + ChatConfig.getInstance().getVersion() + info;
        new AlertDialog.Builder(fragment.getContext()).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
