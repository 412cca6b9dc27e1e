/*
 * Holds one patron loan as plain string fields and builds lists of them from two kinds of reply:
 * an XML patron-info document, or a report string of bracketed rows. Every field starts as "", so
 * a value a parser does not fill stays empty rather than null. parseXml fills the due date and
 * item number, while parseData never does. Neither parser sets daysRemaining.
 */
package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Utils.XmlParser;
import com.selnodex.ddskoha.Classes.Values.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

public class Loan {
    /**
     * These constants are the element names parseXml looks for, so each must match the reply's tag
     * spelling exactly.
     */
    public static final String LOAN_NODE = "loan";
    public static final String TITLE_NODE = "title";
    public static final String AUTHOR_NODE = "author";
    public static final String ISSUEDATE_NODE = "issuedate";
    public static final String DATE_DUE_NODE = "date_due";
    public static final String BARCODE_NODE = "barcode";
    public static final String ITEMNUMBER_NODE = "itemnumber";
    public static final String BORROWERNUMBER_NODE = "borrowernumber";
    String title = "";
    String author = "";
    String issuedate = "";
    String date_due = "";
    String barcode = "";
    String itemnumber = "";
    String borrowerNumber = "";
    String daysRemaining = "";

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

    public String getIssuedate() {
        return issuedate;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public String getDate_due() {
        return date_due;
    }

    public void setDate_due(String date_due) {
        this.date_due = date_due;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getItemnumber() {
        return itemnumber;
    }

    public void setItemnumber(String itemnumber) {
        this.itemnumber = itemnumber;
    }

    public String getBorrowerNumber() {
        return borrowerNumber;
    }

    public void setBorrowerNumber(String borrowerNumber) {
        this.borrowerNumber = borrowerNumber;
    }

    public String getDaysRemaining() {
        return daysRemaining;
    }

    public void setDaysRemaining(String daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    /**
     * The loans of a GetPatronInfo reply, one for each loan element, in the reply's order.
     */
    public ArrayList<Loan> parseXml(String data) {
        // Reads no field of this, so any Loan, even a blank one, can act as the parser.
        ArrayList<Loan> loans = new ArrayList<>();
        XmlParser parser = new XmlParser();
        // getDomElement gives null for a reply that is not XML, and the next line then throws
        // NullPointerException instead of returning an empty list.
        Document doc = parser.getDomElement(data);
        // Matches loan elements at any depth, in document order, and the list fixes the order of
        // the result.
        NodeList nl = doc.getElementsByTagName(LOAN_NODE);
        for (int i = 0; i < nl.getLength(); i++) {
            // getElementsByTagName yields only element nodes, so the cast holds.
            Element e = (Element) nl.item(i);
            Loan loan = new Loan();
            // getValue gives "" when the child tag is missing, so trim always has a string, and
            // that loan keeps an empty field.
            loan.setTitle(parser.getValue(e, TITLE_NODE).trim());
            loan.setAuthor(parser.getValue(e, AUTHOR_NODE).trim());
            loan.setIssuedate(parser.getValue(e, ISSUEDATE_NODE).trim());
            loan.setDate_due(parser.getValue(e, DATE_DUE_NODE).trim());
            loan.setBarcode(parser.getValue(e, BARCODE_NODE).trim());
            loan.setItemnumber(parser.getValue(e, ITEMNUMBER_NODE).trim());
            loan.setBorrowerNumber(parser.getValue(e, BORROWERNUMBER_NODE).trim());
            loans.add(loan);
        }
        return loans;
    }

    /**
     * Expects the reserve report's rows in the format of CheckedOutItem.parseData:
     * title, author, reserve date, barcode, borrowernumber. Input under four characters, such as
     * "[]", gives an empty list.
     */
    public ArrayList<Loan> parseData(String reportValue) {
        ArrayList<Loan> loans = new ArrayList<>();
        // Guards the substring below: with fewer than four characters the end index would fall
        // before the start index, and "[]" would give substring(2, 0).
        if (reportValue.length() < 4) {
            return loans;
        }
        // For [["A","B"],["C","D"]], dropping two characters at each end leaves "A","B"],["C","D",
        // and the split on ],[ gives the rows "A","B" and "C","D".
        String[] rows = reportValue.substring(2, reportValue.length() - 2).split("],\\[");

        for (String row : rows) {
            Loan loan = new Loan();
            // A row that splits into fewer than five fields throws ArrayIndexOutOfBoundsException
            // on the first missing index. For example, "[[]]" leaves a single empty row.
            String[] mf = row.split(Constants.REPORT_FIELD_SEPARATOR);
            // Removes every double quote in the field, including any inside a title, not only the
            // surrounding ones.
            loan.setTitle(mf[0].replace("\"", "").trim());
            loan.setAuthor(mf[1].replace("\"", "").trim());
            // The reserve date is stored in the issue-date field, because Loan has no separate
            // reserve-date field.
            loan.setIssuedate(mf[2].replace("\"", "").trim());
            loan.setBarcode(mf[3].replace("\"", "").trim());
            loan.setBorrowerNumber(mf[4].replace("\"", "").trim());
            loans.add(loan);
        }
        return loans;
    }
}
