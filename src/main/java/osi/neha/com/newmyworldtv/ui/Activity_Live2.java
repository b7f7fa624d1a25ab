/*
 * A full-screen live TV screen. It fetches a category tree and channel lists with programme-guide
 * entries over HTTP using Volley, shows them in two ListViews, and plays the chosen channel's URL
 * in an ExoPlayer. onCreate sets up the views, player and state, then setupTimeline waits for
 * layout so it can measure the hours bar and video box. It draws five hour columns and only then
 * calls loadChannels for the starting category. Key events, Back and list clicks all drive shared
 * boxed Integer state fields, so these must stay consistent between methods. Favorites are a
 * string set in the "UserData" preferences under the key from fc(), read by both the category and
 * channel loaders.
 */
package osi.neha.com.newmyworldtv.ui;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.squareup.picasso.Picasso;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ChannelEpgAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import model.Category;
import model.Channel;

import org.json.JSONArray;
import org.json.JSONException;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.Services.updateBarrita;

public class Activity_Live2 extends Activity {
    /**
     * Assigned in onCreate and resized by scaleLayouts. It is public static, so code outside this
     * activity can reach the view.
     */
    public static RelativeLayout barrita;
    /**
     * Set in setupTimeline to the current hour as a yyyyMMddHHmm number with the minutes forced to
     * 00. For example, any time in hour 14 gives a value ending in 1400.
     */
    public static Long timelineStart;
    /**
     * Hours-bar width divided by 300, because the bar shows five one-hour columns (300 minutes). A
     * 1500 px bar gives 5.0 px per minute, so each hour column is 300 px wide.
     */
    public static Double pixelsPerMinute;
    /**
     * Set once in setupTimeline after layout, from the combined measured widths of the category
     * name, its icon and its instruction label.
     */
    public static Double categoryHeaderWidth;
    public static TextView categoryNameText;
    private SimpleExoPlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    /**
     * Created in onCreate and released and nulled in onDestroy, so nothing may use it after
     * destruction.
     */
    private SimpleExoPlayer player;
    // The one player listener, added on the first play; it restarts whatever source is current.
    private ExoPlayer.EventListener playerListener;
    ProgressBar loadingBar=null;
    /**
     * Instance initializers run after the class's static block, so native-lib is already loaded
     * when ua() is called here. The value is the user-agent argument of DefaultDataSourceFactory.
     */
    private String userAgent= ua();
    ListView channelList,catList;
    LinearLayout catsContainer,hoursBar;
    /**
     * Backing list for channelAdapter. loadChannels clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    ArrayList<Channel> channels;
    /**
     * Backing list for categoryAdapter. It is refilled in place by loadCategories for the same
     * reason.
     */
    ArrayList<Category> categories;
    ChannelEpgAdapter channelAdapter;
    CategoryAdapter categoryAdapter;
    // The parents of the levels above parentCategoryId, the nearest last, for Back to step up.
    ArrayList<Integer> parentCategoryIds = new ArrayList<Integer>();
    /**
     * Boxed Integers compared with equals(). catsPanelState and fullscreenMode are 0/1 flags;
     * titleBarMode 2 makes each channel change flash the title bar. The video size and margin
     * fields are null until setupTimeline's posted runnable captures them; onBackPressed uses them
     * to restore the windowed box.
     */
    Integer initialState,catsPanelState,categoryId,rootCategoryId,fullscreenMode,parentCategoryId,selectedChannelIndex,titleBarMode,currentChannelId,videoWidth,videoHeight,videoTopMargin,videoLeftMargin,exitWindowState;
    SharedPreferences prefs;
    TextView epgTitleText,epgDescriptionText,scheduleText,episodeText,catText,channelNameText,favText,favInstructionsText,exitLiveText;
    ImageView epgIcon;
    DefaultTrackSelector trackSelector;
    /**
     * The looping source last prepared by playChannel. It is null until the first play.
     */
    LoopingMediaSource playerSource;
    DefaultBandwidthMeter bandwidthMeter;
    ExtractorsFactory extractorsFactory;
    ProgressBar progressBar;
    RelativeLayout videoContainer,titleContainer,dataContainer;
    LinearLayout favTextContainer,exitWindow;
    public Integer hoursBarWidth;
    Button cancelButton, exitButton;
    String deviceId;
    /**
     * Ratio of the screen width in dp to 1280. For example, 960 dp gives 0.75. It is only read
     * when scaleFlag is 1.
     */
    double scaleFactor;
    Integer scaleFlag;

    static {
        // Runs once when the class is initialised, before any native method below can be called.
        System.loadLibrary("native-lib");
    }

    // Values provided by native-lib
    public native String ua();
    public native String af();
    public native String ef();
    public native String na();
    public native String fc();
    public native String eu();
    public native String sc();
    public native String f();
    public native String ch();
    public native String cu();
    public native String ei();
    public native String iu();

    /**
     * Shows the favorite notice and posts a hide 5 s later on the main thread. Each call posts its
     * own hide, so two calls 3 s apart hide the notice 2 s after the second call.
     */
    private void flashFavText(){
        favTextContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                favTextContainer.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * Shows the channel title bar and hides it after 10 s. As with flashFavText, overlapping calls
     * each schedule their own hide.
     */
    private void flashTitleBar(){
        titleContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                titleContainer.setVisibility(View.GONE);
            }
        }, 10000);
    }

    /**
     * Called for list clicks and for DPAD up/down in full screen. It either expands the already
     * playing channel or builds a new looping source from the URL and starts playback.
     * currentChannelId decides between the two, so callers that set it first change the outcome.
     */
    private void playChannel(final int channel_id, final String url, final String title){

        Integer sameChannelExpanded=0;

        // channel_id is boxed for equals(). currentChannelId starts at 0, so the first call stops
        // the idle player unless the channel id is 0.
        if (!currentChannelId.equals(channel_id)){
            player.stop();

        }

        channelNameText.setText(title);

        // Selecting the playing channel again in windowed mode only expands the video to full
        // screen. sameChannelExpanded = 1 then skips rebuilding the source below.
        if (fullscreenMode.equals(0)) {
            if (currentChannelId.equals(channel_id)) {
                // From now on, every channel change flashes the title bar (see the titleBarMode
                // check below) until Back resets the mode to 1.
                titleBarMode = 2;
                RelativeLayout.LayoutParams videoParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoParms.setMargins(0, 0, 0, 0);
                videoContainer.setLayoutParams(videoParms);
                sameChannelExpanded = 1;
                fullscreenMode = 1;
                flashTitleBar();
            }
        }

        if (!sameChannelExpanded.equals(1)) {


            // Recorded before the source is built, so a second click on this channel in windowed
            // mode takes the expand path instead of reloading.
            currentChannelId = channel_id;

            if (titleBarMode.equals(2)) {
                flashTitleBar();
            }

            if (url.contains("udp://")) {
                dataSourceFactory = new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return new UdpDataSource(null, 3000, 100000);
                    }
                };
            } else {
                dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, bandwidthMeter);
            }

            final MediaSource mediaSource;

            // The checks run in order, so a URL containing ".m3u8" also matches ".m3u" and is
            // played as HLS. ".ts", udp and any other URL all fall through to ExtractorMediaSource
            // with the default extractors.
            if (url.contains(".m3u")) {
                mediaSource = new HlsMediaSource(Uri.parse(url), dataSourceFactory, 1, null, null);
            } else if (url.contains(".ts")) {
                mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
            } else if (url.contains("udp://")) {
                mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
            } else {
                mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
            }


            // Wrapping in LoopingMediaSource makes a stream that reaches its end start again
            // instead of leaving the player ended.
            playerSource = new LoopingMediaSource(mediaSource);
            // Prepare the player with the source
            player.prepare(playerSource);
            // playChannel runs on every channel change, but the null check registers the listener
            // only once. Without it, each call would add another listener and errors would trigger
            // several restarts.
            if (playerListener == null) player.addListener(playerListener = new ExoPlayer.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray tg, TrackSelectionArray ts) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // toggle the progress bar by playback state
                    switch (playbackState) {
                        // Playback states other than buffering and ready leave the progress bar as it is.
                        case ExoPlayer.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            break;

                        case ExoPlayer.STATE_READY:
                            progressBar.setVisibility(View.GONE);
                            break;
                    }

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // on a player error, restart the current stream
                    player.stop();
                    // playerSource is read from the field when the error happens, so this restarts
                    // the source of the most recent playChannel call rather than the one active
                    // when the listener was added.
                    player.prepare(playerSource);
                    player.setPlayWhenReady(true);
                }

                @Override
                public void onPositionDiscontinuity() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

            });
            // The player starts as soon as the prepared source reaches the ready state; until then
            // the listener shows the progress bar during buffering.
            player.setPlayWhenReady(true);

        }
    }

    /**
     * Toggles a channel id in the stored favorites set and shows the af() or ef() text for the new
     * state. The stored set is copied into a list first, because Android forbids modifying the set
     * returned by getStringSet.
     */
    private void toggleFavorite(final Integer channelid){
        ArrayList<String> strFavChannels = new ArrayList<>();

        if (prefs.contains(fc())) {
            Set<String> set = prefs.getStringSet(fc(), null);
            for (String item : set) {
                strFavChannels.add(item);
            }
        }

        // Ids are stored as strings. For example, channel 42 is stored as "42", and a second
        // toggle of 42 removes that entry.
        if (strFavChannels.contains(""+channelid)){
            favText.setText(ef());
            strFavChannels.remove(""+channelid);


        } else {
            favText.setText(af());
            strFavChannels.add(""+channelid);

        }

        SharedPreferences.Editor editor = prefs.edit();

        // A new HashSet is handed to the editor, rather than the instance read from preferences.
        Set<String> sendSet = new HashSet<>(strFavChannels);

        editor.putStringSet(fc(),sendSet);
        // commit() writes synchronously, so a later loadCategories or loadChannels call reads the
        // updated favorites.
        editor.commit();

        flashFavText();

    }


    private void loadCategories(Integer parentId) {
        // For example, parentId 5 yields the cu() string followed by "5&sn=" and this device's
        // ANDROID_ID.
        String url = cu() + parentId + "&sn=" + deviceId;

        final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONArray jArray = new JSONArray(response);

                    if (jArray.length() > 0) {

                        // The list is cleared only after a non-empty response, so an empty array
                        // keeps the previous level on screen.
                        categories.clear();

                        Category all = new Category(); //Crea la categoria "Todos" en la lista de categorías
                        all.setDescription("Todos los canales");
                        all.setId(0);
                        all.setName("Todos");
                        all.setChannelCount(1);
                        all.setSortOrder(0);
                        // The root category comes from the intent extra keyed by eu(). A
                        // non-numeric value throws NumberFormatException, which the JSONException
                        // catch does not handle.
                        all.setParentId(Integer.parseInt(getIntent().getStringExtra(eu())));

                        categories.add(all);

                            // The favorites entry appears only when the stored set is non-empty.
                            // Its count is the number of stored ids, not the number of channels
                            // the server still returns.
                            if (prefs.contains(fc())) {
                            Set<String> set = prefs.getStringSet(fc(), null);
                            ArrayList<String> favlist = new ArrayList<>();

                            for (String item : set) {

                                favlist.add(item);

                            }

                            if (favlist.size() > 0) {
                                Category fav = new Category(); //Crea la categoria de Favoritos en la lista de categorías
                                // 99999 is the marker that loadChannels checks to switch to
                                // favorites-only filtering.
                                fav.setId(99999);
                                String favCategory = f();
                                fav.setName(favCategory);
                                fav.setChannelCount(favlist.size());
                                fav.setSortOrder(0);
                                fav.setParentId(Integer.parseInt(getIntent().getStringExtra(eu())));
                                fav.setDescription(favCategory);
                                categories.add(fav);
                            }

                        }


                        // Server rows come after one or two synthetic entries, so a server row's
                        // list position is its array index plus 1 or 2.
                        for (int i=0; i<jArray.length(); i++) {
                            Category category = new Category(); //Crea cada categoria del array y la agrega a la lista de categorías
                            category.setId(Integer.parseInt(jArray.getJSONObject(i).optString("id", "0")));
                            category.setSortOrder(jArray.getJSONObject(i).optInt(sc(),0));
                            category.setParentId(parentId);
                            category.setDescription(jArray.getJSONObject(i).optString("descripcion",""));
                            category.setName(jArray.getJSONObject(i).optString("categoria",""));
                            category.setChannelCount(jArray.getJSONObject(i).optInt("canales",0));

                            categories.add(category);

                        }
                        categoryAdapter.notifyDataSetChanged();

                        // The row id is used as the index into categories, so CategoryAdapter's
                        // getItemId must return the position. A category with children drills
                        // down; otherwise its channels are loaded and the panel closes.
                        catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (categories.get((int) id).getChildCount() > 0) {
                                    loadCategories(categories.get((int) id).getId());
                                    categoryId = categories.get((int) id).getId();
                                    categoryNameText.setText(categories.get((int) id).getName());
                                    // The old parent is pushed before being overwritten so Back
                                    // can pop it. For example, from root 5, clicking category 7
                                    // (whose parent is 5) gives stack [5], parentCategoryId 5,
                                    // categoryId 7. Back then reloads 5 and pops 5, and a second
                                    // Back closes the panel.
                                    parentCategoryIds.add(parentCategoryId);
                                    parentCategoryId = categories.get((int) id).getParentId();
                                } else {
                                    loadChannels(categories.get((int) id).getId());
                                    categoryId = categories.get((int) id).getId();
                                    categoryNameText.setText(categories.get((int) id).getName());
                                    // Closing the panel also moves focus back to the channel list,
                                    // mirroring the DPAD-right and Back paths.
                                    catsPanelState = 0;
                                    catsContainer.setVisibility(View.GONE);
                                    channelList.setFocusable(true);
                                    catList.setFocusable(false);
                                    channelList.requestFocus();
                                }
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Volley.newRequestQueue(this).add(request);

    }



    /**
     * Fetches the channels of a category and rebuilds the channel list with each channel's guide
     * entries. It then reattaches the click listener (play) and the selection listener (guide
     * panel). The id 99999 fetches category 0 and keeps only channels whose ids are stored as
     * favorites.
     */
    private void loadChannels(Integer categoryId){

        Integer viewMode = 0;

        // The parameter shadows the categoryId field, so this reassignment changes only the URL,
        // not the field.
        if (categoryId.equals(99999)){
            categoryId = 0;
            viewMode = 1;
        }

        String url = ch() + categoryId + "&sn=" + deviceId;
        // A final copy is needed because the anonymous listener can only capture effectively final
        // locals.
        final Integer finalViewMode = viewMode;

        final Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONArray jArray = new JSONArray(response);

                    if (jArray.length() > 0) {

                        // As with categories, an empty array leaves the previous channels listed.
                        channels.clear();

                            for (int i = 0; i < jArray.length(); i++) {

                                if (finalViewMode.equals(0)) {

                                    Channel channel = new Channel();
                                    channel.setTitle(jArray.getJSONObject(i).optString("titulo"));
                                    channel.setPoster(jArray.getJSONObject(i).optString("poster"));
                                    channel.setUrl(jArray.getJSONObject(i).optString("url"));
                                    channel.setChannelId(Integer.parseInt(jArray.getJSONObject(i).optString("id")));

                                    ArrayList<String> epg = new ArrayList<String>();
                                    JSONArray epgjason = jArray.getJSONObject(i).optJSONArray("epg");

                                    for (int j = 0; j < epgjason.length(); j++) {

                                        // Each guide entry becomes one string of six fields joined
                                        // by "||": start, end, title, description, episode and
                                        // icon. Title and description default to "ND"; missing
                                        // fields become empty.
                                        epg.add(epgjason.getJSONObject(j).optString("inicio") + "||"
                                                + epgjason.getJSONObject(j).optString("fin") + "||"
                                                + epgjason.getJSONObject(j).optString("titulo","ND") + "||"
                                                + epgjason.getJSONObject(j).optString("descripcion","ND") + "||"
                                                + epgjason.getJSONObject(j).optString("episodio") + "||"
                                                + epgjason.getJSONObject(j).optString("icono"));
                                    }

                                    channel.setEpgList(epg);
                                    channels.add(channel);

                                } else {

                                    ArrayList<String> favlist = new ArrayList<String>();
                                    // In favorites mode, the stored set is read again for every
                                    // row, and the row's id string is matched against the stored
                                    // strings.
                                    Set<String> set = prefs.getStringSet(fc(), null);

                                    for (String item : set) {
                                        favlist.add(item);
                                    }

                                    //Si el ID de este canal esta en favoritos, lo agregamos a la lista de canales
                                    if (favlist.contains(jArray.getJSONObject(i).optString("id"))) {

                                        Channel channel = new Channel();
                                        channel.setTitle(jArray.getJSONObject(i).optString("titulo"));
                                        channel.setPoster(jArray.getJSONObject(i).optString("poster"));
                                        channel.setUrl(jArray.getJSONObject(i).optString("url"));
                                        channel.setChannelId(Integer.parseInt(jArray.getJSONObject(i).optString("id")));

                                        ArrayList<String> epg = new ArrayList<String>();
                                        JSONArray epgjason = jArray.getJSONObject(i).optJSONArray("epg");

                                        for (int j = 0; j < epgjason.length(); j++) {

                                            epg.add(epgjason.getJSONObject(j).optString("inicio") + "||"
                                                    + epgjason.getJSONObject(j).optString("fin") + "||"
                                                    + epgjason.getJSONObject(j).optString("titulo","ND") + "||"
                                                    + epgjason.getJSONObject(j).optString("descripcion","ND") + "||"
                                                    + epgjason.getJSONObject(j).optString("episodio") + "||"
                                                    + epgjason.getJSONObject(j).optString("icono"));
                                        }

                                        channel.setEpgList(epg);
                                        channels.add(channel);

                                    }

                                }

                                channelAdapter.notifyDataSetChanged();
                            }

                        // The row id is used as the index into channels and stored as
                        // selectedChannelIndex, which DPAD up/down then step from in full screen.
                        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                selectedChannelIndex = (int)id;
                                playChannel(channels.get((int)id).getChannelId(),channels.get((int)id).getUrl(),channels.get((int)id).getTitle());


                            }
                        });

                        channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Only the first guide entry is shown. It is treated as the
                                // current programme when a row gains selection, such as when DPAD
                                // focus moves.
                                if (channels.get((int)id).getEpgList().size()>0) {
                                    // split() drops trailing empty fields. For example,
                                    // "1000||2000||News||ND||||" gives 4 parts, so the episode
                                    // line is hidden and the channel poster is used as the icon.
                                    // The length checks below rely on this.
                                    String[] epgData = channels.get((int) id).getEpgList().get(0).split("\\|\\|");

                                    epgTitleText.setText(epgData.length > 2 ? epgData[2] : "");
                                    scheduleText.setVisibility(View.VISIBLE);

                                    // The start and end are epoch seconds and must fit in an int
                                    // for parseInt. They are multiplied by a long 1000 to get
                                    // milliseconds without int overflow, then shown as local
                                    // HH:mm.
                                    Date nowLocalStart = new Date(Integer.parseInt(epgData[0]) * (long) 1000);
                                    Date nowLocalEnd = new Date(Integer.parseInt(epgData[1]) * (long) 1000);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                    scheduleText.setText(dateFormat.format(nowLocalStart) + " - " + dateFormat.format(nowLocalEnd));
                                    if (epgData.length > 3) {
                                        epgDescriptionText.setText(epgData[3]);
                                    } else {
                                        epgDescriptionText.setText(na());
                                    }
                                    if (epgData.length > 4){
                                        episodeText.setVisibility(View.VISIBLE);
                                        episodeText.setText(epgData[4]);
                                    }else{
                                        episodeText.setVisibility(View.GONE);
                                    }
                                    if (epgData.length > 5){
                                        epgIcon.setVisibility(View.VISIBLE);
                                        // With a sixth field, the icon URL is ei() followed by
                                        // that field; otherwise it is iu() followed by the
                                        // channel's poster name.
                                        Picasso.with(Activity_Live2.this).load(ei()+epgData[5]).into(epgIcon);
                                    }else{
                                        epgIcon.setVisibility(View.VISIBLE);
                                        Picasso.with(Activity_Live2.this).load(iu()+channels.get((int) id).getPosterName()).into(epgIcon);
                                    }

                                }else{
                                    epgTitleText.setText(na());
                                    epgDescriptionText.setText(na());
                                    scheduleText.setVisibility(View.GONE);
                                    epgIcon.setVisibility(View.VISIBLE);
                                    Picasso.with(Activity_Live2.this).load(iu()+channels.get((int) id).getPosterName()).into(epgIcon);
                                    episodeText.setVisibility(View.GONE);

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Live2.this, "Algo salio mal, por favor reintenta!!", Toast.LENGTH_SHORT).show();
            }
        });

        // This gives a 50 s timeout, one retry and a backoff multiplier of 1.0, so up to two 50 s
        // attempts run before the error toast.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        Volley.newRequestQueue(getBaseContext()).add(request);

    }

    /**
     * Adapts sizes designed for a 1280 dp wide screen by multiplying widths, heights and margins
     * by scaleFactor. Only size and margins are copied into each new params object. Raw constants
     * are scaled too: MATCH_PARENT (-1) times 0.75 rounds back to -1.
     */
    @SuppressLint("WrongViewCast")
    private void scaleLayouts(){

        RelativeLayout.LayoutParams dataParams = (RelativeLayout.LayoutParams) dataContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams scaledDataParams = new RelativeLayout.LayoutParams((int)Math.round(dataParams.width*scaleFactor), (int)Math.round(dataParams.height*scaleFactor));
        scaledDataParams.setMargins((int)Math.round(dataParams.leftMargin*scaleFactor), (int)Math.round(dataParams.topMargin*scaleFactor), (int)Math.round(dataParams.rightMargin*scaleFactor), (int)Math.round(dataParams.bottomMargin*scaleFactor));
        dataContainer.setLayoutParams(scaledDataParams);

        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams scaledVideoParams = new RelativeLayout.LayoutParams((int)Math.round(videoParams.width*scaleFactor), (int)Math.round(videoParams.height*scaleFactor));
        scaledVideoParams.setMargins((int)Math.round(videoParams.leftMargin*scaleFactor), (int)Math.round(videoParams.topMargin*scaleFactor), (int)Math.round(videoParams.rightMargin*scaleFactor), (int)Math.round(videoParams.bottomMargin*scaleFactor));
        videoContainer.setLayoutParams(scaledVideoParams);

        RelativeLayout.LayoutParams barritaParams = (RelativeLayout.LayoutParams) barrita.getLayoutParams();
        ViewGroup.MarginLayoutParams scaledBarritaParams = new RelativeLayout.LayoutParams((int)Math.round(barritaParams.width*scaleFactor), (int)Math.round(barritaParams.height*scaleFactor));
        scaledBarritaParams.setMargins((int)Math.round(barritaParams.leftMargin*scaleFactor), (int)Math.round(barritaParams.topMargin*scaleFactor), (int)Math.round(barritaParams.rightMargin*scaleFactor), (int)Math.round(barritaParams.bottomMargin*scaleFactor));
        barrita.setLayoutParams(scaledBarritaParams);

        LinearLayout.LayoutParams horalinearParams = (LinearLayout.LayoutParams) hoursBar.getLayoutParams();
        LinearLayout.LayoutParams horaLayoutParams = new LinearLayout.LayoutParams((int)Math.round(horalinearParams.width*scaleFactor), (int)Math.round(horalinearParams.height*scaleFactor));
        hoursBar.setLayoutParams(horaLayoutParams);

        RelativeLayout.LayoutParams relativeParamschl = (RelativeLayout.LayoutParams) findViewById(R.id.channelslayout).getLayoutParams();
        // The channels layout keeps its width and scales only its height and margins.
        ViewGroup.MarginLayoutParams clLayoutParams = new RelativeLayout.LayoutParams(relativeParamschl.width, (int)Math.round(relativeParamschl.height*scaleFactor));
        clLayoutParams.setMargins((int)Math.round(relativeParamschl.leftMargin*scaleFactor), (int)Math.round(relativeParamschl.topMargin*scaleFactor), (int)Math.round(relativeParamschl.rightMargin*scaleFactor), (int)Math.round(relativeParamschl.bottomMargin*scaleFactor));
        findViewById(R.id.channelslayout).setLayoutParams(clLayoutParams);

        RelativeLayout.LayoutParams relativeParamscat = (RelativeLayout.LayoutParams) findViewById(R.id.catslayout).getLayoutParams();
        // The categories layout scales only its width and keeps its height, with no margins set.
        ViewGroup.MarginLayoutParams catLayoutParams = new RelativeLayout.LayoutParams((int)Math.round(relativeParamscat.width*scaleFactor), relativeParamscat.height);
        findViewById(R.id.catslayout).setLayoutParams(catLayoutParams);

        ViewGroup.LayoutParams linearParams1 = findViewById(R.id.canaleslistview).getLayoutParams();
        LinearLayout.LayoutParams channellistLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Math.round(linearParams1.height*scaleFactor));
        findViewById(R.id.canaleslistview).setLayoutParams(channellistLayoutParams);

        ViewGroup.LayoutParams linearParams = findViewById(R.id.catslistlayout).getLayoutParams();
        LinearLayout.LayoutParams catslistLayoutParams = new LinearLayout.LayoutParams((int)Math.round(linearParams.width*scaleFactor), (int)Math.round(linearParams.height*scaleFactor));
        findViewById(R.id.catslistlayout).setLayoutParams(catslistLayoutParams);


        // The icon's params are changed in place, which does not trigger layout by itself;
        // requestLayout below applies them.
        int imageWidth = findViewById(R.id.epgicon).getLayoutParams().width;
        int imageHeight = findViewById(R.id.epgicon).getLayoutParams().height;
        findViewById(R.id.epgicon).getLayoutParams().height = (int)Math.round(imageHeight*scaleFactor);
        findViewById(R.id.epgicon).getLayoutParams().width = (int)Math.round(imageWidth*scaleFactor);
        findViewById(R.id.epgicon).requestLayout();

        // Keep the title container's size and place it 800px from the top

        Integer titleHeight = titleContainer.getLayoutParams().height;
        Integer titleWidth = titleContainer.getLayoutParams().width;
        ViewGroup.MarginLayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
        titleLayoutParams.setMargins(0, 800, 0, 0);
        titleContainer.setLayoutParams(titleLayoutParams);

    }


    @Override
    public void onBackPressed() {

        // finish() does not return early, but in this state neither later branch applies, since
        // both flags are 0.
        if (catsPanelState.equals(0) && fullscreenMode.equals(0)) {
            finish();
        }

        // This restores the windowed box from the size and margins captured in setupTimeline,
        // undoing the full-screen expansion done in playChannel.
        if (fullscreenMode.equals(1)){
            RelativeLayout.LayoutParams videoParms = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            videoParms.setMargins(videoLeftMargin, videoTopMargin, 0, 0);
            videoContainer.setLayoutParams(videoParms);
            titleContainer.setVisibility(View.GONE);
            fullscreenMode = 0;
            titleBarMode = 1;
        }
        if (catsPanelState.equals(1)) {
            // This steps up one level: the parent level is reloaded and becomes current, and the
            // next ancestor is popped. An empty stack falls back to the root.
            if (!categoryId.equals(rootCategoryId)) {
                loadCategories(parentCategoryId);
                categoryId = parentCategoryId;
                parentCategoryId = parentCategoryIds.isEmpty() ? rootCategoryId : parentCategoryIds.remove(parentCategoryIds.size() - 1);
            } else {
                catsContainer.setVisibility(View.GONE);
                catsPanelState = 0;
                channelList.setFocusable(true);
                catList.setFocusable(false);
                channelList.requestFocus();
            }
        }
    }

    /**
     * Order matters here: state fields are set before views are looked up, scaleLayouts must run
     * before setupTimeline, and setupTimeline measures the scaled views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live2);

        // ANDROID_ID is sent as the "sn" query parameter in every category and channel request.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Configuration configuration = getResources().getConfiguration();
        scaleFlag = 0;
        // For example, a 960 dp wide screen gives a factor of 0.75. Exactly 1280 dp leaves
        // scaleFlag at 0 and skips scaling.
        if (configuration.screenWidthDp != 1280){
            scaleFactor = configuration.screenWidthDp/1280.0;
            scaleFlag=1;
        }

        catsPanelState = 0;
        initialState = 0;
        // A missing extra makes parseInt(null) throw NumberFormatException, so the activity
        // requires this extra.
        categoryId = Integer.parseInt(getIntent().getStringExtra(eu()));
        // The root and parent start equal, so at the first level Back closes the panel instead of
        // stepping up.
        rootCategoryId = parentCategoryId = categoryId;
        selectedChannelIndex = 0;
        fullscreenMode = 0;
        titleBarMode = 0;
        currentChannelId = 0;

        catsContainer = findViewById(R.id.catscontainer);
        channelList = findViewById(R.id.canales);
        catList = findViewById(R.id.catlist);
        barrita = findViewById(R.id.barrita);
        epgTitleText = findViewById(R.id.titulo);
        epgDescriptionText = findViewById(R.id.descripcion);
        scheduleText = findViewById(R.id.horario);
        epgIcon = findViewById(R.id.epgicon);
        episodeText = findViewById(R.id.episodio);
        prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // The Validity service is started here and in onResume, and stopped in onPause, onStop and
        // onDestroy.
        startService(new Intent(this, Validity.class));

        hoursBar = findViewById(R.id.barrahoras);
        categoryNameText = findViewById(R.id.catname);
        categoryNameText.setText(("Todos"));
        categories = new ArrayList<Category>();
        categoryAdapter = new CategoryAdapter(this, categories);
        catList.setAdapter(categoryAdapter);
        catText = findViewById(R.id.cattext);
        catText.setText(("Categorías"));

        channels = new ArrayList<Channel>();
        channelAdapter = new ChannelEpgAdapter(this, channels);
        channelList.setAdapter(channelAdapter);

        // This meter feeds only adaptive track selection; data sources use the separate
        // bandwidthMeter field created below.
        DefaultBandwidthMeter trackBandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(trackBandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);  // Hide controls initially
        playerView.getSubtitleView().setVisibility(View.GONE);

        playerView.setPlayer(player);
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        progressBar = findViewById(R.id.progressbar);
        videoContainer = findViewById(R.id.videocontainer);
        titleContainer = findViewById(R.id.titulocontainer);
        channelNameText = findViewById(R.id.nombrecanal);
        favText = findViewById(R.id.favtext);
        favTextContainer = findViewById(R.id.favtextcontainer);
        favInstructionsText = findViewById(R.id.instruccionesfav);
        favInstructionsText.setText("Presiona OK para agregar a favoritos");
        exitWindow = findViewById(R.id.exitwindow);
        cancelButton = findViewById(R.id.cancelarbutton);
        cancelButton.setText("Cancelar");
        exitButton = findViewById(R.id.salirbutton);
        exitButton.setText("Salir de TV en vivo");
        exitLiveText = findViewById(R.id.exitlive);
        exitLiveText.setText("Deseas salir de TV en vivo?");
        exitWindowState = 0;
        dataContainer = findViewById(R.id.datacontainer);

        playerSource = null;
        // Scaling runs before setupTimeline so the widths and margins it captures are the scaled
        // ones.
        if (scaleFlag.equals(1)) {
            scaleLayouts();
        }
        // setupTimeline goes last because its posted runnable reads views assigned above and
        // starts the first channel load.
        setupTimeline();

    }

    /**
     * Actions run only on ACTION_UP. Up, down and OK outside full screen fall through to super, so
     * ListView navigation and clicks still work. Left and right return true for both down and up
     * events, consuming them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();


        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (action == KeyEvent.ACTION_UP) {
                    if (fullscreenMode.equals(1)) {
                        // In full screen, OK toggles the favorite status of the playing channel.
                        // Windowed OK reaches the ListView and plays the focused row.
                        toggleFavorite(currentChannelId);
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                if (action == KeyEvent.ACTION_UP) {
                    if (fullscreenMode.equals(1)) {
                        // currentChannelId is reset to the channel at the stored index before the
                        // neighbour is played, so playChannel compares against that channel.
                        currentChannelId = channels.get(selectedChannelIndex).getChannelId();
                        Integer previousIndex;
                        if (selectedChannelIndex.equals(0)) {
                            // Moving up from index 0 wraps to the end. With 10 channels, index 0
                            // moves to 9.
                            previousIndex = channels.size();
                        } else {
                            previousIndex = selectedChannelIndex;
                        }
                        previousIndex = previousIndex - 1;
                        playChannel(channels.get(previousIndex).getChannelId(), channels.get(previousIndex).getUrl(), channels.get(previousIndex).getTitle());
                        selectedChannelIndex = previousIndex;
                        channelList.setSelection(selectedChannelIndex);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    if (fullscreenMode.equals(1)) {
                        currentChannelId = channels.get(selectedChannelIndex).getChannelId();
                        Integer nextIndex;
                        // Moving down from the last index wraps to the start. With 10 channels,
                        // index 9 moves to 0.
                        if (selectedChannelIndex.equals(channels.size()-1)) {
                            nextIndex = 0;
                        } else {
                            nextIndex = selectedChannelIndex+1;
                        }
                        playChannel(channels.get(nextIndex).getChannelId(), channels.get(nextIndex).getUrl(), channels.get(nextIndex).getTitle());
                        selectedChannelIndex = nextIndex;
                        channelList.setSelection(selectedChannelIndex);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_UP) {
                    if (catsPanelState.equals(1) && fullscreenMode.equals(0)) {
                        catsContainer.setVisibility(View.GONE);
                        catsPanelState = 0;
                        channelList.setFocusable(true);
                        catList.setFocusable(false);
                        channelList.requestFocus();
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (action == KeyEvent.ACTION_UP) {
                    // The category panel opens only in windowed mode with no exit window shown,
                    // loading the children of the current category.
                    if (catsPanelState.equals(0) && fullscreenMode.equals(0) && exitWindowState.equals(0)) {
                        loadCategories(categoryId);
                        catsContainer.setVisibility(View.VISIBLE);
                        catsPanelState = 1;
                        channelList.setFocusable(false);
                        catList.setFocusable(true);
                        catList.requestFocus();
                        catList.setSelection(categoryId);
                    }
                }
                return true;


            default:
                return super.dispatchKeyEvent(event);

        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onPause(){
        super.onPause();
        // The keep-screen-on flag is added in onPause, onResume and onStart alike; it is never
        // cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopService(new Intent(this, Validity.class));
    }

    @Override
    protected void onStop(){
        super.onStop();
        stopService(new Intent(this, Validity.class));

    }

    @Override
    protected void onResume(){
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startService(new Intent(this, Validity.class));
    }

    @Override
    protected void onStart(){
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The player is released and nulled, so the shown code must make no player calls after
        // this.
        player.stop();
        player.release();
        player = null;
        stopService(new Intent(this, Validity.class));
    }


    /**
     * The public (View) signature matches what an android:onClick attribute in the layout
     * requires. It hides the exit window and resets exitWindowState.
     */
    public void cancelexit(View view) {
        exitWindow.setVisibility(View.GONE);
        channelList.setFocusable(true);
        exitWindowState = 0;
    }


    /**
     * This is also an android:onClick target; it simply finishes the activity.
     */
    public void exitlive(View view) {
        this.finish();
    }

    /**
     * Runs its body via post() on hoursBar so it executes after layout, when getWidth returns
     * measured sizes. It sets the static timeline values, captures the video box, draws five hour
     * columns from the current hour, then loads channels and starts the updateBarrita service.
     */
    private void setupTimeline(){

        hoursBar.post(new Runnable() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();

                // The time is formatted only to the hour, and "00" is appended for the minutes.
                // For example, 14:37 becomes the hour 14 with minutes 00.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
                SimpleDateFormat df5 = new SimpleDateFormat("yyyyMMddHHmm");
                String dStrH = df.format(c.getTime());

                hoursBarWidth = hoursBar.getWidth();
                pixelsPerMinute = hoursBarWidth/300.0;

                View catIcon = findViewById(R.id.catinstimg);
                TextView catInstText = findViewById(R.id.catinsttext);
                catInstText.setText("Categorías");
                categoryHeaderWidth = (categoryNameText.getWidth()+catIcon.getWidth()+catInstText.getWidth())*1.035;

                videoWidth = videoContainer.getWidth();
                videoHeight = videoContainer.getHeight();
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
                videoTopMargin = relativeParams.topMargin;
                videoLeftMargin = relativeParams.leftMargin;

                Long hourNumber, hourStart = null;
                try {
                    hourNumber = Long.parseLong(dStrH + "00");
                    // hourStart is the epoch seconds of the start of the current hour (minutes
                    // forced to 00). The loop below advances it by one hour per column.
                    hourStart = df5.parse(hourNumber.toString()).getTime() / 1000;
                } catch (ParseException e1) {}

                String epochStr = null;

                final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Earlier columns are removed, so running this again does not append a second row
                // of hours.
                hoursBar.removeAllViewsInLayout();

                timelineStart = Long.parseLong(dStrH + "00");
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

                // One column per hour, 60 minutes wide each
                for (int i=0;i<5;i++) {
                    View item = inflater.inflate(R.layout.hour_item, null);
                    TextView horatexto = item.findViewById(R.id.horatexto);
                    Date nowLocalStart = new Date(hourStart * 1000);
                    // The int cast truncates. A 1501 px bar gives about 5.0033 px per minute and
                    // 300.2 px, so the column is 300 px wide.
                    double hsize = pixelsPerMinute*60;
                    epochStr = dateFormat.format(nowLocalStart);
                    horatexto.setText(epochStr);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)hsize, LinearLayout.LayoutParams.MATCH_PARENT);
                    item.setLayoutParams(params);
                    hoursBar.addView(item);
                    hourStart += 3600;

                }

                // The first channel load happens only here, after pixelsPerMinute, timelineStart
                // and the video box are set.
                loadChannels(categoryId);

                Intent qIntent = new Intent(Activity_Live2.this,updateBarrita.class);
                // The updateBarrita service starts last, once the static timeline values it can
                // read are in place.
                startService(qIntent);

            }
        });
    }
}
