package br.com.galrinix.mobile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class CommonUtilities {
	
	// give your server registration url here
    public static final String SERVER_URL = "http://www.push-server.example/push.php"; 

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID"; 

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Action string of the broadcast sent by displayMessage; a receiver only gets the message if
     * it filters on exactly this value.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers read the text back from the EXTRA_MESSAGE extra, so sender and receiver must
        // use the same key.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Posts the push service's registration id to SERVER_URL; call it off the main thread.
     */
    static void register(String regId) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            Log.i(TAG, "Registered on server: " + conn.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "Registration on server failed: " + e);
        }
    }
    
}
