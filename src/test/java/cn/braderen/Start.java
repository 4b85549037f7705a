/*
 * Starts MainActivity through Page and prints the URL it loaded. It then polls for up to about ten
 * seconds for an update dialog and prints the dialog's title, message and button labels, or prints
 * that none appeared.
 */
package cn.braderen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start in its host, MainActivity under Robolectric (README: mvn test -Dtest=Start); prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        Page page = new Page();
        System.out.println("WebView: " + page.webView.getLastLoadedUrl());
        // Stops early once any AlertDialog exists; otherwise it gives up after 200 polls, and the
        // null case is printed.
        Page.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(prompt == null ? "no update prompt" : "update prompt: " + shadowOf(prompt).getTitle() + " | "
                + shadowOf(prompt).getMessage() + " | " + prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + " | " + prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }
}
