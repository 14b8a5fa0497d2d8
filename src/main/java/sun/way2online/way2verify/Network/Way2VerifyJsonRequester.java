/*
 * Wraps a Volley string request so that both outcomes reach one Way2VerifyTaskListner callback,
 * onTaskfinished1, with the caller's class name, method name and two extra values passed through
 * unchanged. A reply arrives with code 5 and its body, a failure with code 0 and the error's
 * message, which may be null. The request joins the queue held by the application, which must be a
 * Way2VerifyLib or the cast throws.
 */
package sun.way2online.way2verify.Network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sun.way2online.way2verify.Listeners.Way2VerifyTaskListner;
import sun.way2online.way2verify.Way2VerifyLib;

public class Way2VerifyJsonRequester {

    private final Way2VerifyTaskListner listener;
    private final Context context;

    public Way2VerifyJsonRequester(Way2VerifyTaskListner listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void StringRequester(String url, int method, final String className, final String methodName,
                                final String temp1, final String temp2) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onTaskfinished1(response, 5, className, methodName, temp1, temp2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onTaskfinished1(error.getMessage(), 0, className, methodName, temp1, temp2);
            }
        });
        ((Way2VerifyLib) context.getApplicationContext()).addToWay2SocialRequestQueue(request);
    }
}
