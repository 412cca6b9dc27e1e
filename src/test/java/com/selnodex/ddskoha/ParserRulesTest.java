/*
 * Plain JUnit tests, with no Android runner, that feed hand-built server replies straight into the
 * model parsers and the time helper. The replies are a library list shaped as the Firebase read
 * delivers it, patron XML as the GetPatronInfo service returns it, and JSON row arrays as the
 * report service returns them. Due dates are made relative to today through HomeTest.inDays, so
 * the day counts hold on any run date.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnodex.ddskoha.Classes.Models.Biblio;
import com.selnodex.ddskoha.Classes.Models.Borrower;
import com.selnodex.ddskoha.Classes.Models.CheckedOutItem;
import com.selnodex.ddskoha.Classes.Models.Client;
import com.selnodex.ddskoha.Classes.Models.Loan;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules the jobs rest on: the parsers of the servers' replies and the due-date rule. */
public class ParserRulesTest {

    @Test
    public void libraryListKeepsEveryKeyIncludingTheAppVersion() {
        HashMap<String, Object> entry = new HashMap<>();
        for (String key : new String[]{"client_id", "client_name", "apiurl", "catalog_data_report_id",
                "branches_data_report_id", "checkout_data_report_id", "reserve_data_report_id",
                "catalog_summary_report_id", "status", "isLive", "message", "search_in_library", "search_online",
                "renew", "renew_overdue", "renew_sup_lib", "logo_name"}) {
            // Each key maps to its own name plus '-value', so a getter that reads the wrong key
            // shows up as the wrong text.
            entry.put(key, key + "-value");
        }
        entry.put("app_version", "2.0.0");
        entry.put("app_url", "https://example.org/app");
        HashMap<String, Object> root = new HashMap<>();
        // The entries sit in a list under 'client', as arrays and objects arrive from the Firebase
        // read: ArrayList and HashMap.
        root.put("client", new ArrayList<>(List.of(entry)));
        Client client = new Client().parseData(root).get(0);
        assertEquals("2.0.0", client.getApp_version());
        assertEquals("https://example.org/app", client.getApp_url());
        assertEquals("search_online-value", client.getSearch_online());
    }

    @Test
    public void patronReplyGivesSuperLibrarianAndLoans() {
        String patron = "<GetPatronInfo><title>Dr</title><surname>Lee</surname>%s"
                + "<loans><loan><title>Book A</title><itemnumber>7</itemnumber><date_due>2026-01-02 23:59:00</date_due></loan>"
                + "<loan><title>Book B</title><itemnumber>8</itemnumber></loan></loans></GetPatronInfo>";
        // The %s slot takes the flags part. flags 1 alone marks a super librarian, flags 0 with
        // authflags superlibrarian 1 also does, and flags 0 alone does not.
        Borrower librarian = new Borrower().parseXml(String.format(patron, "<flags>1</flags>"));
        assertTrue(librarian.isSuper_librarian());
        assertEquals("Dr", librarian.getTitle());
        assertTrue(new Borrower().parseXml(String.format(patron, "<flags>0</flags><authflags><superlibrarian>1</superlibrarian></authflags>")).isSuper_librarian());
        assertFalse(new Borrower().parseXml(String.format(patron, "<flags>0</flags>")).isSuper_librarian());

        // An empty slot leaves out the flags. The second loan has no date_due element and is
        // expected to get an empty string, not null.
        List<Loan> loans = new Loan().parseXml(String.format(patron, ""));
        assertEquals(2, loans.size());
        assertEquals("Book A|7|2026-01-02 23:59:00", loans.get(0).getTitle() + "|" + loans.get(0).getItemnumber() + "|" + loans.get(0).getDate_due());
        assertEquals("", loans.get(1).getDate_due());
    }

    @Test
    public void reportRowsParseAndAnEmptyReportGivesNone() {
        // The second row has a comma inside a quoted title and a bare number in the last field.
        // The parser must keep the title whole and give the number as the text '5'.
        List<Loan> reserves = new Loan().parseData("[[\"Book A\",\"Ann\",\"2026-01-01\",\"B1\",\"4\"],[\"Book B, Vol. 2\",\"Bo\",\"2026-01-02\",\"B2\",5]]");
        assertEquals("Book B, Vol. 2|B2|5", reserves.get(1).getTitle() + "|" + reserves.get(1).getBarcode() + "|" + reserves.get(1).getBorrowerNumber());
        assertTrue(new Loan().parseData("[]").isEmpty());

        // A slash in the title is expected to become a space, and the two nulls are expected to
        // come back as an empty author and an empty ISBN.
        Biblio biblio = new Biblio().parseReportData("[[\"1\",\"2\",\"005 X\",\"B1\",\"A/B, 2nd ed.\",null,\"Pub\",\"Available\",null]]").get(0);
        assertEquals("A B, 2nd ed.", biblio.getTITLE());
        assertEquals("Available", biblio.getSTATUS());
        assertEquals("", biblio.getAUTHOR());
        assertTrue(biblio.getISBN().isEmpty());
    }

    @Test
    public void hoursAndMinutesGiveSeconds() {
        // Worked example: '1:02' is 1 hour and 2 minutes, so 1 × 3600 + 2 × 60 = 3720 seconds.
        assertEquals(3720, UtilMethods.getSec("1:02"));
    }

    @Test
    public void checkedOutItemsCountDaysFromToday() {
        // The eighth field of each row is the due date filled in by String.format. The fourth row
        // has no eighth field, the text 'null' in its fifth, and a comma inside its title.
        String rows = "[[\"2026-01-01 10:00:00\",\"B1\",\"T\",\"A\",\"S\",\"F\",\"C1\",\"%s\"],"
                + "[\"2026-01-01 10:00:00\",\"B2\",\"T\",\"A\",\"S\",\"F\",\"C2\",\"%s\"],"
                + "[\"2026-01-01 10:00:00\",\"B3\",\"T\",\"A\",\"S\",\"F\",\"C3\",\"%s\"],"
                + "[\"2026-01-01 10:00:00\",\"B4\",\"T, Part 2\",\"A\",\"null\",\"F\",\"C4\"]]";
        List<CheckedOutItem> items = new CheckedOutItem().parseData(
                String.format(rows, HomeTest.inDays(-2), HomeTest.inDays(0), HomeTest.inDays(3)));
        // Two days past gives 'Overdue 2 days', today gives 'Due Today' and three days ahead gives
        // 'Due After 3 days'. A row with no due date gives 'Due Date Not Found' but keeps its
        // other fields.
        assertEquals("Overdue 2 days", items.get(0).getDaysRemaining());
        assertEquals("Due Today", items.get(1).getDaysRemaining());
        assertEquals("Due After 3 days", items.get(2).getDaysRemaining());
        assertEquals("Due Date Not Found", items.get(3).getDaysRemaining());
        assertEquals("F", items.get(3).getFullName());
        assertEquals("T, Part 2|C4", items.get(3).getTitle() + "|" + items.get(3).getCardnumber());
    }
}
