/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.weixin.media;

/** What is shared to the WeChat timeline. */
public class CircleShareContent extends WeiXinShareContent {
}
