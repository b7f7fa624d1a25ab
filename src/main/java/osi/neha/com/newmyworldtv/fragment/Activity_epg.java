/*
 * Builds a leanback browse screen of TV channel rows from a JSON guide fetched with Volley. It
 * also feeds the selected channel's schedule into the static views and list held by Epg_Activity.
 * onActivityCreated starts two services, queues the guide request, installs click and selection
 * listeners, then shows a loading dialog that the response or error callback dismisses. Each
 * parsed channel becomes a Movie carrying its EpgProgram list. Selecting a card fills
 * Epg_Activity's logo, name, show labels and program list, while clicking it opens Player3 with
 * the stream link and a show title.
 */
package osi.neha.com.newmyworldtv.fragment;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import android.annotation.SuppressLint;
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

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.ui.Epg_Activity;
import osi.neha.com.newmyworldtv.ui.Player3;

import model.EpgProgram;
import model.Label;
import model.Movie;

import presenter.ChannelCardPresenter;

public class Activity_epg extends BrowseFragment {
  
   
    /**
     * Outer adapter of ListRow objects. It is replaced on every guide response and handed to the
     * fragment only when parsing finishes without a JSONException.
     */
    private ArrayObjectAdapter rowsAdapter;
    ArrayList<Label> channelItems=new ArrayList<>();
    /**
     * Reassigned to a fresh list for each channel during parsing, so after a response it refers to
     * the last channel's shows.
     */
    ArrayList<EpgProgram> epgPrograms=new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Written by the selection listener for each program it lists; it ends holding the "start-end
     * show" text of the last program whose times parsed.
     */
    String selectedProgramTitle;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MyService is started here and Validity in setupEpgListeners. Both are stopped in onPause
        // and onStop, and only this callback starts them, so a resume does not start them again.
        getActivity().startService(new Intent(getActivity(),MyService.class));
        setupEpgRows();
        setupEpgListeners();
        // The dialog is shown after the request is queued, yet the callbacks still find
        // progressDialog set. Volley delivers responses on the main thread, which cannot run them
        // until this method returns. Moving this call out of this method would leave the callbacks
        // with a null dialog.
        showEpgLoadingDialog();
    }

    private void setupEpgRows() {

        // With headers disabled, no side category list is shown; each row still carries its
        // category name in its HeaderItem.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        loadEpgCategories();

    }

    private void setupEpgListeners() {
        setOnItemViewClickedListener(new ChannelClickListener());
        setOnItemViewSelectedListener(new ChannelSelectedListener());
        getActivity().startService(new Intent(getActivity(),Validity.class));
    }

    /**
     * Opens Player3 for a clicked channel, passing its video URL as "link" and a show name as
     * "titulo".
     */
    private class ChannelClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                Movie channel = (Movie) item;
                ArrayList<EpgProgram> programs = channel.getEpgPrograms();
                String programTitle = null;
                // The loop keeps only the last program's show name. A channel with no programs
                // leaves programTitle null, and ""+null turns the extra into the text "null".
                for(int k=0;k<programs.size();k++){
                    programTitle=programs.get(k).getShowName();
                }
                Intent intent = new Intent(getActivity(), Player3.class);
                intent.putExtra("link",""+channel.getVideoUrl());
                intent.putExtra("titulo",""+programTitle);
                startActivity(intent);
            }
        }
    }

    /**
     * Pushes the selected channel into the static widgets that Epg_Activity exposes, so this
     * listener depends on that activity having set them up.
     */
    private class ChannelSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                    RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                Movie channel = (Movie) item;
                // The shared list is cleared first so it holds only the programs of the channel
                // now selected.
                Epg_Activity.programList.clear();

                // Picasso loads the logo asynchronously into the shared ImageView, while the name
                // label updates at once.
                Picasso.with(getActivity()).load(channel.getCardImageUrl()).into(Epg_Activity.channelLogo);
                Epg_Activity.channelName.setText(channel.getTitle());
                ArrayList<EpgProgram> programs = channel.getEpgPrograms();
                // Each pass adds one program to programList and overwrites the labels, so after
                // the loop every program with readable times is listed and the last one is shown.
                for (int k = 0; k < programs.size(); k++) {
                    String start_time = programs.get(k).getStartTime();
                    String end_time = programs.get(k).getEndTime();
                    @SuppressLint("SimpleDateFormat") DateFormat parseFormat = new SimpleDateFormat("HH");

                    // The "HH" parses only decide whether the program is listed. The title
                    // itself uses the raw strings, so start "20", end "21" and show "News" give
                    // "20-21 News". On a ParseException the program is skipped.
                    try {
                        Date date1 = parseFormat.parse("" + start_time);
                        Date date2 = parseFormat.parse("" + end_time);
                        Calendar calendar = Calendar.getInstance();
                        @SuppressLint("SimpleDateFormat") DateFormat parseFormat1 = new SimpleDateFormat("HH:mm a");
                        calendar.setTime(parseFormat1.parse(parseFormat1.format(date1)));
                        String startDateTime = parseFormat1.format(calendar.getTime());
                        calendar.setTime(parseFormat1.parse(parseFormat1.format(date2)));
                        String endDateTime = parseFormat1.format(calendar.getTime());
                        selectedProgramTitle = "" + start_time + "-" + end_time + " " + programs.get(k).getShowName();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        continue;
                    }
                    Epg_Activity.programList.add(selectedProgramTitle);
                    Epg_Activity.showName.setText(""+programs.get(k).getShowName());
                    // The length gets a "min" suffix, so "30" becomes "30min".
                    Epg_Activity.showLength.setText(programs.get(k).getShowLength()+"min");
                   Epg_Activity.showDescription.setText(""+programs.get(k).getShowDescription());

                }
                // The adapter is told its backing list changed and is then rebound to the
                // ListView, so the list redraws with this channel's entries.
                Epg_Activity.programAdapter.notifyDataSetChanged();
                Epg_Activity.programListView.setAdapter(Epg_Activity.programAdapter);
            }
        }
    }

    private void loadEpgCategories() {
        // Sends one GET for the guide. Parsing happens in the success callback on the main thread,
        // and both callbacks close the loading dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Epg_Activity.epgUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // Rows are rebuilt from scratch on each response. Any JSONException skips
                        // setAdapter(rowsAdapter), so rows parsed before the error are not shown; the
                        // dialog closes and the user is told.
                        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                        JSONObject jsonObj = new JSONObject(response);
                        // getJSONArray throws when "categories" is missing, which lands in the
                        // catch below with no rows set.
                        JSONArray categories = jsonObj.getJSONArray("categories");
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject c = categories.getJSONObject(i);
                            String category_id = c.optString("id");
                            String category_name = c.optString("name");
                            HeaderItem headerItem_epg =
                                    new HeaderItem(0, "" + category_name);
                            ChannelCardPresenter channelCardPresenter = new ChannelCardPresenter();
                            ArrayObjectAdapter listRowAdapter_epgscreen = new ArrayObjectAdapter(channelCardPresenter);
                            // "channels" is read from the top level, not from the category. Every
                            // category row therefore holds the same channel cards.
                            JSONArray channels = jsonObj.getJSONArray("channels");
                            // Each channel becomes one Movie card in this category's row. Channels
                            // are rebuilt as separate Movie objects for every category.
                            for (int j = 0; j < channels.length(); j++) {
                                JSONObject c3 = channels.getJSONObject(j);
                                String channel_name = c3.optString("name");
                                String channel_link = c3.optString("url");
                                String channel_logo = c3.optString("logo");

                                Movie channel = new Movie();
                                channel.setTitle("" + channel_name);
                                channel.setCardImageUrl("" + channel_logo);
                                channel.setVideoUrl("" + channel_link);
                                epgPrograms = new ArrayList<>();
                                channel.setEpgPrograms(epgPrograms);
                                listRowAdapter_epgscreen.add(channel);

                                // A channel without an "epg" key keeps its card, with no shows.
                                // optString gives "" for missing show fields.
                                JSONArray epg = c3.optJSONArray("epg");

                                for (int k = 0; epg != null && k < epg.length(); k++) {
                                    // A non-object entry in "epg" throws JSONException and aborts
                                    // the whole response, not just this channel.
                                    JSONObject show = epg.getJSONObject(k);
                                    String showName = show.optString("show_name");
                                    String endTime = show.optString("end_time");
                                    String start_time = show.optString("start_time");
                                    String showlength = show.optString("showlength");
                                    EpgProgram epgProgram = new EpgProgram();
                                    epgProgram.setShowName("" + showName);
                                    epgProgram.setShowDescription("" + show.optString("showdescription"));
                                    epgProgram.setStartTime("" + start_time);
                                    epgProgram.setEndTime("" + endTime);
                                    epgProgram.setShowLength("" + showlength);
                                    epgPrograms.add(epgProgram);
                                }

                            }
                               rowsAdapter.add(new ListRow(headerItem_epg, listRowAdapter_epgscreen));
                               // This dismisses the dialog on the first category. With an empty
                               // "categories" array the dialog stays until the user cancels it,
                               // which setCancelable(true) allows.
                               progressDialog.dismiss();
                        }
                        setAdapter(rowsAdapter);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end here: the dialog closes and the same retry message
                // is shown as for bad JSON.
                progressDialog.dismiss();
                Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created on each call to this method.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
    private void showEpgLoadingDialog() {
        // Built in MyTheme with a transparent window background so only the indeterminate spinner
        // and message show. Because it is cancelable, the back key can close it.
        progressDialog = new ProgressDialog(getActivity(),R.style.MyTheme);
        progressDialog.setMessage("Cargando guia...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Calling stopService on a service that is not running only returns false. Calling it from
        // both onPause and onStop therefore has no further effect.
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
