// Stand-in for Cordova, the host program: only what ActionBarPlugin and its host call.
package org.apache.cordova.api;

/**
 * One JavaScript callback. The JavaScript side here writes out one line for each result it gets.
 */
public class CallbackContext {

    private final String callbackId;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        // Only prints; Cordova's version sends the result to the web view.
        System.out.println("callback " + callbackId + " " + pluginResult.getStatus() + " " + pluginResult.getMessage()
                + " keepCallback=" + pluginResult.getKeepCallback());
    }
}
