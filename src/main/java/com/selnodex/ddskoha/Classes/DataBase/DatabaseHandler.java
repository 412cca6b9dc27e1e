/*
 * Opens the app's SQLite file through SQLiteOpenHelper, creates the Client table on first open,
 * and stores, fetches and checks client rows keyed by ID. Save, lookup and the existence check all
 * strip '-' and ',' from the ID first, so "12-3,4" is stored and matched as "1234". Each method
 * gets the writable database itself and closes it before returning, so callers hold no connection
 * between calls. Insert and read failures are shown as toasts rather than thrown, with false or an
 * empty ClientData as the result.
 */
package com.selnodex.ddskoha.Classes.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnodex.ddskoha.Classes.Utils.Toast;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DataBase_Name = "DDSKoha.db";

    //ClientData Table
    public static final String CREATE_ClientData = String.format
            ("CREATE TABLE [%s] (\n" +
                            "[%s] VARCHAR(200) NULL,\n" +
                            "[%s] VARCHAR(200) NULL,\n" +
                            "[%s] BLOB NULL)",
                    DBContract.ClientData.TABLE_NAME,
                    DBContract.ClientData.Column.ID,
                    DBContract.ClientData.Column.LogoName,
                    DBContract.ClientData.Column.Logo);

    Context context;

    public DatabaseHandler(Context context)
    {
        // Version 1 is passed to the helper; raising it makes the helper call onUpgrade on
        // databases created with an older version.
        super(context,
                DataBase_Name,
                null,
                1);
        this.context = context;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Exceptions from creating the table are caught and ignored.
            db.execSQL(CREATE_ClientData);
        } catch (Exception ex) {
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public synchronized boolean SaveClientData(ClientData clientData) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This normalisation must match the one in getClientData and ExistClientData, or saved
        // rows would not be found by ID.
        values.put(DBContract.ClientData.Column.ID, clientData.getID().replace("-", "").replace(",", ""));
        values.put(DBContract.ClientData.Column.LogoName, clientData.getLogoName());
        values.put(DBContract.ClientData.Column.Logo, clientData.getLogo());
        try {
            // insertOrThrow raises on failure instead of returning -1, which routes insert errors
            // to the catch block and the false result.
            db.insertOrThrow(DBContract.ClientData.TABLE_NAME, null, values);
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            Toast.makeText(context, "Save Client Failed!", Toast.LENGTH_SHORT, 3).show();
            return false;
        }
    }


    public ClientData getClientData(String IdClient) {
        SQLiteDatabase db = this.getWritableDatabase();
        ClientData clientData = new ClientData();
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE [%s].%s = ?",
                DBContract.ClientData.TABLE_NAME,
                DBContract.ClientData.TABLE_NAME,
                DBContract.ClientData.Column.ID),
                new String[]{IdClient.replace("-", "").replace(",", "")});
        // With no matching row the returned object has all fields null.
        if (cursor.getCount() == 0) {
            Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT, 2).show();
            cursor.close();
            db.close();
            return clientData;
        }
        try {
            // If several rows share the ID, each row overwrites the fields, so the last row in
            // cursor order wins.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                clientData.setID(cursor.getString(cursor.getColumnIndex(DBContract.ClientData.Column.ID)));
                clientData.setLogo(cursor.getBlob(cursor.getColumnIndex(DBContract.ClientData.Column.Logo)));
                clientData.setLogoName(cursor.getString(cursor.getColumnIndex(DBContract.ClientData.Column.LogoName)));
            }
            cursor.close();
            db.close(); // Closing database connection

            return clientData;

        } catch (Exception ex) {
            Toast.makeText(context, "Client Read Failed!", Toast.LENGTH_SHORT, 3).show();
            cursor.close();
            db.close();
            return clientData;
        }

    }


    public boolean ExistClientData(String IdClient) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE [%s].%s = ?",
                DBContract.ClientData.TABLE_NAME,
                DBContract.ClientData.TABLE_NAME,
                DBContract.ClientData.Column.ID),
                new String[]{IdClient.replace("-", "").replace(",", "")});
        // One or more matching rows counts as existing; the miss path shows the same "No Data
        // Found!" toast as getClientData.
        if (cursor.getCount() == 0) {
            Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT, 2).show();
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;

    }
 }
