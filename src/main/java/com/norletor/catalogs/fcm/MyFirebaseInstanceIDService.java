package com.norletor.catalogs.fcm;

import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.norletor.catalogs.HotDealsActivity;
import com.norletor.catalogs.R;
import com.norletor.catalogs.processing.ConnectionHandler;
import com.norletor.catalogs.processing.ResponseHandler;

/**
 * A new token is logged, without its value, and registered with the app's server.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN", "new token received");
        sendRegistrationToServer(s);
    }

    /**
     * Registers the FCM token with the app's server.
     */
    private void sendRegistrationToServer(String token) {
        // Any failure while building or posting the request is only printed.
        try {
            Uri.Builder uriBuilder = new Uri.Builder()
                    .appendQueryParameter("regId", token)
                    .appendQueryParameter("app", getResources().getString(R.string.gcm_app_Name));

            // The reply is handled on the main looper under the "Register" tag, with
            // HotDealsActivity.instance as context.
            ResponseHandler responseHandler = new ResponseHandler(HotDealsActivity.instance, "Register", Looper.getMainLooper());
            ConnectionHandler conHan = new ConnectionHandler(responseHandler);
            conHan.post(getResources().getString(R.string.register_url), uriBuilder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
