/*
 * Shows the details of one movie by its CONTENT_ID and lists its playable links. onCreate queues a
 * details request, shows a progress dialog and binds the views. The details response fills the
 * cover and text views and chains a links request. That response appends one LinkItem per entry to
 * the links list given to the adapter, and sets a click handler that opens Player3. Every request
 * or parse error dismisses the dialog and shows a retry toast. MyService and Validity are started
 * in onCreate and stopped in onPause, onStop and onDestroy.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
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

import app.ui.adapter.C1DetailsListAdapter;

import model.LinkItem;



public class C1_Details_screen extends Activity
{
	ImageView coverImage;
	TextView durationText, categoriesText, directorText, castText, ratingText, yearText, synopsisText, titleText, dateText;
	ListView buttonList;
	String contentId;
	C1DetailsListAdapter adapter;
	ProgressDialog progressDialog;
	String deviceId;

	/**
	 * Only the links response fills this list. The position of a clicked row indexes straight into
	 * it.
	 */
	ArrayList<LinkItem> links = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailsccreen);

		contentId = getIntent().getStringExtra("CONTENT_ID");
		// This is read before loadDetails, which puts it into the URL.
		deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The request is queued before showProgress and before the views are bound. Volley
		// delivers the response on the main thread after onCreate returns, so both exist by then.
		loadDetails(contentId);
		showProgress();

		C1_Details_screen.this.startService(new Intent(C1_Details_screen.this, MyService.class));

		coverImage = findViewById(R.id.image_main);
		durationText = findViewById(R.id.txt1);
		categoriesText = findViewById(R.id.txt2);
		directorText = findViewById(R.id.txt3);
		castText = findViewById(R.id.txt4);
		ratingText = findViewById(R.id.txt5);
		yearText = findViewById(R.id.txt6);
		synopsisText = findViewById(R.id.txtdetail);
		titleText = findViewById(R.id.txttitle);
		buttonList = findViewById(R.id.listbuttons);

		// hh.mm a gives a 12-hour time with a dot. For example, 21:40 shows as 09.40 PM in an
		// English locale. It is set once, when the screen opens.
		SimpleDateFormat sdf = new SimpleDateFormat("hh.mm a");
		String strDate = sdf.format(new Date());
		dateText = findViewById(R.id.txtdate);
		dateText.setText(""+strDate);

		// The list is empty here. Rows come from the links response, which appends to links and
		// calls notifyDataSetChanged.
		adapter = new C1DetailsListAdapter(this,links);
		buttonList.setAdapter(adapter);
		buttonList.setFastScrollEnabled(false);
		adapter.setSelectedIndex(1);

		C1_Details_screen.this.startService(new Intent(C1_Details_screen.this, Validity.class));

	}

	/**
	 * gr is the content id passed from onCreate. It is sent as the gr parameter, with deviceId,
	 * without encoding.
	 */
	private void loadDetails(String gr)
	{	String url = "https://streambox.example/sistema/getcontentdata.php?gr="+gr+"&sn="+deviceId;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				// A null body runs neither branch, so the dialog stays open.
				if(response != null)
				{
					try { 
						JSONObject jsonObject = new JSONObject(response);
						Picasso.with(C1_Details_screen.this).load(("http://vod.streambox.example:9090/covers/"+jsonObject.optString("poster")+".jpg")).into(coverImage);

						durationText.setText("Duracion: "+jsonObject.optString("duracion"));
						categoriesText.setText("Categorias: "+jsonObject.optString("genero1")+", "+jsonObject.optString("genero2")+", "+jsonObject.optString("genero3"));
						directorText.setText("Director: "+jsonObject.optString("director"));
						// optString gives an empty string for a missing actor, so with only actor1
						// set the line ends in two bare commas.
						castText.setText("Actores: "+jsonObject.optString("actor1")+", "+jsonObject.optString("actor2")+", "+jsonObject.optString("actor3"));
						ratingText.setText("Clasificacion: "+jsonObject.optString("clasificacion"));
						yearText.setText("Año: "+jsonObject.optString("ano"));
						titleText.setText("" +jsonObject.optString("titulo"));
						synopsisText.setText("" +jsonObject.optString("sinopsis"));
						final String title = jsonObject.optString("titulo");
						// The links request goes out only after the details parse, so the dialog
						// stays up across both requests and the links callbacks close it.
						loadLinks(title);

					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(C1_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(C1_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
			}
		});


		Volley.newRequestQueue(this).add(request);  

	}

	private void loadLinks(final String title)
	{	String url = "https://streambox.example/sistema/jsonid.php?id="+contentId+"&tipo=pelicula&contenido=0&sn="+deviceId+"&contenttype=peliculas";
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				if(response != null)
				{
					try { 
						JSONObject jsonObject = new JSONObject(response);
						// getJSONArray throws if "links" is missing or not an array. That skips
						// the refresh, the catch closes the dialog, and the click listener is
						// still set.
						JSONArray linkArray = jsonObject.getJSONArray("links");
						// Entries are appended in array order, so row positions follow the
						// response order.
						for(int i=0; i<linkArray.length(); i++)
						{
							JSONObject object = linkArray.getJSONObject(i);
							LinkItem item = new LinkItem();

							item.setLink(""+object.optString("link"));
							item.setBandwidth(""+object.optString("bandwidth"));
							item.setDuration(""+object.optString("duracion"));
							item.setResolution(""+object.optString("resolucion"));
							item.setLanguage(""+object.optString("idioma"));
							item.setSubtitleUrl(""+object.optString("suburl"));
							links.add(item);
						}
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();


					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(C1_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
					}
 
					// A click takes the item at that position from links. It starts Player3 with
					// that item's link, the captured title and the item's subtitle URL as string
					// extras.
					buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							String link = links.get(position).getLink();
							String suburl = links.get(position).getSubtitleUrl();

							Intent intent = new Intent(C1_Details_screen.this, Player3.class);
							intent.putExtra("link",""+link);
							intent.putExtra("titulo",""+title);
							intent.putExtra("subtitle",""+suburl);
							startActivity(intent);



						}
					});

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(C1_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
			}
		});


		Volley.newRequestQueue(this).add(request);   
	}

	private void showProgress()
	{	progressDialog = new ProgressDialog(this, R.style.MyTheme);
		progressDialog.setMessage("Cargando...");
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		progressDialog.getWindow().setBackgroundDrawable
		(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.show();
	}



	/**
	 * The services are stopped in onPause, onStop and onDestroy but started only in onCreate.
	 * Returning from Player3 therefore leaves them stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		C1_Details_screen.this.stopService(new Intent(C1_Details_screen.this, MyService.class));
		C1_Details_screen.this.stopService(new Intent(C1_Details_screen.this, Validity.class));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		C1_Details_screen.this.stopService(new Intent(C1_Details_screen.this, MyService.class));
		C1_Details_screen.this.stopService(new Intent(C1_Details_screen.this, Validity.class));
	}
	@Override
	protected void onPause() {
		super.onPause();
		C1_Details_screen.this.stopService(new Intent(C1_Details_screen.this, MyService.class));
		C1_Details_screen.this.stopService(new Intent(C1_Details_screen.this, Validity.class));
	}

}
