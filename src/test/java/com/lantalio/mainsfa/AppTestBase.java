/*
 * Runs each test against a DistributorServer started fresh on a fixed port, and drives the app
 * only through its screens. startServer swaps the AsyncTask executor for QUEUED, so no background
 * work runs until waitFor drains that queue onto the single BACKGROUND thread while it idles the
 * main looper. Helpers such as tap, type, next and pick wrap the Robolectric calls that one user
 * gesture needs. openDashboard chains launch, signIn and the Home download, and the subclasses
 * build on it.
 */
package com.lantalio.mainsfa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalio.stubs.DistributorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in distributor server (stubs/) where R.string.ip_address points, and drives the
 * app's screens as a user would: taps, typed text, and waits while its background tasks run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The account the server's seed holds as active; signIn and openDashboard use it.
     */
    protected static final String RETAILER = "RTR001";
    protected static final String PASSWORD = "pass123";

    /**
     * A subclass may stop and restart the server and reassign this field, so stopServer shuts
     * whichever server is still running.
     */
    protected DistributorServer server;

    /** Background tasks wait here until the screen has settled, as they would behind a real network. */
    private static final Queue<Runnable> QUEUED = new ConcurrentLinkedQueue<>();
    /**
     * A single thread, so queued tasks run one at a time in the order the app submitted them, and
     * never on the main looper's thread.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws IOException {
        server = DistributorServer.start(8085);
        // Tasks left by an earlier test are dropped, so they cannot run against this test's
        // server.
        QUEUED.clear();
        // From here on every AsyncTask the app starts is only queued; nothing runs it until
        // waitFor hands it over.
        ShadowPausedAsyncTask.overrideExecutor(QUEUED::add);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting time pass, until the condition holds or 20 seconds are over. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, while each round also moves the looper's own clock
        // forward by 100 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The queue is drained on every round, so a task started by a result that was
            // delivered on the main looper is handed over on the next round.
            for (Runnable task; (task = QUEUED.poll()) != null; ) {
                BACKGROUND.execute(task);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real pause gives the background thread time to finish before the looper
                // idles again and delivers its result.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * setText calls the field's text watchers at once, so a search filter has already applied when
     * the test's next line runs.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden control fails here, named by its resource entry, because a user could not tap
        // it.
        assertEquals("shown: " + activity.getResources().getResourceEntryName(id), View.VISIBLE, view.getVisibility());
        view.performClick();
        // Runs the work the click posted, without moving the clock forward.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    protected static LoginActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The cast fails if the launcher activity is not LoginActivity; setup() takes it
            // through create, start and resume.
            return (LoginActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in from the start screen and waits for the next screen; returns its intent. */
    protected static Intent signIn(LoginActivity login, String code, String password) {
        // The start screen's sign-in button is tapped first, and tap then checks that the login
        // button is shown.
        tap(login, R.id.signin_btn);
        type(login, R.id.lemail, code);
        type(login, R.id.lpassword, password);
        tap(login, R.id.login);
        // The screen finishing marks a completed sign-in; a sign-in that never finishes the screen
        // times out here.
        waitFor("sign-in", () -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the screen that from started last, which must be cls. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the oldest started intent not yet read, so repeated calls walk through the screens
        // in the order they were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps a drawer item on Dashboard and returns the page it put in frame_container. */
    protected static View pick(Dashboard dashboard, int position) {
        shadowOf((ListView) dashboard.findViewById(R.id.list_slidermenu)).performItemClick(position);
        // A second of looper time lets the fragment transaction and the drawer's closing finish
        // before the page is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /** Signs the seed's active retailer in and opens Dashboard, whose Home downloads the data. */
    protected static Dashboard openDashboard() {
        Intent next = signIn(launch(), RETAILER, PASSWORD);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        // The toast text must match the app's wording letter for letter, its spelling included.
        waitFor("download", () -> "Download Successfull".equals(ShadowToast.getTextOfLatestToast()));
        return dashboard;
    }
}
