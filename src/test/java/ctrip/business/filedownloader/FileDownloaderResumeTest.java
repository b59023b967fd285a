/*
 * Checks two paths of FileDownloader: resuming a partial download and failing on a bad size check.
 * The first test publishes a 3000-byte APK through UpgradeServices. It then writes a partial .temp
 * file and saves a CallSnapshot, as if an earlier run had stopped, and enqueues the same key and
 * URL. Only the missing ranges are expected to be requested. The second test starts a local
 * HttpServer that answers 404 with a Content-Length, and expects the download to fail right after
 * the size requests. Both put the callback's outcome into an AtomicReference and poll the main
 * looper until it is set.
 */
package ctrip.business.filedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;
import standin.services.UpgradeServices;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderResumeTest {

    @Test
    public void interruptedDownloadResumesWhereEachRangeStopped() throws Exception {
        StandIn.start();
        StandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        byte[] apk = new byte[3000];
        // A fixed seed makes the APK bytes the same on every run.
        new Random(3).nextBytes(apk);
        StandIn.service(UpgradeServices.class).publish(5L, "5", "", "", false, apk);
        String url = "https://m.travel.example/standin/upgrade/5.apk";
        final File target = new File(app.getCacheDir(), "resume/5.apk");
        // Returns the same path for every key, so the path recorded in the snapshot and the final
        // file are one and the same.
        FileTypePolicy policy = new FileTypePolicy() {
            @Override
            public String generateFilePath(String key) {
                return target.getAbsolutePath();
            }
        };

        // A record of an earlier run: three ranges of 1000 bytes with 400, 0 and 1000 on disk.
        File temp = new File(target.getPath() + ".temp");
        temp.getParentFile().mkdirs();
        // The temp file gets its full 3000 bytes of length. Bytes 0 to 399 and 2000 to 2999 are
        // written, and 400 to 1999 stay zero.
        try (RandomAccessFile raf = new RandomAccessFile(temp, "rw")) {
            raf.setLength(apk.length);
            raf.write(apk, 0, 400);
            raf.seek(2000);
            raf.write(apk, 2000, 1000);
        }
        // The three arrays give, per range, the start, the inclusive end and the bytes already
        // written: 0-999 with 400, 1000-1999 with 0 and 2000-2999 with 1000. The key and url are
        // the same ones the config below enqueues.
        new SharedPreferencesRecordProvider(app).saveCall(new CallSnapshot("resume", "default", url,
                new long[]{0, 1000, 2000}, new long[]{999, 1999, 2999}, new long[]{400, 0, 1000},
                target.getAbsolutePath(), apk.length, ""));

        final AtomicReference<String> done = new AtomicReference<>();
        FileDownloader.getInstance().enqueue(new DefaultDownloadConfig.Builder().setUrl(url).setKey("resume")
                .setFileTypePolicy(policy).setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        done.set(filePath);
                    }

                    @Override
                    public void onError(DownloadException e) {
                        // Type and message are folded into one string, so a failure shows in the
                        // assert on done instead of as a timeout.
                        done.set("error " + e.getType() + " " + e.getMessage());
                    }

                    @Override
                    public void onProgress(long downloadSize, long total) {
                    }
                }).build());
        // Polls for up to 30 seconds, idling the main looper so callbacks posted to it run.
        long deadline = System.currentTimeMillis() + 30000;
        while (done.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(target.getAbsolutePath(), done.get());
        // The whole file equals the published APK, so the resumed bytes landed at the right
        // offsets next to the ones kept from disk.
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // Only the missing bytes were asked for; the finished range was not fetched again.
        assertEquals(2, StandIn.logged("upgrade").size());
        assertEquals(true, StandIn.logged("upgrade").contains("range 400-999"));
        assertEquals(true, StandIn.logged("upgrade").contains("range 1000-1999"));
    }

    @Test
    public void anErrorStatusOnTheSizeRequestGivesNoSize() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The bind address comes from the standin.address
        // property and defaults to loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")), 0), 0);
        server.createContext("/", exchange -> {
            // A not-found page that states its own length, also on HEAD.
            asked.add(exchange.getRequestMethod());
            byte[] page = "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(page.length));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // On HEAD, -1 sends no body while the header still states the 9-byte length; a GET
            // gets the 9-byte page with the 404.
            exchange.sendResponseHeaders(404, head ? -1 : page.length);
            if (!head) {
                exchange.getResponseBody().write(page);
            }
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        final File target = new File(app.getCacheDir(), "missing/6.apk");
        final AtomicReference<String> done = new AtomicReference<>();
        FileDownloader.getInstance().enqueue(new DefaultDownloadConfig.Builder()
                .setUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/6.apk")
                .setKey("missing").setFileTypePolicy(new FileTypePolicy() {
                    @Override
                    public String generateFilePath(String key) {
                        return target.getAbsolutePath();
                    }
                }).setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        done.set(filePath);
                    }

                    @Override
                    public void onError(DownloadException e) {
                        done.set("error " + e.getType() + " " + e.getMessage());
                    }

                    @Override
                    public void onProgress(long downloadSize, long total) {
                    }
                }).build());
        // Allows 60 seconds here, twice the resume test's wait.
        long deadline = System.currentTimeMillis() + 60000;
        while (done.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);

        // Despite the stated length, the 404 gives no usable size, and the downloader reports type
        // 9 with this message.
        assertEquals("error 9 remote file size <= 0", done.get());
        // Only the two size requests were made: the HEAD and the one-byte GET after it.
        assertEquals(Arrays.asList("HEAD", "GET"), asked);
        // The failed size check leaves no temp file behind.
        assertFalse(new File(target.getPath() + ".temp").exists());
    }
}
