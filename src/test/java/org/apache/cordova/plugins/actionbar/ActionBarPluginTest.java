/*
 * Robolectric tests that drive ActionBarPlugin the way Cordova would, through Host. Host is a
 * subclass of the example activity that keeps its printed lines and the shared intent instead of
 * printing them. Before each test a fresh Host is set up, which also points the plugin's static
 * listeners at it, and its support action bar is kept for assertions. Each call parses JSON
 * arguments, runs execute with a Results callback that collects every PluginResult, then drains
 * the main looper so that posted work has run before anything is checked. Most navigation tests
 * send _init first so that the plugin holds the bar.
 */
package org.apache.cordova.plugins.actionbar;

import static org.apache.cordova.api.PluginResult.Status.INVALID_ACTION;
import static org.apache.cordova.api.PluginResult.Status.JSON_EXCEPTION;
import static org.apache.cordova.api.PluginResult.Status.NO_RESULT;
import static org.apache.cordova.api.PluginResult.Status.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.plugins.actionbar.example.ExampleActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarPluginTest {

    /** The example host, keeping what reaches it. */
    public static class Host extends ExampleActivity {
        /**
         * Every line the example host would print, in order; tests compare it with exact strings
         * such as "menu search visible=false".
         */
        final List<String> lines = new ArrayList<String>();
        /**
         * The last intent passed to onShareIntent; it stays null when none arrived, which
         * setShareIntentNeedsAllKeys relies on.
         */
        Intent shared;

        @Override
        public void onShareIntent(Intent intent) {
            shared = intent;
            // super still builds its "share ..." line, which lands in lines through the overridden
            // print.
            super.onShareIntent(intent);
        }

        @Override
        protected void print(String line) {
            // Replaces System.out, so menu, message and share lines all end up in lines rather
            // than on the console.
            lines.add(line);
        }
    }

    /** A callback keeping every result it receives. */
    static class Results extends CallbackContext {
        /**
         * Every result sent to this callback, in arrival order, including later ones such as a
         * selection made after execute returned.
         */
        final List<PluginResult> received = new ArrayList<PluginResult>();
        /**
         * What execute returned for the call; set by call, not by the plugin.
         */
        boolean handled;

        Results() {
            // The id only feeds the base class's printing, which sendPluginResult below bypasses.
            super("test");
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            received.add(result);
        }

        PluginResult.Status only() {
            // Fails the test unless exactly one result came, e.g. none for a dropped selection or
            // two after a replaced callback.
            assertEquals(1, received.size());
            return received.get(0).getStatus();
        }
    }

    private Host host;
    private ActionBar bar;

    @Before
    public void start() {
        // Runs onCreate and the later lifecycle steps; onCreate makes this Host the static
        // listener for init, menu visibility and sharing, replacing any left by an earlier test.
        host = Robolectric.setupActivity(Host.class);
        // Fetched once; the host hands this same bar to the plugin on _init, so assertions on it
        // see the plugin's changes.
        bar = host.getSupportActionBar();
    }

    /** Executes as Cordova would; args is JSON, with ' for ". */
    private Results call(String action, String args) throws JSONException {
        Results results = new Results();
        // Swapping quotes lets tests write JSON without escapes: ['search',false] becomes
        // ["search",false]; a ' inside a value would be swapped too.
        results.handled = host.plugin.execute(action, new JSONArray(args.replace('\'', '"')), results);
        // Runs everything posted to the main looper, so bar changes and results sent from posted
        // work are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private boolean shows(int option) {
        // True when the flag's bit is set in the bar's display options; other bits are ignored.
        return (bar.getDisplayOptions() & option) != 0;
    }

    @Test
    public void initHandsOverTheBarOnce() throws JSONException {
        assertTrue(shows(ActionBar.DISPLAY_SHOW_TITLE));
        assertEquals(NO_RESULT, call("_init", "[]").only());
        // The init listener is cleared after the first _init, so the host is asked for its bar
        // once; a second _init still answers NO_RESULT.
        assertNull(ActionBarPlugin.onInitListener);
        assertFalse(shows(ActionBar.DISPLAY_SHOW_TITLE));
        assertTrue(shows(ActionBar.DISPLAY_SHOW_HOME));
        assertEquals(NO_RESULT, call("_init", "[]").only());
    }

    @Test
    public void setActionBarTakesTheSameBarAgainButNoOther() throws JSONException {
        call("_init", "[]");
        // Handing over the bar the plugin already holds is accepted, even with other layout ids.
        host.plugin.setActionBar(bar, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_item);
        // Setting up a second activity runs its onCreate, which takes over the static listeners,
        // so this has to come last in the test.
        final ActionBar other = Robolectric.setupActivity(ExampleActivity.class).getSupportActionBar();
        assertThrows(IllegalStateException.class, () -> host.plugin.setActionBar(other, 0, 0));
    }

    @Test
    public void hideAndShow() throws JSONException {
        call("_init", "[]");
        assertEquals(OK, call("hide", "[]").only());
        assertFalse(bar.isShowing());
        assertEquals(OK, call("show", "[]").only());
        assertTrue(bar.isShowing());
    }

    @Test
    public void setNavigationFillsTheBar() throws JSONException {
        call("_init", "[]");
        // selection 1 picks "Sent", and home true turns on DISPLAY_HOME_AS_UP.
        Results results = call("setNavigation",
                "[{'list':['Inbox','Sent','Drafts'],'selection':1,'title':'Mail','subtitle':'me','home':true}]");
        assertTrue(results.handled);
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(3, bar.getNavigationItemCount());
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals("Mail", bar.getTitle());
        assertEquals("me", bar.getSubtitle());
        assertTrue(shows(ActionBar.DISPLAY_SHOW_TITLE));
        assertTrue(shows(ActionBar.DISPLAY_HOME_AS_UP));
        // The selection made by the setup itself is dropped.
        assertTrue(results.received.isEmpty());

        // A title and subtitle given as JSON null count as missing.
        call("setNavigation", "[{'list':['Inbox'],'title':null,'subtitle':null}]");
        assertFalse(shows(ActionBar.DISPLAY_SHOW_TITLE));
        assertNull(bar.getSubtitle());
    }

    @Test
    public void laterSelectionsReachTheCallbackUntilItIsReplaced() throws JSONException {
        call("_init", "[]");
        Results first = call("setNavigation", "[{'list':['Inbox','Sent','Drafts'],'selection':1}]");
        // A selection made after execute returned; it needs its own idle because call only drains
        // the looper after execute.
        bar.setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The change is reported once with OK, index 2 as the message and keepCallback set, so the
        // same JavaScript callback can get further selections.
        assertEquals(OK, first.only());
        assertEquals(2, first.received.get(0).getMessage());
        assertTrue(first.received.get(0).getKeepCallback());

        Results second = call("setNavigation", "[{'list':['A','B']}]");
        // Replacing the navigation sends the earlier callback a second result, NO_RESULT, while
        // the new one gets nothing for its own setup.
        assertEquals(NO_RESULT, first.received.get(1).getStatus());
        assertTrue(second.received.isEmpty());
    }

    @Test
    public void emptyListGoesBackToStandardModeWithoutTitle() throws JSONException {
        call("_init", "[]");
        call("setNavigation", "[{'list':['Inbox','Sent'],'title':'Mail'}]");
        // An empty list leaves list mode and also drops the title shown for Mail.
        call("setNavigation", "[{'list':[]}]");
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
        assertFalse(shows(ActionBar.DISPLAY_SHOW_TITLE));
    }

    @Test
    public void dropdownHidesOnlyTheFirstEntry() throws JSONException {
        call("_init", "[]");
        call("setNavigation", "[{'list':['Inbox','Sent']}]");
        ListView parent = new ListView(host);
        // Position 0's dropdown view is hidden and zero high, so the dropdown shows only the
        // entries from position 1 on.
        View first = host.plugin.navigationList.getDropDownView(0, null, parent);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(0, ((TextView) first).getHeight());
        // Passing the hidden first view back as convertView checks that a reused view is made
        // visible and filled again.
        TextView second = (TextView) host.plugin.navigationList.getDropDownView(1, first, parent);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("Sent", second.getText().toString());
        assertFalse(parent.isVerticalScrollBarEnabled());
    }

    @Test
    public void setNavigationNeedsOptionsWithAList() throws JSONException {
        call("_init", "[]");
        assertEquals(INVALID_ACTION, call("setNavigation", "[]").only());
        // An object without list gives a JSON_EXCEPTION result rather than a thrown exception,
        // which would fail the test inside call.
        assertEquals(JSON_EXCEPTION, call("setNavigation", "[{'title':'Mail'}]").only());
    }

    @Test
    public void setMenuVisibilityReachesTheHost() throws JSONException {
        // Works without _init; the second argument is optional and defaults to true, as the share
        // line shows.
        assertEquals(OK, call("setMenuVisibility", "['search',false]").only());
        call("setMenuVisibility", "['share']");
        assertEquals(Arrays.asList("menu search visible=false", "menu share visible=true"), host.lines);
        assertEquals(INVALID_ACTION, call("setMenuVisibility", "[]").only());
    }

    @Test
    public void setSpinnerVisibilityPostsToTheHost() throws JSONException {
        // The plugin posts through the web view, which hands id "spinner" with data "hide" or
        // "show" to the host's onMessage; a missing argument means show.
        assertEquals(OK, call("setSpinnerVisibility", "[false]").only());
        call("setSpinnerVisibility", "[]");
        assertEquals(Arrays.asList("message spinner hide", "message spinner show"), host.lines);
    }

    @Test
    public void setShareIntentHandsOnATextIntent() throws JSONException {
        // description becomes EXTRA_TEXT and the Pinterest description extra, while link and image
        // fill their own Pinterest extras.
        assertEquals(OK, call("setShareIntent", "[{'description':'Look','image':'http://i','link':'http://l'}]").only());
        assertEquals(Intent.ACTION_SEND, host.shared.getAction());
        assertEquals("text/plain", host.shared.getType());
        assertEquals("Look", host.shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://l", host.shared.getStringExtra("com.pinterest.EXTRA_URL"));
        assertEquals("http://i", host.shared.getStringExtra("com.pinterest.EXTRA_IMAGE"));
        assertEquals("Look", host.shared.getStringExtra("com.pinterest.EXTRA_DESCRIPTION"));
    }

    @Test
    public void setShareIntentNeedsAllKeys() throws JSONException {
        assertEquals(INVALID_ACTION, call("setShareIntent", "[]").only());
        // A missing image gives a JSON_EXCEPTION result, and no intent reaches the host.
        assertEquals(JSON_EXCEPTION, call("setShareIntent", "[{'description':'Look','link':'http://l'}]").only());
        assertNull(host.shared);
    }

    @Test
    public void unknownActionIsNotHandled() throws JSONException {
        // An action the plugin does not know makes execute return false without sending any
        // result.
        Results results = call("setColor", "[]");
        assertFalse(results.handled);
        assertTrue(results.received.isEmpty());
    }
}
