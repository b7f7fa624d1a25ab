/*
 * Hosts the search screen: onCreate inflates the layout, starts MyService and Validity, stores
 * this device's ANDROID_ID in the static deviceId and keeps the SearchFragment from the layout.
 * onPause, onStop and onDestroy each stop both services, and only onCreate starts them. Back and a
 * search request each launch another activity, and a left d-pad press with no results moves focus
 * to the search bar.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.MyService;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.fragment.SearchFragment;

public class Activity_search extends Activity {

    private SearchFragment searchFragment;

    @Override public void onBackPressed() {
        // The default handling finishes this screen, but the next line still starts MainActivity,
        // so back leads to the main screen.
        super.onBackPressed();
        Activity_search.this.startActivity(new Intent(Activity_search.this,MainActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Activity_search.this.startService(new Intent(Activity_search.this, MyService.class));
        Activity_search.deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // This looks the fragment up instead of creating it, so the layout must declare
        // search_fragment. onKeyDown uses it without a null check.
        searchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.search_fragment);
        Activity_search.this.startService(new Intent(Activity_search.this, Validity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Activity_search.this.stopService(new Intent(Activity_search.this, MyService.class));
        Activity_search.this.stopService(new Intent(Activity_search.this, Validity.class));
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !searchFragment.hasResults()) {
            searchFragment.focusSearchBar();
        }
        // The key goes on to the superclass in every case, including after the search bar has been
        // focused.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Activity_search.this.stopService(new Intent(Activity_search.this, MyService.class));
        Activity_search.this.stopService(new Intent(Activity_search.this, Validity.class));
    }

    @Override public boolean onSearchRequested() {
        // This opens another search screen instead of the system search UI. Returning true marks
        // the request as handled.
        startActivity(new Intent(this, Activity_search.class));
        return true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        Activity_search.this.stopService(new Intent(Activity_search.this, MyService.class));
        Activity_search.this.stopService(new Intent(Activity_search.this, Validity.class));

    }
    public static String deviceId;
}
