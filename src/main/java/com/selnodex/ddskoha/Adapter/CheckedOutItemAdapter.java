/*
 * Shows checked-out items as rows of the borrow_view_loan layout, one row per CheckedOutItem, with
 * no click handling. Binding copies the model's fields into the row and converts the issue date
 * from Constants.databaseFormat to Constants.localFormat.
 */
package com.selnodex.ddskoha.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Classes.Models.CheckedOutItem;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Values.Constants;
import com.selnodex.ddskoha.R;

import java.util.ArrayList;
import java.util.Date;

public class CheckedOutItemAdapter extends RecyclerView.Adapter<CheckedOutItemAdapter.CheckedOutItemViewHolder> {

    private ArrayList<CheckedOutItem> dataList;

    public CheckedOutItemAdapter(ArrayList<CheckedOutItem> dataList) {
        this.dataList = dataList;
    }

    class CheckedOutItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_call_no, days_remaining_textview, tv_title, tv_author, tv_issue_date, tv_due_date;

        CheckedOutItemViewHolder(View view) {
            super(view);
            tv_call_no = view.findViewById(R.id.call_no);
            days_remaining_textview = view.findViewById(R.id.days_remaining_textview);
            tv_title = view.findViewById(R.id.title);
            tv_author = view.findViewById(R.id.author);
            tv_issue_date = view.findViewById(R.id.issue_date);
            tv_due_date = view.findViewById(R.id.due_date);
        }
    }

    @Override
    public CheckedOutItemAdapter.CheckedOutItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.borrow_view_loan, parent, false);
        return new CheckedOutItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckedOutItemViewHolder holder, final int position) {
        try {
            // The view looked up as call_no shows the item's barcode.
            holder.tv_call_no.setText(dataList.get(position).getBarcode());
            holder.days_remaining_textview.setText(dataList.get(position).getDaysRemaining());
            holder.tv_title.setText(dataList.get(position).getTitle());
            // Joins full name and card number with a slash; for example, "Reader" and "1001" give
            // "Reader/1001".
            holder.tv_author.setText(dataList.get(position).getFullName() + "/" + dataList.get(position).getCardnumber());
            // A null issue date skips the view, so a recycled row keeps the previous date. A parse
            // failure jumps to the catch before the due date is set.
            if (dataList.get(position).getIssuedate() != null) {
                Date date = Constants.databaseFormat.parse(dataList.get(position).getIssuedate());
                holder.tv_issue_date.setText(Constants.localFormat.format(date));
            }
            holder.tv_due_date.setText(dataList.get(position).getDate_due());
        } catch (Exception ex) {
            // Binding failures show a short "Binding Failed" toast through the project's Toast
            // class instead of being ignored.
            Toast.makeText(holder.days_remaining_textview.getContext(), "Binding Failed", Toast.LENGTH_SHORT, 3).show();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
