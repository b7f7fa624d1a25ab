/*
 * Builds a leanback browse screen of movie rows from the JSON at ActivityGridScreenAdultos.url:
 * one row per entry of "categorias", in response order, each holding cards for that entry's
 * "peliculas". onActivityCreated starts MyService, queues the request, sets the listeners (which
 * start Validity) and shows the progress dialog, which the main-thread response callback later
 * closes. Clicking a card opens Adults_Details_screen with the movie's content id, and focusing a
 * card does nothing.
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
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.widget.Toast;

import model.Movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.ui.ActivityGridScreenAdultos;
import osi.neha.com.newmyworldtv.ui.Adults_Details_screen;

import presenter.MovieCardPresenter;

public class GridScreen_Adultos_fragment extends BrowseFragment {
    private static final String TAG = GridScreen_fragment.class.getSimpleName();
    private ArrayObjectAdapter rowsAdapter;
    ProgressDialog progressDialog;
    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public GridScreen_Adultos_fragment(){}


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MyService is started only here, and both services are stopped in onPause and onStop.
        getActivity().startService(new Intent(getActivity(), MyService.class));
        startLoading();
        setupListeners();
        // The dialog appears after the request is queued. Volley posts the response to the main
        // thread, so the callback cannot run before progressDialog is assigned.
        showProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same two stops repeat in onStop, and stopping a service that is not running has no
        // effect.
        getActivity().stopService(new Intent(getActivity(), MyService.class));
        getActivity().stopService(new Intent(getActivity(), Validity.class));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().stopService(new Intent(getActivity(), MyService.class));
        getActivity().stopService(new Intent(getActivity(), Validity.class));
    }

    private void startLoading() {

        setHeadersState(HEADERS_DISABLED);

        setHeadersTransitionOnBackEnabled(true);

        // Headers are disabled before loading, so the rows show only their titles and cards.
        loadCategories();
    }

    private void loadCategories()
    {

        // The body must be a JSON object whose "categorias" array holds objects with a name and a
        // "peliculas" array of titulo, poster and contenido entries.
        StringRequest categories = new StringRequest(Request.Method.GET,
                ActivityGridScreenAdultos.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // Each response builds a new rows adapter, so an earlier result is
                                // replaced, not extended.
                                rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray categories = jsonObject.getJSONArray("categorias");

                                for (int i = 0; i < categories.length(); i++) {

                                    JSONObject c = categories.getJSONObject(i);

                                    HeaderItem header = new HeaderItem(0L, ""
                                            + c.optString("name"));
                                    MovieCardPresenter smallPresenter = new MovieCardPresenter();
                                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(
                                            smallPresenter);
                                    // getJSONArray throws when a category has no "peliculas"
                                    // array, which aborts the whole load. Missing movie keys only
                                    // give empty text through optString.
                                    JSONArray peliculas = c.getJSONArray("peliculas");
                                    for (int j = 0; j < peliculas.length(); j++) {
                                        JSONObject obj = peliculas.getJSONObject(j);
                                        Movie movie = new Movie();
                                        movie.setName("" + obj.optString("titulo"));
                                        // The cover url is built from the poster id, so poster
                                        // "123" gives the covers path ending in "123.jpg".
                                        movie.setCover("http://media.example:9090/covers/" + obj.optString("poster") + ".jpg");
                                        // On this screen the id is read from "contenido", and the
                                        // click handler passes it on as CONTENT_ID.
                                        movie.setContentId("" + obj.optString("contenido"));
                                        listRowAdapter.add(movie);
                                    }

                                    rowsAdapter.add(new ListRow(header, listRowAdapter));

                                    // Runs on every category pass: the first pass closes the
                                    // dialog, and with no categories it is never called.
                                    progressDialog.dismiss();

                                }
                                // Rows are attached only once all categories are parsed.
                                setAdapter(rowsAdapter);

                            } catch (JSONException e) {
                                // A parse error is only logged: no toast is shown and no adapter
                                // is set.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A request error closes the dialog and shows the error toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for each load.
        Volley.newRequestQueue(getActivity()).add(categories);
    }

    private void setupListeners() {

        setOnItemViewClickedListener(new GridScreen_Adultos_fragment.ItemClickListener());
        setOnItemViewSelectedListener(new GridScreen_Adultos_fragment.ItemSelectedListener());
        // Validity runs from here until onPause or onStop stops it.
        getActivity().startService(new Intent(getActivity(), Validity.class));
    }

    /**
     * Focus changes are received but have no effect on this screen.
     */
    private class ItemSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }

    private class ItemClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                // The details screen gets only the content id as a string extra under CONTENT_ID.
                Intent intent = new Intent(getActivity(), Adults_Details_screen.class);
                intent.putExtra("CONTENT_ID",""+movie.getContentId());
                startActivity(intent);
            }
        }
    }

    /**
     * The dialog is cancelable with a transparent background, and cancelling it does not stop the
     * request.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

}
