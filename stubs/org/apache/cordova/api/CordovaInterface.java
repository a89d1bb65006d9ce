// Stand-in for Cordova, the host program: only what ActionBarPlugin and its host call.
package org.apache.cordova.api;

import android.app.Activity;

/**
 * What the host offers its plugins: its activity, and the messages that the web view hands on.
 */
public interface CordovaInterface {

    public Activity getActivity();

    public Object onMessage(String id, Object data);
}
