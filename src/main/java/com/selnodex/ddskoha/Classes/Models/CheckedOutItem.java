/*
 * Turns a bracketed report string into loan rows, one CheckedOutItem per row, and labels how far
 * each loan is from its due date. parseData splits rows and fields and copies the first seven or
 * eight values into a fresh item. It then compares the due date with today through
 * Constants.dobDatabase to fill daysRemaining. getFullName joins the two name fields for display.
 */
package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Values.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CheckedOutItem {
    /**
     * Stays empty until parseData sets it to one of Due Today, Overdue N days, Due After N days or
     * Due Date Not Found.
     */
    String daysRemaining = "";
    String issuedate = "";
    String barcode = "";
    String title = "";
    String author = "";
    String firstname = "";
    String surname = "";
    String cardnumber = "";
    String date_due = "";

    public String getFullName() {
        // A name equal to the text null, in any case, is dropped and the other one is returned.
        // Otherwise surname comes first, so surname Smith and firstname Ann give Smith Ann. If
        // both are null, the surname text null is returned.
        if (this.getFirstname().equalsIgnoreCase("null")) {
            return this.getSurname();
        }
        if (this.getSurname().equalsIgnoreCase("null")) {
            return this.getFirstname();
        }
        return this.getSurname() + " " + this.getFirstname();
    }
    public String getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(String daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getDate_due() {
        return date_due;
    }

    public void setDate_due(String date_due) {
        this.date_due = date_due;
    }

    /**
     * Uses the same row layout as CatalogSummary.parseData. Commas split fields only outside
     * quoted values, and each row needs at least seven fields or indexing throws. An optional
     * eighth field is the due date. Returns new items and leaves the receiver unchanged.
     */
    public ArrayList<CheckedOutItem> parseData(String reportValue) {
        ArrayList<CheckedOutItem> items = new ArrayList<CheckedOutItem>();
        if (reportValue.length() < 4) {
            return items;
        }
        String[] rows = reportValue.substring(2, reportValue.length() - 2).split("],\\[");

        for (String row : rows) {
            CheckedOutItem item = new CheckedOutItem();
            String[] mf = row.split(Constants.REPORT_FIELD_SEPARATOR);
            // issuedate, barcode, title, author, surname, firstname, cardnumber
            item.setIssuedate(mf[0].replace("\"", "").trim());
            item.setBarcode(mf[1].replace("\"", "").trim());
            item.setTitle(mf[2].replace("\"", "").trim());
            item.setAuthor(mf[3].replace("\"", "").trim());
            item.setSurname(mf[4].replace("\"", "").trim());
            item.setFirstname(mf[5].replace("\"", "").trim());
            item.setCardnumber(mf[6].replace("\"", "").trim());
            // Only exactly eight fields set the due date. With seven fields, or nine or more, it
            // stays empty and the parse below fails.
            if (mf.length == 8) {
                item.setDate_due(mf[7].replace("\"", "").trim());
            }
            try {
                // Formatting now and parsing it back through the same format drops any time detail
                // the format does not keep, so today and the due date compare at equal precision.
                Date today = Constants.dobDatabase.parse(Constants.dobDatabase.format(new Date()));
                Date dueDate = Constants.dobDatabase.parse(item.getDate_due());

                // The three branches cover every compareTo result, so a due date that parses
                // always gets a label.
                if (today.compareTo(dueDate) == 0) {
                    item.setDaysRemaining("Due Today");
                } else if (dueDate.compareTo(today) < 0) {
                    // Due Date is in the past
                    long diff =  today.getTime() - dueDate.getTime();
                    // DAYS.convert truncates, so a 36-hour gap of 129600000 ms gives Overdue 1
                    // days.
                    item.setDaysRemaining("Overdue " + String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) + " days");
                } else if (today.compareTo(dueDate) < 0) {
                    // Due Date is after today
                    long diff =  dueDate.getTime() - today.getTime();
                    item.setDaysRemaining("Due After " + String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) + " days");
                }
            } catch (ParseException e) {
                // An empty or unparsable due date still keeps the item in the list, only with this
                // label.
                item.setDaysRemaining("Due Date Not Found");
                e.printStackTrace();
            }
            items.add(item);
        }
        return items;
    };
}
