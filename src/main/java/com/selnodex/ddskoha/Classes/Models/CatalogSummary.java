package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Values.Constants;

import java.util.ArrayList;

public class CatalogSummary {
    String category = "";
    String total = "";

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Expects [["Books","12"],...]: strips two characters at each end, splits rows on "],[" and
     * fields on commas outside quotes, giving category Books and total 12. Input under four
     * characters, such as "[]", gives an empty list.
     */
    public ArrayList<CatalogSummary> parseData (String reportValue){
        ArrayList<CatalogSummary> summaries = new ArrayList<CatalogSummary>();
        if (reportValue.length() < 4){
            return summaries;
        }
        String[] rows = reportValue.substring(2, reportValue.length() - 2).split("],\\[");

        for (String row : rows) {
            CatalogSummary item = new CatalogSummary();
            String[] mf = row.split(Constants.REPORT_FIELD_SEPARATOR);
            item.setCategory(mf[0].replace("\"", "").trim());
            item.setTotal(mf[1].replace("\"", "").trim());
            summaries.add(item);
        }
        return  summaries;
    }
}
