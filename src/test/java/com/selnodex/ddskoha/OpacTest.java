/*
 * Exercises the catalogue search screen under Robolectric against the running backend. Helpers
 * reach the screen in two ways: as a guest, by choosing a library in the login spinner and tapping
 * the OPAC button, or from a signed-in patron's home screen. search then picks a filter, types a
 * keyword, taps search and reads the result rows once a toast reports the outcome. Voice tests
 * feed results through the shadow speech recognizer, and the hold test walks the confirm and
 * result dialogs. Common.GET_CATALOG_DATA_REPORT_URL is a static field shared across tests, and
 * two tests point it at a closed port to force a failed load.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpacTest extends AppTest {

    /**
     * Opens the search screen without signing in, by choosing library in the organisation spinner
     * and tapping the OPAC button on the login screen.
     */
    static Opac_Activity guestOpac(String library) {
        LoginActivity login = openLogin();
        select(login.findViewById(R.id.orgranization_spinner), library);
        login.findViewById(R.id.opac).performClick();
        return next(login, Opac_Activity.class);
    }

    static List<String> search(Opac_Activity opac, String filter, String keyword) {
        select(opac.findViewById(R.id.sp_filter), filter);
        ((EditText) opac.findViewById(R.id.key_word)).setText(keyword);
        // The toast is cleared first, so the wait below ends on the toast of this search and not
        // on one left by an earlier search or check. The rows are read only after that toast,
        // which these tests take as the end of the search.
        ShadowToast.reset();
        opac.findViewById(R.id.txt_search).performClick();
        await(() -> ShadowToast.getTextOfLatestToast());
        return rows(opac.findViewById(R.id.recycler_view_notice_list));
    }

    @Test
    public void onlineSearchAsksTheReportWithTheFilter() {
        Opac_Activity opac = guestOpac(CITY);
        // Each expected row is its fields joined by '|': title, status, author, call number,
        // accession number, ISBN and the hold label. The two copies here differ only in status and
        // accession number.
        assertEquals(List.of(
                "Clean Code|Not Available|Robert Martin|Call No : 005.1 MAR|Acc # ACC0103|ISBN : 9780132350884|Hold this item",
                "Clean Code|Available|Robert Martin|Call No : 005.1 MAR|Acc # ACC0204|ISBN : 9780132350884|Hold this item"),
                search(opac, "Title", "clean"));
        assertEquals("Total Records Found : 2", ShadowToast.getTextOfLatestToast());
        RecyclerView list = opac.findViewById(R.id.recycler_view_notice_list);
        // On this guest screen the first row's hold control is expected to be invisible, even
        // though the row still carries the 'Hold this item' text.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.hold).getVisibility());

        // The keyword keeps its trailing space, and the Library Catalog filter is still expected
        // to match five rows.
        assertEquals(5, search(opac, "Library Catalog", "005.1 ").size());
        assertEquals(0, search(opac, "Author", "nobody").size());
        assertEquals("No Records Found", ShadowToast.getTextOfLatestToast());

        // A search that fails does not stop the next one.
        String reportUrl = Common.GET_CATALOG_DATA_REPORT_URL;
        // Nothing is expected to listen on port 1 of loopback, so the request fails and the screen
        // shows an 'Oops!' dialog. The real URL is put back right after, so the retry and later
        // tests reach the backend.
        Common.GET_CATALOG_DATA_REPORT_URL = "http://127.0.0.1:1/";
        opac.findViewById(R.id.txt_search).performClick();
        await(() -> dialogTitled("Oops!"));
        Common.GET_CATALOG_DATA_REPORT_URL = reportUrl;
        ShadowToast.reset();
        // Enter on the keyword field retries the search. The field and filter still hold 'nobody'
        // and Author from the earlier search, so the expected result is again 'No Records Found'.
        opac.findViewById(R.id.key_word).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("No Records Found", await(() -> ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineSearchFiltersTheLibrarysDownloadedCatalogue() {
        Opac_Activity opac = guestOpac(SCIENCE);
        // Waits until the search button is enabled, which this test takes as the library's
        // catalogue being ready before any search runs.
        await(() -> opac.findViewById(R.id.txt_search).isEnabled());
        assertEquals(List.of("Organic Chemistry", "Physics for Scientists", "Calculus", "Clean Code"),
                titles(search(opac, "Library Catalog", "e"), 1));
        // The fragment '0132350884' is expected to find Clean Code, whose full ISBN in the online
        // rows is 9780132350884, so the ISBN filter matches on part of the number.
        assertEquals(List.of("Clean Code"), titles(search(opac, "ISBN", "0132350884"), 1));
        // Calculus has no ISBN, so that field is empty between the accession number and the hold
        // label.
        assertEquals(List.of("Calculus|Available|James Stewart|Call No : 515 STE|Acc # ACC0203||Hold this item"),
                search(opac, "Call No", "515"));
        // The keywords 'acc0202' and 'clayden' are lower case, so the accession and author matches
        // are expected to ignore case.
        assertEquals(List.of("Physics for Scientists"), titles(search(opac, "Accession No", "acc0202"), 1));
        assertEquals(List.of("Organic Chemistry"), titles(search(opac, "Author", "clayden"), 1));
        assertEquals(List.of(), titles(search(opac, "Title", "Algorithms"), 1));

        // Neither check waits. The placeholder filter and the empty keyword are each expected to
        // be rejected with a toast at once.
        select(opac.findViewById(R.id.sp_filter), "--Select Searching Filter--");
        opac.findViewById(R.id.txt_search).performClick();
        assertEquals("Please Select Searching Filter", ShadowToast.getTextOfLatestToast());
        select(opac.findViewById(R.id.sp_filter), "Title");
        ((EditText) opac.findViewById(R.id.key_word)).setText("");
        opac.findViewById(R.id.txt_search).performClick();
        assertEquals("Type Keyword", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineVoiceSearchWaitsForTheCatalogue() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LoginActivity login = openLogin();
        select(login.findViewById(R.id.orgranization_spinner), SCIENCE);
        login.findViewById(R.id.opac).performClick();
        // The URL is set after the login tap but before the search screen is built, so that
        // screen's catalogue load fails with 'Oops!'. The microphone is then used with no
        // catalogue loaded, and the spoken word is still expected to fill the keyword.
        Common.GET_CATALOG_DATA_REPORT_URL = "http://127.0.0.1:1/";
        Opac_Activity opac = next(login, Opac_Activity.class);
        await(() -> dialogTitled("Oops!"));
        opac.findViewById(R.id.mic_imagebutton).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("calculus")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("calculus", text(opac.findViewById(R.id.key_word)));
    }

    @Test
    public void voiceSearchFillsTheKeywordAndSearches() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Opac_Activity opac = guestOpac(CITY);
        select(opac.findViewById(R.id.sp_filter), "Title");
        opac.findViewById(R.id.mic_imagebutton).performClick();
        // The microphone button is disabled while recognition runs and is expected to be enabled
        // again once the result is handled.
        assertTrue(!opac.findViewById(R.id.mic_imagebutton).isEnabled());

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("pragmatic")));
        ShadowToast.reset();
        // Delivering the recognition result is expected both to fill the keyword and to start a
        // Title search by itself; the toast then marks that search as done.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("pragmatic", text(opac.findViewById(R.id.key_word)));
        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("The Pragmatic Programmer"), titles(rows(opac.findViewById(R.id.recycler_view_notice_list)), 1));
        assertTrue(opac.findViewById(R.id.mic_imagebutton).isEnabled());
    }

    @Test
    public void aPatronHoldsAnItemFromTheResults() {
        HomeActivity home = logIn(CITY, "patron", "patron123");
        home.findViewById(R.id.search_button).performClick();
        Opac_Activity opac = next(home, Opac_Activity.class);
        search(opac, "Title", "algorithms");
        RecyclerView list = opac.findViewById(R.id.recycler_view_notice_list);
        // Row 1, the second result, is held; the first dialog asks for confirmation and shows the
        // title.
        row(list, 1).findViewById(R.id.hold).performClick();
        assertEquals("Want to Hold?|Title: Introduction to Algorithms", dialogText());
        dialogTitled("Want to Hold?").findViewById(R.id.confirm_button).performClick();
        await(() -> dialogTitled("Item reserved Successfully!"));
        // The available date is expected to be today. The backend reports the latest due date of a
        // loan on the item, or today when there is none, and the app formats it with
        // Constants.dobDatabase.
        assertEquals("Item reserved Successfully!|Title: Introduction to Algorithms\nLocation: Central Library\nAvailable Date: "
                + Constants.dobDatabase.format(new java.util.Date()), dialogText());

        // Holding the same item again for the same patron finds the earlier reserve. The backend
        // answers AlreadyReserved, and the app shows that code in an 'Oops!' dialog.
        row(list, 1).findViewById(R.id.hold).performClick();
        dialogTitled("Want to Hold?").findViewById(R.id.confirm_button).performClick();
        await(() -> dialogTitled("Oops!"));
        assertEquals("Oops!|AlreadyReserved", dialogText());
    }

}
