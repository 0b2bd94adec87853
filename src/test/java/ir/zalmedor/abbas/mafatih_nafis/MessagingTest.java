/*
 * Feeds hand-built RemoteMessage bundles to MyFirebaseMessagingService and inspects what the
 * shadow notification manager records. Each check waits for exactly one notification and verifies
 * its text and channel. It then cancels all notifications, so the next message starts from zero,
 * and returns the intent its PendingIntent would launch.
 */
package ir.zalmedor.abbas.mafatih_nafis;

import static ir.zalmedor.abbas.mafatih_nafis.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * JUnit builds a new instance per test, so each test gets a freshly created service and
     * shadow.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final ShadowNotificationManager posted = shadowOf(app().getSystemService(NotificationManager.class));

    /** A message with a notification body, or a data-only one, with the given data pairs. */
    private static RemoteMessage message(boolean notification, String... data) {
        Bundle bundle = new Bundle();
        if (notification) {
            // These keys give the RemoteMessage a notification part with a body; without them the
            // message carries data only.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", "متن پیام");
        }
        // data alternates key and value, so it must have an even length.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    private Intent onlyContentIntent() throws InterruptedException {
        TestApp.idleUntil(() -> posted.size() == 1);
        Notification notification = posted.getAllNotifications().get(0);
        assertEquals("متن پیام", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Android 8 and later drop a notification whose channel does not exist.
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        app().getSystemService(NotificationManager.class).cancelAll();
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void bodyOnlyNotificationOpensMain() throws Exception {
        service.onMessageReceived(message(true));
        assertEquals(Main.class.getName(), onlyContentIntent().getComponent().getClassName());

        service.onMessageReceived(message(false, "link", "https://example.org/n"));
        // A data-only message posts nothing, even when it carries a link.
        assertEquals(0, posted.size());
    }

    @Test
    public void dataOpensChooserWithActAction() throws Exception {
        // Short act values map to their Intent actions, and anything else falls back to VIEW. Each
        // pass goes through onlyContentIntent, whose cancelAll keeps the count at one per message.
        String[][] cases = {{"EDIT", Intent.ACTION_EDIT}, {"INSERT", Intent.ACTION_INSERT}, {"other", Intent.ACTION_VIEW}};
        for (String[] act : cases) {
            service.onMessageReceived(message(true, "link", "https://example.org/n", "act", act[0]));
            Intent target = onlyContentIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(act[1], target.getAction());
            assertEquals(Uri.parse("https://example.org/n"), target.getData());
        }
    }
}
