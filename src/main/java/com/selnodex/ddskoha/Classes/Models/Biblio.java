/*
 * Models a catalogue record with two independent field sets. The lowercase fields are filled by
 * parseXml from dc: elements inside XML "record" nodes. The uppercase fields are filled by
 * parseReportData from a bracketed report response. Both parsers build new Biblio objects and
 * never change the instance they are called on, so an instance from the default constructor can
 * serve as the entry point. The ISBN list belongs to both sets: getISBN and getIdentifier return
 * it, both parsers append to it, and toString prints it after the uppercase fields.
 */
package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Utils.XmlParser;
import com.selnodex.ddskoha.Classes.Values.Constants;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Biblio {
    /**
     * Qualified element names compared against each metadata node name in parseXml's switch.
     */
    public static final String ID_NODE = "id";
    public static final String TITLE_NODE = "dc:title";
    public static final String AUTHOR_NODE = "dc:creator";
    public static final String TYPE_NODE = "dc:type";
    public static final String PUBLISHER_NODE = "dc:publisher";
    public static final String LANGUAGE_NODE = "dc:language";
    public static final String DESCRIPTION_NODE = "dc:description";
    public static final String SUBJECTS_NODE = "dc:subject";
    public static final String IDENTIFIER_NODE = "dc:identifier";
    /**
     * Report fields start as empty strings, so toString prints nothing extra for a value a report
     * row leaves unset, such as a skipped AUTHOR.
     */
    String ITEM_NUMBER = "";
    String BIBLIO_NUMBER = "";
    String ITEM_CALL_NUMBER = "";
    String BARCODE = "";
    String TITLE = "";
    String AUTHOR = "";
    String PUBLISHER = "";
    String STATUS = "";
    /**
     * Filled by parseXml; the default constructor sets them to empty strings and empty lists so
     * parseXml can append to the lists directly.
     */
    String title;
    String id;
    ArrayList<String> authors;
    String type;
    String publisher;
    ArrayList<String> subjects;
    String language;
    String description;
    ArrayList<String> ISBN;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    //default constructor
    public Biblio() {
        title = "";
        id = "";
        authors = new ArrayList<>();
        type = "";
        publisher = "";
        subjects = new ArrayList<>();
        language = "";
        description = "";
        ISBN = new ArrayList<>();
    }

    /**
     * Stores the given lists by reference, so later appends through getAuthor, getSubjects or
     * getIdentifier change the caller's lists too.
     */
    public Biblio(String title, String id, ArrayList<String> authors,
                  String type, String publisher, ArrayList<String> subjects,
                  String language, String description, ArrayList<String> ISBN) {
        this.title = title;
        this.id = id;
        this.authors = authors;
        this.type = type;
        this.publisher = publisher;
        this.subjects = subjects;
        this.language = language;
        this.description = description;
        this.ISBN = ISBN;

    }

    /**
     * Returns the same list object as getIdentifier.
     */
    public ArrayList<String> getISBN() {
        return ISBN;
    }

    public String getITEM_NUMBER() {
        return ITEM_NUMBER;
    }

    public void setITEM_NUMBER(String ITEM_NUMBER) {
        this.ITEM_NUMBER = ITEM_NUMBER;
    }

    public String getBIBLIO_NUMBER() {
        return BIBLIO_NUMBER;
    }

    public void setBIBLIO_NUMBER(String BIBLIO_NUMBER) {
        this.BIBLIO_NUMBER = BIBLIO_NUMBER;
    }

    public String getITEM_CALL_NUMBER() {
        return ITEM_CALL_NUMBER;
    }

    public void setITEM_CALL_NUMBER(String ITEM_CALL_NUMBER) {
        this.ITEM_CALL_NUMBER = ITEM_CALL_NUMBER;
    }

    public String getBARCODE() {
        return BARCODE;
    }

    public void setBARCODE(String BARCODE) {
        this.BARCODE = BARCODE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getAUTHOR() {
        return AUTHOR;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    public String getPUBLISHER() {
        return PUBLISHER;
    }

    public void setPUBLISHER(String PUBLISHER) {
        this.PUBLISHER = PUBLISHER;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list; parseXml appends authors through it.
     */
    public ArrayList<String> getAuthor() {
        return authors;
    }

    public void setAuthor(ArrayList<String> authors) {
        this.authors = authors;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public ArrayList<String> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<String> subjects) {
        this.subjects = subjects;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getIdentifier() {
        return ISBN;
    }

    /**
     * Replaces the list that getISBN also returns.
     */
    public void setIdentifier(ArrayList<String> idetifier) {
        this.ISBN = idetifier;
    }

    /**
     * Returns one Biblio per "record" element, in document order. Within a record, the first
     * child's first child holds the id after a colon. The next sibling's grandchildren are the
     * metadata elements, walked one sibling at a time. A record whose first child has no children
     * keeps id "".
     */
    public ArrayList<Biblio> parseXml(String data) {
        //new array list to fill
        ArrayList<Biblio> data_holder = new ArrayList<>();
        //parse from XmlParser Class
        XmlParser parser = new XmlParser();
        Document doc = parser.getDomElement(data);
        //get all record nodes
        NodeList nl = doc.getElementsByTagName("record");
        for (int i = 0; i < nl.getLength(); i++) {
            Biblio biblio = new Biblio();
            Element e = (Element) nl.item(i);
            Node n = e.getFirstChild();
            if (n.hasChildNodes()) {
                Node cNode = n.getFirstChild();

                String cNodeName = cNode.getNodeName();
                String textContent = cNode.getTextContent().trim();
                //set biblio id
                textContent=textContent.split(":")[1];
                biblio.setId(textContent);

            }
            n = n.getNextSibling();
            if (n != null) {
                if (n.hasChildNodes()) {

                    // Skips one wrapper level: the metadata elements are the children of this
                    // sibling's first child.
                    Node cNode = n.getFirstChild().getFirstChild();
                    do {

                        String cNodeName = cNode.getNodeName();
                        String textContent = cNode.getTextContent().trim();
                        // Names not listed, such as whitespace text nodes ("#text"), are ignored.
                        // A repeated title, type, publisher, language or description element
                        // overwrites the earlier one, while authors, subjects and identifiers
                        // accumulate.
                        switch (cNodeName) {
                            case TITLE_NODE:
                                biblio.setTitle(textContent.trim());
                                break;
                            case AUTHOR_NODE:
                                biblio.getAuthor().add(textContent.trim());
                                break;

                            case TYPE_NODE:
                                biblio.setType(textContent.trim());
                                break;
                            case PUBLISHER_NODE:
                                biblio.setPublisher(textContent.trim());
                                break;
                            case LANGUAGE_NODE:
                                biblio.setLanguage(textContent.trim());
                                break;
                            case DESCRIPTION_NODE:
                                biblio.setDescription(textContent.trim());
                                break;
                            case SUBJECTS_NODE:
                                biblio.getSubjects().add(textContent.trim());
                                break;
                            case IDENTIFIER_NODE:
                                biblio.getIdentifier().add(textContent.trim());
                                break;
                        }
                        cNode = cNode.getNextSibling();
                    } while (cNode != null);

                }

            }
            data_holder.add(biblio);
        }
        return data_holder;
    }

    /**
     * Parses a JSON-like array of rows, e.g. [["a","b"],["c","d"]], into one Biblio per row using
     * the uppercase fields.
     */
    public ArrayList<Biblio> parseReportData(String response) {
        ArrayList<Biblio> biblioArrayList = new ArrayList<>();
        //check data format length

        if (response.length() < 4)
            return biblioArrayList;
        else
            response = response.substring(2, response.length() - 2);
        // Dropping two characters at each end removes the outer and first/last inner brackets:
        // [["a","b"],["c","d"]] becomes "a","b"],["c","d", which splits on "],[" into "a","b" and
        // "c","d". Input shorter than 4 characters returns an empty list.
        ArrayList<String> biblios = new ArrayList<>
                (Arrays.asList(response.split("],\\[")));

        for (String biblioLine : biblios) {
            Biblio biblio = new Biblio();
            // Each row must give at least nine fields (indexes 0 to 8), or an
            // ArrayIndexOutOfBoundsException is thrown.
            String[] biblioItem = biblioLine.split(Constants.REPORT_FIELD_SEPARATOR);

            biblio.setITEM_NUMBER(biblioItem[0].replace("\"", "").trim());
            biblio.setBIBLIO_NUMBER(biblioItem[1].replace("\"", "").trim());
            biblio.setITEM_CALL_NUMBER(biblioItem[2].replace("\"", "").trim());
            biblio.setBARCODE(biblioItem[3].replace("\"", "").trim());
            // Slashes and backslashes in titles become spaces.
            biblio.setTITLE(biblioItem[4].replace("\"", "").replace("/", " ").replace("\\", " ").trim());
            // The test is a case-insensitive substring check, so any value containing the letters
            // "null" leaves AUTHOR at its default "".
            if (!biblioItem[5].replace("\"", "").trim().toLowerCase().contains("null"))
                biblio.setAUTHOR(biblioItem[5].replace("\"", "").trim());
            biblio.setPUBLISHER(biblioItem[6].replace("\"", "").trim());
            biblio.setSTATUS(biblioItem[7].replace("\"", "").trim());
            // Same substring check as for the author: such a value is not added to the identifier
            // list.
            if (!biblioItem[8].replace("\"", "").trim().toLowerCase().contains("null"))
                biblio.getIdentifier().add(biblioItem[8].replace("\"", "").trim());

            biblioArrayList.add(biblio);
        }
        return biblioArrayList;
    }

    /**
     * Each part is preceded by a space, so the result starts with a space; the lowercase XML
     * fields are not included.
     */
    @Override
    public String toString() {

        String res = "";
        res += " " + ITEM_NUMBER;
        res += " " + BIBLIO_NUMBER;
        res += " " + ITEM_CALL_NUMBER;
        res += " " + BARCODE;
        res += " " + TITLE;
        res += " " + AUTHOR;
        res += " " + PUBLISHER;
        res += " " + STATUS;
        for (String s : ISBN) {
            res += " " + s;
        }
        return res;
    }
}
