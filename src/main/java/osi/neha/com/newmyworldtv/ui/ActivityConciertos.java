/*
 * Copies the url extra into the static categoriesUrl before inflating the layout, so the fragment
 * created during setContentView can already read it.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.os.Bundle;

import osi.neha.com.newmyworldtv.R;

/**
 * Hosts Conciertos_fragment, which loads the address given in the "url" extra.
 */
public class ActivityConciertos extends Activity {
    /**
     * Static, so each launch overwrites the address left by the one before.
     */
    public static String categoriesUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoriesUrl = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_conciertos);
    }
}
