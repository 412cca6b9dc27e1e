/*
 * Robolectric tests of the screens reached after login: home counts, refresh and logout; the
 * borrowing lists with renewal; reservations; the search over checked-out items by typing or
 * voice; and the profile. Each test logs in through logIn, clicks views, and follows each started
 * screen with next. It uses await wherever a backend reply must arrive first. The expected titles,
 * names and counts are the records the backend serves for these accounts.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Formats today shifted by the given number of days with the app's own dobDatabase format, so
     * inDays(0) is today's date in the form the screens show.
     */
    static String inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return Constants.dobDatabase.format(day.getTime());
    }

    @Test
    public void homeShowsThePatronAndCountsRefreshesAndLogsOut() {
        HomeActivity home = logIn(CITY, "patron", "patron123");
        assertEquals("Central Library", text(home.findViewById(R.id.library_textview)));
        assertEquals("Student", text(home.findViewById(R.id.category_textview)));
        // Four loans in all, one due today and one overdue, which matches the four rows of the
        // borrowings list checked later.
        assertEquals("4", text(home.findViewById(R.id.borrowning_button)));
        assertEquals("1", text(home.findViewById(R.id.due_today_button)));
        assertEquals("1", text(home.findViewById(R.id.overdue_button)));
        // Each row joins the notice item's two texts, such as "Books|8".
        assertEquals(List.of("Books|8", "Reference|1", "Thesis|1"), rows(home.findViewById(R.id.recycler_view_notice_list)));

        home.findViewById(R.id.refresh).performClick();
        await(() -> "Borrowings & Personal Record Updated!".equals(ShadowToast.getTextOfLatestToast()));
        // A refresh that fails leaves the screen usable.
        String patronUrl = Common.GET_PATRON_URL;
        // Nothing listens on port 1 of the loopback here, so the patron request fails and the
        // Oops! dialog shows. The URL is then put back for the next steps.
        Common.GET_PATRON_URL = "http://127.0.0.1:1/";
        home.findViewById(R.id.refresh).performClick();
        await(() -> dialogTitled("Oops!"));
        Common.GET_PATRON_URL = patronUrl;
        assertTrue(home.findViewById(R.id.search_button).isEnabled());

        // Back does not leave directly: it opens the logout confirmation, and only its confirm
        // button finishes the activity.
        home.onBackPressed();
        assertEquals("Confirmation!|Do you really want to Log Out your Account?", dialogText());
        dialogTitled("Confirmation!").findViewById(R.id.confirm_button).performClick();
        assertTrue(home.isFinishing());
        assertEquals("You can Log In again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void borrowingsListTheLoansAndRenewOrRefuse() {
        HomeActivity home = logIn(CITY, "patron", "patron123");
        home.findViewById(R.id.overdue_txt).performClick();
        BorrowingActivity overdue = next(home, BorrowingActivity.class);
        assertEquals(List.of("Introduction to Algorithms|Thomas Cormen"), titles(rows(overdue.findViewById(R.id.recycler_view_notice_list)), 2));
        // The single overdue loan is three days past its due date.
        assertEquals("Overdue 3 days", text(row(overdue.findViewById(R.id.recycler_view_notice_list), 0).findViewById(R.id.days_remaining_textview)));

        home.findViewById(R.id.borrowning_button).performClick();
        BorrowingActivity borrowings = next(home, BorrowingActivity.class);
        assertEquals("My Borrowings", text(borrowings.findViewById(R.id.txt_title)));
        RecyclerView list = borrowings.findViewById(R.id.recycler_view_notice_list);
        List<String> rows = rows(list);
        assertEquals(4, rows.size());
        // The third field, the issue date, is copied from the row itself, while the barcode, the
        // due time 23:59:00 today, the "Due Today" label and the renew button text are all fixed.
        assertEquals("Database System Concepts|Abraham Silberschatz|" + rows.get(1).split("\\|")[2]
                + "|ACC0102|" + inDays(0) + " 23:59:00|Due Today|Renew Book", rows.get(1));
        // The sixth field is the days-remaining text: five days ahead reads "Due After 5 days".
        assertEquals("Due After 5 days", rows.get(2).split("\\|")[5]);

        // Renewing needs a confirmation first. The success dialog then carries the new due date,
        // and a toast follows once the list has been reloaded.
        row(list, 3).findViewById(R.id.renew).performClick();
        dialogTitled("Want to Renew?").findViewById(R.id.confirm_button).performClick();
        await(() -> dialogTitled("Item renewed Successfully!"));
        String renewed = dialogText();
        assertTrue(renewed, renewed.startsWith("Item renewed Successfully!|Title: Clean Code\nDue Date: "));
        await(() -> "Borrowings Record Updated".equals(ShadowToast.getTextOfLatestToast()));

        // The backend refuses this loan with too_many, and the dialog repeats its unchanged due
        // date, five days ahead.
        row(list, 2).findViewById(R.id.renew).performClick();
        dialogTitled("Want to Renew?").findViewById(R.id.confirm_button).performClick();
        await(() -> dialogTitled("Oops!"));
        assertEquals("Oops!|Sorry you can not renew this book.\nError: too_many\nDue Date: " + inDays(5), dialogText());
    }

    @Test
    public void reservationsAreThePatronsOwnOrAllForASuperLibrarian() {
        HomeActivity home = logIn(CITY, "patron", "patron123");
        home.findViewById(R.id.view_my_reservations_textview).performClick();
        BorrowingActivity reserved = next(home, BorrowingActivity.class);
        // Reservations arrive after the screen has started, so the test waits for rows before
        // reading them.
        await(() -> rows(reserved.findViewById(R.id.recycler_view_notice_list)).size() > 0);
        List<String> own = titles(rows(reserved.findViewById(R.id.recycler_view_notice_list)), 1);
        assertTrue(own.toString(), own.contains("Data Structures in Java") && !own.contains("Clean Code"));

        // A second login in the same test; openLogin skips the splash because the library list is
        // already loaded.
        HomeActivity librarian = logIn(CITY, "librarian", "librarian123");
        assertEquals("ALL RESERVATIONS", text(librarian.findViewById(R.id.view_my_reservations_textview)));
        librarian.findViewById(R.id.view_my_reservations_textview).performClick();
        BorrowingActivity all = next(librarian, BorrowingActivity.class);
        await(() -> rows(all.findViewById(R.id.recycler_view_notice_list)).size() > 0);
        assertTrue(titles(rows(all.findViewById(R.id.recycler_view_notice_list)), 1).contains("Clean Code"));
    }

    @Test
    public void superLibrarianSearchesAllCheckedOutItemsByTypingOrVoice() {
        HomeActivity home = logIn(CITY, "librarian", "librarian123");
        home.findViewById(R.id.view_all_borrowing_textview).performClick();
        CheckOutActivity checkOut = next(home, CheckOutActivity.class);
        RecyclerView list = checkOut.findViewById(R.id.recycler_view_notice_list);
        // The adapter is set only once the reply arrives, so its presence marks the end of
        // loading.
        await(() -> list.getAdapter() != null);
        assertEquals(5, rows(list).size());

        ((EditText) checkOut.findViewById(R.id.key_word)).setText("lina");
        checkOut.findViewById(R.id.txt_search).performClick();
        assertEquals(List.of("Organic Chemistry|Saleh Lina/C2001"), titles(rows(list), 2));
        ((EditText) checkOut.findViewById(R.id.key_word)).setText(" ");
        checkOut.findViewById(R.id.txt_search).performClick();
        assertEquals(5, rows(list).size());

        // With the microphone permission granted, the click starts recognition without a
        // permission request. US language support lets speech output start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        checkOut.findViewById(R.id.mic_imagbutton).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("C1001")));
        // The recognised text "C1001" is used as the keyword and leaves four rows.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals(4, rows(list).size());
        TextToSpeech speech = await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is fired by hand. The spoken text is "Searching" directly followed by the
        // keyword, with no space.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("SearchingC1001", shadowOf(speech).getLastSpokenText());
        // A second recognition result shuts the speech engine down.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void profileShowsThePatronsDetails() {
        HomeActivity home = logIn(CITY, "patron", "patron123");
        home.findViewById(R.id.profile_textview).performClick();
        ProfileActivity profile = next(home, ProfileActivity.class);
        assertEquals("Amina Rahman", text(profile.findViewById(R.id.name_textview)));
        assertEquals("C1001", text(profile.findViewById(R.id.library_card_textview)));
        assertEquals("amina@example.org", text(profile.findViewById(R.id.email_textview)));
        assertEquals("2028-08-31", text(profile.findViewById(R.id.expired_on_textview)));
    }

}
