/*
 * Displays loans either as reserve rows or as borrow rows, choosing by Common.IS_RESERVE_ACTION at
 * view creation, in the holder and again during binding, so the flag must stay the same while the
 * list is shown. Borrow rows add days remaining, a due date and a renew link whose visibility
 * follows renewVisible. Tapping renew opens a confirm dialog, then builds the renew URL from the
 * patron and item numbers and requests it with this adapter as the callback under "RenewLoan".
 * invoke hides the progress, interprets the reply and, on success, refreshes the BorrowingActivity
 * and sets Common.REFRESH_HOME. The context, activity and loan fields are static and shared by all
 * instances.
 */
package com.selnodex.ddskoha.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.alertdialog.KAlertDialog;
import com.selnodex.ddskoha.BorrowingActivity;
import com.selnodex.ddskoha.Classes.Models.JSONMessage;
import com.selnodex.ddskoha.Classes.Models.Loan;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.R;

import java.util.ArrayList;

/**
 * Serves both reserve and borrow lists, chosen by Common.IS_RESERVE_ACTION, and receives the renew
 * response.
 */
public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.LoanViewHolder> implements ResponseCallBack {

    private ArrayList<Loan> dataList;
    private boolean renewVisible;
    View view;
    /**
     * Not set by the constructor; it is assigned only when a borrow row is bound, and both
     * invoke's error dialog and showDialog rely on it.
     */
    static Context context;
    static BorrowingActivity activity;
    /**
     * Holds the loan from the most recent renew tap; invoke reads its title and item number when
     * building messages.
     */
    static Loan loan;

    public LoanAdapter(ArrayList<Loan> dataList, BorrowingActivity activity, boolean renewVisible) {
        this.dataList = dataList;
        this.activity = activity;
        this.renewVisible = renewVisible;

    }

    class LoanViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_author, tv_issue_date, tv_call_no, renew, tv_due_date, days_remaining_textview;

        LoanViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.title);
            tv_author = view.findViewById(R.id.author);
            tv_issue_date = view.findViewById(R.id.issue_date);
            tv_call_no = view.findViewById(R.id.call_no);
            // In reserve mode the renew, due-date and days-remaining views stay null because the
            // reserve layout is inflated; binding skips them under the same flag.
            if (!Common.IS_RESERVE_ACTION) {
                renew = view.findViewById(R.id.renew);
                tv_due_date = view.findViewById(R.id.due_date);
                // Renders the renew label as underlined bold text through HTML markup.
                renew.setText(Html.fromHtml("<u><b>Renew Book</b></u>"));
                days_remaining_textview = view.findViewById(R.id.days_remaining_textview);
            }
        }
    }

    @Override
    public LoanAdapter.LoanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (Common.IS_RESERVE_ACTION) {
            view = inflater.inflate(R.layout.reserve_view_loan, parent, false);
        } else {
            view = inflater.inflate(R.layout.borrow_view_loan, parent, false);
        }
        return new LoanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoanViewHolder holder, final int position) {
        try {
            holder.tv_title.setText(dataList.get(position).getTitle());
            holder.tv_author.setText(dataList.get(position).getAuthor());
            holder.tv_issue_date.setText(dataList.get(position).getIssuedate());
            holder.tv_call_no.setText(dataList.get(position).getBarcode());
            if (!Common.IS_RESERVE_ACTION) {
                holder.days_remaining_textview.setText(dataList.get(position).getDaysRemaining());
                holder.tv_due_date.setText(dataList.get(position).getDate_due());
                // renewVisible applies to every row alike; INVISIBLE keeps the link's space in the
                // layout.
                if (renewVisible) {
                    holder.renew.setVisibility(View.VISIBLE);
                } else {
                    holder.renew.setVisibility(View.INVISIBLE);
                }
                // Stored in the static field on each bind, so the renew dialog uses the context of
                // the last row bound.
                context = holder.renew.getContext();
                holder.renew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loan = dataList.get(position);
                        KAlertDialog alertDialog = new KAlertDialog(context, 3);
                        alertDialog.setTitleText("Want to Renew?")
                                .setContentText(loan.getTitle())
                                .setCancelText("No")
                                .setConfirmText("Yes")
                                .showCancelButton(true)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(kDialog -> {
                                    String url = Common.RENEW_ITEM_REQUEST_URL;
                                    url = url.replace("{0}", Common.LoggedInPatronID);
                                    // An empty item number is replaced with "-1" in the Loan
                                    // object itself, so "" becomes "-1" in the URL. The change
                                    // stays in the model and appears in later messages.
                                    if(loan.getItemnumber().equalsIgnoreCase("")){
                                        loan.setItemnumber("-1");
                                    }
                                    url = url.replace("{1}", loan.getItemnumber());
                                    UtilMethods utilMethods = new UtilMethods(context);
                                    // The request starts before the progress is shown; invoke
                                    // hides the progress first thing when the reply comes.
                                    utilMethods.getString(url, LoanAdapter.this, "RenewLoan", false, 10000);
                                    activity.showProgress();
                                    alertDialog.cancel();
                                }).show();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void invoke(String response, String Tag, String type) {
        // The progress is hidden before any branch, so it closes for success, refusal and error
        // alike.
        activity.hideProgress();
        if (type.equalsIgnoreCase("success")) {
            // Checks run in order. A success value of "0" wins over any code. A non-empty code
            // comes next. A success value of "1" is the only success case. Anything else shows a
            // generic message with the title and item number. For example, a success value of "1"
            // with an empty code gives a dialog with the title and the new due date.
            if (Tag.equalsIgnoreCase("RenewLoan")) {
                JSONMessage jsonMessage = new JSONMessage().parseXml(response, "RenewLoan");
                if (jsonMessage.getRENEW_SUCCESS_Value().equalsIgnoreCase("0")) {
                    showDialog(false, "Sorry you can not renew this book.\nError: " + jsonMessage.getRENEW_ERROR_Value()+"\nDue Date: "+jsonMessage.getRENEW_DATE_DUE_Value());
                }else if (!jsonMessage.getRENEW_CODE_Value().equalsIgnoreCase("")){
                    showDialog(false, "Sorry you can not renew this book.\nError: " + jsonMessage.getRENEW_CODE_Value());
                }
                else if (jsonMessage.getRENEW_SUCCESS_Value().equalsIgnoreCase("1")) {
                    String text = "Title: " + loan.getTitle()+"\nDue Date: "+jsonMessage.getRENEW_DATE_DUE_Value();
                    // Refreshes the activity before showing the dialog, then sets
                    // Common.REFRESH_HOME to true.
                    activity.Refresh();
                    showDialog(true, text);
                    Common.REFRESH_HOME = true;
                }else {
                    showDialog(false, "Something went wrong.\nTitle: " + loan.getTitle()+"\nItem: "+loan.getItemnumber()+"\nPlease contact to your administrator.");
                }
            }
        } else {
            // A non-success reply builds the dialog directly, not through showDialog, joining
            // Common.ERROR and Common.ERROR_MESSAGE.
            new KAlertDialog(context, 1)
                    .setTitleText("Opps!")
                    .setContentText(Common.ERROR + Common.ERROR_MESSAGE)
                    .show();
        }
    }

    /**
     * Does not touch the progress, since invoke has already hidden it; b selects the "Item renewed
     * Successfully!" dialog or the "Oops!" dialog, both built on the static context.
     */
    public static void showDialog(boolean b, String text) {
        if (b) {
            new KAlertDialog(context, 2)
                    .setTitleText("Item renewed Successfully!")
                    .setContentText(text)
                    .show();
        } else {
            new KAlertDialog(context, 1)
                    .setTitleText("Oops!")
                    .setContentText(text)
                    .show();
        }
    }

}
