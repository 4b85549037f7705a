/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * This stub has only two platforms; the SDK's enum lists many more.
     */
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈");

    private final String mLabel;

    SHARE_MEDIA(String label) {
        mLabel = label;
    }

    /** The name on the share board. */
    @Override
    public String toString() {
        return mLabel;
    }
}
