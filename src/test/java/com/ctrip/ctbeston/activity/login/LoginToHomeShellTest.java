package com.ctrip.ctbeston.activity.login;

import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.LoginTestSupport;
import res.R;
import standin.StandIn;
import standin.services.ImServices;
import standin.services.LoginServices;

/**
 * A login through the login screen, from the program's start, keeps the user in the home shell
 * with its IM session; a logout leads back to the login screen, and another account's login
 * (one the platform added) keeps the home shell again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeShellTest {

    @Test
    public void loginKeepsTheHomeShellWithItsMessagesThenLogoutAndAnotherAccount() {
        LoginTestSupport.freshServer();
        // another party opens a conversation with vendor01's agent (its buid, B10001)
        StandIn.service(ImServices.class).openGroup("g-2001", "Order 2001", "B10001", "B10009");
        // the home shell stays (its user check passed) with the IM session online
        MainActivity home = LoginTestSupport.logInAsUser("vendor01");
        home.findViewById(R.id.main_tab_message).performClick();
        waitUntil(() -> shows(home, "Order 2001"));
        assertFalse(home.isFinishing());

        Bus.callData(home, "beston/logout");
        Intent login = LoginTestSupport.started(home);
        assertEquals(CtripBLoginActivity.class.getName(), login.getComponent().getClassName());
        // an account the platform added since: a home user and an IM agent as well
        StandIn.service(LoginServices.class).addAccount(JSON.parseObject("{accountName:'vendor09', password:'Vendor@2024',"
                + " countryCode:'86', mobile:'13800000009', email:'', buid:'B10009', cuid:'C20009'}", LoginServices.BAccount.class));
        MainActivity again = LoginTestSupport.logInOn(login, "vendor09");
        again.findViewById(R.id.main_tab_message).performClick();
        waitUntil(() -> shows(again, "Order 2001"));
    }

    private static boolean shows(MainActivity home, String text) {
        View content = home.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        return shows(content, text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
