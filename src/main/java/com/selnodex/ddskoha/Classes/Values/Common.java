/*
 * Holds the app-wide state of the library client as static fields. This state covers the logged-in
 * patron, the loan, reserve, catalog and client lists, and the request URLs for the selected
 * server. UpdateUrl must run with the chosen Client before any URL field is read, because those
 * fields stay null until then and each one is built from SERVER_URL and API_URL. The loan counters
 * read Loan_List and compare due dates by calendar day through Constants.dobDatabase, so they
 * report whatever the list holds at the moment of the call. The other helpers lazily build and
 * cache the filter and server choices, URL-encode search parameters and wrap small Android tasks.
 */
package com.selnodex.ddskoha.Classes.Values;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selnodex.ddskoha.Classes.Models.Biblio;
import com.selnodex.ddskoha.Classes.Models.Borrower;
import com.selnodex.ddskoha.Classes.Models.CatalogSummary;
import com.selnodex.ddskoha.Classes.Models.CheckedOutItem;
import com.selnodex.ddskoha.Classes.Models.Client;
import com.selnodex.ddskoha.Classes.Models.Loan;
import com.selnodex.ddskoha.Classes.MySharedPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Common {

    public static Borrower PATRON=null;
    public static String SERVER_URL="";
    public static String API_URL;
    public static String PATRON_LOGIN_URL;
    public static String GET_PATRON_URL;
    public static String GET_ITEM_AVAILABILITY_URL;
    public static String GET_PATRON_ID_BY_CARD_URL;
    public static String GET_PATRON_ID_BY_NAME_URL;
    public static String GET_PATRON_ID_BY_BORROWERNO_URL;
    public static String HOLD_BY_TITLE_REQUEST_URL;
    public static boolean IS_RESERVE_ACTION=false;
    public static String HOLD_BY_ITEM_REQUEST_URL;
    public static String RENEW_ITEM_REQUEST_URL;


    /**
     * Loan_List is the single source for getMyBorrowings, getDueToday and getOverDue, so replacing
     * its contents changes all three counts.
     */
    public static ArrayList<Loan> Loan_List =new ArrayList<>();
    public static ArrayList<Loan> Loan_WORKING_List =new ArrayList<>();
    public static ArrayList<Loan> Reserve_List =new ArrayList<>();
    public static ArrayList<Biblio> BIBLIO_LIST=new ArrayList<>();
    public static ArrayList<CheckedOutItem> CHECKED_OUT_ITEM_LIST=new ArrayList<>();
    public static ArrayList<CatalogSummary> CATALOG_SUMMARY_LIST=new ArrayList<>();

    /**
     * Null means getFilterList has not built the list yet.
     */
    public static ArrayList<String> SEARCH_FILTER_LIST =null;
    public static final String BORROW_ACTION="BORROW_ACTION";

    /**
     * In GET_SEARCH_URL, {0} is replaced by an encoded value. %25 is the URL-encoded percent sign,
     * so the match-case form sends the value wrapped in percent signs.
     */
    public static String SQL_PRAM="&sql_params={0}";
    public static String SQL_PRAM_MATCH_CASE="&sql_params=%25{0}%25";

    public static final String SEARCH_FILTER="--Select Searching Filter--";
    public static final String SEARCH_Catalog="Library Catalog";
    public static final String SEARCH_TITLE="Title";
    public static final String SEARCH_AUTHOR="Author";
    public static final String SEARCH_ACC="Accession No";
    public static final String SEARCH_ISBN="ISBN";
    public static final String SEARCH_CALL="Call No";
    public static final String SEARCH_SUBJECT="Subject";

    public static final String SELECT_UNIVERSITY_FILTER="--Select A Library--";
    public static ArrayList<Client> CLIENTS =new ArrayList<>();
    /**
     * Null until getKohaServer builds it, and reset to null only by code outside this class.
     */
    public static HashMap<String,String> Ips =null;

    public static MySharedPreference sharedPreference;
    public static String LoggedInPatronID ="";

    public static Client CLIENT =null;
    public static String ERROR ="";
    public static String ERROR_MESSAGE="\nPlease Contact to your Library Management.";

    public static String CURRENT_REQUEST="";

    public static String GET_CATALOG_LIST_URL;
    public static String GET_CATALOG_DATA_REPORT_URL;
    public static String GET_BRANCHES_DATA_REPORT_URL;
    public static String GET_CHECK_OUT_ITEM_LIST_URL;
    public static String GET_RESERVE_ITEM_LIST_URL;
    public static String GET_BIBLIO_AVAILABILITY_URL;
    public static String GET_BIBLIO_RECORD_URL;
    public static String GET_CATALOG_SUMMARY_LIST_URL;
    public static String UNIVERSITY_NAME ="";

    public static final String ACTION_RESERVATIONS="Reserved Books";
    public static final String ACTION_OVERDUE_BOOKS="Overdue Books";
    public static final String ACTION_DUE_TODAY="Due Today";
    public static final String ACTION_MY_BORROWINGS="My Borrowings";

    public static boolean REFRESH_HOME=false;



    /**
     * Rebuilds the request URLs from the client's API URL and report ids. The order matters:
     * SERVER_URL must be set before the report URLs and API_URL, and API_URL before the service
     * URLs that append to it. The {0}, {1} and {2} placeholders stay in the strings for the caller
     * to fill. Calling it again with another client replaces every URL.
     */
    public static void UpdateUrl(Client client){

        SERVER_URL=client.getApiurl();
        GET_CATALOG_LIST_URL= SERVER_URL+"/cgi-bin/koha/oai.pl?verb=ListRecords&metadataPrefix=oai_dc&set=SDAPI";
        // The five report URLs differ only in the report id taken from the client.
        GET_CATALOG_DATA_REPORT_URL = SERVER_URL+"/cgi-bin/koha/svc/report?id="+client.getCatalog_data_report_id();
        GET_BRANCHES_DATA_REPORT_URL=SERVER_URL+"/cgi-bin/koha/svc/report?id="+client.getBranches_data_report_id();
        GET_CHECK_OUT_ITEM_LIST_URL = SERVER_URL+"/cgi-bin/koha/svc/report?id="+client.getCheckout_data_report_id();
        GET_RESERVE_ITEM_LIST_URL = SERVER_URL+"/cgi-bin/koha/svc/report?id="+client.getReserve_data_report_id();
        GET_CATALOG_SUMMARY_LIST_URL = SERVER_URL+"/cgi-bin/koha/svc/report?id="+client.getCatalog_summary_report_id();

        API_URL=SERVER_URL+"/cgi-bin/koha/ilsdi.pl?service=";
        GET_PATRON_URL=API_URL+"GetPatronInfo&patron_id={0}&show_contact=1&show_loans=1&show_holds=1";
        GET_ITEM_AVAILABILITY_URL=API_URL+"GetAvailability&id={0}&id_type=item";
        GET_BIBLIO_AVAILABILITY_URL=API_URL+"GetAvailability&id={0}&id_type=bib";
        GET_BIBLIO_RECORD_URL=API_URL+"GetRecords&id={0}";
        GET_PATRON_ID_BY_CARD_URL=API_URL+"LookupPatron&id={0}&id_type=cardnumber";
        GET_PATRON_ID_BY_NAME_URL=API_URL+"LookupPatron&id={0}&id_type=surname";
        GET_PATRON_ID_BY_BORROWERNO_URL=API_URL+"LookupPatron&id={0}&id_type=borrowernumber";

        PATRON_LOGIN_URL=API_URL+"AuthenticatePatron&username={0}&password={1}";

        HOLD_BY_TITLE_REQUEST_URL=API_URL+"HoldTitle&patron_id={0}&bib_id={1}&request_location=127.0.0.1";
        HOLD_BY_ITEM_REQUEST_URL=API_URL+"HoldItem&patron_id={0}&bib_id={1}&item_id={2}";
        RENEW_ITEM_REQUEST_URL=API_URL+"RenewLoan&patron_id={0}&item_id={1}";

    }

    /**
     * Built on the first call, with the prompt as entry 0. Later calls return the same list
     * object, so any change a caller makes to it persists.
     */
    public static ArrayList<String> getFilterList(){
        if(Common.SEARCH_FILTER_LIST ==null){
            ArrayList<String> list=new ArrayList<>();
            list.add(Common.SEARCH_FILTER);
            list.add(Common.SEARCH_Catalog);
            list.add(Common.SEARCH_TITLE);
            list.add(Common.SEARCH_AUTHOR);
            list.add(Common.SEARCH_ACC);
            list.add(Common.SEARCH_ISBN);
            list.add(Common.SEARCH_CALL);
            Common.SEARCH_FILTER_LIST =list;
        }
        return Common.SEARCH_FILTER_LIST;
    }

    /**
     * Built once from CLIENTS as it stands at the first call, so clients added later do not appear
     * while Ips is non-null. Keys are client names, so two clients with the same name keep only
     * the last URL.
     */
    public static HashMap<String,String> getKohaServer(){
        if(Common.Ips ==null){
            HashMap<String,String> list=new HashMap<>();
            list.put(Common.SELECT_UNIVERSITY_FILTER,"http://000.000.000.000");
            for (Client client:Common.CLIENTS){
                list.put(client.getClient_name(),client.getApiurl());
            }

            Common.Ips =list;
        }
        return Common.Ips;
    }

    /**
     * Uses form encoding, so a space becomes "+" and "&" becomes "%26". If the charset were
     * rejected, the raw input would be returned instead.
     */
    public static String EncodeURL(String toEncode) {
        String output = toEncode;
        try {
            output = URLEncoder.encode(toEncode, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return output;
    }
    /**
     * Emits ten identical pairs of parameters: the plain value, then the value wrapped in percent
     * signs. Example: searchBy "a b" and matchCase "x" give "&sql_params=a+b&sql_params=%25x%25",
     * repeated ten times.
     */
    public static String GET_SEARCH_URL(String searchBy,String matchCase){

        String url=
                Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase))
                        +Common.SQL_PRAM.replace("{0}",EncodeURL(searchBy))
                        +Common.SQL_PRAM_MATCH_CASE.replace("{0}",EncodeURL(matchCase));

        return url;

    }

    public static int getMyBorrowings() {

        return Common.Loan_List.size();

    }

    /**
     * Today is formatted and then parsed back, which drops the time of day, so both sides are
     * midnight of their calendar day. A due string with a time after the date still parses,
     * because parse ignores trailing text. One unparsable due date makes the whole method return
     * 0.
     */
    public static int getDueToday() {

        ArrayList<Loan> List = new ArrayList<>();
        try {
            Date date = Constants.dobDatabase.parse(Constants.dobDatabase.format(new Date()));

            for (Loan loan : Common.Loan_List) {
                Date due = Constants.dobDatabase.parse(loan.getDate_due());
                int result = date.compareTo(due);

                if (result == 0) {
                    List.add(loan);

                }

            }


        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return List.size();
    }



    /**
     * Counts loans due strictly before today; a loan due today is not counted. As in getDueToday,
     * one bad due date returns 0 for the whole list.
     */
    public static int getOverDue() {
        ArrayList<Loan> List = new ArrayList<>();
        try {
            Date date1 = Constants.dobDatabase.parse(Constants.dobDatabase.format(new Date()));
            for (Loan loan : Common.Loan_List) {
                Date due = Constants.dobDatabase.parse(loan.getDate_due());
                int result=due.compareTo(date1);
                if (result < 0) {
                    List.add(loan);

                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return List.size();
    }


    /**
     * The context passed on the first call is the one kept; later contexts are ignored.
     */
    public static MySharedPreference getPreferences(Context context) {
        if (Common.sharedPreference == null) {
            Common.sharedPreference = new MySharedPreference(context);
        }
        return Common.sharedPreference;
    }



    /**
     * With no focused view, a new detached View stands in so getWindowToken is never called on
     * null.
     */
    public static void hideKeyboard(AppCompatActivity thisActivity) {
        InputMethodManager inputManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = thisActivity.getCurrentFocus();
        if (v == null)
            v = new View(thisActivity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The package name is appended to the store prefix, giving the listing address for this app.
     */
    public static String GET_APP_URL(Context context) {
        String url = Constants.PLAY_STORE + context.getPackageName();

        return url;

    }

}
