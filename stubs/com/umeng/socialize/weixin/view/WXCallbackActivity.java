/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** The real one hands WeChat's answer to the SDK; this one has none to hand on and finishes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent goes unread here, unlike the Umeng class, which passes it to the
        // WeChat API handler.
        finish();
    }
}
