/*
 * Overrides only onBind, which returns null, so clients can start and stop this service but cannot
 * bind to it.
 */
package osi.neha.com.newmyworldtv.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started and stopped by the browse screens; it does no work of its own.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
