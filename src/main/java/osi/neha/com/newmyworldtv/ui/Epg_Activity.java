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
 * Guide screen hosting fragment.Activity_epg, which loads the "epgurl" extra and fills these views
 * with the focused channel.
 */
public class Epg_Activity extends Activity {
    public static String epgUrl;
    public static ImageView channelLogo;
    public static TextView channelName, showName, showLength, showDescription;
    /**
     * Created once per process and passed to every new adapter, so its entries stay between
     * launches until something clears them.
     */
    public static ArrayList<String> programList = new ArrayList<>();
    public static ArrayAdapter<String> programAdapter;
    public static ListView programListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so the fragment inflated there finds epgUrl already set.
        epgUrl = getIntent().getStringExtra("epgurl");
        setContentView(R.layout.epg_activity);
        channelLogo = findViewById(R.id.channel_logo);
        channelName = findViewById(R.id.channel_name);
        showName = findViewById(R.id.show_name);
        showLength = findViewById(R.id.show_length);
        showDescription = findViewById(R.id.show_description);
        programListView = findViewById(R.id.program_list);
        // This method builds the adapter but does not attach it to programListView.
        programAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, programList);
    }
}
