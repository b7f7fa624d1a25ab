/*
 * Creates one Volley request queue on the first getInstance call and hands every later request to
 * it, so all callers share a single queue.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one shared Volley request queue.
 */
public class AuthClient {
    private static AuthClient instance;
    private RequestQueue requestQueue;

    private AuthClient(Context context) {
        // Built on the application context, so the queue does not hold on to the activity or
        // service that asked first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized keeps two threads from both seeing null and building two queues; the context
     * passed on later calls is ignored.
     */
    public static synchronized AuthClient getInstance(Context context) {
        if (instance == null) {
            instance = new AuthClient(context);
        }
        return instance;
    }

    public <T> void add(Request<T> request) {
        requestQueue.add(request);
    }
}
