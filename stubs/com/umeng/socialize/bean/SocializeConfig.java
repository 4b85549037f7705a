/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.bean;

public class SocializeConfig {
    private SHARE_MEDIA[] mPlatforms = SHARE_MEDIA.values();

    /** The platforms that the share board lists. */
    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
    }

    public SHARE_MEDIA[] getPlatforms() {
        return mPlatforms;
    }
}
