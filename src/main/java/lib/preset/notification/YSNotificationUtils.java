/*
 * Posts a local notification that opens the app's entry activity when tapped, and separately plays
 * the default notification sound with a short vibration. sendNotification branches on the API
 * level: below Android O it builds a notification without a channel, and from O on it first makes
 * sure the channel exists through makeChannelIfNeed, then builds against that channel id. Both
 * branches cast the given Context to YSApplication to read the entry class, so the application
 * object has to be passed. Both take the notification id from the current time of day.
 */
package lib.preset.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

import lib.preset.application.YSApplication;

@SuppressWarnings({"unused", "deprecation"})
public class YSNotificationUtils {
    // Channels exist only from Android O; a channel whose id is already registered is left as it
    // is, so a changed name or description for the same id is not applied here.
    public static void makeChannelIfNeed(
        Context context, String channelId, String channelName, String channelDescription) {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        NotificationChannel oldChannel = notificationManager.getNotificationChannel(channelId);
        if (oldChannel != null) {
            return;
        }

        // Default importance, with lights and vibration turned on.
        NotificationChannel channel = new NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        channel.enableLights(true);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
    }

    public static void sendNotification(
        Context context, String channelId, String channelName, String channelDescription,
        String title, String text, int smallIcon, int largeIcon) {

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, ((YSApplication)context).getEntryClass());

            android.app.TaskStackBuilder taskBuilder = android.app.TaskStackBuilder.create(context);
            taskBuilder.addParentStack(((YSApplication)context).getEntryClass());
            taskBuilder.addNextIntent(intent);

            // Request code 0 with FLAG_UPDATE_CURRENT makes notifications sent this way share one
            // PendingIntent, whose extras are replaced by the newest intent's.
            PendingIntent pendingIntent =
                taskBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // The constructor without a channel id is the pre-O form; the deprecation warning is
            // suppressed for the class.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true);

            NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }

            Calendar calendar = new GregorianCalendar();
            // The id is the time of day packed as HHMMSSmmm: 13:45:30.250 gives 13*10000000 +
            // 45*100000 + 30*1000 + 250 = 134530250, and the largest, 23:59:59.999, still fits in
            // an int. Two notifications in the same millisecond, or at the same time on different
            // days, get the same id, and the later one replaces the earlier if it is still shown.
            int notificationId =
                (calendar.get(Calendar.HOUR_OF_DAY) * 10000000) +
                (calendar.get(Calendar.MINUTE) * 100000) +
                (calendar.get(Calendar.SECOND) * 1000) +
                calendar.get(Calendar.MILLISECOND);
            notificationManager.notify(notificationId, builder.build());
            return;
        }

        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Runs before building so the channel id given to the builder names a registered channel.
        makeChannelIfNeed(context, channelId, channelName, channelDescription);

        Class<?> entryClass = ((YSApplication)context).getEntryClass();
        Intent entryPointIntent = ((YSApplication)context).getEntryPointIntent();
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);

        // Each part is added only when the application supplies it.
        if (entryClass != null) {
            taskBuilder.addParentStack(entryClass);
        }
        if (entryPointIntent != null) {
            taskBuilder.addNextIntent(entryPointIntent);
        }

        PendingIntent pendingIntent =
            taskBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(
            Notification.DEFAULT_SOUND |
            Notification.DEFAULT_VIBRATE |
            Notification.DEFAULT_LIGHTS);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Shows the sending time on the notification.
        builder.setWhen(System.currentTimeMillis());

        final Calendar calendar = new GregorianCalendar();
        int notificationId =
            (calendar.get(Calendar.HOUR_OF_DAY) * 10000000)        +
            (calendar.get(Calendar.MINUTE)      * 100000)          +
            (calendar.get(Calendar.SECOND)      * 1000)            +
             calendar.get(Calendar.MILLISECOND);

        notificationManager.notify(notificationId, builder.build());
    }

    // Plays the default notification ringtone if one resolves, then vibrates once: the pattern
    // means no delay, 400 ms on, 200 ms off, 400 ms on, and the repeat index -1 stops after one
    // pass.
    public static void playNotificationSoundAndVibration(Context context) {
        Uri defaultRingtoneUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone =
            RingtoneManager.getRingtone(context, defaultRingtoneUri);
        if (ringtone != null) {
            ringtone.play();
        }

        long[] vibrationPattern = {0, 400, 200, 400};
        Vibrator vibrator = ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator != null) {
            vibrator.vibrate(vibrationPattern, -1);
        }
    }
}
