/*
 * Drives one download notification, always posted under the same id so each update replaces the
 * previous one. The constructor creates the channel on API 26 and above, along with a single
 * shared builder. setContent shows text with no bar, notify shows a percent bar, complete switches
 * to the done icon and title, and cancel removes the notification.
 */
package com.pelmetro.uuapp.down;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.pelmetro.uuapp.UuApplication;

/**
 * 下载进度通知(DownThread)
 */
public class UpdateNotification {

    private static final int ID = 1;
    private static final String CHANNEL = "download";
    private final NotificationManager manager;
    private final Notification.Builder builder;

    public UpdateNotification() {
        // Needs UuApplication.onCreate to have run, since context() is null before that.
        Context context = UuApplication.context();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOnlyAlertOnce keeps repeated progress updates silent after the first one.
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载").setOnlyAlertOnce(true);
    }

    public void setContent(String text) {
        builder.setContentText(text).setProgress(0, 0, false);
        manager.notify(ID, builder.build());
    }

    public void notify(int percent) {
        builder.setContentText(percent + "%").setProgress(100, percent, false);
        manager.notify(ID, builder.build());
    }

    public void cancel() {
        manager.cancel(ID);
    }

    public void complete(String fileName) {
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle("下载完成")
                .setContentText(fileName).setProgress(0, 0, false);
        manager.notify(ID, builder.build());
    }
}
