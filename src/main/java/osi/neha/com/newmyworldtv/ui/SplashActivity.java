/*
 * Gates app start on the device's link state, keyed by the ANDROID_ID read in onCreate. After the
 * delay and a connectivity check, requestLinkCode passes the code it receives to checkLinkStatus.
 * On "yes", checkLinkStatus saves the token and passes it to checkAccountStatus. Each request goes
 * onto the AuthClient queue, and the next step is started only from the previous step's response
 * callback, so the three calls run strictly in order. deviceId and prefsEditor are set in onCreate
 * before the first request and are read by the later steps.
 */
package osi.neha.com.newmyworldtv.ui;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import network.AuthClient;
import network.AuthUrls;

import osi.neha.com.newmyworldtv.R;



/**
 * This is the entry screen. After a fixed delay it runs a chain of three GET requests (link code,
 * link status, account status) and opens the screen matching the final answer. An unexpected
 * value matches no branch and leaves the user on this screen; a parse error or a request error
 * shows the no-network dialog.
 */
public class SplashActivity extends Activity {
    private String tag = "SplashActivity";
    SharedPreferences.Editor prefsEditor;
    String deviceId;
    boolean loggedIn;
    /**
     * 3000 ms, so the first request goes out three seconds after onCreate.
     */
    private static int SPLASH_DELAY_MS = 3000;

    private void checkAccountStatus(String oauthToken) {

        // The URL is built by plain concatenation, device id first and then the token, with no
        // encoding of either value.
        String urlgetstatus = AuthUrls.ACCOUNT_STATUS_URL + deviceId + AuthUrls.ACCOUNT_STATUS_TOKEN_PARAM + oauthToken;

        StringRequest statusRequest = new StringRequest(Request.Method.GET, urlgetstatus, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns an empty string when "status" is absent, and that
                        // matches none of the three branches below.
                        String status = jsonObject.optString("status");

                        if (status.equals("failed")) {
                            // Each branch calls finish() after starting the next screen, so back
                            // does not return to the splash.
                            Intent intent = new Intent(SplashActivity.this, AuthenticationActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("success")) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (status.equals("expired")) {
                            Intent intent = new Intent(SplashActivity.this, Expire_account.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNoNetworkDialog();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showNoNetworkDialog();
            }

        });

        AuthClient.getInstance(this).add(statusRequest);
    }


    private void checkLinkStatus(String code) {

        String urlcheck = AuthUrls.CHECK_LINK_URL + code + AuthUrls.CHECK_LINK_DEVICE_PARAM + deviceId;

        StringRequest linkStatusRequest = new StringRequest(Request.Method.GET, urlcheck, new Response.Listener<String>() {
            @Override
            public void onResponse(String response2) {
                Log.d("tag", "link status response received");
                if (response2 != null) {
                    try {
                        JSONObject jsonObject2 = new JSONObject(response2);
                        String linked = jsonObject2.optString("linked");

                        // As with status, a missing "linked" key gives an empty string and no
                        // screen opens.
                        if (linked.equals("no")) {
                            Intent intent = new Intent(SplashActivity.this, AuthenticationActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (linked.equals("yes")) {
                            String oauthToken = jsonObject2.optString("oauth_token");
                            // commit() writes synchronously, so the token is saved before the
                            // account check starts and stays saved even if that check fails.
                            prefsEditor.putString("token", oauthToken);
                            prefsEditor.commit();
                            checkAccountStatus(oauthToken);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        showNoNetworkDialog();

                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showNoNetworkDialog();
            }

        });
        AuthClient.getInstance(this).add(linkStatusRequest);
    }

    private void requestLinkCode() {
        // The code request carries only the device id; its answer holds the code that the link
        // check needs.
        String urlgetcode = AuthUrls.GET_CODE_URL + deviceId;
        Log.e("tag", "urlgetcode:" + urlgetcode);
        StringRequest codeRequest = new StringRequest(Request.Method.GET, urlgetcode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The code is forwarded as received, whatever its value, so the link check
                        // always runs after a parsable response.
                        String code = jsonObject.optString("code");
                        Log.d("tag", String.valueOf(code));
                        checkLinkStatus(code);
                    } catch (JSONException e) {

                        e.printStackTrace();
                        showNoNetworkDialog();

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("tag", "Se encontro error de Volley" + error.toString());
                showNoNetworkDialog();
            }

        });
        AuthClient.getInstance(this).add(codeRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);



        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        loggedIn = settings.getBoolean("hasLoggedIn", false);

        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        prefsEditor = userData.edit();

        // The Handler is created on the main thread, so run() and the requests it starts begin
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finished this screen: nothing opens after the user left.
                if (isFinishing()) {
                    return;
                }
                if (isNetworkAvailable()) {
                    requestLinkCode();
                }else{
                    showNoNetworkDialog();
                }
            }
        }, SPLASH_DELAY_MS);
    }

    /**
     * Returns false when no active network exists, for example in airplane mode, and also when the
     * active one is not yet connected.
     */
    private  boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    private void showNoNetworkDialog() {
        // Not cancelable, so the user must press one of the three buttons; AlertDialog closes
        // itself after any button press.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(R.string.networkmessage)
                .setTitle(R.string.networkalert)
                .setCancelable(false)
                .setPositiveButton("Cerrar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("Abrir configuracion",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Opens the system Wi-Fi settings on top of this screen; the
                                // splash is not finished and is still there on return.
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        }).setNeutralButton("Salir",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // "Salir" closes the splash; the other two buttons leave it open with no
                        // further request in flight.
                        finish();
                    }
                });
        final android.app.AlertDialog alert = builder.create();
        alert.show();
    }

}
