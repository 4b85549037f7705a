/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

/** What is shared to WeChat friends. */
public class WeiXinShareContent {
    private String mTitle;
    private String mTargetUrl;
    private String mText;
    private UMImage mImage;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setShareContent(String text) {
        mText = text;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    @Override
    public String toString() {
        return "title=" + mTitle + ", url=" + mTargetUrl + ", text=" + mText + ", image=" + mImage;
    }
}
