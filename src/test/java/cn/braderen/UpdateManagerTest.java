package cn.braderen;

import static org.apache.cordova.Page.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private static final byte[] APK = "served apk bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * Counts version.json requests, so a test knows the update check has run before it asserts
     * that no dialog appeared.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    /** Serves the version file and the APK on the port that config.xml names. */
    private void serve(int versionCode) throws Exception {
        requests.set(0);
        // The port is fixed, so stop() must run before the next serve() in the same test, or
        // binding the port again fails.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        byte[] version = ("{\"versionCode\": " + versionCode + ", \"versionName\": \"9.9\","
                + " \"url\": \"http://127.0.0.1:8765/new.apk\"}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/version.json", e -> { requests.incrementAndGet(); e.sendResponseHeaders(200, version.length); e.getResponseBody().write(version); e.close(); });
        server.createContext("/new.apk", e -> { e.sendResponseHeaders(200, APK.length); e.getResponseBody().write(APK); e.close(); });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        serve(2);
        Page page = new Page();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 9.9，是否立即更新？", shadowOf(prompt).getMessage().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click starts the download thread; polling lets that thread work and the main looper
        // run until startActivity is recorded.
        await(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void noPromptWhenNotNewerOrServerDown() throws Exception {
        for (int versionCode : new int[] {1, 0}) {
            serve(versionCode);
            new Page();
            // A request only shows that the check has started, not that the JSON has been
            // compared, so the sleep and idle give the thread and any posted dialog time before
            // the null assertion.
            await(() -> requests.get() > 0);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            stop();
        }
        // The server is stopped now, so the connection fails and UpdateManager logs under its tag
        // with the exception attached.
        new Page();
        await(() -> !ShadowLog.getLogsForTag("UpdateManager").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(ShadowLog.getLogsForTag("UpdateManager").get(0).throwable);
    }
}
