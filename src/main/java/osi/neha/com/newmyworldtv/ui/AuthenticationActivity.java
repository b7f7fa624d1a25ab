/*
 * Links this device to an account with a code. onCreate fetches a code for the ANDROID_ID and
 * shows it, and a LinkPoller thread then posts checkLinked to the UI thread every 5 seconds. A yes
 * answer sets linked under lock, which parks the poller, and verifyToken then checks the returned
 * token. Success stores hasLoggedIn in MyPrefsFile, opens MainActivity and finishes. A failed
 * status, a request error, or OK on the expired dialog calls resumePolling, which clears linked
 * and wakes the poller. The UI thread and the poller share lock, linked and finished, and
 * onDestroy sets finished and notifies so that the poller's loop ends.
 */
package osi.neha.com.newmyworldtv.ui;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;

import network.AuthClient;
import network.AuthUrls;



public class AuthenticationActivity extends Activity {
    TextView codeText;
    String deviceId;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The poller waits on this monitor while linked is true. resumePolling and onDestroy notify
     * it.
     */
    Object lock = new Object();
    /**
     * This is true from a yes answer until resumePolling clears it. While it is true, the poller
     * waits instead of scheduling checks.
     */
    boolean linked = false;
    /**
     * This is set on a successful login and in onDestroy. The poller and each PollStep check it
     * before acting.
     */
    boolean finished = false;

    /**
     * Asks for a pairing code for deviceId. On a parsed response the code is shown, polling starts
     * and the dialog closes. A parse error leaves the dialog open and starts no poller.
     */
    private void fetchCode() {
        String url = AuthUrls.GET_CODE_URL + deviceId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String code = json.optString("code");
                        codeText.setText(code + "");
                        // This is the only call to startPolling in this class, so one poller
                        // thread starts per parsed code response.
                        startPolling(code);
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any request error here is shown as no connection, and the progress dialog closes.
                codeText.setText("No internet connection");
                progressDialog.dismiss();
            }
        });

        AuthClient.getInstance(this).add(request);
    }

    /**
     * PollStep runs this on the UI thread; it asks whether code is linked to this device. A
     * request error shows the error text and leaves linked false, so the next poll asks again.
     */
    final void checkLinked(String code) {


        String url = AuthUrls.CHECK_LINK_URL +code +AuthUrls.CHECK_LINK_DEVICE_PARAM +deviceId;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                if(jsonString != null) {
                    try {
                        JSONObject object = new JSONObject(jsonString);

                        String linkedStr = object.optString("linked");

                        // "no" means not linked yet and the next poll asks again; the code is shown
                        // again in case a failed poll replaced it. Values other than "yes" are
                        // ignored the same way.
                        if(linkedStr.equals("no")) {
                            codeText.setText(code + "");
                            return;
                        } else if(linkedStr.equals("yes")) {
                            // Once linked is true under the lock, the poller parks in lock.wait()
                            // on its next pass.
                            synchronized (lock) {
                                linked = true;
                                String token = object.optString("oauth_token");
                                // linked is already true while the lock is held here, so the
                                // poller cannot schedule another check while verifyToken runs.
                                verifyToken(token);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                codeText.setText("" +error);
            }
        });

        AuthClient.getInstance(this).add(request);

    }

    private void verifyToken(String token) {

        // This asks for the account status of deviceId, using the token from the yes answer.
        String url = AuthUrls.ACCOUNT_STATUS_URL +deviceId +AuthUrls.ACCOUNT_STATUS_TOKEN_PARAM +token;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.optString("status");

                        // Only "success" logs in and "expired" shows a dialog, whose OK polls
                        // again. "failed" polls again; unknown statuses do nothing.
                        if(status.equals("failed")) {

                            resumePolling();
                            return;

                        } else if(status.equals("success")) {

                            editor.putBoolean("hasLoggedIn", true);
                            // commit writes synchronously, so the flag is stored before
                            // MainActivity starts.
                            editor.commit();

                            Intent intent = new Intent(AuthenticationActivity.this, MainActivity.class);
                            AuthenticationActivity.this.startActivity(intent);
                            // Finishing removes this screen, so back from MainActivity does not
                            // return here, and ends the polling.
                            finished = true;
                            finish();

                        } else if(status.equals("expired")) {

                            showNotLinkedDialog();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The error text replaces the code on screen until a later no answer shows the
                // code again.
                codeText.setText(error +"");
                resumePolling();

            }
        });

        AuthClient.getInstance(this).add(request);
    }

    private void showNotLinkedDialog() {

        // The dialog cannot be cancelled, so the poller stays parked until OK is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your Device is not linked now, please try again")
                .setTitle("Streambox")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resumePolling();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Unparks the poller after a verification that did not log in, so the link is checked again.
     */
    private void resumePolling() {
        synchronized (lock) {
            linked = false;
            lock.notifyAll();
        }
    }

    private void showProgress()
    {	progressDialog = new ProgressDialog(this,R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable
                (new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
    }
    /**
     * Each call starts a new thread, and that thread ends only once finished is true.
     */
    public void startPolling(String code) {
        new Thread(new LinkPoller(this, code)).start();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // The default handling has already finished this screen, which leads to onDestroy ending
        // the poller. The task is then moved to the background.
        moveTaskToBack(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_authtication);
        deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        codeText = findViewById(R.id.txttoken);
        // fetchCode is called before showProgress creates progressDialog, which the fetchCode
        // callbacks dismiss.
        fetchCode();
        showProgress();
        // editor is assigned here, after fetchCode, and the success path in verifyToken writes
        // through it.
        preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wakes a poller parked while linked, so it sees finished and ends.
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
        // Thread.interrupted only clears the calling UI thread's own interrupt flag. It does not
        // reach the poller thread.
        Thread.interrupted();
    }




    @Override
    public void onPause() {
        super.onPause();
        // Both calls clear the UI thread's interrupt flag. Polling keeps running while the screen
        // is paused.
        if (!Thread.interrupted()) {
            Thread.interrupted();

        }
    }



}
