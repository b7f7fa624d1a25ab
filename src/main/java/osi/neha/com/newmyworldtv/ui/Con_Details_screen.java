/*
 * Shows the details of one concert item and the list of its playable links, then opens Player3 for
 * the link the user picks. onCreate reads the content id from the intent and the device's
 * ANDROID_ID, shows a blocking progress dialog and calls getInfo. getInfo fetches the metadata
 * and, on success, calls getLinks with the title. getLinks fills the shared links list behind the
 * ListView adapter, refreshes it, dismisses the dialog and wires item clicks to start the player.
 * Network errors and JSON parse errors along this chain dismiss the dialog and show a retry toast,
 * while two background services are started on creation and stopped as the activity leaves the
 * foreground.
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

import app.ui.adapter.ConDetailsListAdapter;
import model.LinkItem;
import network.AuthClient;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;

public class Con_Details_screen extends Activity {
    String url;
    TextView titleText,durationText,categoriesText,directorText,castText,ratingText,yearText;
    String contentId;
    ImageView coverImage;
    /**
     * Shared between the adapter created in onCreate and getLinks, which appends to it. It is
     * never cleared, so each getLinks response adds to whatever is already there.
     */
    ArrayList<LinkItem> links = new ArrayList<>();
    ListView listbuttons;
    ConDetailsListAdapter detailListAdapter;
    /**
     * Created by showProgress before the first request. The error listeners, the JSON catch blocks
     * and the successful end of getLinks dismiss it; because it is not cancelable it blocks the
     * screen until then.
     */
    ProgressDialog progressDialog;
    String deviceId;
    TextView dateNow,synopsisText;
    /**
     * First step of the chain: requests the metadata for contentId from the concerts table,
     * identifying the device by its ANDROID_ID in the sn parameter. Its success handler is the
     * only place getLinks is started.
     */
    private void getInfo()
    {
        url = "https://media-portal.example/sistema/getdirectdata.php?id="+contentId+"&sn="+deviceId+"&tabla=conciertos";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A parse failure skips getLinks, so the links never load; the catch closes the
                // progress dialog and shows an error.
                if (null != response) {

                    try {
                        JSONObject jsonobject = new JSONObject(response);

                        // The cover address is built from the poster value with .jpg appended;
                        // Picasso loads it asynchronously into coverImage.
                        Picasso.with(Con_Details_screen.this)
                                .load("http://stream.media-portal.example:9090/covers/" + jsonobject.optString("poster") + ".jpg")

                                .into(coverImage);

                        durationText.setText("Duracion: " + jsonobject.optString("duracion"));
                        // optString yields an empty string for a missing key, so a response
                        // carrying only genero1 "Rock" shows "Categorias: Rock, , ".
                        categoriesText.setText("Categorias: " + jsonobject.optString("genero1") + ", " + jsonobject.optString("genero2") + ", " + jsonobject.optString("genero3"));
                        directorText.setText("Director: " + jsonobject.optString("director"));
                        castText.setText("Actores: " + jsonobject.optString("actor1") + ", " + jsonobject.optString("actor2") + ", " + jsonobject.optString("actor3"));
                        ratingText.setText("Clasificacion: " + jsonobject.optString("clasificacion"));
                        yearText.setText("Año: " + jsonobject.optString("ano"));
                        titleText.setText(""+jsonobject.optString("titulo"));
                        synopsisText.setText(""+jsonobject.optString("sinopsis"));
                     // Passed to getLinks, which captures it for the player's titulo extra.
                     String   title = jsonobject.optString("titulo");

                        // The playable links are loaded once the title is known
                        getLinks(title);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(Con_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends the chain here, so getLinks is never requested and the list
                // stays empty.
                progressDialog.dismiss();
                Toast.makeText(Con_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        //Adding request to the queue
        AuthClient.getInstance(Con_Details_screen.this).add(stringRequest);
    }
    /**
     * Fetches the playable links for the same content id and device. title is final so the click
     * listener created inside the response handler can pass it to the player.
     */
    private void getLinks(final String title) {

        String links_url = "https://media-portal.example/sistema/jsonid.php?id=0&tipo=directo&contenido="+contentId+"&sn="+deviceId+"&contenttype=conciertos";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, links_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (null != response) {

                    try {
                        JSONObject jsonobject = new JSONObject(response);

                        // getJSONArray throws when "links" is absent. The refresh is then
                        // skipped, and the catch closes the dialog and shows an error.
                        JSONArray linkarray = jsonobject.getJSONArray("links");
                        // Each array element becomes one LinkItem in server order, so row i of the
                        // list matches links.get(i) in the click handler.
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

                        // The adapter holds this same links list, so this redraws the rows for the
                        // appended items.
                        detailListAdapter.notifyDataSetChanged();
                        // On success the dialog is dismissed here, after the links arrive, not after
                        // the metadata.
                        progressDialog.dismiss();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(Con_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                    // Installed whether or not parsing succeeded. After a parse failure, links may
                    // hold nothing or only the items added before the exception, and a click reads
                    // whatever that position holds.
                    listbuttons.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                            String link = links.get(position).getLink();
                            String subtitleUrl = links.get(position).getSubUrl();
                            // Player3 receives the chosen link, the title from the metadata
                            // response and the subtitle URL as string extras.
                            Intent intent = new Intent(Con_Details_screen.this, Player3.class);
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
                Toast.makeText(Con_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        //Adding request to the queue
        AuthClient.getInstance(Con_Details_screen.this).add(stringRequest);

    }
    // Non-cancelable loading dialog on a transparent background
    private void showProgress() {
        // Uses the MyTheme style and swaps the window background for a transparent drawable, so
        // only the spinner and message appear.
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
        // The view fields are bound below, after getInfo has queued its request. The listeners
        // touch them only when a response is delivered, so they must be assigned before that
        // happens.
        setContentView(R.layout.activity_detailsccreen);
        Intent i= new Intent(Con_Details_screen.this, MyService.class);
        startService(i);
        // ANDROID_ID is sent in every request of this screen as the sn parameter.
        deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Intent intent = getIntent();

        // If the extra is absent, contentId is null and string concatenation puts the text "null"
        // into both request URLs.
        contentId = intent.getStringExtra("CONTENT_ID");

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



        // hh.mm a is a 12-hour clock, so 14:05 shows as "02.05 PM", with the marker from the
        // default locale. The text is set once and never refreshed.
        SimpleDateFormat df = new SimpleDateFormat("hh.mm a");
        Date date2 = new Date();
        String currentDate = df.format(date2);
        dateNow.setText(""+currentDate);

        detailListAdapter = new ConDetailsListAdapter(Con_Details_screen.this,links);
        listbuttons.setAdapter(detailListAdapter);
        listbuttons.setFastScrollEnabled(false);
        // Called while links is still empty, before any response has arrived.
        detailListAdapter.setSelectedIndex(1);

        // Only onCreate starts MyService and Validity, so once a pause or stop has ended them they
        // stay stopped unless the activity is created again.
        Intent intent1= new Intent(Con_Details_screen.this,Validity.class);
        startService(intent1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent i= new Intent(Con_Details_screen.this, MyService.class);
        stopService(i);
        Intent i1= new Intent(Con_Details_screen.this, Validity.class);
        stopService(i1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only MyService stops on pause; Validity keeps running until onStop or onDestroy.
        Intent i= new Intent(Con_Details_screen.this, MyService.class);
        stopService(i);
    }
    @Override
    protected void onStop() {
        super.onStop();
        Intent i= new Intent(Con_Details_screen.this, MyService.class);
        stopService(i);
        Intent i1= new Intent(Con_Details_screen.this, Validity.class);
        stopService(i1);
    }

    }
