/*
 * Downloads the file at a URL on its own thread into a fixed download directory on external
 * storage, reporting progress, completion and errors through the UpdateNotification each instance
 * creates. run opens an HTTP GET, checks that storage is mounted and has room via
 * isSdMemoryEnough, removes any older file of the same name, then copies the response body in
 * 2048-byte chunks. The static cancel_flg is shared by all instances: setting it true stops a
 * running copy before its next write, and the thread that sees it resets it to false.
 */
package com.pelmetro.uuapp.down;

import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownThread extends Thread {
    public static boolean cancel_flg = false;
    public static final String PATH = "/sdcard/Download/";
    private String url;
    private UpdateNotification notification;

    public DownThread(String url) {
        this.url = url;
        notification = new UpdateNotification();
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        try {
            // The file name is the text after the last slash, so a URL ending in /app.apk saves as
            // app.apk.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File file = null;
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            // getContentLength gives -1 when the length is unknown; only 0 ends the run here, and
            // -1 carries on with progress held at 0.
            int length = conn.getContentLength();
            if (length == 0) {
                return;
            }

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (isSdMemoryEnough(length)) {
                    File updateDir = new File(PATH);
                    if (!updateDir.exists()) {
                        updateDir.mkdirs();
                    }

                    file = new File(updateDir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    notification.setContent("可用空间不足");
                }
            } else {
                notification.setContent("未发现可用SD卡");
            }

            // file stays null when storage is unmounted or too small, so nothing is fetched and
            // only the message set above is shown.
            if (file != null) {
                InputStream is = conn.getInputStream();

                FileOutputStream fos = new FileOutputStream(file);
                byte buf[] = new byte[2048];
                int numRead;
                long count = 0;
                int tmp = 0, perCount = 0;
                conn.connect();
                if (conn.getResponseCode() < 400) {
                    while ((numRead = is.read(buf)) != -1) {
                        if (cancel_flg) {
                            cancel_flg = false;
                            notification.cancel();
                            is.close();
                            fos.close();
                            conn.disconnect();
                            return;
                        }
                        fos.write(buf, 0, numRead);
                        count += numRead;

                        // count is a long so count * 100 does not overflow on large files; with
                        // length 10000 and count 2048 this gives 20, and a notification goes out
                        // only when the whole percent changes.
                        tmp = length > 0 ? (int) (count * 100 / length) : 0;
                        if (tmp != perCount) {
                            perCount = tmp;
                            Log.d("tmp->", tmp + "");
                            notification.notify(tmp);
                        }
                    }
                } else {
                    notification.setContent(conn.getResponseMessage());
                }

                is.close();
                fos.close();

                conn.disconnect();

                File apk = new File(PATH + fileName);
                if (apk.exists()) {
                    Log.d("notification->", "complete");

                    notification.complete(fileName);
                } else {
                    notification.setContent("下载出错了T T，重试一次？");
                }

                Log.d("download thread ->", "end");
            }
        } catch (Exception e) {

            e.printStackTrace();
            notification.setContent("下载出错了T T，重试一次？");
        }

        Looper.myLooper().quit();
        Looper.loop();

    }

    /**
     * Available bytes are block size times free blocks, compared with the length plus a 10240-byte
     * margin; a 5,000,000-byte file needs at least 5,010,240 free bytes.
     */
    public boolean isSdMemoryEnough(int length) {
        File SdCardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(SdCardDir.getPath());

        long blockSize = sf.getBlockSize();

        long availaBlock = sf.getAvailableBlocks();

        long availableSize = blockSize * availaBlock;

        length = length + 1024 * 10;
        if (availableSize >= length) {
            return true;
        }
        return false;
    }

}
