/*
 * Lets a device whose account has expired view its account information and unlink itself from the
 * server. onCreate binds the views, wires the unlink button to unlinkDevice and requests the
 * content list for this device, showing the description of the account-information entry.
 * unlinkDevice sends the device id to the unlink endpoint and, on a "yes" reply, opens
 * AuthenticationActivity and finishes this screen.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.AuthClient;

import osi.neha.com.newmyworldtv.R;

public class Expire_account extends Activity {
    TextView descriptionTV;
    Button unlink;
    /**
     * ANDROID_ID, sent as deviceID when unlinking and as sn when fetching the content list.
     */
    String deviceId;

    /**
     * The success field of the reply decides the outcome: "no" shows a failure toast and "yes"
     * leaves the screen. Any other value, including a missing field that optString turns into an
     * empty string, does nothing.
     */
    private void unlinkDevice()
    {

        String unlink_url = "https://media-portal.example/unlink3.php?partner="+"android"+"&deviceID="+deviceId;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, unlink_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (null != response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String unlink = jsonObject.optString("success");

                        if(unlink.equals("no")){

                            Toast.makeText(Expire_account.this,"Failed!!!!!...try again",Toast.LENGTH_SHORT).show();

                        }
                        else if(unlink.equals("yes")){

                            Toast.makeText(Expire_account.this,"You are successfully unlinked from server!!!!!" +
                                    ", link your Device again.",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Expire_account.this, AuthenticationActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so back navigation from the
                            // authentication screen does not return here.
                            finish();
                        }


                    } catch (JSONException e) {
                        // Parse errors are only logged; the user gets no message and can press the
                        // button again.
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Network errors are ignored, so nothing is shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AuthClient.getInstance(Expire_account.this).add(stringRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are applied before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account_expire);
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        descriptionTV = findViewById(R.id.textdescription);
        unlink = findViewById(R.id.unlink);
        unlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlinkDevice();
            }
        });

        // Shows the account information entry from the server content list
        String url = "https://media-portal.example/sistema/in3.php?sn="+deviceId;
        StringRequest stringRequest =new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(null != response)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONArray throws if content is missing; the catch only logs, and the
                        // description text stays unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i<jsonArray.length(); i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The whole array is scanned. If several entries carry this title, the
                            // last one's description wins; if none does, the text is left as it
                            // was.
                            if (jsonObject1.optString("title").equals("Información de la cuenta") || jsonObject1.optString("title") == "Información de la cuenta")
                            {
                                // Replaces two HTML character entities with a newline and an
                                // asterisk, so the plain TextView shows line breaks and list
                                // markers.
                                String  description = jsonObject1.optString("description").replaceAll("&#xA;","\n").replaceAll("&#8226;","*");
                                descriptionTV.setText(""+ description);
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

            }
        });
        // This request goes through a new queue from Volley.newRequestQueue, not the AuthClient
        // queue that unlinkDevice uses.
        Volley.newRequestQueue(Expire_account.this).add(stringRequest);
    }
}
