// Stand-in for Cordova, the host program: only what ActionBarPlugin and its host call.
package org.apache.cordova.api;

/**
 * A result sent to a JavaScript callback.
 */
public class PluginResult {

    public enum Status {
        NO_RESULT,
        OK,
        INVALID_ACTION,
        JSON_EXCEPTION
    }

    private final Status status;

    private final Object message;

    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this.status = status;
        this.message = null;
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.message = i;
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    /**
     * Cordova's PluginResult returns the status ordinal as an int here, not the enum.
     */
    public Status getStatus() {
        return status;
    }

    public Object getMessage() {
        return message;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }
}
