/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final String mDescription;

    public UMImage(Context context, Bitmap bitmap) {
        // Only a size description is kept, not the bitmap that the SDK's UMImage carries.
        mDescription = "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public UMImage(Context context, String url) {
        mDescription = url;
    }

    @Override
    public String toString() {
        return mDescription;
    }
}
