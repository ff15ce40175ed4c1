/*
 * Drives the app end to end under Robolectric against an in-process replacement server. A test
 * starts the server, signs in through LoginActivity, opens a screen from the menu grid, then
 * scans, picks options and reads lists and dialogs. startServer must run before any sign-in,
 * because it writes the server address into the app's own settings. stopServer shuts the server
 * down after every test. main is set by signIn, and menuGrid, current, option and openTile all
 * read from it. Network answers are handled on the main looper, so every action idles it and every
 * wait polls it until its condition holds.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melneria.prodog.activity.LoginActivity;
import com.melneria.prodog.activity.MainActivity;
import com.melneria.prodog.common.BaseBarcodeBroadcastReceiver;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.stub.ReplacementServer;
import com.melneria.prodog.stub.State;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user does: the server replacement in-process on a free port, the app pointed at it
 * through its own setting, LoginActivity started from the launcher intent, screens opened from the menu.
 * Volley answers on the main looper, so waits idle it until the answer has come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by startServer and null in tests that never start it, which stopServer allows for.
     */
    protected ReplacementServer server;
    /**
     * The Robolectric application cast to the app's context class; the helpers use it for
     * settings, broadcasts, the request queue and the token.
     */
    protected AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    /**
     * Null until signIn has run, so the helpers that read the main screen need a sign-in first.
     */
    protected MainActivity main;

    /** Starts the replacement with the given JSON data (null: the test resource data.json). */
    protected void startServer(String data) throws Exception {
        // A null argument reads the data.json resource from the test classpath as UTF-8, and any
        // other string is used as the JSON itself.
        Reader reader = data != null ? new StringReader(data)
                : new InputStreamReader(getClass().getResourceAsStream("/data.json"), StandardCharsets.UTF_8);
        server = ReplacementServer.start(0, "/prodog", reader);
        // The saved address is host and port plus the same "/prodog" root the server was started
        // with, with no scheme, so every app request goes to this server.
        AndroidConfig.setWebServiceRootAddress(app, "127.0.0.1:" + server.getPort() + "/prodog");
    }

    /**
     * Runs after every test; a test that stops the server itself sets the field to null so it is
     * not stopped twice.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected LoginActivity launchLogin() {
        // The platform's launcher intent for the package, so LoginActivity starts the way it does
        // from the home screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so the views exist when this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the user's name and password on the login screen and taps the login button. */
    protected void typeLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click only starts validation and the login request; the answer arrives later, so
        // callers must idle or wait.
        login.findViewById(R.id.login_button).performClick();
    }

    /** Signs in from the login screen and opens the MainActivity it starts, its menu loaded. */
    protected MainActivity signIn(String user, String password) {
        LoginActivity login = launchLogin();
        typeLogin(login, user, password);
        // The login answer is asynchronous, so this polls until LoginActivity has asked to start
        // an activity; peek leaves that intent in place for the next line to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Robolectric records the started intent but does not start the activity, so MainActivity
        // is built here from that intent with its extras.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The tiles fill in only after the main screen's own menu request is answered.
        waitFor(() -> menuGrid().getCount() > 0);
        return main;
    }

    protected GridView menuGrid() {
        return (GridView) main.findViewById(R.id.gridViewMenu);
    }

    /** Signs in as admin and taps the menu tile with the given name; returns the screen it opened. */
    protected Fragment openTile(String name) {
        // Always signs in as admin, so the tile must be one that admin's menu shows.
        signIn("admin", "admin");
        GridView grid = menuGrid();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each tile view is built from the adapter rather than taken from the grid's children,
            // which need not be laid out.
            View tile = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) tile.findViewById(R.id.ItemTextView)).getText().toString())) {
                // Passes i as both the position and the id of the click.
                grid.performItemClick(tile, i, i);
                idle();
                return current();
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no tile " + name);
        return null;
    }

    protected Fragment current() {
        // The screen shown is whichever fragment is in the content frame; tiles and back
        // navigation replace it.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Plays the handheld's scanner: its broadcast with the barcode. */
    protected void scan(String barCode) {
        // Uses the same action and extra name the app's barcode receiver reads, so the app handles
        // it like a hardware scan.
        Intent intent = new Intent(BaseBarcodeBroadcastReceiver.BASE_BROADCAST_ACTION);
        intent.putExtra(BaseBarcodeBroadcastReceiver.DATA_EXTRA_NAME, barCode);
        app.sendBroadcast(intent);
        idle();
    }

    /** Taps the action-bar item with the given title, as the framework dispatches it. */
    protected void option(String title) {
        // The menu is rebuilt on every call, so it holds the items the current fragment adds at
        // that moment.
        Menu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Lets the activity and its fragments adjust items before the lookup, in the order the
        // framework uses before showing the menu.
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                idle();
                return;
            }
        }
        fail("no option " + title);
    }

    protected static void idle() {
        // Runs the tasks already queued on the main looper; it does not wait for background
        // threads to post more.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (server answers arrive on it), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // A budget of 10 000 ms from the first poll.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition that holds on the
            // last poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // The short sleep gives network threads time to post their answer before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static int rows(ListView list) {
        // The adapter counts header views as entries, so 3 entries with one header give 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The text of the view with the given id in the given row of the list (headers not counted). */
    protected static String cell(ListView list, int row, int id) {
        // Row 0 is the first data row; the header count is added to get the adapter position.
        return text(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list), id);
    }

    /** The latest alert dialog as "title|message". */
    protected static String dialog() {
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return d.getTitle() + "|" + d.getMessage();
    }

    protected State.Pkg pkg(String barCode) {
        // Reads the server's live state, so assertions see exactly what the app saved.
        return server.state().pkgByBarCode(barCode);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
