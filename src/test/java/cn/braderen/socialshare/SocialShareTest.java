/*
 * Drives the SocialShare plugin through the Cordova bridge as the page would. It checks the
 * bridge's reply strings and, for shares, the last line logged under the UMSocialService tag. The
 * pop cases show a share board dialog, so the call is made from a separate thread and the main
 * looper is run before the dialog is read. Every test gets a freshly started MainActivity, because
 * JUnit builds a new instance, and with it a new Page, for each test method.
 */
package cn.braderen.socialshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.List;

import org.apache.cordova.Page;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** SocialShare's actions, called as the page calls them; the WeChat stand-in logs what it is sent. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private final Page page = new Page();

    private String shareViaWeChat(String msgType, String type) throws Exception {
        // The argument is a one-element array; for friend and timeline, msgType chooses either the
        // note as text or img_url as image, as the expected log lines show.
        return page.exec("SocialShare", "shareViaWeChat", "[{\"title\":\"标题\",\"note\":\"内容\",\"url\":\"http://localhost/a\","
                + "\"msgType\":\"" + msgType + "\",\"type\":\"" + type + "\",\"img_url\":\"http://localhost/a.png\"}]");
    }

    /** The same call from a thread of its own, as the WebView's bridge makes it; then the main looper runs. */
    private void shareViaWeChatFromBridgeThread(String msgType, String type) throws Exception {
        // join waits for exec to return; idle() then runs whatever the call posted to the main
        // looper, such as the share board.
        Thread bridge = new Thread(() -> {
            try {
                shareViaWeChat(msgType, type);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in's WeChat got last. */
    private static String posted() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
        // Only the newest line is read, and it throws if nothing was logged; earlier shares in the
        // same test stay in the log, so each check must directly follow its own share.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void isAvailableAnswersOk() throws Exception {
        // A reply is the length of the rest, then the status (S11 here), the callback id and the
        // payload, a string one led by s: S11 SocialShare1 sOK has 20 characters.
        assertEquals("20 S11 SocialShare1 sOK", page.exec("SocialShare", "isAvailable", "[]"));
    }

    @Test
    public void shareAnswersTestObject() throws Exception {
        assertEquals("32 S11 SocialShare1 {\"test\":\"test\"}", page.exec("SocialShare", "share", "[]"));
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // follow is not a SocialShare action, so the reply is the failure F07 with the Invalid
        // action message; the length 32 counts F07 SocialShare1 sInvalid action.
        assertEquals("32 F07 SocialShare1 sInvalid action", page.exec("SocialShare", "follow", "[]"));
    }

    @Test
    public void loginAnswersTokenAndProfile() throws Exception {
        String answer = page.exec("SocialShare", "login", "[]");
        assertTrue(answer, answer.contains(" S11 SocialShare1 {"));
        // The profile JSON starts at the first brace, after the length, status and callback id.
        JSONObject user = new JSONObject(answer.substring(answer.indexOf('{')));
        for (String key : new String[] {"accessToken", "usid", "openId", "userName", "iconURL"}) {
            // Every field only needs to be non-empty; the token and ids are made from random
            // UUIDs, so their values change from run to run.
            assertTrue(key, user.getString(key).length() > 0);
        }
    }

    @Test
    public void shareViaWeChatPostsToTheChosenPlatform() throws Exception {
        String[][] cases = {
            {"text", "friend", "WEIXIN got title=标题, url=http://localhost/a, text=内容, image=null"},
            {"image", "friend", "WEIXIN got title=标题, url=http://localhost/a, text=null, image=http://localhost/a.png"},
            {"text", "timeline", "WEIXIN_CIRCLE got title=标题, url=http://localhost/a, text=内容, image=null"},
            {"image", "timeline", "WEIXIN_CIRCLE got title=标题, url=http://localhost/a, text=null, image=http://localhost/a.png"},
        };
        for (String[] c : cases) {
            shareViaWeChat(c[0], c[1]);
            assertEquals(c[0] + " " + c[1], c[2], posted());
        }
        shareViaWeChat("camera-image", "friend");
        // A camera-image share sends a screenshot bitmap, which the log describes only by its
        // width and height, both nonzero.
        assertTrue(posted(), posted().matches("WEIXIN got .*, image=bitmap [1-9]\\d*x[1-9]\\d*"));
    }

    @Test
    public void popListsWeChatTargetsAndPostsTheChoice() throws Exception {
        // Image content sent through the board keeps both the note and the image in the log,
        // unlike an image share sent straight to a platform.
        shareViaWeChatFromBridgeThread("image", "pop");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[] {"微信", "朋友圈"}, shadowOf(dialog).getItems());
        // Item 1 is 朋友圈, which posts to WEIXIN_CIRCLE.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("WEIXIN_CIRCLE got title=标题, url=http://localhost/a, text=内容, image=http://localhost/a.png", posted());

        shareViaWeChat("text", "pop");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Text content through the board logs image=null, the same as a text share sent to a
        // platform.
        assertEquals("WEIXIN got title=标题, url=http://localhost/a, text=内容, image=null", posted());
    }

    @Test
    public void popDefaultBoardListsJustWeChatTargets() throws Exception {
        // pop default lists the same two targets as pop: WeChat and its timeline.
        shareViaWeChatFromBridgeThread("text", "pop default");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"微信", "朋友圈"}, shadowOf(board).getItems());
        shadowOf(board).clickOnItem(1);
        assertTrue(posted(), posted().startsWith("WEIXIN_CIRCLE got ") && posted().contains("text=内容"));
    }
}
