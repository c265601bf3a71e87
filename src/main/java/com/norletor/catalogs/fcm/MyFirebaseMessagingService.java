/*
 * Turns FCM data messages into one system notification that opens SplashActivity.
 * onMessageReceived passes non-empty data payloads to sendNotification. That method drops any
 * message whose "s1" entry is missing or differs from "itmobix", then builds the notification from
 * the "title", the optional "tag" and the "priority" entries. Both the notification ID and the
 * request code are 0, so each new message replaces the previous notification and updates its
 * PendingIntent extras. On Android O and later the notification is posted to "channel-01", and
 * that channel is created just before posting.
 */
package com.norletor.catalogs.fcm;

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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norletor.catalogs.R;
import com.norletor.catalogs.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	
    private static final String TAG = "MyFirebaseMsgService";

    /**
	   * Called when message is received.
	   *
	   * @param remoteMessage Object representing the message received from FCM.
	   */
	  @Override
	  public void onMessageReceived(RemoteMessage remoteMessage) {
	      Log.d(TAG, "From: " + remoteMessage.getFrom());
	      
	        // A message with no data payload is only logged.
	        if (remoteMessage.getData().size() > 0) {
	            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
	            sendNotification(remoteMessage.getData());
	        }
	  }
	
	
	  private void sendNotification(Map msgData) {
	  	String notificationid = null;
		  
	  	try {
	  		// A missing "s1" makes appTag null, so equals throws and the catch returns; a
	  		// non-String value fails the cast and ends the same way.
	  		String appTag = (String) msgData.get("s1");
	  		if(!appTag.equals("itmobix")){
	  			return;
			}
		} catch (Exception e) {
			return;
		}
		try {
	  		// "tag" is optional: when it is absent or not a String, notificationid stays null and
	  		// no extra is added.
	  		notificationid = (String) msgData.get("tag");
		} catch (Exception e) {

		}
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (notificationid != null) {
			intent.putExtra("notificationid", notificationid);
        }
		// msg_id is always sent as "0".
		intent.putExtra("msg_id", "0");
        PendingIntent pendingIntent;
        // From M on, FLAG_IMMUTABLE is added. FLAG_UPDATE_CURRENT makes a pending intent with the
        // same request code take the new extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On O and later the builder is given the channel ID, which must match the channel
            // created below.
            notificationBuilder = new NotificationCompat.Builder(this, "channel-01")
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(getNotificationIcon())
                    .setContentText((String) msgData.get("title"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(getNotificationIcon())
                    .setContentText((String) msgData.get("title"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
		try {
			// A failure to decode the large icon is only printed, and the notification is still
			// posted without it.
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
					R.mipmap.ic_launcher));

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			notificationBuilder.setColor(0xFF288028);
		try {
			// A numeric "priority" is used as it stands, so "1" gives high priority; a missing or
			// non-numeric value falls back to 0, the default priority.
			int priority = Integer.parseInt((String) msgData.get("priority"));
			notificationBuilder.setPriority(priority);
		} catch (Exception e) {
			notificationBuilder.setPriority(0);
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Online Catalogs";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel is created on every message before notify, so it already exists when the
            // notification is posted.
            NotificationChannel mChannel = new NotificationChannel("channel-01", name, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        if (notificationManager != null) {
            // With a fixed ID of 0, only the latest notification stays visible.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    private int getNotificationIcon(){
		// The notif mipmap is used as the small icon from Lollipop on, and the launcher icon
		// before that.
		int icon = R.mipmap.ic_launcher;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			icon = R.mipmap.notif;
		}
		return icon;
	}
    /**
     * Opens a connection to src and decodes the response body into a Bitmap; an IOException is
     * printed and gives null.
     */
    public Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        return BitmapFactory.decodeStream(input);
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
}
