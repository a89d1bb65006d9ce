// Stand-in for Cordova, the host program: only what ActionBarPlugin and its host call.
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of a plugin: the host sets cordova and webView, then calls execute for each JavaScript call.
 */
public class CordovaPlugin {

    public CordovaInterface cordova;

    public CordovaWebView webView;

    /** Returns whether the action was handled. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
