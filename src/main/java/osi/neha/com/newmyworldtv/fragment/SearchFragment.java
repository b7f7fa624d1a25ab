/*
 * Leanback search screen that sends typed or spoken queries to a remote search endpoint keyed by
 * the device's ANDROID_ID and shows the matches as one row of movie cards. onCreate builds the
 * shared rowsAdapter and the URL prefix, then registers this fragment as the result provider.
 * getResultsAdapter() returns that adapter and also sends an empty-query request, whose reply
 * fills it only while no search has been submitted. Submitting text shows a loading dialog, stores
 * the query field and runs fetchSearchResults(), whose Volley callbacks parse the JSON into Movie
 * cards and dismiss that dialog. Clicking a card opens a detail screen chosen by its type, and
 * recognizer results come back through onActivityResult.
 */
package osi.neha.com.newmyworldtv.fragment;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.ui.C1_Details_screen;
import osi.neha.com.newmyworldtv.ui.Detail_Screen;

import utils.PermissionUtils;

import model.Movie;

import presenter.MovieCardPresenter;


/**
 * Acts as its own SearchResultProvider, so rowsAdapter is the one container handed to the
 * framework and the row from either network path lands there. The two background services are
 * started in onCreate and setupListeners and stopped in onStop.
 */
public class SearchFragment extends android.support.v17.leanback.app.SearchFragment
        implements android.support.v17.leanback.app.SearchFragment.SearchResultProvider {
    private final Handler handler = new Handler();
    /**
     * Created once in onCreate and returned from getResultsAdapter(); the search path clears and
     * refills this same instance, and hasResults() reads its size.
     */
    private ArrayObjectAdapter rowsAdapter;

    String deviceId;
    /**
     * Prefix ending in the query parameter, built from deviceId; the initial request sends it
     * unchanged, and searches append the query text.
     */
    String searchUrl;
    /**
     * Created by showLoadingDialog() and dismissed from the search callbacks, so those callbacks
     * rely on a submit having shown it first.
     */
    ProgressDialog progressDialog;
    /**
     * Null until the first submit; the reply in getResultsAdapter() checks it to decide whether
     * its initial results may still be shown.
     */
    private String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyService is started here and Validity in setupListeners(); onStop stops both.
        getActivity().startService(new Intent(getActivity(), MyService.class));
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // Rows use the default ListRowPresenter, and each result set becomes one ListRow whose
        // cards use MovieCardPresenter.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        searchUrl ="https://tvservice.example/sistema/search.php?sn=" + deviceId + "&cadena=";

        // rowsAdapter and searchUrl have to be set before this registration, because
        // getResultsAdapter() returns the first and requests the second.
        setSearchResultProvider(SearchFragment.this);
        setupListeners();



        // Without the RECORD_AUDIO permission, the speech callback launches the intent from getRecognizerIntent()
        // with request code 16, which onActivityResult matches. If nothing handles that intent,
        // the ActivityNotFoundException is ignored and the orb does nothing.
        if (!PermissionUtils.hasPermission(
                getActivity(),
                Manifest.permission.RECORD_AUDIO)) {
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override public void recognizeSpeech() {

                        try {
                            startActivityForResult(getRecognizerIntent(), 16);
                        } catch (ActivityNotFoundException e) {
                        }

                }
            });
        }
    }

    /**
     * Replaces the visible results with those for the submitted text. The task clears the rows on
     * the main thread, and its background step only builds and enqueues a Volley request. Volley
     * does the network work on its own threads and calls the listeners on the main thread, where
     * they may touch the adapter and the dialog.
     */
    private void fetchSearchResults(String query) {
        new AsyncTask<String, Void, Void>() {
            // Reads the field, not the method parameter. onQueryTextSubmit() assigns this.query just before
            // calling, so both hold the same text when the task is built.
            private final String searchQuery = SearchFragment.this.query;

            @Override
            protected void onPreExecute() {

                // Runs on the main thread before the request, so the previous row disappears at
                // once and hasResults() reports false until the reply lands.
                rowsAdapter.clear();
            }

            @Override
            protected Void doInBackground(String... params) {
                StringRequest stringRequest = new StringRequest(Request.Method.GET,searchUrl+searchQuery, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obji = new JSONObject(response);

                            if (!response.equals(null)) {
                                // getJSONArray and getJSONObject throw when "resultados" or an
                                // entry's "datos" is missing. The whole reply then goes to the
                                // catch below: the dialog is dismissed, a toast is shown and no
                                // row is added.
                                JSONArray movies = obji.getJSONArray("resultados");
                                HeaderItem headerItem = new HeaderItem(0, "Search List");
                                MovieCardPresenter cardPresenter = new MovieCardPresenter();
                                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                                for (int j = 0; j < movies.length(); j++) {
                                    JSONObject objc = movies.getJSONObject(j);
                                    JSONObject resss = objc.getJSONObject("datos");
                                    Movie movie = new Movie();

                                    // optString yields an empty string for an absent key, so
                                    // poster "abc" gives a cover named "abc.jpg", while a missing
                                    // poster gives just ".jpg".
                                    movie.setCardImageUrl("http://vod.tvservice.example:9090/covers/" + resss.optString("poster") + ".jpg");
                                    movie.setTitle("" + resss.optString("titulo"));
                                    movie.setType("" + resss.optString("tipo"));
                                    // has() decides which id source wins. An entry with content_id
                                    // keeps that id and gets no table. One with only contenido
                                    // also takes its tabla, which the series click path passes on.
                                    // An entry with neither gets no id.
                                    if (resss.has("content_id")) {
                                        movie.setContentId("" + resss.optString("content_id"));
                                    } else if (resss.has("contenido")) {
                                        movie.setContentId("" + resss.optString("contenido"));
                                        movie.setTable("" + resss.optString("tabla"));
                                    }
                                    listRowAdapter.add(movie);
                                }
                                // The dialog is dismissed before the row is added; an empty
                                // resultados array still adds a row, with no cards.
                                progressDialog.dismiss();
                                rowsAdapter.add(new ListRow(headerItem, listRowAdapter));

                                setRowsAdapter(rowsAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures end like a malformed reply: the dialog closes,
                        // a toast appears and the rows stay empty after the earlier clear.
                        progressDialog.dismiss();
                        Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                });
                // A new request queue is created for every search rather than shared between
                // calls.
                Volley.newRequestQueue(getActivity()).add(stringRequest);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Registers the card listeners and starts the Validity service; it is called once, from
     * onCreate.
     */
    private void setupListeners() {
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
        setOnItemViewClickedListener(new ItemViewClickedListener());
        getActivity().startService(new Intent(this.getActivity(), Validity.class));
    }

    @Override
    public void onPause() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the services that onCreate and setupListeners started.
        getActivity().stopService(new Intent(this.getActivity(), MyService.class));
        getActivity().stopService(new Intent(this.getActivity(), Validity.class));
    }

    /**
     * Routes a clicked card by its type string. "pelicula" opens C1_Details_screen with the
     * content id, "serie" opens Detail_Screen with table and id, and any other type does nothing.
     */
    private class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                final Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof Movie) {
                Movie carddata = (Movie) item;
                String type = carddata.getType();
                if(type.equals("pelicula")){

                    Intent intent = new Intent(getActivity(), C1_Details_screen.class);

                    // The "" + prefix keeps the extra a String; a null id arrives as the text
                    // "null".
                    intent.putExtra("CONTENT_ID", "" + carddata.getContentId());
                    startActivity(intent);
                }else if(type.equals("serie")) {

                    Intent intent = new Intent(getActivity(), Detail_Screen.class);
                    // Series need both the table and the id, which in search results come from the
                    // contenido and tabla fields.
                    intent.putExtra("tablename", "" + carddata.getTable());
                    intent.putExtra("contanyid", "" + carddata.getContentId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Shows a cancelable spinner on a transparent background and stores it in progressDialog. Each
     * call replaces the reference, so callbacks dismiss the most recent dialog.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity(),  R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

    }
    private class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if(item instanceof Movie) {
                Movie carddata = (Movie) item;
            }
        }
    }
    /**
     * Typing sends no request, so results change only on submit; returning true marks the change
     * as handled.
     */
    @Override
    public boolean onQueryTextChange(String newQuery) {
        return true;
    }

    /**
     * The framework calls this to get the adapter it displays. Each call also sends the prefix
     * with an empty query. Its reply adds a row only while query is still null, so it cannot stack
     * a second row onto submitted results.
     */
    @Override
    public ObjectAdapter getResultsAdapter() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,searchUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obji = new JSONObject(response);
                    // This reply is to the empty query sent when the screen opens; once a search
                    // is submitted its own row replaces it, so a late reply adds nothing.
                    if (!response.equals(null) && query == null) {
                        JSONArray movies = obji.getJSONArray("resultados");
                        HeaderItem headerItem = new HeaderItem(0, "Search List");
                        MovieCardPresenter cardPresenter = new MovieCardPresenter();
                        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                        for (int j = 0; j < movies.length(); j++) {
                            JSONObject objc = movies.getJSONObject(j);
                            JSONObject resss = objc.getJSONObject("datos");
                            Movie movie = new Movie();
                            movie.setCardImageUrl("http://vod.tvservice.example:9090/covers/" + resss.optString("poster") + ".jpg");
                            movie.setTitle("" +  resss.optString("titulo"));
                            movie.setType("" +  resss.optString("tipo"));
                            // Picks the id by number rather than by presence. A content_id of "42"
                            // parses to 42 and is used, while a missing, zero or non-numeric
                            // content_id parses to 0 and contenido is used. Unlike the search
                            // path, tabla is always copied.
                            movie.setContentId(resss.optInt("content_id")>0?"" +  resss.optString("content_id"):"" +  resss.optString("contenido"));
                            movie.setTable("" +  resss.optString("tabla"));
                            listRowAdapter.add(movie);
                        }
                        rowsAdapter.add(new ListRow(headerItem, listRowAdapter));
                        setRowsAdapter(rowsAdapter);

                    }
                } catch (JSONException e) {
                    // A malformed reply here is only logged; no dialog was shown for this request,
                    // so there is none to close.
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        Volley.newRequestQueue(getActivity()).add(stringRequest);
        return rowsAdapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The dialog is shown before the request because the response and error listeners dismiss
        // progressDialog.
        showLoadingDialog();
        // Has to be set before fetchSearchResults(), whose task copies this field rather than its
        // argument. It also stops a late initial reply from adding its row.
        this.query=query;
        fetchSearchResults(query);
        // Hides the on-screen keyboard only when some view has focus, since the window token comes
        // from that view.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            final InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 16 is the request code the speech callback in onCreate uses.
        if (requestCode == 16) {
            if (resultCode != Activity.RESULT_OK) {
                if (!hasResults()) {
                    // Nothing recognized and no results yet: move focus back to the speech orb
                    getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                }
            } else {
                // Show the recognized speech in the search bar and submit it
                setSearchQuery(data, true);
            }
        }
    }

    /**
     * True once any row is in rowsAdapter, even a row with no cards.
     */
    public boolean hasResults() {
        return rowsAdapter.size() > 0;
    }

    /**
     * Only stores the reference that hasResults() reads. Both callers pass this same instance, so
     * the field keeps matching the adapter returned by getResultsAdapter().
     */
    public void setRowsAdapter(ArrayObjectAdapter rowsAdapter) {
        this.rowsAdapter = rowsAdapter;
    }

    /**
     * Needs the fragment's view to exist; before the view is created or after it is destroyed,
     * getView() returns null.
     */
    public void focusSearchBar() {
        getView().findViewById(R.id.lb_search_bar).requestFocus();
    }
}
