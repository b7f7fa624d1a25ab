/*
 * Each start sends one GET, built from the device's ANDROID_ID and the titulo extra, through the
 * shared Volley queue, and ignores both the answer and any error. The extra is joined to the
 * address with no further encoding. A null intent sends nothing, and START_NOT_STICKY keeps the
 * system from recreating the service after it is killed.
 */
package osi.neha.com.newmyworldtv.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import network.AuthClient;

/**
 * Tells the portal which title this device is watching. The "titulo" extra is sent as the player
 * put it, spaces already written as "%20".
 */
public class VendoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String url = "https://media-portal.example/sistema/vendo.php?sn=" + deviceId
                    + "&titulo=" + intent.getStringExtra("titulo");
            // Both listeners are empty, so the outcome of the report never reaches the app.
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AuthClient.getInstance(this).add(request);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
