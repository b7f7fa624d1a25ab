/*
 * Builds a leanback browse screen of concert rows from a JSON catalogue fetched with Volley: one
 * row per category, sorted by name, each filled with poster cards. onActivityCreated starts
 * MyService, queues the request, installs listeners (which also start Validity) and shows a
 * loading dialog that the callbacks dismiss. Clicking a card opens Con_Details_screen with the
 * item's content id; selecting one does nothing. onPause and onStop stop both services.
 */
package osi.neha.com.newmyworldtv.fragment;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.ui.ActivityConciertos;
import osi.neha.com.newmyworldtv.ui.Con_Details_screen;

import model.Movie;

import presenter.MovieCardPresenter;

public class Conciertos_fragment extends BrowseFragment {

    /**
     * Row adapter that is rebuilt on each response and set on the fragment only after every
     * category has parsed.
     */
    private ArrayObjectAdapter rowsAdapter;
    private static final String TAG = GridScreen_fragment.class.getSimpleName();
    /**
     * Created in showConcertLoadingDialog, which runs after the request is queued. Because Volley
     * delivers on the main thread, the callbacks find it already set.
     */
    ProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().startService(new Intent(getActivity(),MyService.class));
        setupConcertRows();
        setupConcertListeners();
        showConcertLoadingDialog();
    }

    private void setupConcertRows() {

        // With headers disabled, only the rows show; each row keeps its category name in its
        // HeaderItem.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        loadConcertCategories();

    }

    private void setupConcertListeners() {
        setOnItemViewClickedListener(new MovieClickListener());
        setOnItemViewSelectedListener(new MovieSelectedListener());
        getActivity().startService(new Intent(getActivity(),Validity.class));
    }

    //When user clicks on a movie , he is navigated to the details screen
    private class MovieClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                // Only the content id is passed, as a string under "CONTENT_ID"; title and poster
                // are not sent.
                Intent intent = new Intent(getActivity(), Con_Details_screen.class);
                intent.putExtra("CONTENT_ID", ""+movie.getContentId());
                startActivity(intent);
            }
        }
    }
    /**
     * Selection is ignored: nothing is updated when a card gets focus.
     */
    private class MovieSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                    RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }

    private void loadConcertCategories() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, ActivityConciertos.categoriesUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //response
                if (response != null) {
                    try {
                          rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

// Fetching categories
                        JSONObject jsonObj = new JSONObject(response);

// Getting JSON Array of categories
                        JSONArray categories = jsonObj.getJSONArray("categorias");

                        List<JSONObject> jsons = new ArrayList<JSONObject>();



                        // Categories are copied into a List because a JSONArray cannot be passed
                        // to Collections.sort.
                        for(int i = 0; i < categories.length(); i++)
                            jsons.add(categories.getJSONObject(i));


                        // sort categories by name
                        Collections.sort( jsons, new Comparator<JSONObject>() {
                            public int compare(JSONObject json1, JSONObject json2) {
                                String val1 = new String();
                                String val2 = new String();

                                try {

                                    val1 = (String) json1.get("name");
                                    val2 = (String) json2.get("name");
                                } catch (JSONException e) {
                                }

                                // String.compareTo is case-sensitive, so "Rock" sorts before
                                // "jazz" because uppercase letters have lower code points.
                                return val1.compareTo(val2);
                            }
                        });

                                // Iterates the sorted copy. Its size equals categories.length()
                                // because every entry was copied.
                                for (int i = 0; i < categories.length(); i++) {
                            JSONObject c = jsons.get(i);
                            String category_name = c.optString("name");
                            //Filling Categories
                            HeaderItem headerItem_movies =
                                    new HeaderItem(0, "" + category_name);
                            //Filling Movie Cards
                            MovieCardPresenter cardPresenter_movies = new MovieCardPresenter();
                            ArrayObjectAdapter listRowAdapter_movies = new ArrayObjectAdapter(cardPresenter_movies);
                            // Each category has its own "peliculas" array. A category without it
                            // throws and aborts the whole response.
                            JSONArray peliculas = c.getJSONArray("peliculas");

                            for(int j=0; j<peliculas.length(); j++) {
                                JSONObject c3 = peliculas.getJSONObject(j);
                                String title = c3.optString("titulo");
                                String cover = c3.optString("poster");
                                // optString yields a default for missing fields, so a card is
                                // still added even when some fields are absent.
                                String contentId = c3.optString("contenido");

                                Movie movie_obj = new Movie();
                                movie_obj.setTitle(""+title);
                                // Only the poster file name comes from the JSON. It is placed
                                // under a fixed covers path with ".jpg" appended, so a poster
                                // "abc" loads abc.jpg there.
                                movie_obj.setCardImageUrl("http://media.example:9090/covers/"+cover+".jpg");
                                movie_obj.setContentId(""+contentId);

                                listRowAdapter_movies.add(movie_obj);
                            }

                            rowsAdapter.add(new ListRow(headerItem_movies, listRowAdapter_movies));
                            // This dismisses the dialog on the first category. With an empty
                            // "categorias" array, the dialog stays until the user cancels it.
                            progressDialog.dismiss();
                        }
                                    setAdapter(rowsAdapter);

                    } catch (JSONException e) {
                        // A JSON error only prints the trace. No toast is shown and no rows are
                        // set, and the dialog stays open unless an earlier category already
                        // dismissed it.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors close the dialog and show the retry toast.
                progressDialog.dismiss();
                Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created on each call.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    private void showConcertLoadingDialog() {
        // Themed, cancelable spinner dialog with a transparent window background; both callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Calling stopService on a service that is not running only returns false, so the repeat
        // in onStop has no further effect.
        getActivity().stopService(new Intent(getActivity(), MyService.class));
        getActivity().stopService(new Intent(getActivity(), Validity.class));
    }
    @Override
    public void onStop() {
        super.onStop();
        getActivity().stopService(new Intent(getActivity(), MyService.class));
        getActivity().stopService(new Intent(getActivity(), Validity.class));
    }
}
