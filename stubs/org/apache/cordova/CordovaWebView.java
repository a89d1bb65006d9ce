// Stand-in for Cordova, the host program: only what ActionBarPlugin and its host call.
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

/**
 * Stands in for Cordova's web view: messages posted to it are handed on to the host.
 */
public class CordovaWebView {

    private final CordovaInterface cordova;

    public CordovaWebView(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public void postMessage(String id, Object data) {
        // Unlike Cordova, this skips every plugin's onMessage.
        cordova.onMessage(id, data);
    }
}
