/*
 * Copies the url extra into the static url before inflating the layout, so the fragment created
 * during setContentView can already read it.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.os.Bundle;

import osi.neha.com.newmyworldtv.R;

/**
 * Hosts GridScreen_fragment, which loads the address given in the "url" extra.
 */
public class ActivityGridScreen extends Activity {
    /**
     * Shared with ActivityGridScreenseries and Activity_MixedScreen, which inherit this onCreate,
     * so the screen opened last sets it.
     */
    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_grid_screen);
    }
}
