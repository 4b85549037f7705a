/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.scrshot;

import android.graphics.Bitmap;

import com.umeng.scrshot.adapter.UMAppAdapter;

public class UMScrShotController {
    private static final UMScrShotController sInstance = new UMScrShotController();
    private UMAppAdapter mAdapter;

    public static UMScrShotController getInstance() {
        return sInstance;
    }

    public void setScrShotAdapter(UMAppAdapter adapter) {
        mAdapter = adapter;
    }

    public Bitmap takeScreenShot() {
        return mAdapter.getBitmap();
    }
}
