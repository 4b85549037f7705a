/*
 * Starts MainActivity with Robolectric, fires the page-loaded callbacks and opens Cordova's JS
 * bridge, so tests can call plugins through exec as cordova.js would. await lets a test wait on
 * the app's own background threads by polling a condition and running the main looper between
 * polls.
 */
package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.braderen.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The app started as Android starts it, seen from its page: the loaded URL and the Cordova bridge. */
public class Page {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final CordovaWebView appView = activity.appView;
    public final ShadowWebView webView = shadowOf((WebView) appView.getView());
    private final ExposedJsApi bridge;
    /**
     * The number that the gap_init prompt returns; every ExposedJsApi.exec call must pass it.
     */
    private final int secret;

    public Page() {
        webView.performSuccessfulPageLoadClientCallbacks();
        // Opens the bridge as cordova.js does, which is told the secret in return.
        JsPromptResult result = new JsPromptResult(r -> { });
        webView.getWebChromeClient().onJsPrompt((WebView) appView.getView(), webView.getLastLoadedUrl(), "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
        bridge = (ExposedJsApi) webView.getJavascriptInterface("_cordovaNative");
    }

    /** Runs the main looper until done, as the app's own threads get on. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, so about ten seconds in all; when time runs out it
        // returns silently, so callers must still assert their condition.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** cordova.exec(service, action, args) from the page; returns the messages that the page gets back. */
    public String exec(String service, String action, String args) throws Exception {
        // The callback id is the service name followed by 1, such as SocialShare1, which is why
        // replies carry that id.
        return bridge.exec(secret, service, action, service + "1", args);
    }
}
