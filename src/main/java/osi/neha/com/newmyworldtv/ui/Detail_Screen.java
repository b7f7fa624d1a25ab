/*
 * Shows the metadata and playable links of one item from a server table named by the caller, and
 * starts Player3 for the row the user picks. onCreate reads the table name, the content id and the
 * device's ANDROID_ID, shows a non-cancelable progress dialog and calls getInfo. getInfo's success
 * handler fills the text views and cover and then calls getLinks with the title. getLinks appends
 * LinkItems to the list backing the adapter, refreshes it, closes the dialog and sets the click
 * handler. Failures close the dialog with a toast, and both background services started in
 * onCreate are stopped on pause, stop and destroy.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.DetailListAdapter;
import model.LinkItem;
import network.AuthClient;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;

public class Detail_Screen extends Activity {
    String url;
    TextView titleText,durationText,categoriesText,directorText,castText,ratingText,yearText;
    ImageView coverImage;
    TextView synopsisText;
    TextView dateNow;
    ArrayList<LinkItem> links = new ArrayList<>();
    /**
     * Read from the intent. It picks the tabla in getInfo and the contenttype in getLinks, so the
     * same screen is not tied to one table.
     */
    String tablename;
    String contentId;
    /**
     * Built over the links list itself, so items appended by getLinks become visible after
     * notifyDataSetChanged.
     */
    DetailListAdapter detailListAdapter;
    String deviceId;
    ListView listbuttons;
    /**
     * Shown before the first request and closed by the error listeners, by the JSON catch blocks,
     * or once getLinks has loaded the links.
     */
    ProgressDialog progressDialog;
    private void getInfo()
    {
        // Both the id and the table come from the launching intent; the device id travels as sn.
        url = "https://media-portal.example/sistema/getdirectdata.php?id="+contentId+"&sn="+deviceId+"&tabla="+tablename;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // If the JSON fails to parse, getLinks is never called; the catch closes the
                // progress dialog and shows an error.
                if (null != response) {

                    try {
                        JSONObject jsonobject = new JSONObject(response);

                        // Picasso fetches the poster value plus .jpg in the background and sets it
                        // on coverImage when it arrives.
                        Picasso.with(Detail_Screen.this)
                                .load("http://stream.media-portal.example:9090/covers/" + jsonobject.optString("poster") + ".jpg")

                                .into(coverImage);

                        durationText.setText("Duracion: " + jsonobject.optString("duracion"));
                        // Missing genres become empty strings through optString, so only genero1
                        // "Drama" gives "Categorias: Drama, , ".
                        categoriesText.setText("Categorias: " + jsonobject.optString("genero1") + ", " + jsonobject.optString("genero2") + ", " + jsonobject.optString("genero3"));
                        directorText.setText("Director: " + jsonobject.optString("director"));
                        castText.setText("Actores: " + jsonobject.optString("actor1") + ", " + jsonobject.optString("actor2") + ", " + jsonobject.optString("actor3"));
                        ratingText.setText("Clasificacion: " + jsonobject.optString("clasificacion"));
                        yearText.setText("Año: " + jsonobject.optString("ano"));
                        titleText.setText(""+jsonobject.optString("titulo"));
                        synopsisText.setText(""+jsonobject.optString("sinopsis"));
                        // This title is the one later sent to the player as the titulo extra.
                        String title = jsonobject.optString("titulo");

                     // The playable links are loaded once the title is known
                     getLinks(title);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(Detail_Screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed metadata request means the links are never fetched, leaving the list
                // empty.
                progressDialog.dismiss();
                Toast.makeText(Detail_Screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        //Adding request to the queue
        AuthClient.getInstance(Detail_Screen.this).add(stringRequest);
    }
    /**
     * Second request of the chain, using the same content id, device id and table. title is
     * captured for the click listener.
     */
    private void getLinks(final String title) {

        String links_url = "https://media-portal.example/sistema/jsonid.php?id=0&tipo=directo&contenido="+contentId+"&sn="+deviceId+"&contenttype="+tablename;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, links_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (null != response) {

                    try {
                        JSONObject jsonobject = new JSONObject(response);

                        // A response without "links" throws here, so the refresh is skipped and
                        // the catch closes the dialog.
                        JSONArray linkarray = jsonobject.getJSONArray("links");
                        // Items keep the array order, which is what lets a clicked position index
                        // straight into links.
                        for (int i = 0; i <linkarray.length(); i++) {
                            JSONObject linkobj = linkarray.getJSONObject(i);
                            LinkItem obj = new LinkItem();
                            obj.setLink("" + linkobj.optString("link"));
                            obj.setBandwidth("" + linkobj.optString("bandwidth"));
                            obj.setDuration("" + linkobj.optString("duracion"));
                            obj.setResolution("" + linkobj.optString("resolucion"));
                            obj.setLanguage("" + linkobj.optString("idioma"));
                            obj.setSubUrl("" + linkobj.optString("suburl"));
                            links.add(obj);
                        }


                                                // Needed because the adapter is only told about the
                                                // appended items here; without it the new rows would
                                                // not show.
                                                detailListAdapter.notifyDataSetChanged();
                                                // On success the dialog closes once the links are
                                                // in, not after the metadata.
                                                progressDialog.dismiss();
                        } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(Detail_Screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                    // Set even when parsing failed, in which case the list may be empty or hold
                    // only the links parsed before the error.
                    listbuttons.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                            String link = links.get(position).getLink();
                            String subtitleUrl = links.get(position).getSubUrl();
                            // The player gets three string extras: link, titulo and subtitle.
                            Intent intent = new Intent(Detail_Screen.this, Player3.class);
                            intent.putExtra("link", "" + link);
                            intent.putExtra("titulo", "" + title);
                            intent.putExtra("subtitle",""+subtitleUrl);
                            startActivity(intent);
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Detail_Screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        //Adding request to the queue
        AuthClient.getInstance(Detail_Screen.this).add(stringRequest);

    }
    // Non-cancelable loading dialog on a transparent background
    private void showProgress() {
        // The dialog's window background is made transparent so only the spinner and the loading
        // message show over the screen.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        progressDialog .getWindow().setBackgroundDrawable(drawable);
        progressDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInfo is queued before the views below are looked up. Its listeners use the views only
        // when a reply is delivered, so these assignments have to be in place by then.
        setContentView(R.layout.activity_detailsccreen);
        Intent i= new Intent(Detail_Screen.this, MyService.class);
        startService(i);
        // ANDROID_ID identifies this device as the sn value in both requests.
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Intent intent = getIntent();
        // Extras "tablename" and "contanyid". A missing extra leaves the field null, which appears
        // as the text "null" in the request URLs.
        tablename = intent.getStringExtra("tablename");
        contentId = intent.getStringExtra("contanyid");
        showProgress();
        getInfo();

        coverImage = this.findViewById(R.id.image_main);
        durationText = this.findViewById(R.id.txt1);
        categoriesText = this.findViewById(R.id.txt2);
        directorText = this.findViewById(R.id.txt3);
        castText = this.findViewById(R.id.txt4);
        ratingText = this.findViewById(R.id.txt5);
        yearText = this.findViewById(R.id.txt6);
        titleText= this.findViewById(R.id.txttitle);
        synopsisText = findViewById(R.id.txtdetail);
        listbuttons = this.findViewById(R.id.listbuttons);
        dateNow = findViewById(R.id.txtdate);
        // A 12-hour pattern: 09:30 shows as "09.30 AM". It is set once, at creation.
        SimpleDateFormat df = new SimpleDateFormat("hh.mm a");
        Date date2 = new Date();
        String currentDate = df.format(date2);
        dateNow.setText(""+currentDate);
        detailListAdapter= new DetailListAdapter(Detail_Screen.this,links);
        listbuttons.setAdapter(detailListAdapter);
        listbuttons.setFastScrollEnabled(false);
        // Applied while links is still empty, before either response has arrived.
        detailListAdapter.setSelectedIndex(1);
        // Validity and MyService are started only here, so after a pause stops them they stay off
        // unless the activity is created again.
        Intent intent1= new Intent(Detail_Screen.this, Validity.class);
        startService(intent1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent i= new Intent(Detail_Screen.this, MyService.class);
        stopService(i);
        Intent i1= new Intent(Detail_Screen.this, Validity.class);
        stopService(i1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping a service that is not running just returns false, so the same calls repeated in
        // onStop and onDestroy have no further effect.
        Intent i= new Intent(Detail_Screen.this, MyService.class);
        stopService(i);
        Intent i1= new Intent(Detail_Screen.this, Validity.class);
        stopService(i1);
    }
    @Override
    protected void onStop() {
        super.onStop();
        Intent i= new Intent(Detail_Screen.this, MyService.class);
        stopService(i);
        Intent i1= new Intent(Detail_Screen.this, Validity.class);
        stopService(i1);
    }

    }
