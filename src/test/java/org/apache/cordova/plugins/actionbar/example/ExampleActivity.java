/*
 * Example host activity that plays both Cordova's part and the app's part for ActionBarPlugin. On
 * create it registers itself in the plugin's three static listener fields and builds the plugin.
 * It sets the plugin's cordova to itself and its webView to a CordovaWebView that hands messages
 * back here. When the plugin calls onActionBarPluginInitialized, the host passes its support
 * action bar and two spinner layouts to the static ActionBarPlugin.instance. Menu visibility, web
 * view messages and share intents each become one text line through print.
 */
package org.apache.cordova.plugins.actionbar.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.plugins.actionbar.ActionBarPlugin;

/**
 * Example host: does Cordova's and the app's part for ActionBarPlugin and writes out what reaches it.
 */
public class ExampleActivity extends SherlockActivity implements CordovaInterface, ActionBarPlugin.OnInitListener,
        ActionBarPlugin.OnMenuVisibilityListener, ActionBarPlugin.OnShareIntentListener {

    public ActionBarPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static, so the activity created last receives every callback.
        ActionBarPlugin.onInitListener = this;
        ActionBarPlugin.onMenuVisibilityListener = this;
        ActionBarPlugin.onShareIntentListener = this;
        // As Cordova would: create the plugin and hand it the host and the web view.
        plugin = new ActionBarPlugin();
        plugin.cordova = this;
        plugin.webView = new CordovaWebView(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        print("message " + id + " " + data);
        return null;
    }

    @Override
    public void onActionBarPluginInitialized() {
        ActionBarPlugin.instance.setActionBar(getSupportActionBar(), android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onMenuVisibilityChanged(String id, boolean visible) {
        print("menu " + id + " visible=" + visible);
    }

    @Override
    public void onShareIntent(Intent intent) {
        StringBuilder line = new StringBuilder("share " + intent.getAction() + " " + intent.getType());
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            // One " key=value" part per extra, appended after the action and type.
            line.append(" ").append(key).append("=").append(extras.get(key));
        }
        print(line.toString());
    }

    /**
     * Subclasses can override this to capture the lines instead of printing them.
     */
    protected void print(String line) {
        System.out.println(line);
    }
}
