/*
 * Stores login-related strings in one private SharedPreferences file: a username and password
 * pair, the last university used and a remember-dialog status; it also reads an OTP value. One
 * editor, created in the constructor, is reused by every setter. Each setter calls commit, which
 * writes synchronously before returning.
 */
package com.selnodex.ddskoha.Classes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class MySharedPreference {

    // Shared preferences file name
    private static final String PREF_NAME1 = "prefRememberMe";
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    private Context _context;
    private SharedPreferences prefUniversity;
    private SharedPreferences.Editor editorUniversity;
    private static final String REMEMBER_OPTION = "remember";
    public static final String USER_NAME = "UserName";
    public static final String USER_PASSWORD = "Password";
    private static final String LAST_LOGIN_UNIVERSITY = "university";
    private static final String OTP_CODE= "OTP";


    public MySharedPreference(Context context) {
        this._context = context;
        prefUniversity = _context.getSharedPreferences(PREF_NAME1,
                PRIVATE_MODE);
        editorUniversity = prefUniversity.edit();
    }

    public void saveAsFingerPrintuser(String userName, String password){

        editorUniversity.putString(USER_NAME, userName);
        editorUniversity.putString(USER_PASSWORD, password);
        editorUniversity.commit();

    }

    /**
     * Missing entries come back as empty strings, so the map always holds both keys.
     */
    public HashMap<String,String> getFingerPrintuser(){
        HashMap<String,String> users= new HashMap<>();
        users.put(USER_NAME,prefUniversity.getString(USER_NAME,""));
        users.put(USER_PASSWORD,prefUniversity.getString(USER_PASSWORD,""));
        return users;
    }

    public void rememberUniversity(String university) {

        editorUniversity.putString(LAST_LOGIN_UNIVERSITY, university);
        editorUniversity.commit();

    }
    public String getLastLoginUniversity() {
        // Returns null when no university has been saved.
        return prefUniversity.getString(LAST_LOGIN_UNIVERSITY, null);

    }

    public void setShowRememberDialog(String status) {

        editorUniversity.putString(REMEMBER_OPTION, status);
        editorUniversity.commit();
    }

    public String getShowRememberDialog() {
        // Defaults to "1" when no status has been stored.
        return prefUniversity.getString(REMEMBER_OPTION, "1");
    }
    /**
     * Only reads the OTP entry and returns null when it is absent; nothing is deleted.
     */
    public String removeOTP(){
        return prefUniversity.getString(OTP_CODE,null);
    }

}
