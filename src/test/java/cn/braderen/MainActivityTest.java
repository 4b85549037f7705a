/*
 * Checks that starting MainActivity loads the bundled index.html into the WebView, and that the
 * plugin manager resolves the SocialShare service to a SocialShare instance.
 */
package cn.braderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.braderen.socialshare.SocialShare;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsLaunchPageAndRegistersSocialShare() {
        Page page = new Page();
        assertEquals("file:///android_asset/www/index.html", page.webView.getLastLoadedUrl());
        assertTrue(page.appView.getPluginManager().getPlugin("SocialShare") instanceof SocialShare);
    }
}
