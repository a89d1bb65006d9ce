/*
 * Exposes an Android ActionBarSherlock action bar to Cordova JavaScript: execute maps each action
 * name to bar changes posted to the UI thread, to a message for the web view, or to calls on
 * static listeners set by host code. The host must call setActionBar before any action that
 * touches actionBar or navigationList, because both stay null until then. The adapter is only
 * built inside a UI-thread runnable. The callback from setNavigation is kept open and fed selected
 * positions by onNavigationItemSelected, which skips the first selection event after each list
 * rebuild.
 */
package org.apache.cordova.plugins.actionbar;

import static org.apache.cordova.api.PluginResult.Status.INVALID_ACTION;
import static org.apache.cordova.api.PluginResult.Status.JSON_EXCEPTION;
import static org.apache.cordova.api.PluginResult.Status.NO_RESULT;
import static org.apache.cordova.api.PluginResult.Status.OK;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin to access the Android ActionBar.
 */
public class ActionBarPlugin extends CordovaPlugin implements ActionBar.OnNavigationListener {

    private static final String TAG = "ActionBarPlugin";

    /**
     * Assigned by the constructor, so it holds the most recently constructed plugin; static so
     * host code can reach the plugin without a reference.
     */
    static public ActionBarPlugin instance;
    
    static public interface OnInitListener {
    	public void onActionBarPluginInitialized();
    }

    static public interface OnMenuVisibilityListener {
    	public void onMenuVisibilityChanged(String id, boolean visible);
    }

    static public interface OnShareIntentListener {
    	public void onShareIntent(Intent intent);
    }

	/**
	 * Called at most once: the "_init" action invokes it and then clears it.
	 */
	static public OnInitListener onInitListener;
	
	/**
	 * Read on the UI thread by "setMenuVisibility"; when null that action does nothing but still
	 * reports OK.
	 */
	static public OnMenuVisibilityListener onMenuVisibilityListener;
	
	/**
	 * Read by "setShareIntent"; when null no intent is built, yet OK is still sent.
	 */
	static public OnShareIntentListener onShareIntentListener;

    protected ActionBar actionBar;

    protected ArrayAdapter<CharSequence> navigationList;

    /**
     * Held open with keepCallback so it can deliver many selections. Each "setNavigation" replaces
     * it, and the previous one first receives a NO_RESULT result.
     */
    protected CallbackContext navigationCallback;

    /**
     * True initially and reset by every "setNavigation". The first selection event after that is
     * swallowed instead of being sent to JavaScript.
     */
    protected boolean navigationCallbackSuppressed = true; 
    
    public ActionBarPlugin() {
        instance = this;
    }

    /**
     * Passing the same ActionBar again is allowed and reconfigures it; only a different instance
     * throws. The field is set at once on the calling thread, while the adapter is created later
     * in the posted runnable.
     */
    public void setActionBar(ActionBar actionBar, final int spinnerItemResource, final int spinnerDropdownItemResource) {
        if (this.actionBar != null && this.actionBar != actionBar)
            throw new IllegalStateException("May only set ActionBar instance once");
        Log.d(TAG, "init");
        this.actionBar = actionBar;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                Context ctx = actionBar.getThemedContext();
                // In the dropdown, position 0 is replaced by a zero-height GONE view, so the first
                // entry appears only in the closed spinner and never as a dropdown row.
                navigationList = new ArrayAdapter<CharSequence>(ctx, spinnerItemResource) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view;
                        // HACK hide the dropdown entry for the first item
                        if (position == 0) {
                            TextView tv = new TextView(getContext());
                            tv.setHeight(0);
                            tv.setVisibility(View.GONE);
                            view = tv;
                        }
                        else {
                            // convertView is passed as null so a recycled view, possibly the
                            // hidden zero-height one from position 0, is never reused for a
                            // visible row.
                            view = super.getDropDownView(position, null, parent);
                        }
                        // HACK disable scroll bar
                        parent.setVerticalScrollBarEnabled(false);
                        return view;
                    }
                };
                navigationList.setDropDownViewResource(spinnerDropdownItemResource);
            }
        });
    }

    /**
     * Returns true to mark the event handled. For example, with list ["A","B","C"] the first event
     * after setNavigation is dropped; if the user then picks "C", JavaScript receives 2 with the
     * callback kept open.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (navigationCallback != null) {
            if (navigationCallbackSuppressed) {
                navigationCallbackSuppressed = false;
            }
            else {
                PluginResult result = new PluginResult(OK, itemPosition);
                result.setKeepCallback(true);
                navigationCallback.sendPluginResult(result);
            }
        }
        return true;
    }

	@Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        try {
            if (action.equals("show")) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        actionBar.show();
                    }
                });
                callbackContext.sendPluginResult(new PluginResult(OK));
                return true;
            }
            else if (action.equals("hide")) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        actionBar.hide();
                    }
                });
                callbackContext.sendPluginResult(new PluginResult(OK));
                return true;
            }
            else if (action.equals("setNavigation")) {
                // A missing argument is reported as INVALID_ACTION, yet the method returns true
                // because the action name itself was recognised.
                if (args.length() < 1)  {
                    callbackContext.sendPluginResult(new PluginResult(INVALID_ACTION));
                    return true;
                }
                if (navigationCallback != null) {
                    navigationCallback.sendPluginResult(new PluginResult(NO_RESULT));
                }
                navigationCallbackSuppressed = true;
                navigationCallback = callbackContext;
                // "list" is required; if it is absent the JSON_EXCEPTION path runs, but the
                // callback has already been replaced by then.
                JSONObject options = args.getJSONObject(0);
                final JSONArray list = options.getJSONArray("list");
                final int selection = options.optInt("selection", 0);
                final boolean home = options.optBoolean("home", false);
                // Checking isNull first turns an absent or JSON-null title into Java null, which
                // hides the title below; optString alone would give a string instead.
                final String title = options.isNull("title") ? null : options.optString("title");
                final String subtitle = options.isNull("subtitle") ? null : options.optString("subtitle");
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // suppress change notifications while rebuilding the list
                        navigationList.setNotifyOnChange(false);
                        navigationList.clear();
                        // An entry that getString rejects is logged and skipped, so the adapter
                        // can hold fewer items than the input array.
                        for (int i = 0; i < list.length(); i++) {
                            try {
                                navigationList.add(list.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty list switches back to standard mode, where no selection events
                        // arrive, although the callback stays held.
                        if (navigationList.getCount() > 0) {
                            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                            actionBar.setListNavigationCallbacks(navigationList, ActionBarPlugin.this);
                            // The default selection 0 is the entry hidden from the dropdown, so it
                            // shows only in the closed spinner.
                            actionBar.setSelectedNavigationItem(selection);
                        }
                        else {
                            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                        }
                        actionBar.setDisplayShowTitleEnabled(title != null);
                        actionBar.setDisplayHomeAsUpEnabled(home);
                        actionBar.setHomeButtonEnabled(home);
                        actionBar.setSubtitle(subtitle);
                        actionBar.setTitle(title);
                    }
                });
                // No result is sent here; the kept callback is answered later by
                // onNavigationItemSelected.
                return true;
            }
            else if (action.equals("setMenuVisibility")) {
                if (args.length() < 1)  {
                    callbackContext.sendPluginResult(new PluginResult(INVALID_ACTION));
                    return true;
                }
                final String id = args.getString(0);
                // When the second argument is missing, the menu item is treated as visible.
                final boolean visible = args.optBoolean(1, true);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                    	if (onMenuVisibilityListener != null) {
                    		onMenuVisibilityListener.onMenuVisibilityChanged(id, visible);
                    	}
                    }
                });
                callbackContext.sendPluginResult(new PluginResult(OK));
                return true;
            }
            else if (action.equals("setSpinnerVisibility")) {
                // No length check is done: with no argument the spinner is shown.
                final boolean visible = args.optBoolean(0, true);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                    	// The "spinner" message goes through the web view's plugin messaging
                    	// rather than through the action bar.
                    	webView.postMessage("spinner", visible ? "show" : "hide");
                    }
                });
                callbackContext.sendPluginResult(new PluginResult(OK));
                return true;
            }
            else if (action.equals("setShareIntent")) {
                if (args.length() < 1)  {
                    callbackContext.sendPluginResult(new PluginResult(INVALID_ACTION));
                    return true;
                }
                final JSONObject params = args.getJSONObject(0);
                // All three keys are required; a missing one takes the JSON_EXCEPTION path before
                // anything is posted.
                final String description = params.getString("description");
                final String image = params.getString("image");
                final String link = params.getString("link");
         		cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                    	if (onShareIntentListener != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, description);
                            // The link and image travel only in these extra keys, while the
                            // plain-text body carries the description.
                            shareIntent.putExtra("com.pinterest.EXTRA_URL", link);
                            shareIntent.putExtra("com.pinterest.EXTRA_IMAGE", image);
                            shareIntent.putExtra("com.pinterest.EXTRA_DESCRIPTION", description);
                            shareIntent.putExtra(ShareCompat.EXTRA_CALLING_ACTIVITY, ShareCompat.getCallingActivity(cordova.getActivity()));
                            shareIntent.putExtra(ShareCompat.EXTRA_CALLING_PACKAGE, ShareCompat.getCallingPackage(cordova.getActivity()));
                            // The intent is only handed to the listener; this plugin never starts
                            // it.
                            onShareIntentListener.onShareIntent(shareIntent);
                    	}
                    }
                });
                callbackContext.sendPluginResult(new PluginResult(OK));
                return true;
            }
            else if (action.equals("_init")) {
            	// Runs on the thread that called execute, not the UI thread. Clearing the listener
            	// makes later "_init" calls notify no one.
            	if (onInitListener != null) {
            		onInitListener.onActionBarPluginInitialized();
            		onInitListener = null;
            	}
                callbackContext.sendPluginResult(new PluginResult(NO_RESULT));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION));
            return true;
        }
        // Reached only for unrecognised action names.
        return false;
    }
    
}
