/*
 * First-level list screen with the same loading flow as ActivityList2Screen, except that each
 * entry's image URL is a "|"-separated set of links whose first six fill six image views. It loads
 * the JSON list from the "url" extra into items, refreshes CategoryListAdapter, and then installs
 * the selection and click listeners. A click updates the description and images, then opens
 * ActivityList2Screen with the entry's url field as that screen's "url" extra. The two screens
 * therefore form a two-step browse that ends in C1_Details_screen.
 */
package osi.neha.com.newmyworldtv.ui;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;

import app.ui.adapter.CategoryListAdapter;

import model.Label;



public class ActivityListScreen extends Activity {

    ListView listView;
    TextView dateText, descriptionText;
    CategoryListAdapter adapter;
    /**
     * Shared with the adapter by reference; the response listener appends here and then notifies
     * the adapter.
     */
    ArrayList<Label> items = new ArrayList<>();
    String url;
    ProgressDialog progressDialog;
    String deviceId;
    /**
     * image1 to image6 receive links[0] to links[5] of the selected entry's image URL, in that
     * order.
     */
    ImageView image1, image2, image3, image4, image5, image6;


    /**
     * Fetches url and appends every "content" entry to items. Each entry's url field is kept as
     * the endpoint for the next screen.
     */
    private void loadContent() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obji = new JSONObject(response);
                        JSONArray menu = obji.getJSONArray("content");
                        for (int i = 0; i < menu.length(); i++) {
                            JSONObject menu_item = menu.getJSONObject(i);

                            Label newsdata = new Label();
                            // optString gives an empty string for a missing key, so entries with
                            // missing fields are still added.
                            newsdata.setTitle(menu_item.optString("title"));
                            newsdata.setDescription(menu_item.optString("description"));
                            newsdata.setTextOverlayBody(menu_item.optString("textoverlaybody"));
                            newsdata.setShortDescriptionLine2(menu_item.optString("shortdescriptionline2"));
                            newsdata.setUrl(menu_item.optString("url"));
                            items.add(newsdata);
                        }
                        // Reached only after all entries are parsed. A failure part-way keeps
                        // earlier entries in items but skips the refresh.
                        progressDialog.dismiss();
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(ActivityListScreen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                    // The listeners are installed after parsing and outside the try, so they exist
                    // even when parsing failed.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                                long arg3) {
                            descriptionText.setText("" + items.get(position).getDescription());

                            String url = "" + items.get(position).getImageUrl();
                            if (url == null && url.isEmpty() && url.equals(null)) {
                                image1.setVisibility(View.GONE);
                                image2.setVisibility(View.GONE);
                                image3.setVisibility(View.GONE);
                                image4.setVisibility(View.GONE);
                                image5.setVisibility(View.GONE);
                                image6.setVisibility(View.GONE);
                            } else if (url != null && !url.isEmpty() && !url.equals("null")) {
                                // split() takes a regex, and a bare | is an empty alternation that
                                // would split between every character. Pattern.quote makes it
                                // literal, so "a|b|c|d|e|f" yields six links.
                                String[] links = url.split(Pattern.quote("|")); // String Array of Links
                                for (int i = 0; i < links.length; i++) {
                                    String url1 = links[0];
                                    String url2 = links[1];
                                    String url3 = links[2];
                                    String url4 = links[3];
                                    String url5 = links[4];
                                    String url6 = links[5];

                                    Picasso.with(ActivityListScreen.this).load(url1).into(image1);
                                    Picasso.with(ActivityListScreen.this).load(url2).into(image2);
                                    Picasso.with(ActivityListScreen.this).load(url3).into(image3);
                                    Picasso.with(ActivityListScreen.this).load(url4).into(image4);
                                    Picasso.with(ActivityListScreen.this).load(url5).into(image5);
                                    Picasso.with(ActivityListScreen.this).load(url6).into(image6);
                                }
                            }
                            // After the images update, the click hands the entry's url to
                            // ActivityList2Screen, which loads it as its own list.
                            Intent j = new Intent(ActivityListScreen.this, ActivityList2Screen.class);
                            j.putExtra("url", "" + items.get(position).getUrl());
                            startActivity(j);
                        }
                    });

                    // Selection shows the same description and images as a click, but stays on
                    // this screen.
                    listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View arg1,
                                                   int position, long arg3) {
                            String url = "" + items.get(position).getImageUrl();
                            descriptionText.setText("" + items.get(position).getDescription());
                            if (url == null && url.isEmpty() && url.equals(null)) {
                                image1.setVisibility(View.GONE);
                                image2.setVisibility(View.GONE);
                                image3.setVisibility(View.GONE);
                                image4.setVisibility(View.GONE);
                                image5.setVisibility(View.GONE);
                                image6.setVisibility(View.GONE);
                            } else if (url != null && !url.isEmpty() && !url.equals("null")) {
                                String[] links = url.split(Pattern.quote("|")); // String Array of Links
                                for (int i = 0; i < links.length; i++) {
                                    String url1 = links[0];
                                    String url2 = links[1];
                                    String url3 = links[2];
                                    String url4 = links[3];
                                    String url5 = links[4];
                                    String url6 = links[5];

                                    Picasso.with(ActivityListScreen.this).load(url1).into(image1);
                                    Picasso.with(ActivityListScreen.this).load(url2).into(image2);
                                    Picasso.with(ActivityListScreen.this).load(url3).into(image3);
                                    Picasso.with(ActivityListScreen.this).load(url4).into(image4);
                                    Picasso.with(ActivityListScreen.this).load(url5).into(image5);
                                    Picasso.with(ActivityListScreen.this).load(url6).into(image6);
                                }
                            }


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes and a toast appears. No listeners are installed, so the empty
                // list does nothing.
                progressDialog.dismiss();
                Toast.makeText(ActivityListScreen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activtiy_listscreen);
        startService(new Intent(ActivityListScreen.this, MyService.class));
        url = getIntent().getStringExtra("url");
        deviceId = Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        //main content
        listView = findViewById(R.id.list);
        dateText = findViewById(R.id.txtdate);
        descriptionText = findViewById(R.id.maindescription);

        // The clock text is set once and not updated; at 14:05 this pattern gives "02.05 PM" in an
        // English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("hh.mm a");
        String date = formatter.format(new Date());

        dateText.setText("" + date);

        // loading dialog
        showLoadingDialog();

        // The adapter wraps the same items list. It is attached before loadContent(), so the later
        // notifyDataSetChanged() reaches the ListView.
        adapter = new CategoryListAdapter(ActivityListScreen.this, items);

        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(false);
        adapter.setSelectedIndex(1);

        // showLoadingDialog() has already run, so the callbacks have a dialog to dismiss.
        loadContent();

        // Assigning the image views after loadContent() still works: Volley delivers the reply on
        // the main thread only after onCreate returns, and the listeners use them only on user
        // events.
        image1 = findViewById(R.id.iv1);

        image2 = findViewById(R.id.iv2);

        image3 = findViewById(R.id.iv3);

        image4 = findViewById(R.id.iv4);

        image5 = findViewById(R.id.iv5);

        image6 = findViewById(R.id.iv6);
        //End main content
        startService(new Intent(ActivityListScreen.this, Validity.class));

    }


    /**
     * Shows a cancelable spinner on a transparent background. The response and error listeners
     * dismiss whichever dialog this field holds when they run.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(ActivityListScreen.this, R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(ActivityListScreen.this, MyService.class));
        stopService(new Intent(ActivityListScreen.this, Validity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every one of these three callbacks stops both services; stopping a service that is not
        // running has no effect.
        stopService(new Intent(ActivityListScreen.this, MyService.class));
        stopService(new Intent(ActivityListScreen.this, Validity.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopService(new Intent(ActivityListScreen.this, MyService.class));
        stopService(new Intent(ActivityListScreen.this, Validity.class));
    }
}
