/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/** Adds WeChat (or, with setToCircle(true), its timeline) to the platforms that work. */
public class UMWXHandler {
    private static final Set<SHARE_MEDIA> sAdded = EnumSet.noneOf(SHARE_MEDIA.class);
    private boolean mToCircle;

    /**
     * appId and appSecret are ignored in this stub; the SDK's handler uses them to register with
     * WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    public void addToSocialSDK() {
        synchronized (sAdded) {
            sAdded.add(mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
        }
    }

    public static boolean isAdded(SHARE_MEDIA platform) {
        synchronized (sAdded) {
            return sAdded.contains(platform);
        }
    }
}
