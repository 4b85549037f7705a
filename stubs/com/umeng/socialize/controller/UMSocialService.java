/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Share and sign-in service. Its WeChat is this class: a share writes one log line of what it
 * got, a sign-in makes a token and a uid of its own. A platform works once its UMWXHandler is added.
 */
public class UMSocialService {
    private static final String TAG = "UMSocialService";
    private static final int FAILED = 40000;

    private final SocializeConfig mConfig = new SocializeConfig();
    private final WeiXinShareContent mGeneral = new WeiXinShareContent();
    private WeiXinShareContent mShare = mGeneral;
    private String mUid;

    /**
     * context is unused and onCancel is never called in this stub, whereas the SDK opens WeChat,
     * where the user can approve or cancel.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (!UMWXHandler.isAdded(platform)) {
            listener.onError(new SocializeException("no handler added for " + platform.name()), platform);
            return;
        }
        mUid = UUID.randomUUID().toString();
        Bundle value = new Bundle();
        value.putString("access_token", UUID.randomUUID().toString());
        value.putString("uid", mUid);
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        if (mUid == null) {
            listener.onComplete(FAILED, null);
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("openid", mUid);
        info.put("nickname", "微信用户");
        info.put("headimgurl", "headimg/" + mUid + ".png");
        listener.onComplete(200, info);
    }

    public void setShareMedia(WeiXinShareContent media) {
        mShare = media;
    }

    public void setShareContent(String text) {
        mGeneral.setShareContent(text);
        mShare = mGeneral;
    }

    public void setShareImage(UMImage image) {
        mGeneral.setShareImage(image);
        mShare = mGeneral;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, post(platform), new SocializeEntity());
    }

    /** The share board: a list of the configured platforms; a choice posts the content. */
    public void openShare(Activity activity, boolean forceLogin) {
        final SHARE_MEDIA[] platforms = mConfig.getPlatforms();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].toString();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                post(platforms[which]);
            }
        }).show();
    }

    private int post(SHARE_MEDIA platform) {
        if (!UMWXHandler.isAdded(platform)) {
            Log.w(TAG, "no handler added for " + platform.name());
            return FAILED;
        }
        Log.i(TAG, platform.name() + " got " + mShare);
        return 200;
    }
}
