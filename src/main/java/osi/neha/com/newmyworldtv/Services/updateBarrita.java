/*
 * Moves Activity_Live2.barrita through the static fields that screen exposes. Every 60000 ms, on
 * the main handler, it turns the time since timelineStart into a left margin. It does nothing
 * while the bar or the start time is null, so it can be started before the screen fills them.
 * onStartCommand restarts the cycle and onDestroy cancels it.
 */
package osi.neha.com.newmyworldtv.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import osi.neha.com.newmyworldtv.ui.Activity_Live2;

/**
 * Keeps Activity_Live2.barrita at the current time on the hours bar, moving it every minute.
 */
public class updateBarrita extends Service {
    private static final int UPDATE_INTERVAL_MS = 60000;
    private final Handler handler = new Handler();

    private final Runnable move = new Runnable() {
        @Override
        public void run() {
            moveBarrita();
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    private void moveBarrita() {
        if (Activity_Live2.barrita == null || Activity_Live2.timelineStart == null) {
            return;
        }
        try {
            // timelineStart is turned into text and read as a twelve-digit year-to-minute value.
            // Text of any other shape throws ParseException, and the bar stays where it was.
            long start = new SimpleDateFormat("yyyyMMddHHmm").parse(String.valueOf(Activity_Live2.timelineStart)).getTime();
            // Kept fractional, so at each update the position reflects the exact milliseconds
            // elapsed, not just whole minutes.
            double minutes = (System.currentTimeMillis() - start) / 60000.0;
            // The bar must sit in a RelativeLayout, or this cast fails.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Activity_Live2.barrita.getLayoutParams();
            // Example: a header width of 200, 3 pixels per minute and 30.5 minutes elapsed give
            // 200 + 91.5 = 291.5, which Math.round turns into 292.
            params.leftMargin = (int) Math.round(Activity_Live2.categoryHeaderWidth + minutes * Activity_Live2.pixelsPerMinute);
            Activity_Live2.barrita.setLayoutParams(params);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the callback first means a repeated start does not leave two cycles moving the
        // bar.
        handler.removeCallbacks(move);
        handler.post(move);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(move);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
