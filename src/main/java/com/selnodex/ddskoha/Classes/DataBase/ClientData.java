/*
 * Holds one client row (an ID, a logo name and logo bytes) as carried between DatabaseHandler's
 * save and lookup methods. It also deletes rows by ID through a fresh DatabaseHandler.
 */
package com.selnodex.ddskoha.Classes.DataBase;

import android.widget.Toast;

import com.selnodex.ddskoha.Classes.Values.StaticMethod;

public class ClientData {
    private static DatabaseHandler db;
    private String ID;
    private byte[] Logo;
    private String LogoName;


    public static void Delete(String IdClient) {
        try {
            db = new DatabaseHandler(StaticMethod.getAppContext());
            // Appending "?" completes the WHERE clause so the ID is bound as a parameter; the ID
            // is bound as given, without the removal of '-' and ',' that DatabaseHandler applies.
            db.getWritableDatabase().execSQL(DBContract.ClientData.DELETE_CLIENT_DATA + "?", new Object[]{IdClient});
            db.close();
        } catch (Exception e) {
            Toast.makeText(StaticMethod.getAppContext(), "Delete Course Err \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public String getLogoName() {
        return LogoName;
    }

    public void setLogoName(String logoName) {
        LogoName = logoName;
    }

    public byte[] getLogo() {
        return Logo;
    }

    public void setLogo(byte[] logo) {
        Logo = logo;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


}
