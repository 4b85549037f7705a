/*
 * Checks a server for a newer build of the app and installs it. checkUpdate reads the UpdateUrl
 * preference from config.xml, then fetches the version JSON on a background thread and compares
 * its versionCode with the installed one. When the server's code is higher, showNoticeDialog moves
 * to the UI thread to ask the user. Its positive button starts downloadApk, which shows a progress
 * dialog, writes the APK into the app's external files directory on another thread and opens the
 * package installer. Both threads use the static download helper, which closes whatever stream it
 * is given, and any failure is only logged under the UpdateManager tag.
 */
package cn.braderen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.ConfigXmlParser;
import org.json.JSONObject;

/**
 * 检查服务端APK更新：读取服务端的版本文件 {"versionCode", "versionName", "url"}，
 * 版本较新时询问用户，下载APK并交给安装程序。
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    /**
     * Kept as an Activity because the dialogs need an activity window and runOnUiThread.
     */
    private final Activity mContext;

    public UpdateManager(Activity context) {
        mContext = context;
    }

    public void checkUpdate() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mContext);
        // A missing UpdateUrl leaves null here; the URL then fails inside the thread, and the
        // catch below only logs it.
        final String updateUrl = parser.getPreferences().getString("UpdateUrl", null);
        // Network access must stay off the main thread on Android, so the check runs here and
        // reaches the UI only through showNoticeDialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    download(updateUrl, answer, null);
                    // The whole body is buffered and decoded as UTF-8 before parsing; a missing
                    // versionCode, versionName or url key makes getInt or getString throw, so no
                    // prompt appears.
                    JSONObject info = new JSONObject(answer.toString("UTF-8"));
                    int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    // Only a strictly higher code prompts: with an installed code of 1, a served 2
                    // asks the user, while a served 1 or 0 does nothing.
                    if (info.getInt("versionCode") > installed) {
                        showNoticeDialog(info.getString("versionName"), info.getString("url"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "检查更新失败: " + updateUrl, e);
                }
            }
        }).start();
    }

    /**
     * Called from the checking thread, while the dialog must be built on the UI thread; the
     * negative button has no listener, so it only closes the dialog.
     */
    private void showNoticeDialog(final String versionName, final String apkUrl) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setTitle("软件更新")
                        .setMessage("发现新版本 " + versionName + "，是否立即更新？")
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadApk(apkUrl);
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }

    /**
     * Runs on the UI thread from the dialog button, so the progress dialog can be created and
     * shown before the worker starts.
     */
    private void downloadApk(final String apkUrl) {
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setTitle("正在下载");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        // The dialog cannot be cancelled; the worker's dismiss at the end is the only thing that
        // closes it.
        progress.setCancelable(false);
        progress.show();
        final File apk = new File(mContext.getExternalFilesDir(null), Uri.parse(apkUrl).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // download closes the FileOutputStream in its finally block, so the file is
                    // complete before the installer intent points at it.
                    download(apkUrl, new FileOutputStream(apk), progress);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "下载失败: " + apkUrl, e);
                }
                // Reached on both success and failure; Dialog.dismiss posts itself to the dialog's
                // thread when called from this worker.
                progress.dismiss();
            }
        }).start();
    }

    /** 把url的内容写入out，有进度框时显示下载进度 */
    private static void download(String url, OutputStream out, ProgressDialog progress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length, and then the progress bar
            // is never moved.
            int length = conn.getContentLength();
            byte[] buffer = new byte[4096];
            int count = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                count += n;
                if (progress != null && length > 0) {
                    // The multiplication is done in long so large files can't overflow: 30,000,000
                    // bytes times 100 is above Integer.MAX_VALUE, while 15,000,000 of 30,000,000
                    // gives 50.
                    progress.setProgress((int) (count * 100L / length));
                }
            }
        } finally {
            // Closes the caller's stream even when the transfer fails, so callers must not reuse
            // it; a partly written APK stays on disk.
            out.close();
            conn.disconnect();
        }
    }
}
