/*
 * Base service that keeps itself in the foreground with one ongoing notification; tapping it opens
 * the app's launch activity. Each start command, and each call to a setter, rebuilds the
 * notification and calls startForeground again with the same ID, which replaces the one already
 * shown. onBind returns null, so the service can only be started, not bound.
 */
package cydalin.wifi.management.wifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationService extends Service {

    /**
     * These fields are static, so a title or text set by one instance carries over to any later
     * instance in the same process.
     */
    private static int NOTIFICATION_ID = 13435;
    private static String CHANNEL_ID = "CHANNEL_ID";
    private static String CHANNEL_NAME = "CHANNEL_NAME";
    private static String NotificationName = "MobileTrans";
    private static String NotificationContent = "Running";
    private int icon = -1;
    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so repeated starts repost the notification with the current
        // title and text.
        startForeground();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForeground() {
        // Requires a launcher activity in the package, because getLaunchIntentForPackage returns
        // null without one; the flags start a new task or bring the app's existing task forward.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                getPackageManager().getLaunchIntentForPackage(getPackageName())
                        .setPackage(null)
                        .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK),
                0);

        Notification notification;
        // From Android 8.0 a notification must name a channel, so the channel is created first;
        // creating it again with the same ID does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(NotificationName)
                    .setContentText(NotificationContent)
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(NotificationName)
                    .setContentText(NotificationContent)
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentIntent(contentIntent);
            notification = builder.build();
        }
        startForeground(NOTIFICATION_ID, notification);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void setNotifyTitleName(String name) {
        NotificationName = name;
        startForeground();
    }

    protected void setNotifyContentText(String str) {
        NotificationContent = str;
        startForeground();
    }

    protected void setIcon(int resId) {
        icon = resId;
        startForeground();
    }
}
