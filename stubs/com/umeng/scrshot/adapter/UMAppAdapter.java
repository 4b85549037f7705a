/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.scrshot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** An activity's screen, drawn from its window. */
public class UMAppAdapter {
    private final Activity mActivity;

    public UMAppAdapter(Activity activity) {
        mActivity = activity;
    }

    public Bitmap getBitmap() {
        View view = mActivity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
