/*
 * Checks that the manifest exports cn.braderen.wxapi.WXEntryActivity under the app's package, so
 * another app can start it by its class name, and that the activity finishes itself as soon as it
 * has been set up.
 */
package cn.braderen.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatCanStartIt() {
        Intent intent = new Intent().setClassName("cn.braderen", "cn.braderen.wxapi.WXEntryActivity");
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue(entry.activityInfo.exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }
}
