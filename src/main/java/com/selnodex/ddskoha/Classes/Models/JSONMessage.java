/*
 * Reads a server reply given as XML text and copies either the hold details or the renewal details
 * into a fresh JSONMessage. parseXml parses the text with XmlParser and takes the first element
 * named by xmlParent. It then reads that element's child values by the tag-name constants defined
 * below. The issue fields have setters, but parseXml never fills them.
 */
package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Utils.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JSONMessage {
    /**
     * All values start empty, so a reply without the expected element leaves every getter
     * returning empty text.
     */
    String Hold_Item_Code_Value = "";
    String Hold_Item_title_Value = "";
    String Hold_Item_date_Value = "";
    String Hold_Item_location_Value = "";
    String RENEW_RENEWALS_Value = "";
    String RENEW_SUCCESS_Value = "";
    String RENEW_DATE_DUE_Value = "";
    String RENEW_CODE_Value= "";
    String RENEW_ERROR_Value = "";
    String ISSUE_CODE_Value = "";
    String ISSUE_DATE_DUE_Value = "";


    public String getISSUE_CODE_Value() {
        return ISSUE_CODE_Value;
    }

    public void setISSUE_CODE_Value(String ISSUE_CODE_Value) {
            this.ISSUE_CODE_Value = ISSUE_CODE_Value;
    }

    public String getISSUE_DATE_DUE_Value() {
        return ISSUE_DATE_DUE_Value;
    }

    public void setISSUE_DATE_DUE_Value(String ISSUE_DATE_DUE_Value) {
        this.ISSUE_DATE_DUE_Value = ISSUE_DATE_DUE_Value;
    }

    public String getRENEW_RENEWALS_Value() {
        return RENEW_RENEWALS_Value;
    }

    public void setRENEW_RENEWALS_Value(String RENEW_RENEWALS_Value) {
        this.RENEW_RENEWALS_Value = RENEW_RENEWALS_Value;
    }

    public String getRENEW_SUCCESS_Value() {
        return RENEW_SUCCESS_Value;
    }

    public void setRENEW_SUCCESS_Value(String RENEW_SUCCESS_Value) {
        this.RENEW_SUCCESS_Value = RENEW_SUCCESS_Value;
    }

    public String getRENEW_DATE_DUE_Value() {
        return RENEW_DATE_DUE_Value;
    }

    public void setRENEW_DATE_DUE_Value(String RENEW_DATE_DUE_Value) {
        this.RENEW_DATE_DUE_Value = RENEW_DATE_DUE_Value;
    }

    public String getRENEW_CODE_Value() {
        return RENEW_CODE_Value;
    }

    public void setRENEW_CODE_Value(String RENEW_CODE_Value) {
        this.RENEW_CODE_Value = RENEW_CODE_Value;
    }

    public String getRENEW_ERROR_Value() {
        return RENEW_ERROR_Value;
    }

    public void setRENEW_ERROR_Value(String RENEW_ERROR_Value) {
        this.RENEW_ERROR_Value = RENEW_ERROR_Value;
    }

    public String getHold_Item_Code_Value() {
        return this.Hold_Item_Code_Value;
    }

    public void setHold_Item_Code_Value(String Hold_Item_Code_Value) {
        // The four hold setters ignore null and keep the current value, while the renew and issue
        // setters store whatever they get, null included.
        if (Hold_Item_Code_Value != null) {
            this.Hold_Item_Code_Value = Hold_Item_Code_Value;
        }
    }

    public String getHold_Item_title_Value() {
        return this.Hold_Item_title_Value;
    }

    public void setHold_Item_title_Value(String Hold_Item_title_Value) {
        if (Hold_Item_title_Value != null) {
            this.Hold_Item_title_Value = Hold_Item_title_Value;
        }
    }

    public String getHold_Item_date_Value() {
        return this.Hold_Item_date_Value;
    }

    public void setHold_Item_date_Value(String Hold_Item_date_Value) {
        if (Hold_Item_date_Value != null) {
            this.Hold_Item_date_Value = Hold_Item_date_Value;
        }
    }

    public String getHold_Item_location_Value() {
        return this.Hold_Item_location_Value;
    }

    public void setHold_Item_location_Value(String Hold_Item_location_Value) {
        if (Hold_Item_location_Value != null) {
            this.Hold_Item_location_Value = Hold_Item_location_Value;
        }
    }

    /**
     * These are child tag names looked up under the parent element. code appears in all three
     * groups and date_due in two, so the group is decided only by which parent element is read.
     */
    public static final String HOLD_ITEM_CODE = "code";
    public static final String HOLD_ITEM_DATE_AVAILABLE = "date_available";
    public static final String HOLD_ITEM_PICKUP_LOCATION = "pickup_location";
    public static final String HOLD_ITEM_TITLE = "title";

    public static final String ISSUE_CODE = "code";
    public static final String ISSUE_DATE_DUE = "date_due";

    public static final String RENEW_RENEWALS = "renewals";
    public static final String RENEW_SUCCESS = "success";
    public static final String RENEW_DATE_DUE = "date_due";
    public static final String RENEW_CODE = "code";
    public static final String RENEW_ERROR = "error";

    /**
     * Returns a new object and leaves the receiver unchanged. The branch test ignores case but
     * getElementsByTagName does not, so holditem passes the test yet finds only elements spelled
     * holditem. A parent other than HoldItem or RenewLoan, or one absent from the document,
     * returns a message with all fields empty.
     */
    public JSONMessage parseXml(String xmlResponse, String xmlParent) {
        JSONMessage message = new JSONMessage();
        XmlParser parser = new XmlParser();
        Document doc = parser.getDomElement(xmlResponse);
        NodeList nl = doc.getElementsByTagName(xmlParent);
        // Only the first matching element is read, and later ones with the same tag are ignored.
        if (nl.getLength() >= 1) {
            if (xmlParent.equalsIgnoreCase("HoldItem")) {
                Element e = (Element) nl.item(0);
                // trim runs before the null-guarding setter, so the guard matters only for callers
                // outside this method.
                message.setHold_Item_Code_Value(parser.getValue(e, JSONMessage.HOLD_ITEM_CODE).trim());
                message.setHold_Item_date_Value(parser.getValue(e, JSONMessage.HOLD_ITEM_DATE_AVAILABLE).trim());
                message.setHold_Item_location_Value(parser.getValue(e, JSONMessage.HOLD_ITEM_PICKUP_LOCATION).trim());
                message.setHold_Item_title_Value(parser.getValue(e, JSONMessage.HOLD_ITEM_TITLE).trim());
            } else if (xmlParent.equalsIgnoreCase("RenewLoan")) {
                Element e = (Element) nl.item(0);
                // Each renewal value is stored as trimmed text. success and renewals stay strings,
                // so callers compare text rather than booleans or numbers.
                message.setRENEW_SUCCESS_Value(parser.getValue(e, JSONMessage.RENEW_SUCCESS).trim());
                message.setRENEW_CODE_Value(parser.getValue(e, JSONMessage.RENEW_CODE).trim());
                message.setRENEW_DATE_DUE_Value(parser.getValue(e, JSONMessage.RENEW_DATE_DUE).trim());
                message.setRENEW_ERROR_Value(parser.getValue(e, JSONMessage.RENEW_ERROR).trim());
                message.setRENEW_RENEWALS_Value(parser.getValue(e, JSONMessage.RENEW_RENEWALS).trim());
            }
        }
        return message;
    }
}
