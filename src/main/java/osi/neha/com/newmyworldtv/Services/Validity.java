/*
 * Runs the account check on a main-thread handler. onStartCommand posts the check runnable, which
 * queues one status request on the shared Volley queue and reposts itself after 60000 ms. The
 * reply is parsed as JSON, and only the status "expired" acts: it starts Expire_account in a new
 * task and stops the service, whose onDestroy then removes the pending repost. The request address
 * is built from the device's ANDROID_ID and the token saved under UserData.
 */
package osi.neha.com.newmyworldtv.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import network.AuthClient;
import network.AuthUrls;

import osi.neha.com.newmyworldtv.ui.Expire_account;

/**
 * While started, asks for the account status with the stored token now and then every minute. An
 * "expired" answer opens Expire_account.
 */
public class Validity extends Service {
    private static final int CHECK_INTERVAL_MS = 60000;
    /**
     * Made when the service is created on the main thread, so both the checks and the Volley
     * replies run there.
     */
    private final Handler handler = new Handler();

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkAccountStatus();
            // Reposts once the request is only queued, not answered, so checks stay a minute apart
            // even when replies are slow or never arrive.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private void checkAccountStatus() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When no token is saved, the request is sent with an empty token.
        String token = getSharedPreferences("UserData", MODE_PRIVATE).getString("token", "");
        String url = AuthUrls.ACCOUNT_STATUS_URL + deviceId + AuthUrls.ACCOUNT_STATUS_TOKEN_PARAM + token;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // optString returns an empty string when status is missing, so a missing field
                    // is handled like any status other than expired. Only text that is not JSON
                    // reaches the catch.
                    String status = new JSONObject(response).optString("status");
                    if (status.equals("expired")) {
                        Intent intent = new Intent(Validity.this, Expire_account.class);
                        // A service has no activity task of its own, so the activity has to be
                        // started in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Stopping runs onDestroy, which cancels the check already scheduled for
                        // the next minute.
                        stopSelf();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are dropped; the next scheduled check tries again.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AuthClient.getInstance(this).add(request);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the callback first means a second start does not leave two runnables looping.
        // The check then runs at once instead of waiting a minute.
        handler.removeCallbacks(check);
        handler.post(check);
        // Asks the system to recreate the service if it is killed, and the recreated service posts
        // the check again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(check);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
