/*
 * Lists a patron's loans or reservations, filtered by the screen title passed in the BORROW_ACTION
 * intent extra. Init reads that title and sets the shared IS_RESERVE_ACTION flag. For reservations
 * it clears the shared reserve list and requests it again. onCreate then fills the shared
 * Loan_WORKING_List through filterLoans and gives it to the adapter. Responses come back through
 * invoke, which refills that same list in place and notifies the adapter. Refresh requests the
 * patron record again, and invoke rebuilds the shared PATRON and Loan_List from it.
 */
package com.selnodex.ddskoha;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Adapter.LoanAdapter;
import com.selnodex.ddskoha.Classes.Models.Borrower;
import com.selnodex.ddskoha.Classes.Models.Loan;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BorrowingActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallBack {
    RecyclerView recyclerView;
    View back_button;
    TextView txt_title;
    TextView library_textview;
    String title;
    LoanAdapter adapter;
    private ProgressBar progressBar;
    TextView wait;
    /**
     * Set from the client's renew flag in onCreate. It is passed to the adapter, which decides
     * whether to show renew actions.
     */
    private boolean renewVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowing);
        Init();
        // Init must run first, because it sets title and, for reservations, empties Reserve_List,
        // so this first pass yields an empty list until the reserve response arrives.
        Common.Loan_WORKING_List = filterLoans(title);


        // Only the exact string "1", ignoring case, enables renewal; any other value leaves it
        // off.
        if (Common.CLIENT.getRenew().equalsIgnoreCase("1")) {
            renewVisible = true;
        }
        adapter = new LoanAdapter(Common.Loan_WORKING_List, this, renewVisible);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    void Init() {
        progressBar = findViewById(R.id.progress_bar);
        wait = findViewById(R.id.wait);
        // Progress views are bound and hidden before anything else, since the reservation branch
        // below may show them straight away.
        hideProgress();
        title = getIntent().getStringExtra("BORROW_ACTION");
        if (title.equalsIgnoreCase("Reserved Books")) {
            Common.IS_RESERVE_ACTION = true;
            showProgress();
            Common.Reserve_List.clear();
            // The response is routed to invoke under the keyword "ReserveItem", where Reserve_List
            // is replaced and the visible list rebuilt.
            new UtilMethods(getApplicationContext()).getString(Common.GET_RESERVE_ITEM_LIST_URL, BorrowingActivity.this, "ReserveItem", false, 10000);
        } else {
            Common.IS_RESERVE_ACTION = false;
        }
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText(title);

        recyclerView = findViewById(R.id.recycler_view_notice_list);

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        library_textview = findViewById(R.id.library_textview);
        library_textview.setText(Common.UNIVERSITY_NAME);
    }


    /**
     * Builds a new list from the shared Loan_List or Reserve_List according to the title, and sets
     * each loan's daysRemaining text on the shared Loan objects themselves. A title matching no
     * case returns an empty list. A ParseException on any due date ends the loop, so only loans
     * before that one are returned.
     */
    private ArrayList<Loan> filterLoans(String value) {
        switch (value) {
            case "My Borrowings":
                ArrayList<Loan> todays_loan = new ArrayList<>();

                try {
                    // Formatting and then parsing the current time keeps only the fields the
                    // format holds, so "now" compares on the same footing as due dates parsed with
                    // the same format.
                    Date now = Constants.dobDatabase.parse(Constants.dobDatabase.format(new Date()));
                    for (Loan l : Common.Loan_List) {
                        Date temp = Constants.dobDatabase.parse(l.getDate_due());

                        // A loan falls into exactly one of the three branches. For example, a due
                        // date three days before now gives a diff of 259,200,000 ms, which
                        // converts to "Overdue 3 days". TimeUnit.convert truncates, so 2.9 days
                        // reads as 2.
                        if (now.compareTo(temp) == 0) {
                            l.setDaysRemaining("Due Today");
                        } else if (temp.compareTo(now) < 0) {
                            long diff = now.getTime() - temp.getTime();
                            l.setDaysRemaining("Overdue " + String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) + " days");

                        } else if (now.compareTo(temp) < 0) {
                            long diff = temp.getTime() - now.getTime();
                            l.setDaysRemaining("Due After " + String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) + " days");
                        }
                        todays_loan.add(l);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return todays_loan;
            // Keeps only loans whose parsed due date equals today; these are the ones that get the
            // "Due Today" text.
            case "Due Today":
                ArrayList<Loan> due_today_loan = new ArrayList<>();

                try {
                    Date now = Constants.dobDatabase.parse(Constants.dobDatabase.format(new Date()));
                    for (Loan l : Common.Loan_List) {
                        Date temp = Constants.dobDatabase.parse(l.getDate_due());
                        if (now.compareTo(temp) == 0) {
                            l.setDaysRemaining("Due Today");
                            due_today_loan.add(l);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return due_today_loan;
            // Keeps only loans due strictly before today; a loan due today is not overdue.
            case "Overdue Books":
                ArrayList<Loan> overDueList = new ArrayList<>();
                try {
                    Date now = Constants.dobDatabase.parse(Constants.dobDatabase.format(new Date()));
                    for (Loan l : Common.Loan_List) {
                        Date temp = Constants.dobDatabase.parse(l.getDate_due());
                        if (temp.compareTo(now) < 0) {
                            long diff = now.getTime() - temp.getTime();
                            l.setDaysRemaining("Overdue " + String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) + " days");
                            overDueList.add(l);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return overDueList;
            case "Reserved Books":
                ArrayList<Loan> reserveList = new ArrayList<>();
                // Super librarians see every reservation, others only their own
                if (Common.PATRON.isSuper_librarian()) {
                    // This returns the shared Reserve_List object itself, not a copy.
                    reserveList = Common.Reserve_List;
                } else {
                    for (Loan l : Common.Reserve_List) {
                        // Borrower numbers are compared as strings, ignoring case.
                        if (l.getBorrowerNumber().equalsIgnoreCase(Common.PATRON.getBorrowernumber())) {
                            reserveList.add(l);
                        }
                    }
                }
                return reserveList;
        }
        return new ArrayList<>();
    }


    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        wait.setVisibility(View.VISIBLE);

    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        wait.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        }
    }


    /**
     * Reloads the logged-in patron by substituting the patron ID for the {0} placeholder. The
     * reply reaches invoke under "GetPatronInfo".
     */
    public void Refresh() {
        showProgress();
        String url = Common.GET_PATRON_URL.replace("{0}", Common.LoggedInPatronID);
        new UtilMethods(getApplicationContext()).getString(url, BorrowingActivity.this, "GetPatronInfo", false, 10000);
    }

    @Override
    public void invoke(String data, String KeyWord, String status) {
        // Progress is hidden for every reply. A non-success status changes nothing else, so the
        // list keeps its earlier contents.
        hideProgress();
        if (status.equalsIgnoreCase("success")) {

            if (KeyWord.equalsIgnoreCase("GetPatronInfo")) {
                // The same response text is parsed twice: once into the patron and once into the
                // loan list.
                Common.PATRON = new Borrower().parseXml(data);
                Common.Loan_List = new Loan().parseXml(data);

                Toast.makeText(this, "Borrowings Record Updated", Toast.LENGTH_SHORT, 0).show();

                // Cleared and refilled rather than replaced, so the list object handed to the
                // adapter in onCreate is the one that changes before notifyDataSetChanged.
                Common.Loan_WORKING_List.clear();
                Common.Loan_WORKING_List.addAll(filterLoans(title));
                adapter.notifyDataSetChanged();


            } else if (KeyWord.equalsIgnoreCase("ReserveItem")) {
                Common.Reserve_List = new Loan().parseData(data);

                Common.Loan_WORKING_List.clear();
                Common.Loan_WORKING_List.addAll(filterLoans(title));
                adapter.notifyDataSetChanged();


            }
        }
    }
}
