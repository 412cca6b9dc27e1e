/*
 * Shared constants: tag strings for requests and results, a status code, the store URL prefix, the
 * report-row split pattern, and static SimpleDateFormat instances. Other classes share these
 * formatters; for example, Common's due-date checks use dobDatabase.
 */
package com.selnodex.ddskoha.Classes.Values;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    public static final String GET_BIBLIO_REPORT = "REPORT_Biblio";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    public static final String GET_PATRON_ID_FLAG = "GetPatron";
    public static final String GET_PATRON_INFO_FLAG = "GetPatronInfo";

    public static final String GET_CHECKED_OUT_ITEM_FLAG = "GetCheckOutItem";
    public static final String GET_CATALOG_SUMMARY_FLAG = "CatalogSummary";

    public static final String GET_RESERVE_ITEM_FLAG = "ReserveItem";

    public static final String HOLD_ITEM_FLAG = "HoldItem";
    public static final String RENEW_ITEM_FLAG = "RenewLoan";

    public static final String RESPONSE = "Response";

    public static final String BIBLIO_RECORD = "Biblio_Record";

    public static final String APP_VERSION = "1.6.0";

    public static final String STATUS_CODE_OK = "1";

    public static final boolean IS_FIX_FOR_UNI = false;
    public static final String FIX_FOR_UNI = "UNI7";

    public static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=";

    /** Splits a report row on the commas outside quoted values, so a title may hold commas. */
    public static final String REPORT_FIELD_SEPARATOR = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";


    /**
     * Each formatter is a single shared instance. Those built without a Locale use the device
     * default, so their month and day names follow it; SecondDateFormat and vdateFormat fix
     * English instead.
     */
    public static SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
    /**
     * The k pattern counts hours 1 to 24, so midnight prints as 24:00:00, where timeformat prints
     * 00:00:00.
     */
    public static SimpleDateFormat timeformat24 = new SimpleDateFormat("k:mm:ss");

    /**
     * Common uses this date-only pattern both to cut today down to midnight and to parse loan due
     * dates, so the two compare by day.
     */
    public static SimpleDateFormat dobDatabase = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat localFormat = new SimpleDateFormat("dd-MMM-yyyy");

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
    public static SimpleDateFormat hoursFormat = new SimpleDateFormat("HHmmss");

    public static SimpleDateFormat milliSecondDateFormat = new SimpleDateFormat("yyMMddHHmm");
    public static SimpleDateFormat SecondDateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.ENGLISH);

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    public static SimpleDateFormat vdateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);










}
