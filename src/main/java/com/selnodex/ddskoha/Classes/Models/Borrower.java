/*
 * Models a library patron read from a GetPatronInfo XML response. parseXml finds the first
 * GetPatronInfo element and copies the trimmed text of its named children into string fields. A
 * separate superlibrarian flag is read from the first authflags element when the document has one,
 * otherwise from a "flags" child of the patron element, and becomes true only for the value "1".
 * parseXml builds and returns a new Borrower and leaves the instance it is called on unchanged.
 * The getters and setters only store and return values; nothing checks formats such as dates or
 * card numbers.
 */
package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Utils.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Borrower {
    /**
     * Child element names passed to XmlParser.getValue; each one fills the field of the same name
     * except where noted.
     */
    public static final String ADDRESS_NODE = "address";
    public static final String BORROWERNUMBER_NODE = "borrowernumber";
    public static final String BRANCHCODE_NODE = "branchcode";
    public static final String BRANCHNAME_NODE = "branchname";
    public static final String CARDNUMBER_NODE = "cardnumber";
    public static final String CATEGORYCODE_NODE = "categorycode";
    /**
     * The category name is read from the "description" element, not from an element named after
     * the field.
     */
    public static final String CATEGORYNAME_NODE = "description";
    public static final String CITY_NODE = "city";
    public static final String COUNTRY_NODE = "country";
    public static final String DATEENROLLED_NODE = "dateenrolled";
    public static final String DATEEXPIRY_NODE = "dateexpiry";
    public static final String DATEOFBIRTH_NODE = "dateofbirth";
    public static final String EMAIL_NODE = "email";
    public static final String FAX_NODE = "fax";
    public static final String FIRSTNAME_NODE = "firstname";
    public static final String INITIALS_NODE = "initials";
    public static final String MOBILE_NODE = "mobile";
    public static final String OPACNOTE_NODE = "opacnote";
    public static final String PHONE_NODE = "phone";
    public static final String PRIVACY_NODE = "privacy";
    public static final String SEX_NODE = "sex";
    public static final String STATE_NODE = "state";
    public static final String STREETNUMBER_NODE = "streetnumber";
    /**
     * Looked up inside the authflags element, not the patron element.
     */
    public static final String SUPER_LIBRARIAN = "superlibrarian";
    public static final String SURNAME_NODE = "surname";
    public static final String TITLE_NODE = "title";
    /**
     * The element name uses an underscore, matching the updated_on field.
     */
    public static final String UPDATEDON_NODE = "updated_on";
    public static final String ZIPCODE_NODE = "zipcode";
    /**
     * String fields stay null until parseXml sets them, so a Borrower built directly, or from a
     * response without GetPatronInfo, returns null from every string getter.
     */
    String address;
    String borrowernumber;
    String branchcode;
    String branchname;
    String cardnumber;
    String categorycode;
    String categoryname;
    String city;
    String country;
    String dateenrolled;
    String dateexpiry;
    String dateofbirth;
    String email;
    String fax;
    String firstname;
    String initials;
    String mobile;
    String opacnote;
    String phone;
    String privacy;
    String sex;
    String state;
    String streetnumber;
    String surname;
    String title;
    String updated_on;
    String zipcode;
    /**
     * Defaults to false; parseXml sets it to true only for the flag value "1", and any other value
     * keeps this default.
     */
    boolean super_librarian = false;

    public boolean isSuper_librarian() {
        return super_librarian;
    }

    public void setSuper_librarian(boolean super_librarian) {
        this.super_librarian = super_librarian;
    }

    /**
     * Holds the text of the "description" element; see CATEGORYNAME_NODE.
     */
    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getStreetnumber() {
        return streetnumber;
    }

    public void setStreetnumber(String streetnumber) {
        this.streetnumber = streetnumber;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDateexpiry() {
        return dateexpiry;
    }

    public void setDateexpiry(String dateexpiry) {
        this.dateexpiry = dateexpiry;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getDateofbirth() {
        return dateofbirth;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDateenrolled() {
        return dateenrolled;
    }

    public void setDateenrolled(String dateenrolled) {
        this.dateenrolled = dateenrolled;
    }

    public String getBranchcode() {
        return branchcode;
    }

    public void setBranchcode(String branchcode) {
        this.branchcode = branchcode;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getBorrowernumber() {
        return borrowernumber;
    }

    public void setBorrowernumber(String borrowernumber) {
        this.borrowernumber = borrowernumber;
    }

    public String getOpacnote() {
        return opacnote;
    }

    public void setOpacnote(String opacnote) {
        this.opacnote = opacnote;
    }

    public String getCategorycode() {
        return categorycode;
    }

    public void setCategorycode(String categorycode) {
        this.categorycode = categorycode;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns a fresh Borrower; when no GetPatronInfo element exists, all strings stay null and
     * super_librarian stays false.
     */
    public Borrower parseXml(String data) {
        //new borrower to fill
        Borrower borrower = new Borrower();
        //parse from XmlParser Class
        XmlParser parser = new XmlParser();
        Document doc = parser.getDomElement(data);
        //get root node .. set as element ;
        NodeList nl = doc.getElementsByTagName("GetPatronInfo");

        // Only the first GetPatronInfo element is read; any others are ignored.
        if (nl.getLength() >= 1) {
            Element e = (Element) nl.item(0);
            // trim() is called on every result, so a null from getValue for any listed name would
            // throw a NullPointerException and abort the whole parse.
            borrower.setAddress(parser.getValue(e, ADDRESS_NODE).trim());
            borrower.setBorrowernumber(parser.getValue(e, BORROWERNUMBER_NODE).trim());
            borrower.setBranchcode(parser.getValue(e, BRANCHCODE_NODE).trim());
            borrower.setBranchname(parser.getValue(e, BRANCHNAME_NODE).trim());
            borrower.setCardnumber(parser.getValue(e, CARDNUMBER_NODE).trim());
            borrower.setCategorycode(parser.getValue(e, CATEGORYCODE_NODE).trim());
            borrower.setCategoryname(parser.getValue(e, CATEGORYNAME_NODE).trim());
            borrower.setCity(parser.getValue(e, CITY_NODE).trim());
            borrower.setCountry(parser.getValue(e, COUNTRY_NODE).trim());
            // Dates are stored as the received strings, without parsing.
            borrower.setDateenrolled(parser.getValue(e, DATEENROLLED_NODE).trim());
            borrower.setDateexpiry(parser.getValue(e, DATEEXPIRY_NODE).trim());
            borrower.setDateofbirth(parser.getValue(e, DATEOFBIRTH_NODE).trim());
            borrower.setEmail(parser.getValue(e, EMAIL_NODE).trim());
            borrower.setFax(parser.getValue(e, FAX_NODE).trim());
            borrower.setFirstname(parser.getValue(e, FIRSTNAME_NODE).trim());
            borrower.setInitials(parser.getValue(e, INITIALS_NODE).trim());
            borrower.setMobile(parser.getValue(e, MOBILE_NODE).trim());
            borrower.setOpacnote(parser.getValue(e, OPACNOTE_NODE).trim());
            borrower.setPhone(parser.getValue(e, PHONE_NODE).trim());
            borrower.setPrivacy(parser.getValue(e, PRIVACY_NODE).trim());
            borrower.setSex(parser.getValue(e, SEX_NODE).trim());
            borrower.setState(parser.getValue(e, STATE_NODE).trim());
            borrower.setZipcode(parser.getValue(e, ZIPCODE_NODE).trim());
            borrower.setUpdated_on(parser.getValue(e, UPDATEDON_NODE).trim());
            borrower.setTitle(parser.getValue(e, TITLE_NODE).trim());
            borrower.setSurname(parser.getValue(e, SURNAME_NODE).trim());
            borrower.setStreetnumber(parser.getValue(e, STREETNUMBER_NODE).trim());

            // authflags is searched in the whole document, not only under the patron element.
            NodeList flags = doc.getElementsByTagName("authflags");
            String flagVal = "";
            if (flags.getLength() > 0) {
                for (int i = 0; i < flags.getLength(); i++) {
                    // Every pass reads item(0), so the result is the first authflags element's
                    // value however many there are.
                    Element ie = (Element) flags.item(0);
                    flagVal = parser.getValue(ie, SUPER_LIBRARIAN).trim();
                }
            } else {
                // Used only when no authflags element exists: the patron's own "flags" child.
                flagVal = parser.getValue(e, "flags").trim();
            }
            // "" gives false and "1" gives true. Any other value, e.g. "0" or "2", matches neither
            // branch and keeps the current value, which is false for this new object.
            if (flagVal.equalsIgnoreCase("")) {
                borrower.setSuper_librarian(false);
            } else if (flagVal.equalsIgnoreCase("1")) {
                borrower.setSuper_librarian(true);
            }


        }
        return borrower;
    }

}
