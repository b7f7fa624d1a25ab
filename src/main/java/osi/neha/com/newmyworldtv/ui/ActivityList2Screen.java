/*
 * Second-level list screen that loads a JSON list from the URL passed in the "url" extra and shows
 * its entries through CategoryListAdapter. The response listener fills the items list it shares
 * with the adapter and notifies the adapter. Only then does it install the select and click
 * listeners, so the list reacts to nothing until the first reply. Selecting an entry shows its
 * description and thumbnail. A click does the same and then opens C1_Details_screen with the
 * entry's url field as CONTENT_ID. Both background services start in onCreate and are stopped from
 * onPause, onStop and onDestroy.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;

import app.ui.adapter.CategoryListAdapter;

import model.Label;



public class ActivityList2Screen extends Activity {

    ListView listView;
    TextView dateText, descriptionText;
    CategoryListAdapter adapter;
    /**
     * Endpoint from the launching intent; getStringExtra gives null when the extra is absent.
     */
    String url;
    ProgressDialog progressDialog;
    /**
     * Handed to the adapter by reference, so appending here and then calling
     * notifyDataSetChanged() is how the list updates.
     */
    ArrayList<Label> items = new ArrayList<>();
    ImageView thumbnailView;


    /**
     * Fetches url and appends every entry of its "content" array. items is never cleared, so a
     * second call would add the entries again.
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
                        // Reached only after all entries are parsed. A JSON failure part-way keeps
                        // the entries already added but skips notifyDataSetChanged().
                        progressDialog.dismiss();
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(ActivityList2Screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                    // Installed even after a parse failure, since this sits outside the try;
                    // positions index straight into items.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                                long arg3) {
                            descriptionText.setText("" + items.get(position).getDescription());

                            // Because of the "" + prefix, url is never null here, so only an empty
                            // image URL reaches the else branch and hides the thumbnail.
                            String url = "" + items.get(position).getImageUrl();
                            if (url != null && !url.isEmpty() && !url.equals(null)) {
                                Picasso.with(ActivityList2Screen.this).load("" + url).into(thumbnailView);
                            } else {
                                thumbnailView.setVisibility(View.GONE);
                            }

                            Intent j = new Intent(ActivityList2Screen.this, C1_Details_screen.class);
                            // The entry's url field, not its image URL, becomes the details
                            // screen's content id.
                            j.putExtra("CONTENT_ID", "" + items.get(position).getUrl());
                            startActivity(j);
                        }
                    });

                    // Selection updates the description and thumbnail like a click does, but stays
                    // on this screen.
                    listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int pos, long id) {
                            String url = "" + items.get(pos).getImageUrl();
                            descriptionText.setText("" + items.get(pos).getDescription());

                            if (url != null && !url.isEmpty() && !url.equals(null)) {
                                Picasso.with(ActivityList2Screen.this).load("" + url).into(thumbnailView);
                            } else {
                                thumbnailView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and the listeners are never installed.
                progressDialog.dismiss();
                Toast.makeText(ActivityList2Screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();

            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Shows a cancelable spinner on a transparent background. The response and error listeners
     * dismiss whichever dialog this field holds when they run.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(ActivityList2Screen.this, R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity2_list);
        startService(new Intent(ActivityList2Screen.this, MyService.class));
        url = getIntent().getStringExtra("url");

        //main content
        listView = findViewById(R.id.list);


        dateText = findViewById(R.id.txtdate);

        descriptionText = findViewById(R.id.maindescription);

        // The clock text is set once and not updated; at 14:05 this pattern gives "02.05 PM" in an
        // English locale.
        SimpleDateFormat formatter = new SimpleDateFormat("hh.mm a");
        String date = formatter.format(new Date());

        dateText.setText("" + date);

        showLoadingDialog();

        // The adapter wraps the same items list. It is attached before loadContent(), so the later
        // notifyDataSetChanged() reaches the ListView.
        adapter = new CategoryListAdapter(ActivityList2Screen.this, items);

        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(false);
        adapter.setSelectedIndex(1);


        // showLoadingDialog() has already run, so the callbacks have a dialog to dismiss.
        loadContent();

        // Assigning this after loadContent() still works: Volley delivers the reply on the main
        // thread only after onCreate returns, and the listeners read it only on user events.
        thumbnailView = findViewById(R.id.imageview);
        startService(new Intent(ActivityList2Screen.this, Validity.class));

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(ActivityList2Screen.this, MyService.class));
        stopService(new Intent(ActivityList2Screen.this, Validity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every one of these three callbacks stops both services; stopping a service that is not
        // running has no effect.
        stopService(new Intent(ActivityList2Screen.this, MyService.class));
        stopService(new Intent(ActivityList2Screen.this, Validity.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopService(new Intent(ActivityList2Screen.this, MyService.class));
        stopService(new Intent(ActivityList2Screen.this, Validity.class));
    }
}
