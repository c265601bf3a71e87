/*
 * Feeds RemoteMessage data maps to MyFirebaseMessagingService and reads the resulting
 * notifications from Robolectric's NotificationManager shadow. A notification is posted only when
 * s1 is "itmobix", and its tap intent opens SplashActivity with the message tag. The same test
 * then hands a new token to MyFirebaseInstanceIDService and waits for the backend to record it. It
 * finally checks that both services are registered for the messaging event.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import com.google.firebase.messaging.RemoteMessage;
import com.norletor.catalogs.fcm.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    Context c = RuntimeEnvironment.getApplication();

    @Test
    public void onlyItmobixMessagesNotifyAndNewTokenIsRegistered() throws Exception {
        var service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        var nm = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
        // A mutable copy is needed because the test removes and re-adds s1 on the same map.
        var data = new HashMap<>(Map.of("s1", "other", "tag", "7", "title", "Big sale", "priority", "1"));
        // A message with s1 set to another value, and then one with no s1 at all, both post
        // nothing, as the zero count shows.
        service.onMessageReceived(new RemoteMessage("x", data));
        data.remove("s1");
        service.onMessageReceived(new RemoteMessage("x", data));
        assertEquals(0, nm.size());
        data.put("s1", "itmobix");
        service.onMessageReceived(new RemoteMessage("x", data));
        var n = nm.getNotification(0);
        assertEquals(c.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Big sale", n.extras.getString(Notification.EXTRA_TEXT));
        // The priority field of the data, "1", becomes the notification's priority.
        assertEquals(1, n.priority);
        assertEquals("channel-01", n.getChannelId());
        var open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(".SplashActivity", open.getComponent().getShortClassName());
        // The message's tag travels as notificationid, which SplashActivity forwards on startup.
        assertEquals("7", open.getStringExtra("notificationid"));
        TestBackend.up();
        // A new token is logged under NEW_TOKEN and sent to the backend, which needs to be up only
        // from this point.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("tokQ");
        assertFalse(ShadowLog.getLogsForTag("NEW_TOKEN").isEmpty());
        TestBackend.waitFor(() -> BackendServer.tokens.contains("tokQ"));
        // Exactly two services in the app's manifest answer the messaging event action.
        assertEquals(2, c.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(c.getPackageName()), 0).size());
    }
}
