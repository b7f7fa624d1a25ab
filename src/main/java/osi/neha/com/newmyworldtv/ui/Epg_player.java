/*
 * An empty Activity subclass that adds no behavior of its own.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;

public class Epg_player extends Activity {
}
