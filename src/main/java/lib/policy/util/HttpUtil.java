/*
 * Sends form posts through one AsyncHttpClient shared by every caller; nothing is returned, and
 * the reply reaches the caller only through the handler passed in.
 */
package lib.policy.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public final class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** Posts params to url; the reply goes to handler. */
    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, url, params, handler);
    }
}
