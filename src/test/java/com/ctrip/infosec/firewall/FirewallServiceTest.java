/*
 * Checks that firewall rules published through the config service decide what
 * PrivacyFirewall.checkPrivacyRule answers for a guarded call. Each test publishes rules with
 * publish, which also starts FirewallService and waits for RuleStore to fill, and then asks about
 * Settings$Secure.getString. A rule that matches gives its action and a call without one gives
 * listen. setUp empties RuleStore's static rules and tick counts, so neither rules nor frequency
 * counters carry over from one test to the next. A hit's upload is read back from StandIn's
 * "firewall-log".
 */
package com.ctrip.infosec.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.ctrip.infosec.firewall.v2.sdk.service.FirewallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.privacy.PrivacyFirewall;
import ctrip.foundation.FoundationContextHolder;
import firewall.RuleStore;
import standin.StandIn;
import standin.services.ToolsServices;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirewallServiceTest {
    private Application app;

    @Before
    public void setUp() {
        // The Robolectric application goes into FoundationContextHolder as both context and
        // application before StandIn is started and reset.
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        StandIn.start();
        StandIn.reset();
        RuleStore.rules.clear();
        RuleStore.tickCounts.clear();
    }

    /**
     * Builds one rule object for the JSON list, with ruleId "r" plus the type: type 1 gives "r1".
     * A null frequency leaves out "frequencyLimited" entirely, and caller, privacy mode and
     * foreground are all "*".
     */
    private static String rule(String packageName, int ruleType, String frequency, String action) {
        return "{\"ruleId\":\"r" + ruleType + "\",\"ruleName\":\"android id\",\"status\":\"enable\",\"expireTime\":\"2099-12-31\","
                + "\"ruleType\":" + ruleType + (frequency == null ? "" : ",\"frequencyLimited\":\"" + frequency + "\"")
                + ",\"packageName\":\"" + packageName + "\",\"apiCaller\":\"*\",\"isPrivacyMode\":\"*\",\"isForceGround\":\"*\","
                + "\"ifUploadLog\":true,\"action\":\"" + action + "\"}";
    }

    /**
     * Wraps the rules in a rule set for the single apiSignature Settings$Secure:getString, so no
     * other API has a rule.
     */
    private void publish(String rules) throws Exception {
        StandIn.service(ToolsServices.class).publishConfig("FirewallRuleConfig",
                "{\"ruleVersion\":2,\"createTime\":\"2026-12-01\",\"author\":\"sec\",\"ruleSet\":[{\"apiSignature\":"
                        + "\"android.provider.Settings$Secure:getString\",\"ruleList\":[" + rules + "]}]}");
        // Starting the service is what reads the published config into RuleStore.
        Robolectric.buildService(FirewallService.class).create().startCommand(0, 1);
        // Polls for up to 10 s in 20 ms steps and does not fail on timeout; an empty RuleStore
        // shows up as failed assertions further on.
        long deadline = System.currentTimeMillis() + 10000;
        while (RuleStore.rules.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theRulesFromTheConfigServiceDecideAGuardedCallAndItsHitIsUploaded() throws Exception {
        // Type 0 with no frequency, for this app's own package, with action inject.
        publish(rule(app.getPackageName(), 0, null, "inject"));

        assertEquals(ActionType.inject, PrivacyFirewall.getInstance().checkPrivacyRule(app, "android.provider.Settings$Secure", "getString"));
        // A call with no rule, or a rule for another app, goes through.
        assertEquals(ActionType.listen, PrivacyFirewall.getInstance().checkPrivacyRule(app, "android.telephony.TelephonyManager", "getCellLocation"));
        // The upload is waited for separately, because the loop assumes the log can arrive after
        // checkPrivacyRule has returned.
        long deadline = System.currentTimeMillis() + 10000;
        while (StandIn.logged("firewall-log").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Only one entry is expected: the listen answer for getCellLocation had no rule, so it
        // logged nothing.
        assertEquals(1, StandIn.logged("firewall-log").size());
        assertTrue(StandIn.logged("firewall-log").get(0).contains("\"ruleId\":\"r0\""));
    }

    @Test
    public void aFrequencyRuleHitsOnlyFromItsNthCallInTheWindow() throws Exception {
        // In "3,60" the first number is the call from which the rule hits, as the three calls
        // below show: the first and second answer listen and the third answers inject.
        publish(rule(app.getPackageName(), 1, "3,60", "inject"));

        assertEquals(ActionType.listen, PrivacyFirewall.getInstance().checkPrivacyRule(app, "android.provider.Settings$Secure", "getString"));
        assertEquals(ActionType.listen, PrivacyFirewall.getInstance().checkPrivacyRule(app, "android.provider.Settings$Secure", "getString"));
        assertEquals(ActionType.inject, PrivacyFirewall.getInstance().checkPrivacyRule(app, "android.provider.Settings$Secure", "getString"));
    }

    @Test
    public void aRuleForAnotherAppIsIgnored() throws Exception {
        // "com.other.app" differs from app.getPackageName(), so the rule is skipped and the call
        // answers listen.
        publish(rule("com.other.app", 0, null, "inject"));
        assertEquals(ActionType.listen, PrivacyFirewall.getInstance().checkPrivacyRule(app, "android.provider.Settings$Secure", "getString"));
    }
}
