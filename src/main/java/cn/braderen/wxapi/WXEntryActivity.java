/*
 * Activity WeChat returns to; all handling is inherited from WXCallbackActivity.
 */
package cn.braderen.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
