/*
 * Lists catalog summary rows, each showing a category and its total from a CatalogSummary, in the
 * report_view_catalog_summary layout.
 */
package com.selnodex.ddskoha.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Classes.Models.CatalogSummary;
import com.selnodex.ddskoha.R;

import java.util.ArrayList;

public class HomeReportAdapter extends RecyclerView.Adapter<HomeReportAdapter.ReportViewHolder> {

    /**
     * Holds the caller's list itself, so items the caller adds appear after the adapter is
     * notified.
     */
    private ArrayList<CatalogSummary> dataList;

    public HomeReportAdapter(ArrayList<CatalogSummary> dataList) {
        this.dataList = dataList;
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView category_textview, total_textview;

        ReportViewHolder(View view) {
            super(view);
            category_textview = view.findViewById(R.id.category_textview);
            total_textview = view.findViewById(R.id.total_textview);
        }
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_view_catalog_summary, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, final int position) {
        // Exceptions while binding are swallowed, so a failing row keeps the text from its
        // previous use.
        try {
            holder.category_textview.setText(dataList.get(position).getCategory());
            holder.total_textview.setText(dataList.get(position).getTotal());
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
