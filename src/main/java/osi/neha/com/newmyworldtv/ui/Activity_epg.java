/*
 * Stores the epgurl extra, the guide views and a list adapter in static fields, so other code can
 * reach them without holding this activity. The views are looked up only after setContentView,
 * because findViewById returns null before the layout is inflated.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import osi.neha.com.newmyworldtv.R;

/**
 * Guide screen hosting Epg_frag, which loads the "epgurl" extra and fills these views with the
 * focused channel.
 */
public class Activity_epg extends Activity {
    public static String url;
    public static ImageView channelLogo;
    public static TextView channelName, programTimeView, programLengthView, programDescriptionView;
    /**
     * Created once per process and passed to every new adapter, so its entries stay between
     * launches until something clears them.
     */
    public static ArrayList<String> epgTimes = new ArrayList<>();
    public static ArrayAdapter<String> epgAdapter;
    public static ListView epgRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so the fragment inflated there finds url already set.
        url = getIntent().getStringExtra("epgurl");
        setContentView(R.layout.activity_epg);
        channelLogo = findViewById(R.id.channel_logo);
        channelName = findViewById(R.id.channel_name);
        programTimeView = findViewById(R.id.program_time);
        programLengthView = findViewById(R.id.program_length);
        programDescriptionView = findViewById(R.id.program_description);
        epgRecycler = findViewById(R.id.epg_times);
        // This method builds the adapter but does not attach it to epgRecycler.
        epgAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, epgTimes);
    }
}
