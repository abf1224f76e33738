/*
 * Keeps one shared state for the ongoing notification and rebuilds it whole on each change. The
 * chained setters for title, icon and activity only store values; the others store and then call
 * refresh, which posts only while created is true. createMainNotification sets that flag and
 * posts, removeNotification clears it and cancels, so setters may run in any order around them.
 * Each post recreates the channel, the RemoteViews and both PendingIntents from the stored fields.
 */
package com.nortenex.jsq.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.broadcastReceiver.NotificationClickReceiver;

/**
 * The main notification: node, region flag, node type and traffic, with a connect button that
 * reaches NotificationClickReceiver. It uses id 1, the id of MainService's foreground
 * notification, so once created it takes that notification's place. The setters keep their values
 * and refresh the notification only after createMainNotification.
 */
public class NotifyUtil {

    private static final int MAIN_ID = 1;
    private static final String CHANNEL_ID = "jsq_main";
    /**
     * Created along with the class, so getInstance needs no locking.
     */
    private static final NotifyUtil instance = new NotifyUtil();

    private String title = "";
    private int icon;
    private Class<?> activity;
    private int connectImage;
    private int regionFlag;
    private int typeIcon;
    private String nodeName = "";
    private String nodeType = "";
    private String up = "";
    private String down = "";
    /**
     * Read and written only under the instance lock, since post is reached only from the
     * synchronized create and refresh.
     */
    private boolean created;

    public static NotifyUtil getInstance() {
        return instance;
    }

    private NotifyUtil() {
    }

    public String getChannelId() {
        return CHANNEL_ID;
    }

    public String getChannelName() {
        return App.getAppContext().getString(R.string.app_name);
    }

    public NotifyUtil setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotifyUtil setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The activity a tap on the notification opens.
     */
    public NotifyUtil setPendingIntent(Class<?> activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Each of these setters posts at once while the notification exists, so changing several
     * values posts several times.
     */
    public void setConnectImage(int connectImage) {
        this.connectImage = connectImage;
        refresh();
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
        refresh();
    }

    public void setRegionFlag(int regionFlag) {
        this.regionFlag = regionFlag;
        refresh();
    }

    public void setTypeIcon(int typeIcon) {
        this.typeIcon = typeIcon;
        refresh();
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
        refresh();
    }

    /**
     * Both traffic texts change before one refresh, so a single post shows them together.
     */
    public void updateMainNotification(String up, String down) {
        this.up = up;
        this.down = down;
        refresh();
    }

    public synchronized void createMainNotification() {
        // The flag is set before posting, so setters called afterwards keep the notification
        // current.
        created = true;
        post();
    }

    public synchronized void removeNotification() {
        // Clearing the flag first stops later setters from bringing the notification back; stored
        // values stay for the next create.
        created = false;
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(MAIN_ID);
        }
    }

    private synchronized void refresh() {
        if (created) {
            post();
        }
    }

    private NotificationManager manager() {
        Context context = App.getAppContext();
        // A null app context gives no manager, and post then does nothing.
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void post() {
        Context context = App.getAppContext();
        NotificationManager manager = manager();
        if (manager == null) {
            return;
        }
        // Channels exist from Android 8.0 on; creating one with an existing id only updates it, so
        // repeating this on every post adds no channels, and low importance shows it without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getChannelName(),
                    NotificationManager.IMPORTANCE_LOW));
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_main_small_view);
        // Images not yet set pass resource id 0, and texts not yet set pass the empty string.
        views.setImageViewResource(R.id.connect, connectImage);
        views.setImageViewResource(R.id.flag, regionFlag);
        views.setImageViewResource(R.id.typeIcon, typeIcon);
        views.setTextViewText(R.id.region, nodeName);
        views.setTextViewText(R.id.type, nodeType);
        views.setTextViewText(R.id.send, up);
        views.setTextViewText(R.id.receive, down);

        // The connect button sends a broadcast instead of starting a screen.
        Intent click = new Intent(context, NotificationClickReceiver.class);
        click.setAction(Actions.KEY_NOTIFICATION_CLICK.getKey());
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; FLAG_UPDATE_CURRENT
        // refreshes an existing intent with request code 0 instead of keeping its old extras.
        views.setOnClickPendingIntent(R.id.connect, PendingIntent.getBroadcast(context, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Ongoing keeps it from being swiped away, and alerting once keeps the frequent traffic
        // updates silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setCustomContentView(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        // With no activity set, tapping the notification body does nothing.
        if (activity != null) {
            Intent open = new Intent(context, activity);
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(MAIN_ID, builder.build());
    }
}
