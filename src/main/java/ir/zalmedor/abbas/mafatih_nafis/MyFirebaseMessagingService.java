/*
 * Turns incoming FCM messages that carry a notification part into system notifications, and
 * ignores messages without one. Messages with no data get a plain notification that opens the main
 * screen. Messages with data get a notification whose tap opens an app chooser for the "link" URL,
 * using an action picked by "act" and an optional large icon downloaded from "icon". Both kinds
 * post on the "messages" channel, which channel() creates on each call.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Key names read from the message's data map.
     */
    public static final String LINK = "link";
    public static final String ICON = "icon";
    public static final String ACT = "act";
    public static final String CHANNEL = "messages";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part, so they fall through here and show
        // nothing.
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getData().size() > 0) {
                showCustomNotification(remoteMessage);
            } else
                showNotification(remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(String message) {
        // CLEAR_TOP brings an existing Main forward and closes activities above it, instead of
        // stacking another copy.
        Intent i = new Intent(this, Main.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE (or MUTABLE) is required when targeting Android 12 and later; ONE_SHOT
        // lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channel())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A random id in 0..99999 usually adds a new notification rather than replacing the last
        // one; two equal draws replace each other.
        notificationManager.notify(new Random().nextInt(100000) /* ID of notification */, notificationBuilder.build());
    }

    private void showCustomNotification(RemoteMessage remoteMessage) {
        // The body runs off the main thread because the icon download is blocking network I/O,
        // which Android forbids on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Map<String, String> data = remoteMessage.getData();
                // Without a link key the URL is the empty string, so the chooser receives an
                // intent with an empty Uri.
                String url = data.containsKey(LINK) ? data.get(LINK) : "";
                String imageUrl = data.containsKey(ICON) ? data.get(ICON) : null;

                Intent intent;
                // The match is case-sensitive. "EDIT" gives ACTION_EDIT and "INSERT" gives
                // ACTION_INSERT; any other value, "edit" included, or a missing key gives
                // ACTION_VIEW.
                if (data.containsKey(ACT)) {
                    String act = data.get(ACT);
                    if ("EDIT".equals(act)) {
                        intent = createWebIntent(url, Intent.ACTION_EDIT);
                    } else if ("INSERT".equals(act)) {
                        intent = createWebIntent(url, Intent.ACTION_INSERT);
                    } else
                        intent = createWebIntent(url);
                } else
                    intent = createWebIntent(url);


                // The flag is set on the chooser intent that createWebIntent returns, not on the
                // inner web intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);


                // A random request code below 10000 gives each notification its own PendingIntent
                // when codes differ, so a later message does not overwrite an earlier one's link.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, new Random().nextInt(10000),
                        intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channel())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(remoteMessage.getNotification().getTitle() == null ? getString(R.string.app_name) : remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setDefaults(Notification.DEFAULT_SOUND);

                // An icon is fetched only for a non-blank URL. If the download or decoding fails,
                // the notification is still posted, just without a large icon.
                if (imageUrl != null && !"".equals(imageUrl.trim())) {
                    Bitmap bmp = getBitmapFromURL(imageUrl);
                    if (bmp != null) {
                        builder.setLargeIcon(bmp);
                    }
                }

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Ids here fall in 0..9999, a narrower range than the 0..99999 used for plain
                // notifications.
                manager.notify(new Random().nextInt(10000), builder.build());
                return null;
            }
        }.execute();
    }

    /**
     * Android 8 and later post no notification without a channel; creating it again is harmless.
     */
    private String channel() {
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.app_name)).build());
        return CHANNEL;
    }

    /**
     * Defaults the action to ACTION_VIEW.
     */
    public static Intent createWebIntent(String url) {
        return createWebIntent(url, Intent.ACTION_VIEW);
    }

    public static Intent createWebIntent(String url, String action) {
        // Wraps the intent in a chooser with a fixed title, so the user picks the handling app
        // each time instead of a default being used.
        return Intent.createChooser(new Intent(action, Uri.parse(url)), "مشاهده ...");
    }


    /**
     * Blocking download and decode of an image. It returns null on any IOException, including a
     * malformed URL (MalformedURLException is a subclass), and decodeStream also returns null for
     * data it cannot decode. The stream is closed by try-with-resources before the finally block
     * disconnects.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }


}
