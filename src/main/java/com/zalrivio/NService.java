/*
 * Receives Firebase Cloud Messaging pushes and turns those that carry a notification payload into
 * system notifications. onMessageReceived drops data-only messages and hands the rest to
 * sendNotification. sendNotification builds a tap intent to Launcher, makes sure the channel
 * exists, picks a big-picture or plain layout depending on whether an image URL came with the
 * message, and posts the notification under a random id. The notificationManager field is assigned
 * in sendNotification just before createNotificationChannel reads it, so those two steps must stay
 * in that order.
 */
package com.zalrivio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belvilix.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NService extends FirebaseMessagingService {

    //Notification Manager
    NotificationManager notificationManager;
    //Notification channel properties
    String channelId = "PUSH";
    String channelName = "Go Notification";
    String channelDescription = "Notify Me";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A data-only message has no notification payload to show.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Token refreshes are only passed to the superclass; the token is neither stored nor sent
        // anywhere.
        super.onNewToken(token);
    }

    /**
     * Fetches and decodes the image on the calling thread, which blocks until the body has been
     * read. A malformed URL is an IOException too, so it also yields null, and decodeStream
     * returns null for bytes it cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

       // CLEAR_TOP with SINGLE_TOP delivers the intent to a Launcher already on the back stack
       // instead of stacking a new copy above it.
       Intent intent = new Intent(getApplicationContext(), Launcher.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and the same intent for every message mean all notifications share one
        // PendingIntent. FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE);

        // Must be set here, before createNotificationChannel, which dereferences this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();

        NotificationCompat.Builder notificationBuilder;
        // A non-null image URL selects BigPictureStyle. The picture is downloaded before build, so
        // a failed download passes null and the expanded view shows no picture. bigLargeIcon(null)
        // hides the large icon while the notification is expanded.
        if (remoteMessage.getNotification().getImageUrl() != null) {
            // channelId here must match the id used in createNotificationChannel, or Android O and
            // later will not display the notification.
            notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.launcher)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSound(notificationSoundUri)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(getBitmapFromURL(remoteMessage.getNotification().getImageUrl().toString()))
                            .bigLargeIcon(null))
                    .setAutoCancel(false);
        } else {
            // Same settings without a style. The vibration pattern starts with a 1000 ms delay,
            // then alternates 1000 ms on and off. setAutoCancel(false) keeps the notification
            // after it is tapped.
            notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.launcher)
                    .setContentTitle(remoteMessage.getNotification().getTitle()).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setSound(notificationSoundUri)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setLargeIcon(null)
                    .setAutoCancel(false);
        }

        int min = 0;
        int max = 1000;
        Random r = new Random();
        // nextInt(1001) + 0 gives an id from 0 to 1000 inclusive. Distinct ids let several
        // notifications stay up at once, but two messages that draw the same id replace one
        // another.
        int notificationId = r.nextInt(max - min + 1) + min;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. Recreating a channel with an existing id leaves a
        // single channel, so calling this for every message adds no duplicates. The importance set
        // at creation is not changed by later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = channelName;
            String description = channelDescription;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
