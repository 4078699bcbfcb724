/*
 * Process-wide flags shared by the generator gate and WebView callbacks.
 */
package cn.com.dorrario.dfp.android.client.web;

public class RequestState {

    static boolean requestInFlight = false;
    public static boolean ready = true;

}
