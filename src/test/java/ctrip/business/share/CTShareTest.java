package ctrip.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        FoundationLibConfig.setBaseInfoProvider(new FoundationLibConfig.BaseInfoProvider());
        CTShareUtil.getInstance().resetInstance();
    }

    @Test
    public void smsShareSendsTheTextToTheMessagingAppAndReportsBack() {
        final List<CTShare.CTShareResult> results = new ArrayList<>();
        CTShare share = new CTShare(app, "tools-test");
        share.doOneShare(new CTShareModel("Title", "see https://m.app.example/x", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeSMS, new CTShare.CTShareResultListener() {
                    @Override
                    public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String msg) {
                        results.add(shareResult);
                    }
                });
        ShadowLooper.idleMainLooper();

        Intent entry = shadowOf(app).getNextStartedActivity();
        assertNotNull(entry);
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());

        ActivityController<SMSEntryActivity> controller = Robolectric.buildActivity(SMSEntryActivity.class, entry).create();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sent.intent.getAction());
        assertEquals("smsto:", sent.intent.getData().toString());
        assertEquals("see https://m.app.example/x", sent.intent.getStringExtra("sms_body"));

        shadow.receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void moreWithoutAFileSharesTheTextThroughTheSystemChooser() {
        CTShare share = new CTShare(app, "tools-test");
        share.doOneShare(new CTShareModel("Title", "hello", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeOSMore, null);
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
