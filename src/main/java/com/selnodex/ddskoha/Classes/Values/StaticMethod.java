/*
 * Static helpers for a schedule of half-hour slots, date string conversion, service and database
 * lookup, and saving a bitmap to app storage. The context field starts as null, because its
 * initializer calls getAppContext before any value is assigned. So setAppContext must run before
 * serviceRunning or getDataBase, which both read it. get_DayTime supplies the slot labels to
 * get_timeFreeMap, and timeToInt and IntToTime convert those 12-hour labels to and from 24-hour
 * numbers that can be compared.
 */
package com.selnodex.ddskoha.Classes.Values;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class StaticMethod {


    static DatabaseHandler db;
    public static final String servicePostAttendance = "";
    public static final String serviceLoadData = "com.selnodex.ddskoha.Service.LoadClientDataImage";
    public static Context context=getAppContext();

    public static Format TodayDateFormat=new SimpleDateFormat("EEEE, MMMM dd, yyyy");
    /**
     * English weekday names, which match the spelling of the entries in DAYS.
     */
    public static   Format TodayFormat=new SimpleDateFormat("EEEE",Locale.ENGLISH);

    public static ArrayList<String> DAYS ;
    public static ArrayList<String> DAY_TIME;
    public static Context getAppContext() {
        return context;
    }

    public static void setAppContext(Context appContext) {
        context = appContext;
    }

    /**
     * Nineteen half-hour labels from 08:00 to 05:00, in 12-hour form without AM or PM; the list is
     * built once and cached.
     */
    public static ArrayList<String> get_DayTime() {
        if (StaticMethod.DAY_TIME == null) {
            StaticMethod.DAY_TIME = new ArrayList<>();
            StaticMethod.DAY_TIME.add("08:00");
            StaticMethod.DAY_TIME.add("08:30");
            StaticMethod.DAY_TIME.add("09:00");
            StaticMethod.DAY_TIME.add("09:30");
            StaticMethod.DAY_TIME.add("10:00");
            StaticMethod.DAY_TIME.add("10:30");
            StaticMethod.DAY_TIME.add("11:00");
            StaticMethod.DAY_TIME.add("11:30");
            StaticMethod.DAY_TIME.add("12:00");
            StaticMethod.DAY_TIME.add("12:30");
            StaticMethod.DAY_TIME.add("01:00");
            StaticMethod.DAY_TIME.add("01:30");
            StaticMethod.DAY_TIME.add("02:00");
            StaticMethod.DAY_TIME.add("02:30");
            StaticMethod.DAY_TIME.add("03:00");
            StaticMethod.DAY_TIME.add("03:30");
            StaticMethod.DAY_TIME.add("04:00");
            StaticMethod.DAY_TIME.add("04:30");
            StaticMethod.DAY_TIME.add("05:00");
        }
        return StaticMethod.DAY_TIME;

    }

    public static ArrayList<String> get_DAYS() {
        if (StaticMethod.DAYS == null) {
            StaticMethod.DAYS = new ArrayList<>();
            StaticMethod.DAYS.add("Monday");
            StaticMethod.DAYS.add("Tuesday");
            StaticMethod.DAYS.add("Wednesday");
            StaticMethod.DAYS.add("Thursday");
            StaticMethod.DAYS.add("Friday");
            StaticMethod.DAYS.add("Saturday");
        }
        return StaticMethod.DAYS;

    }




    public static int mScreenWidth, mScreenHeight;

    public static HashMap<String,Boolean> timeFreeMap;
    /**
     * Builds a fresh map on each call and replaces the field, with every slot set to true, so any
     * slot marked busy earlier is lost.
     */
    public static    HashMap<String,Boolean> get_timeFreeMap(){
        timeFreeMap=  new HashMap<>();
        for (String s : get_DayTime()) {
            timeFreeMap.put(s, true);
        }
        return timeFreeMap;
    }




    /**
     * The label must contain a colon. "01:30" joins to 130, which lies in 100..799, so it becomes
     * 1330. "08:00" stays 800 and "12:30" stays 1230, so labels from 01:00 to 07:59 are read as
     * afternoon.
     */
    public static int timeToInt(String time) {
        String[] ts = time.split(":");
        int timeInt = Integer.valueOf(ts[0] + ts[1]);
        if (timeInt < 800&&timeInt>=100) {

            timeInt = timeInt + 1200;
        }
        return timeInt;
    }

    /**
     * Reverses timeToInt. 1330 is above 1259, so it becomes 130, which has three digits and prints
     * as "01:30"; 800 prints as "08:00". Input with fewer than three digits throws on substring.
     */
    public static String IntToTime(String time) {
        int timeInt = Integer.valueOf(time);
        if (timeInt > 1259)
            timeInt = timeInt - 1200;

        String timeStr = String.valueOf(timeInt);
        if (timeStr.length() == 3) {
            timeStr = "0" + timeStr.substring(0, 1) + ":" + timeStr.substring(1, 3);
        }
        else
            timeStr = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4);
        return timeStr;
    }





    /**
     * Turns "yyyy-MM-dd" into "dd-MMM-yyyy", with the short month name in the default locale. An
     * unparsable input returns an empty string.
     */
    public static String formatDate(String dob) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MMM-yyyy");
        String dob1 = simpleDateFormat2.format(date1);
        return dob1;

    }

    /**
     * Returns null when parsing fails, so callers must check before use.
     */
    public static Date toDate(String dob) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }


    /**
     * Compares the fully qualified class name, such as serviceLoadData, with each running service.
     */
    public static boolean serviceRunning(String serviceName) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }





    /**
     * Created once with the context current at the first call, and reused afterwards.
     */
    public static DatabaseHandler getDataBase() {
        if (db == null) {
            db = new DatabaseHandler(context);
        }
        return db;

    }

    public static String TEMPLATE_SAVED="Template Saved";
    /**
     * Writes the bitmap as a JPEG at quality 100 into the app-private file "myImage", replacing
     * any earlier content. Returns that name, or null on any exception.
     */
    public static String setNameOfBitmap(Context context, Bitmap bitmap) {

        String filename = "myImage";

        try {


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            try (FileOutputStream fo = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                fo.write(bytes.toByteArray());
            }

        } catch (Exception e) {
            filename = null;
            e.printStackTrace();
        }
        return filename;
    }



}
