/*
 * Holds one library's settings as text: report ids, API address, feature switches and app release
 * data. parseData turns a raw map into a list of these objects by reading a fixed key for each
 * field. getClient and getClientName then search the static Common.CLIENTS list, by name and by
 * id. They find entries only once that list has been filled.
 */
package com.selnodex.ddskoha.Classes.Models;

import com.selnodex.ddskoha.Classes.Values.Common;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Firebase Realtime Database ignores keys that have no matching property when it maps data into
 * this class.
 */
@IgnoreExtraProperties
public class Client {
    /**
     * Each field starts as an empty string, so an object built by new Client() returns empty text,
     * not null, from every getter.
     */
    String catalog_data_report_id = "";
    String client_name = "";
    String client_id = "";
    String checkout_data_report_id = "";
    String branches_data_report_id = "";
    String catalog_summary_report_id = "";
    String reserve_data_report_id = "";
    String apiurl = "";
    String status = "";
    /**
     * Flags such as isLive, renew and search_online are stored as strings. parseData fills them
     * with toString, so a boolean true becomes the text true and a number 1 becomes the text 1.
     */
    String isLive = "";
    String message = "";
    String search_in_library = "";
    String search_online = "";
    String renew = "";
    String renew_overdue = "";
    String renew_sup_lib = "";
    String app_version = "";
    String app_url = "";
    String logo_name = "";


    /**
     * These are the keys parseData reads from each client map, and each one matches the name of
     * the field it fills.
     */
    final static String CATALOG_DATA_REPORT_ID = "catalog_data_report_id";
    final static String CLIENT_NAME = "client_name";
    final static String CLIENT_ID = "client_id";
    final static String CHECKOUT_DATA_REPORT_ID = "checkout_data_report_id";
    final static String RESERVE_DATA_REPORT_ID = "reserve_data_report_id";
    final static String CATALOG_SUMMARY_REPORT_ID = "catalog_summary_report_id";
    static final String BRANCHES_DATA_REPORT_ID = "branches_data_report_id";
    final static String API_URL = "apiurl";
    final static String CLIENT_STATUS = "status";
    final static String CLIENT_IS_LIVE = "isLive";
    final static String CLIENT_MESSAGE = "message";
    final static String CLIENT_SEARCH_LIBRARY = "search_in_library";
    final static String CLIENT_SEARCH_ONLINE = "search_online";
    final static String CLIENT_RENEW = "renew";
    final static String CLIENT_RENEW_OVERDUE = "renew_overdue";
    final static String CLIENT_RENEW_SUP_LIB = "renew_sup_lib";
    final static String CLIENT_APP_VERSION = "app_version";
    final static String CLIENT_APP_URL = "app_url";
    final static String CLIENT_LOGO_NAME = "logo_name";

    public String getLogo_name() {
        return logo_name;
    }

    public void setLogo_name(String logo_name) {
        this.logo_name = logo_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getRenew() {
        return renew;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public String getRenew_overdue() {
        return renew_overdue;
    }

    public void setRenew_overdue(String renew_overdue) {
        this.renew_overdue = renew_overdue;
    }

    public String getRenew_sup_lib() {
        return renew_sup_lib;
    }

    public void setRenew_sup_lib(String renew_sup_lib) {
        this.renew_sup_lib = renew_sup_lib;
    }

    public String getCatalog_data_report_id() {
        return catalog_data_report_id;
    }

    public void setCatalog_data_report_id(String catalog_data_report_id) {
        this.catalog_data_report_id = catalog_data_report_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getCheckout_data_report_id() {
        return checkout_data_report_id;
    }

    public void setCheckout_data_report_id(String checkout_data_report_id) {
        this.checkout_data_report_id = checkout_data_report_id;
    }

    public String getReserve_data_report_id() {
        return reserve_data_report_id;
    }

    public void setReserve_data_report_id(String reserve_data_report_id) {
        this.reserve_data_report_id = reserve_data_report_id;
    }

    public String getCatalog_summary_report_id() {
        return catalog_summary_report_id;
    }

    public void setCatalog_summary_report_id(String catalog_summary_report_id) {
        this.catalog_summary_report_id = catalog_summary_report_id;
    }

    public String getApiurl() {
        return apiurl;
    }

    public void setApiurl(String apiurl) {
        this.apiurl = apiurl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getSearch_online() {
        return search_online;
    }

    public void setSearch_online(String search_online) {
        this.search_online = search_online;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBranches_data_report_id() {
        return branches_data_report_id;
    }

    public void setBranches_data_report_id(String branches_data_report_id) {
        this.branches_data_report_id = branches_data_report_id;
    }

    public String getSearch_in_library() {
        return search_in_library;
    }

    public void setSearch_in_library(String search_in_library) {
        this.search_in_library = search_in_library;
    }

    /**
     * Expects the map to hold a list of maps under the key client. A missing key ends in an
     * exception when the loop runs, and a value of another shape ends in one at the cast. So does
     * any entry lacking one of the nineteen keys, because get returns null and toString then
     * throws.
     */
    public ArrayList<Client> parseData(HashMap<String, Object> clients) {
        ArrayList<HashMap<String, Object>> clientsList = (ArrayList<HashMap<String, Object>>) clients.get("client");
        ArrayList<Client> allClients = new ArrayList<Client>();

        // Clients come back in list order, one new object per entry, and the receiver is left
        // unchanged.
        for (HashMap<String, Object> clientMap : clientsList) {
            Client client = new Client();
            client.setClient_id(clientMap.get(CLIENT_ID).toString());
            client.setClient_name(clientMap.get(CLIENT_NAME).toString());
            client.setApiurl(clientMap.get(API_URL).toString());
            client.setCatalog_data_report_id(clientMap.get(CATALOG_DATA_REPORT_ID).toString());
            client.setBranches_data_report_id(clientMap.get(BRANCHES_DATA_REPORT_ID).toString());
            client.setCheckout_data_report_id(clientMap.get(CHECKOUT_DATA_REPORT_ID).toString());
            client.setReserve_data_report_id(clientMap.get(RESERVE_DATA_REPORT_ID).toString());
            client.setCatalog_summary_report_id(clientMap.get(CATALOG_SUMMARY_REPORT_ID).toString());
            client.setStatus(clientMap.get(CLIENT_STATUS).toString());
            client.setIsLive(clientMap.get(CLIENT_IS_LIVE).toString());
            client.setMessage(clientMap.get(CLIENT_MESSAGE).toString());
            client.setSearch_in_library(clientMap.get(CLIENT_SEARCH_LIBRARY).toString());
            client.setSearch_online(clientMap.get(CLIENT_SEARCH_ONLINE).toString());
            client.setRenew(clientMap.get(CLIENT_RENEW).toString());
            client.setRenew_overdue(clientMap.get(CLIENT_RENEW_OVERDUE).toString());
            client.setRenew_sup_lib(clientMap.get(CLIENT_RENEW_SUP_LIB).toString());
            client.setLogo_name(clientMap.get(CLIENT_LOGO_NAME).toString());
            client.setApp_version(clientMap.get(CLIENT_APP_VERSION).toString());
            client.setApp_url(clientMap.get(CLIENT_APP_URL).toString());
            allClients.add(client);
        }
        return allClients;
    }

    /**
     * Despite the parameter name, the argument is compared with each client's name, ignoring case,
     * and the first match wins. No match gives a new Client whose fields are all empty, so callers
     * get an object rather than null.
     */
    public Client getClient(String client_id) {
        // Reads the static Common.CLIENTS list at call time, and this class never writes to it.
        for (Client client: Common.CLIENTS) {
            if (client.getClient_name().equalsIgnoreCase(client_id)) {
                return client;
            }
        }
        return new Client();
    }

    /**
     * Matches on client id, ignoring case, and returns that client's name. An unknown id, or an
     * empty Common.CLIENTS, gives the placeholder text --Select A Library--.
     */
    public static String getClientName(String client_id) {
        for (Client client: Common.CLIENTS) {
            if (client.getClient_id().equalsIgnoreCase(client_id)) {
                return client.getClient_name();
            }
        }
        return "--Select A Library--";
    }
}
