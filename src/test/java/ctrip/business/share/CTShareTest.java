/*
 * Exercises CTShare for each share type, with the Application or a built activity as host.
 * doOneShare starts an entry activity or a system chooser, which the tests pick up from the host's
 * shadow. The tests then build that entry activity, read the intent it starts for result, and feed
 * a result back to see what reaches the listener. setUp points the foundation holder at the app
 * and resets the shared CTShareUtil instance before each test. installed() makes another app's
 * package visible to the package manager. The file-share test serves a PDF through StandIn and
 * follows the download, the confirm dialog and the chooser.
 */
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

import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import standin.StandIn;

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
        // Resets the shared CTShareUtil instance so nothing from an earlier test affects this one.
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
        // The share's work is posted to the main looper; idling runs it before the started
        // activity is read.
        ShadowLooper.idleMainLooper();

        // CTShare was given the Application, so the entry activity is started from it and recorded
        // on the app's shadow.
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertNotNull(entry);
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());

        // Only create() is run: that alone is enough for the entry activity to have started its
        // SENDTO request.
        ActivityController<SMSEntryActivity> controller = Robolectric.buildActivity(SMSEntryActivity.class, entry).create();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sent.intent.getAction());
        assertEquals("smsto:", sent.intent.getData().toString());
        assertEquals("see https://m.app.example/x", sent.intent.getStringExtra("sms_body"));

        // RESULT_OK with no data must produce exactly one listener call and close the entry
        // activity.
        shadow.receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void smsShareTurnedWhileTheMessagingAppIsOpenOpensItOnce() {
        final List<CTShare.CTShareResult> results = new ArrayList<>();
        new CTShare(app, "tools-test").doOneShare(new CTShareModel("Title", "see https://m.app.example/x", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeSMS, (shareResult, shareType, msg) -> results.add(shareResult));
        ShadowLooper.idleMainLooper();
        Intent entry = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity to resumed, so the recreate below goes through a full
        // teardown and rebuild.
        ActivityController<SMSEntryActivity> controller = Robolectric.buildActivity(SMSEntryActivity.class, entry).setup();
        ShadowActivity.IntentForResult sent = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull(sent);

        // the screen turns while the messaging app is open
        controller.recreate();
        ShadowActivity.IntentForResult again;
        // Drains every start-for-result from the rebuilt activity and fails if any is a second
        // SENDTO.
        while ((again = shadowOf(controller.get()).getNextStartedActivityForResult()) != null) {
            assertTrue("a second messaging app opened", !Intent.ACTION_SENDTO.equals(again.intent.getAction()));
        }
        // Nothing has come back from the messaging app yet, so there is no result and the entry
        // activity keeps waiting.
        assertTrue(results.isEmpty());
        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void openingTheSharePanelAgainReplacesTheOpenOne() {
        // A plain Activity host, so the panel is counted among its framework fragments.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CTShareModel model = new CTShareModel("Title", "hello", "https://m.app.example/x", "");
        new CTShare(page, "tools-test").doCommonShare(model, (shareResult, shareType, msg) -> { });
        ShadowLooper.idleMainLooper();
        // A second, separate CTShare on the same page; exactly one CTShareDialog may remain
        // afterwards.
        new CTShare(page, "tools-test").doCommonShare(model, (shareResult, shareType, msg) -> { });
        ShadowLooper.idleMainLooper();

        int panels = 0;
        for (android.app.Fragment fragment : page.getFragmentManager().getFragments()) {
            if (fragment instanceof CTShareDialog) {
                panels++;
            }
        }
        assertEquals(1, panels);
    }

    @Test
    public void moreWithoutAFileSharesTheTextThroughTheSystemChooser() {
        CTShare share = new CTShare(app, "tools-test");
        share.doOneShare(new CTShareModel("Title", "hello", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeOSMore, null);
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND carrying the model's text as the text and its title as
        // the subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Registers a PackageInfo with only a package name, enough for the shadow package manager to
     * list that app as installed.
     */
    private static void installed(Application app, String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void emailShareOpensAMailAppWithTheContentAndReportsOnReturn() {
        final List<CTShare.CTShareResult> results = new ArrayList<>();
        new CTShare(app, "tools-test").doOneShare(new CTShareModel("Title", "see https://m.app.example/x", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeEmail, (shareResult, shareType, msg) -> results.add(shareResult));
        ShadowLooper.idleMainLooper();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailEntryActivity.class.getName(), entry.getComponent().getClassName());

        ActivityController<EmailEntryActivity> controller = Robolectric.buildActivity(EmailEntryActivity.class, entry).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // The email entry starts a chooser for result, wrapping a SENDTO to a blank mailto
        // address.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("see https://m.app.example/x", mail.getStringExtra(Intent.EXTRA_TEXT));

        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        // On RESULT_OK from the chooser the listener gets CTShareResultNone, not a success.
        assertEquals(CTShare.CTShareResult.CTShareResultNone, results.get(0));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void qqShareHandsTheLinkToQQ() {
        installed(app, "com.tencent.mobileqq");
        // The build's QQ app id (manifest meta-data, empty in this build).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("QQ_APP_ID", "metaPrefix1100000");
        new CTShare(app, "tools-test").doOneShare(new CTShareModel("Title", "hello", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeQQ, null);
        ShadowLooper.idleMainLooper();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(TencentEntryActivity.class.getName(), entry.getComponent().getClassName());

        TencentEntryActivity activity = Robolectric.buildActivity(TencentEntryActivity.class, entry).setup().get();
        // The entry activity hands the share to the installed package through an mqqapi URI whose
        // query carries the title, summary and link.
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("mqqapi", toQQ.getData().getScheme());
        assertEquals("Title", toQQ.getData().getQueryParameter("title"));
        assertEquals("hello", toQQ.getData().getQueryParameter("summary"));
        assertEquals("https://m.app.example/x", toQQ.getData().getQueryParameter("targetUrl"));
    }

    @Test
    public void weiboShareSendsTheTextToWeiboAndItsAnswerReachesTheCaller() throws Exception {
        installed(app, "com.sina.weibo");
        final List<CTShare.CTShareResult> results = new ArrayList<>();
        new CTShare(app, "tools-test").doOneShare(new CTShareModel("Title", "hello weibo", "https://m.app.example/x", ""),
                CTShare.CTShareType.CTShareTypeSinaWeibo, (shareResult, shareType, msg) -> results.add(shareResult));
        ShadowLooper.idleMainLooper();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(WBSinaEntryActivity.class.getName(), entry.getComponent().getClassName());

        WBSinaEntryActivity activity = Robolectric.buildActivity(WBSinaEntryActivity.class, entry).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult toWeibo = null;
        // The hand-off starts after asynchronous work, so the test polls for up to 10 s of real
        // time, each round sleeping 50 ms and moving the looper 600 ms.
        long until = System.currentTimeMillis() + 10000;
        while (toWeibo == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            toWeibo = shadow.getNextStartedActivityForResult();
        }
        assertNotNull(toWeibo);
        assertEquals("com.sina.weibo", toWeibo.intent.getPackage());
        assertTrue(toWeibo.intent.getStringExtra(Intent.EXTRA_TEXT).contains("hello weibo"));

        // Weibo answers that the post was sent.
        shadow.receiveResult(toWeibo.intent, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        // An error code of 0 in the returned intent reaches the listener once, as
        // CTShareResultSuccess.
        assertEquals(1, results.size());
        assertEquals(CTShare.CTShareResult.CTShareResultSuccess, results.get(0));
    }

    @Test
    public void moreWithAFileDownloadsItAndSharesTheFileThroughTheSystemChooser() throws Exception {
        StandIn.start();
        StandIn.reset();
        byte[] pdf = "%PDF-1.4 invoice".getBytes("UTF-8");
        // StandIn.store returns a path; the host in front of it makes the download URL the share
        // fetches.
        String url = "https://m.travel.example" + StandIn.store(pdf, ".pdf");
        androidx.fragment.app.FragmentActivity page = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // Text and link are empty, so only the file fields drive this share.
        CTShareModel model = new CTShareModel("Invoice", "", "", "");
        model.setFileUrl(url);
        model.setFileName("invoice.pdf");
        final List<CTShare.CTShareResult> results = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        new CTShare(page, "tools-test").doOneShare(model, CTShare.CTShareType.CTShareTypeOSMore,
                (shareResult, shareType, msg) -> {
                    results.add(shareResult);
                    messages.add(msg);
                });
        long until = System.currentTimeMillis() + 15000;
        // Waits up to 15 s of real time for the download to finish; if the first result is not a
        // success, the collected messages are printed.
        while (results.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(String.valueOf(messages), CTShare.CTShareResult.CTShareResultSuccess, results.get(0));

        // The user agrees to open another app; the chooser gets the downloaded file.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the latest alert dialog confirms opening another app.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser is started from the page that hosted the share.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        android.net.Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream URI through the content resolver must give back the served bytes
        // unchanged.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(file)) {
            assertEquals("%PDF-1.4 invoice", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
