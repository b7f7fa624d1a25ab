/*
 * Shows the details of one adult-catalog item. onCreate reads CONTENT_ID, shows a progress dialog
 * and queues a details request; its response fills the cover image and text views, then chains a
 * links request. The links response appends one LinkItem per entry to the links list given to the
 * adapter, refreshes the list and sets a click handler that opens Player3. Every request error or
 * parse error dismisses the dialog and shows a retry toast. MyService and Validity are started in
 * onCreate and stopped in onPause, onStop and onDestroy.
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

import app.ui.adapter.AdultsListAdapter;

import model.LinkItem;



public class Adults_Details_screen extends Activity
{	ImageView coverImage;
	TextView durationText, categoriesText, directorText, castText, ratingText, yearText, titleText, dateText, synopsisText;
	ListView buttonList;
	String contentId;  
	AdultsListAdapter adapter;
	ProgressDialog progressDialog;
	String deviceId;
	
	/**
	 * Only the links response fills this list, which is given to the adapter. The position of a
	 * clicked row indexes straight into it.
	 */
	ArrayList<LinkItem> links = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailsccreen);
		Adults_Details_screen.this.startService(new Intent(Adults_Details_screen.this, MyService.class));
		 // This is read before loadDetails so that both request URLs carry it.
		 deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		 
		contentId = getIntent().getStringExtra("CONTENT_ID");
		
		// The dialog cannot be cancelled and is dismissed once the links response parses or when a
		// request or its parsing fails, so only code can close it.
		showProgress();
		// The request is queued before the views below are looked up. Volley delivers the response
		// on the main thread after onCreate returns, so the views exist by then.
		loadDetails();
		
		coverImage = findViewById(R.id.image_main);
		durationText = findViewById(R.id.txt1);
		categoriesText = findViewById(R.id.txt2);
		directorText = findViewById(R.id.txt3);
		castText = findViewById(R.id.txt4);
		ratingText = findViewById(R.id.txt5);
		yearText = findViewById(R.id.txt6);
		titleText = findViewById(R.id.txttitle);
		synopsisText = findViewById(R.id.txtdetail);
		buttonList = findViewById(R.id.listbuttons);
		
	
		// The hh.mm a pattern gives a 12-hour time with a dot. For example, 14:05 shows as 02.05
		// PM in an English locale. It is set once and never updated.
		SimpleDateFormat sdf = new SimpleDateFormat("hh.mm a");  
		String strDate =  sdf.format (new Date());
		dateText = findViewById(R.id.txtdate);
		dateText.setText(""+strDate);
		
		// The adapter gets the list while it is still empty. Rows appear when the links response
		// appends to links and calls notifyDataSetChanged.
		adapter = new AdultsListAdapter(this,links); 
		buttonList.setAdapter(adapter);
		buttonList.setFastScrollEnabled(false);
		adapter.setSelectedIndex(1);
		
		Adults_Details_screen.this.startService(new Intent(Adults_Details_screen.this, Validity.class));
	}
	 
	
	private void loadDetails()
	{	String url = "https://streambox.example/sistema/getdirectdata.php?id="+contentId+"&sn="+deviceId+"&tabla=adultos";
		detailsUrl = url;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				// A null body runs neither branch, so the dialog stays open.
				if(response != null)
				{
					try { 
						JSONObject jsonObject = new JSONObject(response);
						Picasso.with(Adults_Details_screen.this).load(("http://vod.streambox.example:9090/covers/"+jsonObject.optString("poster")+".jpg")).into(coverImage);  
					
						durationText.setText("Duracion: "+jsonObject.optString("duracion"));
						// optString gives an empty string for a missing key. With only genero1 set
						// to Drama, this line shows Categorias: Drama, , .
						categoriesText.setText("Categorias: "+jsonObject.optString("genero1")+", "+jsonObject.optString("genero2")+", "+jsonObject.optString("genero3"));
						directorText.setText("Director: "+jsonObject.optString("director"));
						castText.setText("Actores: "+jsonObject.optString("actor1")+", "+jsonObject.optString("actor2")+", "+jsonObject.optString("actor3"));
						ratingText.setText("Clasificacion: "+jsonObject.optString("clasificacion"));
						yearText.setText("Año: "+jsonObject.optString("ano"));
						titleText.setText("" +jsonObject.optString("titulo"));
						synopsisText.setText("" +jsonObject.optString("sinopsis"));
						final String title = jsonObject.optString("titulo");
						// Links are requested only after the details parse, so the dialog covers
						// both requests and the links callbacks close it.
						loadLinks(title);
						
					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(Adults_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(Adults_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		Volley.newRequestQueue(this).add(request);  	

	}
	String detailsUrl;
	private void loadLinks(final String title)
	{	String url = "https://streambox.example/sistema/jsonid.php?id=0&tipo=directo&contenido="+contentId+"&sn="+deviceId+"&contenttype=adultos";
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{
				if(response != null)
				{
					try { 
						JSONObject jsonObject = new JSONObject(response);
						// getJSONArray throws if "links" is missing or not an array. That skips
						// notifyDataSetChanged, the catch closes the dialog, and the click listener
						// below is still installed.
						JSONArray linkArray = jsonObject.getJSONArray("links");
						// Each array entry becomes one LinkItem, in array order, so row positions
						// follow the response order.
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
						Toast.makeText(Adults_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
					}
					
					 
					
					// A click takes the item at that position from links. It hands that item's
					// link and subtitle URL to Player3, together with the title captured from the
					// details response.
					buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							
							String link = links.get(position).getLink();
							String suburl = links.get(position).getSubtitleUrl();
							
							 
							Intent intent = new Intent(Adults_Details_screen.this,Player3.class);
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
				Toast.makeText(Adults_Details_screen.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
			}
		});
		 
		
		Volley.newRequestQueue(this).add(request); 

	}
	

	/**
	 * The dialog is kept in progressDialog so every callback can dismiss it. The transparent
	 * window background leaves only the spinner and message showing over the screen.
	 */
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
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Adults_Details_screen.this.stopService(new Intent(Adults_Details_screen.this, MyService.class));
		 Adults_Details_screen.this.stopService(new Intent(Adults_Details_screen.this, Validity.class));
	}
	/**
	 * The services are stopped here as well as in onStop and onDestroy, and only onCreate starts
	 * them. Coming back from Player3 therefore does not restart them.
	 */
	@Override
    protected void onPause() {
        super.onPause();
        Adults_Details_screen.this.stopService(new Intent(Adults_Details_screen.this, MyService.class));
      Adults_Details_screen.this.stopService(new Intent(Adults_Details_screen.this, Validity.class));
    }

	@Override
	protected void onStop() {
		super.onStop();
		Adults_Details_screen.this.stopService(new Intent(Adults_Details_screen.this, MyService.class));
	  Adults_Details_screen.this.stopService(new Intent(Adults_Details_screen.this, Validity.class));

	}
}
