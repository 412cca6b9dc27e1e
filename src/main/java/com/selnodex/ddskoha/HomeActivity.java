/*
 * Shows the logged-in patron's home dashboard: name, category and branch, counts of borrowings,
 * due-today and overdue items, a catalog summary list and the client's logo as a watermark. All
 * displayed data comes from static fields in Common (PATRON, CLIENT, Loan_List, Reserve_List,
 * CATALOG_SUMMARY_LIST), and this activity also overwrites some of them. Taps in onClick either
 * open other activities or send a request through UtilMethods, whose reply comes back through
 * invoke under the request id "GetPatronInfo" or "ReserveItem". showProgress and hideProgress
 * bracket each request by disabling controls and spinning the refresh icon. The back key and the
 * exit link both lead to the same log-out confirmation.
 */
package com.selnodex.ddskoha;

import static com.selnodex.ddskoha.Classes.Values.Common.CATALOG_SUMMARY_LIST;
import static com.selnodex.ddskoha.Classes.Values.Common.CLIENT;
import static com.selnodex.ddskoha.Classes.Values.Common.ERROR;
import static com.selnodex.ddskoha.Classes.Values.Common.ERROR_MESSAGE;
import static com.selnodex.ddskoha.Classes.Values.Common.GET_RESERVE_ITEM_LIST_URL;
import static com.selnodex.ddskoha.Classes.Values.Common.LoggedInPatronID;
import static com.selnodex.ddskoha.Classes.Values.Common.Loan_List;
import static com.selnodex.ddskoha.Classes.Values.Common.PATRON;
import static com.selnodex.ddskoha.Classes.Values.Common.REFRESH_HOME;
import static com.selnodex.ddskoha.Classes.Values.Common.Reserve_List;
import static com.selnodex.ddskoha.Classes.Values.Common.UNIVERSITY_NAME;
import static com.selnodex.ddskoha.Classes.Values.Common.getDueToday;
import static com.selnodex.ddskoha.Classes.Values.Common.getMyBorrowings;
import static com.selnodex.ddskoha.Classes.Values.Common.getOverDue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.alertdialog.KAlertDialog;
import com.selnodex.ddskoha.Adapter.HomeReportAdapter;
import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.Borrower;
import com.selnodex.ddskoha.Classes.Models.Loan;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallBack {

    TextView library_textview, name_textview, category_textview, view_all_borrowing_textview;
    TextView profile_textview, view_my_reservations_textview;
    Button borrowning_button, due_today_button, overdue_button;
    TextView borrowning_txt, due_today_txt, overdue_txt;
    private HomeReportAdapter adapter;
    DatabaseHandler db;
    RecyclerView recyclerView;
    View search_button, refresh;
    TextView exit_textview;
    ImageView water_mark;

    /**
     * Built at the end of onCreate and attached to the refresh view by showProgress, so
     * showProgress must not run before onCreate finishes.
     */
    Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Init must run before InitText, because InitText writes into the views that Init looks
        // up.
        Init();
        InitText();
        // The adapter is handed the shared CATALOG_SUMMARY_LIST from Common rather than a list
        // built here.
        adapter = new HomeReportAdapter(CATALOG_SUMMARY_LIST);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // The handler has to exist before check(), which reads the client's logo through it.
        db = new DatabaseHandler(getApplicationContext());

        check();

        // Turns from 0 to 3600 degrees, ten full turns, over 10000 ms. That is one turn per
        // second, pivoting on the view's centre (0.5 of its width and height).
        animation = new RotateAnimation(0.0f, 3600.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(10000);
    }

    void Init() {
        water_mark = findViewById(R.id.water_mark);
        library_textview = findViewById(R.id.library_textview);
        name_textview = findViewById(R.id.name_textview);

        category_textview = findViewById(R.id.category_textview);

        profile_textview = findViewById(R.id.profile_textview);
        profile_textview.setOnClickListener(this);
        view_all_borrowing_textview = findViewById(R.id.view_all_borrowing_textview);
        view_all_borrowing_textview.setOnClickListener(this);
        view_my_reservations_textview = findViewById(R.id.view_my_reservations_textview);
        view_my_reservations_textview.setOnClickListener(this);
        // When the client's reserve report id is "0", the reservations link is hidden. INVISIBLE
        // keeps its space in the layout. InitText may still change its text but never its
        // visibility.
        if (CLIENT.getReserve_data_report_id().equalsIgnoreCase("0"))
            view_my_reservations_textview.setVisibility(View.INVISIBLE);

        recyclerView = findViewById(R.id.recycler_view_notice_list);

        borrowning_button = findViewById(R.id.borrowning_button);
        borrowning_button.setOnClickListener(this);
        due_today_button = findViewById(R.id.due_today_button);
        due_today_button.setOnClickListener(this);
        overdue_button = findViewById(R.id.overdue_button);
        overdue_button.setOnClickListener(this);

        search_button = findViewById(R.id.search_button);
        search_button.setOnClickListener(this);

        borrowning_txt = findViewById(R.id.borrowning_txt);
        borrowning_txt.setOnClickListener(this);
        due_today_txt = findViewById(R.id.due_today_txt);
        due_today_txt.setOnClickListener(this);
        overdue_txt = findViewById(R.id.overdue_txt);
        overdue_txt.setOnClickListener(this);
        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        exit_textview = findViewById(R.id.exit_textview);
        exit_textview.setOnClickListener(this);
    }

    private void check() {
        // Without logo bytes the watermark keeps whatever the layout gives it. Bytes BitmapFactory
        // cannot decode yield a null bitmap, which leaves the image empty.
        ClientData clientData = db.getClientData(CLIENT.getClient_id());
        if (clientData.getLogo() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(clientData.getLogo(), 0, clientData.getLogo().length);
            water_mark.setImageBitmap(bm);
        }
    }

    void InitText() {

        // Super librarians see the reservations link relabelled as all reservations and keep the
        // view-all-borrowing link. All other patrons have that link hidden.
        if (PATRON.isSuper_librarian()) {
            view_my_reservations_textview.setText(Html.fromHtml("<u>ALL <b>RESERVATIONS</b></u>"));
        } else {
            view_all_borrowing_textview.setVisibility(View.INVISIBLE);
        }
        // For first name "F", surname "S" and borrower number 12 this gives "F S( 12 )".
        String nameTxt = PATRON.getFirstname() + " " + PATRON.getSurname() + "( " + PATRON.getBorrowernumber() + " )";
        name_textview.setText(nameTxt);
        category_textview.setText(PATRON.getCategoryname());
        library_textview.setText(PATRON.getBranchname());
        // Overwrites the global UNIVERSITY_NAME with the patron's branch, so whatever reads it
        // elsewhere sees the branch of the latest loaded patron.
        UNIVERSITY_NAME = PATRON.getBranchname();


        // Counts come from the Common helpers on every call, so a refresh that replaces Loan_List
        // shows new numbers here.
        borrowning_button.setText(String.valueOf(getMyBorrowings()));
        due_today_button.setText(String.valueOf(getDueToday()));
        overdue_button.setText(String.valueOf(getOverDue()));
    }

    @Override
    public void onClick(View view) {
        // Each button and its caption open BorrowingActivity, passing a different label in the
        // BORROW_ACTION extra.
        if (view.getId() == R.id.borrowning_button || view.getId() == R.id.borrowning_txt) {
            Intent intent = new Intent(HomeActivity.this, BorrowingActivity.class);
            intent.putExtra("BORROW_ACTION", "My Borrowings");
            startActivity(intent);
        } else if (view.getId() == R.id.due_today_button || view.getId() == R.id.due_today_txt) {
            Intent intent = new Intent(HomeActivity.this, BorrowingActivity.class);
            intent.putExtra("BORROW_ACTION", "Due Today");
            startActivity(intent);
        } else if (view.getId() == R.id.overdue_button || view.getId() == R.id.overdue_txt) {
            Intent intent = new Intent(HomeActivity.this, BorrowingActivity.class);
            intent.putExtra("BORROW_ACTION", "Overdue Books");
            startActivity(intent);
        } else if (view.getId() == R.id.view_my_reservations_textview) {
            showProgress();

            // showProgress does not disable this link, so it is made unclickable here to block
            // repeat requests. Both branches of invoke make it clickable again.
            view.setClickable(false);
            // The request id "ReserveItem" is what invoke matches to route this reply.
            new UtilMethods(getApplicationContext()).getString(GET_RESERVE_ITEM_LIST_URL, this, "ReserveItem", false, 10000);
        } else if (view.getId() == R.id.search_button) {
            startActivity(new Intent(HomeActivity.this, Opac_Activity.class));
        } else if (view.getId() == R.id.profile_textview) {
            startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
        } else if (view.getId() == R.id.view_all_borrowing_textview) {
            startActivity(new Intent(HomeActivity.this, CheckOutActivity.class));
        } else if (view.getId() == R.id.refresh) {
            showProgress();

            // Replaces the "{0}" placeholder with the logged-in patron id. For example,
            // ".../patrons/{0}" with id 7 becomes ".../patrons/7".
            final String GET_PATRON_URL = Common.GET_PATRON_URL.replace("{0}", LoggedInPatronID);
            new UtilMethods(getApplicationContext()).getString(GET_PATRON_URL, this, "GetPatronInfo", false, 10000);
        } else if (view.getId() == R.id.exit_textview) {
            LogOutConfirm();
        }
    }

    private void LogOutConfirm() {
        final KAlertDialog pDialog = new KAlertDialog(HomeActivity.this, 3);
        pDialog.setTitleText("Confirmation!")
                .setContentText("Do you really want to Log Out your Account?")
                .setCancelText("Cancel")
                .setConfirmText("Yes,Log Out")
                .showCancelButton(true)
                .setCancelClickListener(null)
                .setConfirmClickListener(kDialog -> {
                    // Confirming finishes only this activity. Cancel has no listener, so it just
                    // closes the dialog.
                    finish();
                    Toast.makeText(getApplicationContext(), "You can Log In again", Toast.LENGTH_SHORT,0).show();
                    pDialog.cancel();
                })
                .show();
    }


    @Override
    public void invoke(String _Response, String requestId, String status) {

        // The status is compared to "success" ignoring case. Any other status, including an
        // unexpected value, takes the error branch.
        if (status.equalsIgnoreCase("success")) {
            if (requestId.equalsIgnoreCase("GetPatronInfo")) {
                // One response body is parsed twice: once into the patron and once into the loan
                // list. InitText then redraws the name and the counts from both.
                PATRON = new Borrower().parseXml(_Response);
                Loan_List = new Loan().parseXml(_Response);

                InitText();

                hideProgress();
                Toast.makeText(HomeActivity.this, "Borrowings & Personal Record Updated!",
                        Toast.LENGTH_SHORT,0).show();

            } else if (requestId.equalsIgnoreCase("ReserveItem")) {
                // The reservation list is stored in the global Reserve_List before
                // BorrowingActivity is started with the "Reserved Books" label.
                Reserve_List = new Loan().parseData(_Response);

                hideProgress();
                view_my_reservations_textview.setClickable(true);
                Intent intent = new Intent(HomeActivity.this, BorrowingActivity.class);
                intent.putExtra("BORROW_ACTION", "Reserved Books");
                startActivity(intent);
            }
        } else {
            // Whichever request failed, progress is cleared and the reservations link is
            // re-enabled, so a failed reservation fetch never leaves the link dead. The dialog
            // shows ERROR and ERROR_MESSAGE joined with no separator.
            hideProgress();
            if (!view_my_reservations_textview.isClickable())
                view_my_reservations_textview.setClickable(true);
            new KAlertDialog(this, 1)
                    .setTitleText("Oops!")
                    .setContentText(ERROR + ERROR_MESSAGE)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not leave directly. It asks for log-out confirmation, so the only way
        // out of this screen is through that dialog.
        LogOutConfirm();
    }

    /**
     * Disables the main navigation controls while a request is pending. It leaves the refresh
     * view, the reservations link, the exit link and the three count captions untouched.
     */
    public void showProgress() {
        search_button.setEnabled(false);
        view_all_borrowing_textview.setEnabled(false);
        profile_textview.setEnabled(false);
        borrowning_button.setEnabled(false);
        due_today_button.setEnabled(false);
        overdue_button.setEnabled(false);
        refresh.setAnimation(animation);

    }

    public void hideProgress() {
        search_button.setEnabled(true);
        view_all_borrowing_textview.setEnabled(true);
        profile_textview.setEnabled(true);
        borrowning_button.setEnabled(true);
        due_today_button.setEnabled(true);
        overdue_button.setEnabled(true);
        // Stops the rotation that showProgress attached to the refresh view.
        refresh.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // REFRESH_HOME is read on every resume and never reset here. While it stays true, every
        // return to this screen redraws it from the current globals.
        if (REFRESH_HOME) {
            Refresh();
        }

    }

    /**
     * Makes no network call. It only re-reads the shared globals through InitText, so showProgress
     * and hideProgress run back to back in the same pass.
     */
    void Refresh() {
        showProgress();
        InitText();
        hideProgress();
    }


}
