/*
 * Base class for the Robolectric tests. It starts a local backend process once per JVM and clears
 * cached preferences before each test. It also gives helpers that pump the main looper until a
 * condition holds, follow the activity a screen started, log in through the real screens, and read
 * dialogs and list rows as "|"-joined text. logIn chains openLogin, fillLogin and next, and the
 * row readers force a layout first so the RecyclerView has children to read.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Classes.Values.Common;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Runs the stand-in backend (stubs/backend) on 127.0.0.1:8765 for the test JVM, and drives the app
 * as a user would: through its own screens, waiting for the replies it gets from that backend.
 */
public abstract class AppTest {
    /**
     * select compares spinner items with equals, so these names must match the library names the
     * backend lists exactly.
     */
    static final String CITY = "City University Library";
    static final String SCIENCE = "Science College Library";
    static final String TRAINING = "Training Library";

    @BeforeClass
    public static void startBackend() throws Exception {
        // The system property marks the backend as started, so later test classes in the same JVM
        // reuse the running process.
        if (System.getProperty("ddskoha.backend") != null) return;
        // Needs an h2 jar in target/deps: if there is none, or the folder is missing, h2 is empty
        // or null and the next line throws.
        File[] h2 = new File("target/deps").listFiles((dir, name) -> name.startsWith("h2-"));
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                "target/backend-classes" + File.pathSeparator + h2[0].getPath(), "Backend", "8765")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        // The shutdown hook ends the backend process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        System.setProperty("ddskoha.backend", "started");
        // Tries to connect up to 200 times, 100 ms apart, about 20 seconds in all. The first
        // successful connect shows the server is listening.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8765)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        fail("the stand-in backend did not start");
    }

    /** Each test is a new process of the app: no preferences cached from the one before. */
    @Before
    public void newProcess() {
        // Common.sharedPreference is static and outlives a test, so it is cleared to make the app
        // load preferences again.
        Common.sharedPreference = null;
    }

    /** Lets the main thread run what other threads hand it, until the condition holds. */
    static <T> T await(Supplier<T> condition) {
        // Up to 1000 rounds of idle plus a 20 ms sleep. A value passes when it is neither null nor
        // Boolean.FALSE, so a boolean condition waits for true, and an object condition waits for
        // non-null and returns that object to the caller.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks queued on the main looper, such as reply callbacks that other threads
            // post there.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static <A extends Activity> A next(Activity from, Class<A> type) {
        // Intents without a component, such as the permission request, are not screens of the app.
        Intent intent = await(() -> {
            // getNextStartedActivity removes the intent it returns, so each call to next sees the
            // following start.
            Intent started = shadowOf(from).getNextStartedActivity();
            return started == null || started.getComponent() == null ? null : started;
        });
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // setup takes the new activity through create, start and resume, so its views exist when
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login screen, after the splash screen has read the library list once. */
    static LoginActivity openLogin() {
        // Common.CLIENTS is static and filled by the splash screen, so only the first call in a
        // JVM goes through the splash.
        if (Common.CLIENTS.isEmpty()) {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            return next(splash.get(), LoginActivity.class);
        }
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void fillLogin(LoginActivity login, String library, String user, String password) {
        select(login.findViewById(R.id.orgranization_spinner), library);
        ((TextView) login.findViewById(R.id.loginid_textview)).setText(user);
        ((TextView) login.findViewById(R.id.password_edittext)).setText(password);
    }

    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // There is no break, so with duplicate names the last match wins. A name that is
            // absent leaves the selection unchanged.
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
    }

    /** Logs in and answers the fingerprint offer with Cancel, as the user would; gives the home screen. */
    static HomeActivity logIn(String library, String user, String password) {
        LoginActivity login = openLogin();
        fillLogin(login, library, user, password);
        login.findViewById(R.id.login_button).performClick();
        // peekNextStartedActivity does not remove the intent, so next below can still take it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null || dialogTitled("Confirmation!") != null);
        Dialog remember = dialogTitled("Confirmation!");
        // If the offer dialog never appeared, the home screen was started directly and next picks
        // it up.
        if (remember != null) remember.findViewById(R.id.cancel_button).performClick();
        return next(login, HomeActivity.class);
    }

    static Dialog dialogTitled(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so a dialog still showing beneath it is not
        // found.
        return dialog != null && dialog.isShowing() && title.equals(text(dialog.findViewById(R.id.title_text))) ? dialog : null;
    }

    static String text(View view) {
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the latest dialog whether or not it is still showing.
        return text(dialog.findViewById(R.id.title_text)) + "|" + text(dialog.findViewById(R.id.content_text));
    }

    static View row(RecyclerView list, int index) {
        // Called only for its measure and layout, so getChildAt finds bound rows.
        rows(list);
        return list.getChildAt(index);
    }

    /** The first fields of each row, joined with "|". */
    static List<String> titles(List<String> rows, int fields) {
        List<String> titles = new ArrayList<>();
        // copyOf pads a short row with nulls, which join writes as "null": "A|B|C" with two fields
        // gives "A|B", but "A" gives "A|null".
        for (String row : rows) titles.add(String.join("|", Arrays.copyOf(row.split("\\|"), fields)));
        return titles;
    }

    /** The texts of each row the list shows, its TextViews joined with "|". */
    static List<String> rows(RecyclerView list) {
        // An exact 480 by 4000 pixel size makes the RecyclerView lay out and bind rows. Only rows
        // that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            ViewGroup item = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < item.getChildCount(); j++) {
                // Every direct child of a row must be a TextView, because text casts it, so a
                // nested layout inside a row throws ClassCastException.
                row.append(j > 0 ? "|" : "").append(text(item.getChildAt(j)));
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
