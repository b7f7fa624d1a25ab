package osi.neha.com.newmyworldtv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v17.leanback.app.d_2;
import android.support.v17.leanback.widget.a_2;
import android.support.v17.leanback.widget.c0_2;
import android.support.v17.leanback.widget.d0_2;
import android.support.v17.leanback.widget.k0_2;
import android.support.v17.leanback.widget.l0_2;
import android.support.v17.leanback.widget.p0_2;
import android.support.v17.leanback.widget.s_2;
import android.support.v17.leanback.widget.u0_2;
import android.support.v17.leanback.widget.x0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.Movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.ui.ActivityGridScreen;
import osi.neha.com.newmyworldtv.ui.C1_Details_screen;

import presenter.MovieCardPresenter;

import y.m_2;
import y.r_2;

import z.h_2;
import z.i_2;

/**
 * Same row layout as GridScreen_Adultos_fragment, but categories are sorted by name and a click
 * opens C1_Details_screen.
 */
public class GridScreen_fragment extends d_2 {

    private a_2 rowsAdapter;
    ProgressDialog progressDialog;

    public GridScreen_fragment() {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().startService(new Intent(getActivity(), MyService.class));
        startLoading();
        setupListeners();
        showProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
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

        M(3);

        N(true);

        loadCategories();
    }

    private void loadCategories() {
        h_2 categories = new h_2(0,
                ActivityGridScreen.url,
                new m_2.b_2<String>() {
                    @Override
                    public void a(String response) {
                        if (response != null) {
                            try {
                                // A fresh adapter per response means rows are replaced, not
                                // appended.
                                rowsAdapter = new a_2(new d0_2());
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray categoriesArray = jsonObject.getJSONArray("categorias");
                                // Copied into a list because JSONArray has no sort of its own.
                                List<JSONObject> jsonValues = new ArrayList<JSONObject>();
                                final JSONArray sortedCategories = new JSONArray();

                                for (int i = 0; i < categoriesArray.length(); i++) {
                                    jsonValues.add(categoriesArray.getJSONObject(i));
                                }

                                // sort categories by name
                                Collections.sort(jsonValues, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject a, JSONObject b) {

                                        // A category without "name" keeps the empty string and
                                        // sorts first. compareTo is case-sensitive, so "Zeta"
                                        // sorts before "accion". A non-string name throws
                                        // ClassCastException out of the sort.
                                        String valA = new String();
                                        String valB = new String();
                                        try {
                                            valA = (String) a.get("name");
                                            valB = (String) b.get("name");
                                        } catch (JSONException e)
                                        {
                                        }

                                        return valA.compareTo(valB);
                                    }

                                });
                                // The loop bound is the original length, which equals the list
                                // size. Each object is put and then read back at the same index.
                                for (int i = 0; i < categoriesArray.length(); i++) {
                                    sortedCategories.put(jsonValues.get(i));
                                    JSONObject c = sortedCategories.getJSONObject(i);

                                    s_2 header = new s_2(0L, ""
                                            + c.optString("name"));
                                    MovieCardPresenter smallPresenter = new MovieCardPresenter();
                                    a_2 listRowAdapter = new a_2(
                                            smallPresenter);
                                    JSONArray peliculas = c.getJSONArray("peliculas");
                                    for (int j = 0; j < peliculas.length(); j++) {
                                        JSONObject obj = peliculas.getJSONObject(j);
                                        Movie movie = new Movie();
                                        movie.setName("" + obj.optString("titulo"));
                                        // The cover url is the poster id between a fixed covers
                                        // path and ".jpg".
                                        movie.setCover("http://media.example:9090/covers/" + obj.optString("poster") + ".jpg");
                                        // The content id is read from "content_id" here, while the
                                        // adult screen reads "contenido".
                                        movie.setContentId("" + obj.optString("content_id"));
                                        listRowAdapter.p(movie);
                                    }

                                    rowsAdapter.p(new c0_2(header, listRowAdapter));

                                    // Dismissed once per category. With no categories the dialog
                                    // stays up until cancelled.
                                    progressDialog.dismiss();
                                }
                                I(rowsAdapter);

                            } catch (JSONException e) {
                                // A missing key aborts the whole update before the call after the
                                // loop.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new m_2.a_2() {
            // Request errors are ignored, and the dialog stays up until cancelled.
            @Override
            public void a(r_2 error) {

            }
        });

        i_2.a(getActivity()).a(categories);
    }

    private void setupListeners() {

        P(new GridScreen_fragment.ItemClickListener());
        Q(new GridScreen_fragment.ItemSelectedListener());
        getActivity().startService(new Intent(getActivity(), Validity.class));
    }

    /**
     * Focus needs no handling on this screen.
     */
    private class ItemSelectedListener implements l0_2 {

        @Override
        public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b_2 rowViewHolder, u0_2 row) {
        }
    }

    private class ItemClickListener implements k0_2 {

        @Override
        public void a(p0_2.a_2 itemViewHolder, Object item, x0_2.b_2 rowViewHolder, u0_2 row) {
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Intent intent = new Intent(getActivity(), C1_Details_screen.class);
                intent.putExtra("CONTENT_ID", "" + movie.getContentId());
                startActivity(intent);
            }
        }
    }

    private void showProgressDialog() {
        // Cancelable, so Back can close it if no response arrives.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

}
