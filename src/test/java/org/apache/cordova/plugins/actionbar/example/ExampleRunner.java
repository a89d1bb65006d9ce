/*
 * Driver for the example host, run as a JUnit test under Robolectric. It reads the calls property,
 * sets up one ExampleActivity and executes each call with its own stub CallbackContext, which
 * prints any result it gets. After each call it drains the main looper and prints one line of the
 * bar's state, ending with whether execute handled the action.
 */
package org.apache.cordova.plugins.actionbar.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.actionbarsherlock.app.ActionBar;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example host and executes the calls given in the system property "calls", a JSON array
 * of [action, args] pairs, as Cordova would; by default _init alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // For example -Dcalls='[["_init",[]],["hide",[]]]' gives two state lines, the second with
        // showing=false; each args element must itself be an array, or getJSONArray throws.
        JSONArray calls = new JSONArray(System.getProperty("calls", "[[\"_init\",[]]]"));
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        for (int i = 0; i < calls.length(); i++) {
            String action = calls.getJSONArray(i).getString(0);
            JSONArray args = calls.getJSONArray(i).getJSONArray(1);
            // The callback id is index:action, such as 0:_init, so printed results can be matched
            // to their call.
            boolean handled = activity.plugin.execute(action, args, new CallbackContext(i + ":" + action));
            shadowOf(Looper.getMainLooper()).idle();
            ActionBar bar = activity.getSupportActionBar();
            System.out.println("bar showing=" + bar.isShowing() + " mode=" + bar.getNavigationMode()
                    + " items=" + bar.getNavigationItemCount() + " selected=" + bar.getSelectedNavigationIndex()
                    + " showTitle=" + ((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0)
                    + " title=" + bar.getTitle() + " subtitle=" + bar.getSubtitle() + " handled=" + handled);
        }
    }
}
