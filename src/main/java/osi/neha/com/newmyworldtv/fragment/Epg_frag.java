/*
 * Builds a leanback browse screen of TV channels, grouped into category rows, from one JSON
 * document fetched with Volley, and fills the host activity's program panel for the focused
 * channel. onActivityCreated starts MyService, queues the request, sets the listeners (which also
 * start Validity) and then shows the progress dialog. The response callback reads each channel's
 * category ids and first three epg entries into parallel arrays, then builds one row of Movie
 * cards per category. Focusing a card formats its slot times into Activity_epg's static views and
 * list, and clicking it opens Player3 with the channel's stream url and name.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import model.EpgProgram;
import model.Label;
import model.Movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.ui.Activity_epg;
import osi.neha.com.newmyworldtv.ui.Player3;

import presenter.ChannelCardPresenter;

public class Epg_frag extends BrowseFragment {
    private static final String TAG = Activity_epg.class.getSimpleName();

    ArrayList<Label> pendingItems = new ArrayList<>();
    private ArrayObjectAdapter rowsAdapter;
    ArrayList<EpgProgram> pendingRows = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Formatted "start-end length" strings for the three program slots. They are rewritten on each
     * card selection and copied into Activity_epg.epgTimes, and a slot without a usable start time
     * holds N/A.
     */
    String currentTime, nextTime, laterTime;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public Epg_frag() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MyService is started only here and is stopped again in both onPause and onStop.
        getActivity().startService(new Intent(getActivity(), MyService.class));
        startLoading();
        setupListeners();

        // The dialog is shown after the request is queued. Volley delivers the response through
        // the main thread, which cannot run the callback before this method returns, so
        // progressDialog is already set when the callback dismisses it.
        showProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both services are stopped here and again in onStop, and stopService on a service that is
        // not running does nothing, so the second call has no effect.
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

        // The header column is hidden, so rows are browsed only by their cards and row titles.
        setHeadersState(HEADERS_DISABLED);

        setHeadersTransitionOnBackEnabled(true);

        loadEpg();


    }

    private void loadEpg() {
        // Activity_epg.url is read when the request is built. The body must be a JSON object with
        // "categories" (each having id and name) and "channels" (each having categories, name,
        // logo, url and an optional epg array).
        StringRequest epgRequest = new StringRequest(Request.Method.GET, Activity_epg.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                // A new rows adapter is made for each response, so nothing from an
                                // earlier load carries over.
                                rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray categoriesArray = jsonObject.getJSONArray("categories");
                                JSONArray allChannels = jsonObject.getJSONArray("channels");

                                int allsize = allChannels.length();

                                // Parallel arrays sized by channel count and indexed by the
                                // channel's position, the index the second pass reads them by.
                                final String[] epgCatString = new String[allsize];
                                final String[] current_titles = new String[allsize];
                                final String[] current_start = new String[allsize];
                                final String[] current_end = new String[allsize];
                                final String[] current_length = new String[allsize];
                                final String[] current_descriptions = new String[allsize];
                                final String[] next_titles = new String[allsize];
                                final String[] next_start = new String[allsize];
                                final String[] next_end = new String[allsize];
                                final String[] next_length = new String[allsize];
                                final String[] next_descriptions = new String[allsize];
                                final String[] later_titles = new String[allsize];
                                final String[] later_start = new String[allsize];
                                final String[] later_end = new String[allsize];
                                final String[] later_length = new String[allsize];
                                final String[] later_descriptions = new String[allsize];

                                for (int i = 0; i < allChannels.length(); i++) {

                                    JSONObject channel = allChannels.getJSONObject(i);
                                    JSONArray catInEachChannel = channel.getJSONArray("categories");
                                    // category ids of the channel, encoded as "I:@id@@id@..." for the lookup below
                                    String catsIn = "I:";
                                    for (int j = 0; j < catInEachChannel.length(); j++) {
                                        catsIn += "@" + catInEachChannel.get(j) + "@";
                                    }
                                    // The loop position picks the slot, so each channel's data
                                    // stays with its name, logo and url whatever its chanid.
                                    int ind = i;
                                    epgCatString[ind] = catsIn;
                                    // get current program name from epgArray for this channel
                                    // A channel without an "epg" key keeps its card, with no programs.
                                    JSONArray epgArray = channel.optJSONArray("epg");
                                    // Only the first three epg entries are used, in array order:
                                    // index 0 is the program on now, 1 the next one and 2 the
                                    // later one. Any further entries are ignored.
                                    for (int j = 0; epgArray != null && j < epgArray.length(); j++) {
                                        JSONObject obj = epgArray.getJSONObject(j);

                                        if (j == 0) {
                                            current_titles[ind] = obj.optString("show_name");
                                            current_start[ind] = obj.optString("start_time");
                                            current_end[ind] = obj.optString("end_time");
                                            current_length[ind] = obj.optString("showlength");
                                            current_descriptions[ind] = obj.optString("showdescription");
                                        }
                                        if (j == 1) {
                                            String next = obj.optString("show_name");
                                            // A next show whose name has three characters or fewer
                                            // counts as empty. For example, a name of "TBA" gives
                                            // a blank title and "0" start and end times, which the
                                            // selection listener then shows as N/A.
                                            if (next.length() > 3)
                                            {
                                                next_titles[ind] = obj.optString("show_name");
                                                next_start[ind] = obj.optString("start_time");
                                                next_end[ind] = obj.optString("end_time");
                                                next_length[ind] = obj.optString("showlength");
                                                next_descriptions[ind] = obj.optString("showdescription");
                                            }
                                            else
                                            {
                                                next_titles[ind] = "";
                                                next_start[ind] = "0";
                                                next_end[ind] = "0";

                                            }
                                        }
                                        // The later slot has no else branch, so a short name
                                        // leaves its entries null. The card builder below then
                                        // supplies "0" for the missing start time.
                                        if (j == 2) {
                                            String next = obj.optString("show_name");
                                            if (next.length() > 3) {
                                                later_titles[ind] = obj.optString("show_name");
                                                later_start[ind] = obj.optString("start_time");
                                                later_end[ind] = obj.optString("end_time");
                                                later_length[ind] = obj.optString("showlength");
                                                later_descriptions[ind] = obj.optString("showdescription");
                                            }

                                        }
                                    }

                                }
                                // Second pass: one row per category, in response order, holding
                                // every channel whose encoded id string contains that category's
                                // id. A channel listed under several categories appears in each of
                                // those rows as a separate Movie.
                                for (int i = 0; i < categoriesArray.length(); i++) {

                                    JSONObject c = categoriesArray.getJSONObject(i);
                                    String categoryId = c.optString("id");
                                    // Every header gets id 0, so rows are told apart only by
                                    // position and title.
                                    HeaderItem header = new HeaderItem(0L, ""
                                            + c.optString("name"));
                                    ChannelCardPresenter smallPresenter = new ChannelCardPresenter();
                                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(
                                            smallPresenter);
                                    for (int j = 0; j < allChannels.length(); j++) {
                                        // The test is > 0 rather than >= 0 because the encoded
                                        // string starts with "I:", so a real match is never at
                                        // index 0. Example: categories [3, 12] give "I:@3@@12@".
                                        // Looking up id 12 finds "@12@" at index 5, while id 1
                                        // searches for "@1@" and finds nothing, because each id
                                        // has its own pair of @ signs.
                                        if (epgCatString[j].indexOf("@" + categoryId + "@") > 0) {
                                            JSONObject obj = allChannels.getJSONObject(j);
                                            Movie movie = new Movie();
                                            movie.setName("" + obj.optString("name"));
                                            movie.setCover("" + obj.optString("logo"));
                                            movie.setUrl("" + obj.optString("url"));
                                            // Concatenating with "" turns a null slot into the
                                            // text "null". Only the three start times get an
                                            // explicit "0" when null, because the listener picks
                                            // N/A from the length of the start time.
                                            movie.setCurrentName("" + current_titles[j]);
                                            movie.setNextName("" + next_titles[j]);
                                            movie.setLaterName("" + later_titles[j]);
                                            movie.setDescription("" + current_descriptions[j]);
                                            movie.setCurrentStart("" + (current_start[j] != null ? current_start[j] : "0"));
                                            movie.setCurrentEnd("" + current_end[j]);
                                            movie.setNextStart("" + (next_start[j] != null ? next_start[j] : "0"));
                                            movie.setNextEnd("" + next_end[j]);
                                            movie.setLaterStart("" + (later_start[j] != null ? later_start[j] : "0"));
                                            movie.setLaterEnd("" + later_end[j]);
                                            movie.setCurrentLength("" + current_length[j]);
                                            movie.setNextLength("" + next_length[j]);
                                            movie.setLaterLength("" + later_length[j]);

                                            listRowAdapter.add(movie);
                                        }
                                    }

                                    rowsAdapter.add(new ListRow(header, listRowAdapter));

                                    // dismiss runs on every category pass: the first pass closes
                                    // the dialog, and later passes call it again on the closed
                                    // dialog. With an empty categories array this call is never
                                    // reached.
                                    progressDialog.dismiss();

                                }

                                // The adapter is attached only after every row is built, so the
                                // browse view is filled in one step.
                                setAdapter(rowsAdapter);

                            } catch (JSONException e) {
                                // A missing key or wrong type aborts the whole update, and the
                                // call after the loop never runs; the dialog closes and the user
                                // is told.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors end here: the dialog closes, a retry toast is shown, and
                // no adapter is set.
                progressDialog.dismiss();
                Toast.makeText(progressDialog.getContext(), "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for every load.
        Volley.newRequestQueue(getActivity()).add(epgRequest);
    }

    private void setupListeners() {

        setOnItemViewClickedListener(new ChannelClickListener());
        setOnItemViewSelectedListener(new ChannelSelectedListener());
        // Validity is started after the listeners are set, and it is stopped together with
        // MyService in onPause and onStop.
        getActivity().startService(new Intent(getActivity(), Validity.class));
    }


    /**
     * Copies the focused channel into views and a list held as static fields of Activity_epg, so
     * that activity must have set those fields before any card can gain focus.
     */
    private class ChannelSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Movie) {
                Movie movie = (Movie) item;

                String url = movie.getCover();
                // Picasso loads the logo asynchronously into the activity's logo view.
                Picasso.with(getActivity())
                        .load(url)
                        .into(Activity_epg.channelLogo);

                Activity_epg.channelName.setText(movie.getName());

                String current_start = movie.getCurrentStart();
                String current_end = movie.getCurrentEnd();
                String next_start = movie.getNextStart();
                String next_end = movie.getNextEnd();
                String later_start = movie.getLaterStart();
                String later_end = movie.getLaterEnd();


                // Times are digit strings with the minutes in the last two characters, and a colon
                // is inserted before those two. Example: start "0930", end "1045" and length "75"
                // give "09:30-10:45 75". A start of three characters or fewer, including the "0"
                // fallback, shows N/A.
                if (current_start.length() > 3) {
                    String temporal = new StringBuilder(current_start).insert(current_start.length() - 2, ":").toString();
                    String temEnd = new StringBuilder(current_end).insert(current_end.length() - 2, ":").toString();
                    currentTime = temporal + "-" + temEnd + " " + movie.getCurrentLength();

                } else {
                    currentTime = "N/A";

                }
                // The next slot uses the same format, so the "0" fallback set for a blank next
                // show ends up as N/A.
                if (next_start.length() > 3) {
                    String temporal = new StringBuilder(next_start).insert(next_start.length() - 2, ":").toString();
                    String temEnd = new StringBuilder(next_end).insert(next_end.length() - 2, ":").toString();
                    nextTime = temporal + "-" + temEnd + " " + movie.getNextLength();


                } else {
                    nextTime = "N/A";
                }
                // The later slot uses the same format, and a null later start has already become
                // "0" on the card, which gives N/A here.
                if (later_start.length() > 3) {
                    String temporal = new StringBuilder(later_start).insert(later_start.length() - 2, ":").toString();
                    String temEnd = new StringBuilder(later_end).insert(later_end.length() - 2, ":").toString();
                    laterTime = temporal + "-" + temEnd + " " + movie.getLaterLength();

                } else {
                    laterTime = "N/A";
                }

                // populate epg adapter with times of Current, Next & Later programs
                Activity_epg.epgTimes.clear();
                // The list is cleared and refilled on every focus change, so it holds only the
                // focused channel's slots, current first.
                Activity_epg.epgTimes.add(currentTime);
                // When the description contains this phrase, only the current slot is listed and
                // the next and later slots are left out.
                if (movie.getDescription().indexOf("no tenemos informa") < 0)
                {
                    Activity_epg.epgTimes.add(nextTime);
                    Activity_epg.epgTimes.add(laterTime);
                }

                // programTimeView shows the current slot's length value, not the formatted time
                // range.
                Activity_epg.programTimeView.setText("" + movie.getCurrentLength());
                Activity_epg.programLengthView.setText("" + movie.getLength() + "  min");
                Activity_epg.programDescriptionView.setText("" + movie.getDescription());
                // The adapter is notified of the cleared and refilled list and is then set on the
                // recycler again.
                Activity_epg.epgAdapter.notifyDataSetChanged();
                Activity_epg.epgRecycler.setAdapter(Activity_epg.epgAdapter);
            }
        }
    }

    /**
     * Opening a channel passes its stream url as "link" and its name as "titulo" to Player3.
     */
    private class ChannelClickListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Intent intent = new Intent(getActivity(), Player3.class);
                intent.putExtra("link", "" + movie.getUrl());
                intent.putExtra("titulo", "" + movie.getName());
                startActivity(intent);


            }
        }
    }

    /**
     * The dialog has a transparent window background. Because it is cancelable, the user can close
     * it with back while the request keeps running.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Cargando canales...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }
}
