package osi.neha.com.newmyworldtv.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v17.leanback.app.n_2;
import android.support.v17.leanback.widget.a_2;
import android.support.v17.leanback.widget.c0_2;
import android.support.v17.leanback.widget.d0_2;
import android.support.v17.leanback.widget.g0_2;
import android.support.v17.leanback.widget.g1_2;
import android.support.v17.leanback.widget.k0_2;
import android.support.v17.leanback.widget.l0_2;
import android.support.v17.leanback.widget.p0_2;
import android.support.v17.leanback.widget.s_2;
import android.support.v17.leanback.widget.u0_2;
import android.support.v17.leanback.widget.x0_2;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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

import y.m_2;
import y.r_2;

/**
 * Leanback search screen. A submitted query shows a loading dialog and requests searchUrl plus the
 * query. It then adds a "Search List" row of Movie cards built from the "resultados" array.
 */
public class SearchFragment extends n_2
        implements n_2.i_2 {
    private final Handler handler = new Handler();
    private a_2 rowsAdapter;

    String deviceId;
    String searchUrl;
    ProgressDialog progressDialog;
    private String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().startService(new Intent(getActivity(), MyService.class));
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        rowsAdapter = new a_2(new d0_2());

        // The query is appended directly after "cadena=", so it must stay the last part of the
        // URL. deviceId is sent as the sn parameter.
        searchUrl ="https://tvservice.example/sistema/search.php?sn=" + deviceId + "&cadena=";

        t(SearchFragment.this);
        setupListeners();



        // Without the RECORD_AUDIO permission, the speech callback launches the intent from g()
        // with request code 16, which onActivityResult matches. If nothing handles that intent,
        // the ActivityNotFoundException is ignored and the orb does nothing.
        if (!PermissionUtils.hasPermission(
                getActivity(),
                Manifest.permission.RECORD_AUDIO)) {
            u(new g1_2() {
                @Override public void a() {

                        try {
                            startActivityForResult(g(), 16);
                        } catch (ActivityNotFoundException e) {
                        }

                }
            });
        }
    }

    private void fetchSearchResults(String query) {
        new AsyncTask<String, Void, Void>() {
            // Reads the field, not the method parameter. c() assigns this.query just before
            // calling, so both hold the same text when the task is built.
            private final String searchQuery = SearchFragment.this.query;

            @Override
            protected void onPreExecute() {

                rowsAdapter.q();
            }

            @Override
            protected Void doInBackground(String... params) {
                // Only queues the request and returns. The rows are built later in the response
                // listener, not on this background thread.
                z.h_2 stringRequest = new z.h_2(0,searchUrl+searchQuery, new m_2.b_2<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject obji = new JSONObject(response);

                            if (!response.equals(null)) {
                                JSONArray movies = obji.getJSONArray("resultados");
                                s_2 headerItem = null;
                                headerItem = new s_2(0, "Search List");
                                MovieCardPresenter cardPresenter = new MovieCardPresenter();
                                a_2 listRowAdapter = new a_2(cardPresenter);
                                for (int j = 0; j < movies.length(); j++) {
                                    JSONObject objc = movies.getJSONObject(j);
                                    JSONObject resss = objc.getJSONObject("datos");
                                    Movie movie = new Movie();

                                    movie.setCardImageUrl("http://vod.tvservice.example:9090/covers/" + resss.optString("poster") + ".jpg");
                                    movie.setTitle("" + resss.optString("titulo"));
                                    movie.setType("" + resss.optString("tipo"));
                                    // "content_id" wins when present; only entries without it get
                                    // "contenido" and "tabla". The click listener sends CONTENT_ID
                                    // for "pelicula", and tablename plus contanyid for "serie".
                                    if (resss.has("content_id")) {
                                        movie.setContentId("" + resss.optString("content_id"));
                                    } else if (resss.has("contenido")) {
                                        movie.setContentId("" + resss.optString("contenido"));
                                        movie.setTable("" + resss.optString("tabla"));
                                    }
                                    listRowAdapter.p(movie);
                                }
                                progressDialog.dismiss();
                                rowsAdapter.p(new c0_2(headerItem, listRowAdapter));

                                setRowsAdapter(rowsAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new m_2.a_2() {
                    @Override
                    public void a(r_2 error) {

                    }
                });
                z.i_2.a(getActivity()).a(stringRequest);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void setupListeners() {
        p(new ItemViewSelectedListener());
        o(new ItemViewClickedListener());
        getActivity().startService(new Intent(this.getActivity(), Validity.class));
    }

    @Override
    public void onPause() {
        // Drops every pending callback and message on this handler so none run while paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Both services started in onCreate and setupListeners stop here. They are started again
        // only when onCreate runs.
        getActivity().stopService(new Intent(this.getActivity(), MyService.class));
        getActivity().stopService(new Intent(this.getActivity(), Validity.class));
    }

    private class ItemViewClickedListener implements k0_2 {

        @Override
        public void a(
                p0_2.a_2 itemViewHolder,
                final Object item,
                x0_2.b_2 rowViewHolder,
                u0_2 row) {
            if (item instanceof Movie) {
                Movie carddata = (Movie) item;
                String Type = carddata.getType();
                // Types other than "pelicula" and "serie" are ignored on click.
                if(Type.equals("pelicula")){

                    Intent intent = new Intent(getActivity(), C1_Details_screen.class);

                    intent.putExtra("CONTENT_ID", "" + carddata.getContentId());
                    startActivity(intent);
                }else if(Type.equals("serie")) {

                    Intent intent = new Intent(getActivity(), Detail_Screen.class);
                    intent.putExtra("tablename", "" + carddata.getTable());
                    intent.putExtra("contanyid", "" + carddata.getContentId());
                    startActivity(intent);
                }
            }
        }
    }

    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity(),  R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.show();

    }
    private class ItemViewSelectedListener implements l0_2 {
        @Override
        public void a(
                p0_2.a_2 itemViewHolder,
                Object item,
                x0_2.b_2 rowViewHolder,
                u0_2 row) {
            if(item instanceof Movie) {
                Movie carddata = (Movie) item;
            }
        }
    }
    @Override
    public boolean a(String newQuery) {
        return true;
    }

    @Override
    public g0_2 b() {
        z.h_2 stringRequest = new z.h_2(0,searchUrl, new m_2.b_2<String>() {
            @Override
            public void a(String response) {
                try {
                    JSONObject obji = new JSONObject(response);
                    if (!response.equals(null)) {
                        JSONArray movies = obji.getJSONArray("resultados");
                        s_2 headerItem = null;
                        headerItem = new s_2(0, "Search List");
                        MovieCardPresenter cardPresenter = new MovieCardPresenter();
                        a_2 listRowAdapter = new a_2(cardPresenter);
                        for (int j = 0; j < movies.length(); j++) {
                            JSONObject objc = movies.getJSONObject(j);
                            JSONObject resss = objc.getJSONObject("datos");
                            Movie movie = new Movie();
                            movie.setCardImageUrl("http://vod.tvservice.example:9090/covers/" + resss.optString("poster") + ".jpg");
                            movie.setTitle("" +  resss.optString("titulo"));
                            movie.setType("" +  resss.optString("content_id"));
                            movie.setContentId(Integer.parseInt(resss.optString("content_id"))>0?"" +  resss.optString("content_id"):"contenido");
                            listRowAdapter.p(movie);
                        }
                        rowsAdapter.p(new c0_2(headerItem, listRowAdapter));
                        setRowsAdapter(rowsAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new m_2.a_2() {
            @Override
            public void a(r_2 error) {

            }
        });
        z.i_2.a(getActivity()).a(stringRequest);
        return rowsAdapter;
    }

    @Override
    public boolean c(String query) {
        // The dialog must exist before the fetch, because the response listener dismisses it. The
        // query is stored before fetching since the task reads the field.
        showLoadingDialog();
        this.query=query;
        fetchSearchResults(query);
        // No view may hold focus, so the keyboard is hidden only when one does.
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

        // 16 is the request code used when launching speech input in onCreate.
        if (requestCode == 16) {
            if (resultCode != Activity.RESULT_OK) {
                if (!hasResults()) {
                    // Nothing recognized and no results yet: move focus back to the speech orb
                    getView().findViewById(R.id.lb_search_bar_speech_orb).requestFocus();
                }
            } else {
                // Show the recognized speech in the search bar and submit it
                q(data, true);
            }
        }
    }

    public boolean hasResults() {
        // True once rowsAdapter holds at least one row. onActivityResult uses this to decide
        // whether focus returns to the speech orb.
        return rowsAdapter.m() > 0;
    }

    public void setRowsAdapter(a_2 rowsAdapter) {
        this.rowsAdapter = rowsAdapter;
    }

    public void focusSearchBar() {
        getView().findViewById(R.id.lb_search_bar).requestFocus();
    }
}
