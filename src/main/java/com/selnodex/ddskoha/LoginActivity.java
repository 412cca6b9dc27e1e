/*
 * Runs the library login screen. The user picks a library from a sorted spinner and enters a login
 * ID and password, or fills them from a saved pair after a biometric prompt. logIn builds the
 * patron login URL and sends it through UtilMethods.getString. Every reply comes back through
 * invoke, which uses the method tag to chain the next request: GetPatron, GetPatronInfo,
 * CatalogSummary, then ReserveItem when the client has one. Results are kept in static fields of
 * Common. showProgress and hideProgress lock and unlock the inputs while the chain runs.
 */
package com.selnodex.ddskoha;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.selnodex.alertdialog.KAlertDialog;
import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.Borrower;
import com.selnodex.ddskoha.Classes.Models.CatalogSummary;
import com.selnodex.ddskoha.Classes.Models.Client;
import com.selnodex.ddskoha.Classes.Models.Loan;
import com.selnodex.ddskoha.Classes.MySharedPreference;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.Constants;
import com.selnodex.ddskoha.Classes.Values.StaticMethod;
import com.selnodex.ddskoha.Service.LoadClientDataImage;

import java.io.IOException;
import java.io.StringReader;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as the click listener for its buttons and as the ResponseCallBack for every request it
 * starts, so invoke receives each network reply with the tag that was passed to getString.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallBack {

    ImageView Logo, imageView,water_mark;
    View btnLogin,about;
    /**
     * orgName is set in logIn and onClick and read again in invoke to remember the library.
     * passwordString is read once in Init, before the user has typed anything.
     */
    String orgName, passwordString;
    DatabaseHandler db;
    Spinner spOrganizations;
    EditText txtLoginID, txtPassword;
    RelativeLayout spLayout;
    LinearLayout focuse;
    TextView txtName;
    View opac_button;
    private ProgressBar progressBar;
    ArrayAdapter<String> spAdapter;
    HashMap<String, String> KohaServers;
    CheckBox checkbox_remember;
    MySharedPreference preference;
    LinearLayout msg_layout,finger_layout;
    TextView tv_hint;
    private Context context;
    private String KEY_NAME = "AndroidKey";
    /**
     * Holds the remembered library name from preferences, or null when none is stored.
     * loadOrganizations uses it to preselect the spinner and check uses it to draw the watermark
     * logo.
     */
    String LAST_LOGIN_UNIVERSITY = null;
    private Cipher cipher;
    private KeyStore keyStore;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * The starting value "1" is replaced in Init by the stored preference.
     */
    private String showRememberDialog="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stores the application context in StaticMethod before serviceRunning and the database
        // are used.
        StaticMethod.setAppContext(getApplicationContext());
        // Starts LoadClientDataImage only when serviceRunning reports it is not already running,
        // so reopening the screen does not start it a second time.
        if(!StaticMethod.serviceRunning("com.selnodex.ddskoha.Service.LoadClientDataImage")) {
            startService(new Intent(this, LoadClientDataImage.class));
        }
        db = new DatabaseHandler(getApplicationContext());
        // Init must run first, because loadOrganizations reads KohaServers and
        // LAST_LOGIN_UNIVERSITY, check reads LAST_LOGIN_UNIVERSITY, and FingerPrintStart needs
        // finger_layout. db is assigned just above because check reads from it.
        Init();
        initProgressBar();
        loadOrganizations();
        check();
        FingerPrintStart();
        checkAppVersion();
    }
    /**
     * Builds one BiometricPrompt on the main executor and opens it only when finger_layout is
     * tapped. Only a successful scan does anything: it fills and submits the saved credentials.
     * The error and failure callbacks post empty runnables, so the screen stays as it is.
     */
    public  void  FingerPrintStart()
    {
        Executor executor = ContextCompat.getMainExecutor(this);

        final BiometricPrompt myBiometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() { }

                    });
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull final BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Runs FillUserpassword on the UI thread because it writes to EditTexts and starts
                // the login chain.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FillUserpassword();

                    }
                });
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() { }
                });
            }
        });



        // BiometricPrompt.PromptInfo needs negative button text when device credentials are not
        // allowed, and that button's tap arrives as ERROR_NEGATIVE_BUTTON.
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Finger ID Authentication")
                .setSubtitle("")
                .setDescription("Place Your Finger on Finger Scanner")
                .setNegativeButtonText("Cancel")
                .build();
        // showProgress makes this layout unclickable and invisible, so the prompt cannot be opened
        // while a login is running.
        finger_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myBiometricPrompt.authenticate(promptInfo);
            }
        });
    }

    /**
     * Copies the pair stored under the keys "UserName" and "Password" into the two fields, then
     * calls logIn. The spinner checks still apply, so a library must already be selected or the
     * user only sees the toast. The context field it reads is set in Init.
     */
    public void FillUserpassword()
    {
        MySharedPreference pref= new MySharedPreference(context);
        HashMap<String,String> user=pref.getFingerPrintuser();
        // Looks up the same views as txtLoginID and txtPassword, by the same ids.
        EditText UserName=findViewById(R.id.loginid_textview);
        EditText user_pass=findViewById(R.id.password_edittext);
        UserName.setText(user.get("UserName"));
        user_pass.setText(user.get("Password"));
        logIn();
    }

    void Init() {
        finger_layout=findViewById(R.id.finger_layout);
        context=this;
        preference = Common.getPreferences(this);
        showRememberDialog = preference.getShowRememberDialog();
        txtName = findViewById(R.id.Name);
        tv_hint = findViewById(R.id.tv_hint);
        tv_hint.setOnClickListener(this);
        spLayout = findViewById(R.id.spLayout);
        KohaServers = Common.getKohaServer();
        preference = Common.getPreferences(this);
        Logo = findViewById(R.id.Logo);
        water_mark=findViewById(R.id.water_mark);
        LAST_LOGIN_UNIVERSITY = preference.getLastLoginUniversity();
        focuse = findViewById(R.id.focuse);
        opac_button=findViewById(R.id.opac);
        opac_button.setOnClickListener(this);
        txtLoginID = findViewById(R.id.loginid_textview);
        txtPassword = findViewById(R.id.password_edittext);
        spOrganizations = findViewById(R.id.orgranization_spinner);
        btnLogin = findViewById(R.id.login_button);
        about=findViewById(R.id.about);
        about.setOnClickListener(this);
        checkbox_remember = findViewById(R.id.checkbox_remember);
        btnLogin.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        // Enter and DPAD center are consumed on both key down and key up, so the EditText never
        // handles them itself. Login fires only on key up, and only while btnLogin is enabled, so
        // a key press during a running request cannot start a second chain.
        txtPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode ==KeyEvent.KEYCODE_ENTER)){
                    // Log in when the key is released
                    if(event.getAction() == KeyEvent.ACTION_DOWN){

                    }else if(event.getAction() == KeyEvent.ACTION_UP){
                        if (btnLogin.isEnabled()) logIn();
                    }
                    return true;
                }
                return false;
            }
        });
        passwordString = txtPassword.getText().toString();
    }

    /**
     * The bar starts hidden and is shown only by showProgress.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables every input and the OPAC and biometric targets while requests run. It moves focus
     * to the focuse layout so focus does not stay on a disabled field. hideProgress undoes each of
     * these changes.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        btnLogin.setEnabled(false);
        txtLoginID.setEnabled(false);
        txtPassword.setEnabled(false);
        checkbox_remember.setEnabled(false);
        spOrganizations.setEnabled(false);
        opac_button.setClickable(false);
        finger_layout.setClickable(false);
        focuse.requestFocus();
        finger_layout.setVisibility(View.INVISIBLE);

    }

    /**
     * Called from showError, showRememberDialog and onResume. These are the points where the login
     * chain stops on this screen.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        btnLogin.setEnabled(true);
        txtLoginID.setEnabled(true);
        txtPassword.setEnabled(true);
        checkbox_remember.setEnabled(true);
        spOrganizations.setEnabled(true);
        opac_button.setClickable(true);
        finger_layout.setClickable(true);
        finger_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The entries are the KohaServers keys, sorted without regard to case, and position 0 is
     * treated as the placeholder. For example, a key such as "--Select A Library--" sorts ahead of
     * any name that starts with a letter or digit, because '-' (0x2D) has a lower code than those
     * characters.
     */
    void loadOrganizations() {
        List<String> list = new ArrayList<String>();
        if (KohaServers != null) {
            list.addAll(KohaServers.keySet());
        }

        Collections.sort(list, (r1, r2) -> r1.compareToIgnoreCase(r2));

        spAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list) {

            // The first entry and libraries with status "NA" cannot be selected
            @Override
            public boolean isEnabled(int position) {
                // Looks up the Client by the displayed name on every call. An entry whose status
                // is "NA" cannot be chosen.
                if (position == 0 || new Client().getClient(list.get(position)).getStatus().equalsIgnoreCase("NA")) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Uses the same rule as isEnabled so that entries which cannot be chosen are drawn
                // in gray.
                if (position == 0 || new Client().getClient(list.get(position)).getStatus().equalsIgnoreCase("NA")) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        spAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spOrganizations.setAdapter(spAdapter);
        if (LAST_LOGIN_UNIVERSITY != null) {
            spOrganizations.setSelection(list.indexOf(LAST_LOGIN_UNIVERSITY));
        }
    }

    /**
     * Dispatches on the tapped view's id: login, OPAC, the image link, about, or the login hint.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_button) {
            logIn();
        } else if (v.getId() == R.id.opac) {
            // The OPAC path clears PATRON and checks for the placeholder text rather than position
            // 0.
            orgName = spOrganizations.getSelectedItem().toString();
            Common.PATRON = null;
            if (!orgName.equalsIgnoreCase("--Select A Library--")) {
                Common.UNIVERSITY_NAME = orgName;
                Common.CLIENT=new Client().getClient(Common.UNIVERSITY_NAME);
                // UpdateUrl must follow the assignment of CLIENT so that the URL fields in Common
                // point at the chosen library.
                Common.UpdateUrl(Common.CLIENT);
                // When the client's isLive is "0", a confirm dialog shows the client's message.
                // Proceed sends the GetPatron login request from the current fields, and Cancel
                // closes the dialog.
                if(Common.CLIENT.getIsLive().equalsIgnoreCase("0")){
                    final KAlertDialog dialog=new KAlertDialog(this,3);
                    dialog.setTitleText("Confirm").setContentText(Common.CLIENT.getMessage())
                            .setCancelText("Cancel")
                            .setConfirmText("Proceed")
                            .showCancelButton(true)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(clickedInfo -> {
                                String username = txtLoginID.getText().toString();
                                String password = txtPassword.getText().toString();
                                String url = Common.PATRON_LOGIN_URL.replace("{0}", Uri.encode(username));
                                url = url.replace("{1}", Uri.encode(password));
                                showProgress();
                                new UtilMethods(getApplicationContext()).getString(url, this, "GetPatron", false, 5000);
                                dialog.cancel();
                            }).show();

                }else {
                    startActivity(new Intent(this, Opac_Activity.class));
                }
            } else {
                Toast.makeText(this, "Please Select Your University First!", Toast.LENGTH_SHORT, 2).show();
            }
        } else if (v.getId() == R.id.imageView) {
            // The flag stays true unless the app URI opens. In that case the web URL is tried
            // next, and a toast appears if no activity can handle either.
            boolean isGoFaceBook = true;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                isGoFaceBook = false;
            } catch (Exception e) {
            }
            if (isGoFaceBook) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
                } catch (Exception e) {
                    Toast.makeText(this, "Sorry You Can not visit Our Page", Toast.LENGTH_SHORT, 3).show();
                }
            }
        }
        else if(v.getId() == R.id.about){
            startActivity(new Intent(LoginActivity.this,AboutActivity.class));
        }
        else if(v.getId() == R.id.tv_hint){
            new KAlertDialog(this, 0)
                    .setTitleText("Information!")
                    .setContentText("Get your Login ID and Password from \nCirculation Desk at first floor.")
                    .show();
        }
    }

    /**
     * Validates in a fixed order: library, then login ID, then password. Only the first missing
     * value gets a toast, and no request is sent.
     */
    protected void logIn() {
        String username, password, url;
        if (spOrganizations.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please Select Your University First", Toast.LENGTH_SHORT, 3).show();
        } else if (txtLoginID.getText().toString().equals("")) {
            Toast.makeText(this, "Please Enter Your Login ID", Toast.LENGTH_SHORT, 2).show();
        } else if (txtPassword.getText().toString().equals("")) {
            Toast.makeText(this, "Please Enter Your Password", Toast.LENGTH_SHORT, 2).show();
        } else {
            orgName = spOrganizations.getSelectedItem().toString();
            Common.UNIVERSITY_NAME = orgName;

            Common.CLIENT=new Client().getClient(Common.UNIVERSITY_NAME);
            Common.UpdateUrl(Common.CLIENT);
            // Uses the same isLive gate as the OPAC path: with "0", the request waits behind the
            // confirm dialog.
            if(Common.CLIENT.getIsLive().equalsIgnoreCase("0")){
                final KAlertDialog dialog=new KAlertDialog(this,3);
                dialog.setTitleText("Confirm").setContentText(Common.CLIENT.getMessage())
                        .setCancelText("Cancel")
                        .setConfirmText("Proceed")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(clickedInfo -> {
                            String loginId = txtLoginID.getText().toString();
                            String loginPassword = txtPassword.getText().toString();
                            String loginUrl = Common.PATRON_LOGIN_URL.replace("{0}", Uri.encode(loginId));
                            loginUrl = loginUrl.replace("{1}", Uri.encode(loginPassword));
                            showProgress();
                            new UtilMethods(getApplicationContext()).getString(loginUrl, this, "GetPatron", false, 5000);
                            dialog.cancel();
                        }).show();

            }else{
                username = txtLoginID.getText().toString();
                password = txtPassword.getText().toString();
                // The {0} and {1} placeholders take the URI-encoded ID and password. For example,
                // ID "ab c" and password "p&1" become "ab%20c" and "p%261", so these characters
                // cannot break the query string.
                url = Common.PATRON_LOGIN_URL.replace("{0}", Uri.encode(username));
                url = url.replace("{1}", Uri.encode(password));
                // The UI is locked before the request, and it stays locked until invoke reaches
                // showError, showRememberDialog, or HomeActivity followed by onResume.
                showProgress();
                new UtilMethods(getApplicationContext()).getString(url, this, "GetPatron", false, 5000);
            }
        }
    }

    /**
     * Each successful reply stores its result in Common and starts the next request under a new
     * tag. Any non-success status stops the chain through showError, which shows Common.ERROR and
     * Common.ERROR_MESSAGE and unlocks the UI.
     */
    @Override
    public void invoke(String response, String method, String status) {
        if (status.equalsIgnoreCase("success")) {
            if (method.equalsIgnoreCase("GetPatron")) {
                ArrayList<String> idCodeList = ParseResponse(response);
                if (idCodeList != null) {
                    // Only the first id element is used as the patron id. A reply with no id
                    // element means the credentials were rejected.
                    if (idCodeList.size() >= 1) {
                        Common.LoggedInPatronID = idCodeList.get(0);
                        // The patron id goes into {0} of GET_PATRON_URL as it is, without URI
                        // encoding.
                        String UrlGetPatron = Common.GET_PATRON_URL.replace("{0}", Common.LoggedInPatronID);
                        new UtilMethods(getApplicationContext()).getString(UrlGetPatron, this, "GetPatronInfo", false, 10000);
                    } else {
                        hideProgress();
                        showError("Invalid Login Credentials. Try Again...");
                    }
                }
            } else if (method.equalsIgnoreCase("GetPatronInfo")) {
                // The same patron response is parsed twice: once for the borrower and once for the
                // loan list.
                Common.PATRON = new Borrower().parseXml(response);
                Common.Loan_List = new Loan().parseXml(response);
                new UtilMethods(getApplicationContext()).getString(Common.GET_CATALOG_SUMMARY_LIST_URL, this, "CatalogSummary", false, 5000);
            } else if (method.equalsIgnoreCase("CatalogSummary")) {
                Common.CATALOG_SUMMARY_LIST = new CatalogSummary().parseData(response);
                // The library is remembered only after the catalog summary arrives, so a failed
                // login never replaces the stored library.
                if (checkbox_remember.isChecked()) {
                    preference.rememberUniversity(orgName);
                }

                // A reserve report id of "0" skips the ReserveItem request. Any other value
                // fetches the reserve list before the user moves on.
                if(Common.CLIENT.getReserve_data_report_id().equalsIgnoreCase("0")){
                    if(checkRemember()) showRememberDialog();
                    else startActivity(new Intent(this, HomeActivity.class));
                }else {
                    new UtilMethods(getApplicationContext()).getString(Common.GET_RESERVE_ITEM_LIST_URL, this, "ReserveItem", false, 10000);
                }
            } else if (method.equalsIgnoreCase("ReserveItem")) {
                Common.Reserve_List = new Loan().parseData(response);
                if(checkRemember())
                {
                    showRememberDialog();

                } else{
                    // HomeActivity starts without hideProgress here. onResume unlocks the screen
                    // when the user returns.
                    startActivity(new Intent(this, HomeActivity.class));
                }
            }
        } else {
            showError("Error Found:\n"+Common.ERROR+Common.ERROR_MESSAGE);
        }
    }
    /**
     * Returns true when the typed pair differs from the saved pair, so the save dialog appears
     * only for new or changed credentials. The comparison ignores case on both values. For
     * example, saved "Ann"/"x1" and typed "ann"/"X1" count as equal, so the user goes straight to
     * HomeActivity.
     */
    private boolean checkRemember() {
        HashMap<String,String> user= preference.getFingerPrintuser();
        if (user.get("UserName").equalsIgnoreCase(txtLoginID.getText().toString())&&user.get("Password").equalsIgnoreCase(txtPassword.getText().toString())) return false;
        return true;
    }
    /**
     * Also unlocks the inputs, so the user can retry after closing the dialog.
     */
    public void showError(String msg) {
        new KAlertDialog(this, 1)
                .setTitleText("Opps!")
                .setContentText(msg)
                .show();
        hideProgress();
    }

    /**
     * The dialog is shown first, and hideProgress then unlocks the screen behind it.
     */
    public void showRememberDialog() {
        Remember();
        hideProgress();
    }

    /**
     * Both buttons lead to HomeActivity. Only confirm stores the typed pair with
     * saveAsFingerPrintuser, and that pair is what FillUserpassword uses after the next biometric
     * scan.
     */
    private void Remember()
    {
        final KAlertDialog dialog=new KAlertDialog(this,3);
        dialog.setTitleText("Confirmation!");
        dialog.setContentText("Do you want to save/update your account to FingerPrint Account");
        dialog.setCancelText("Cancel");
        dialog.setConfirmText("Yes,save");
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(clickedInfo -> {
            startActivity(new Intent(this, HomeActivity.class));
            dialog.cancel();
        });
        dialog.setConfirmClickListener(clickedInfo -> {
            String username1 = txtLoginID.getText().toString();
            String password1 = txtPassword.getText().toString();
            preference.saveAsFingerPrintuser(username1,password1);
            startActivity(new Intent(this, HomeActivity.class));
            dialog.cancel();
        });
        dialog.show();

    }

    /**
     * Runs after onCreate and on each return from HomeActivity or Opac_Activity. It clears the
     * password, unlocks the inputs and drops the logged-in patron, so returning here means logging
     * in again.
     */
    @Override
    protected void onResume() {
        super.onResume();
	     txtPassword.setText("");
  	     hideProgress();
        Common.PATRON = null;
    }

    /**
     * nextTag moves to the root start tag, and the loop then reads its child elements until next
     * returns an end tag, which is the root's. For example, <r><id>12</id><code>x</code></r> gives
     * ["12"]. The code element is matched but not stored.
     */
    ArrayList<String> ParseResponse(String xml) {
        ArrayList<String> idCodeList = new ArrayList<>();
        try {
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            String name = "";
            String text = "";
            int eventType;
            xpp.nextTag();
            while (xpp.next() != XmlPullParser.END_TAG) {
                eventType = xpp.getEventType();
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                name = xpp.getName();
                // nextText needs an element that holds only text. A nested child throws
                // XmlPullParserException, which is shown as a message, and the ids read so far are
                // returned.
                text = xpp.nextText();
                if (name.equals("id")) {
                    idCodeList.add(text);
                } else if (name.equals("code")) {
                } else {
                    continue;
                }
            }
        } catch (XmlPullParserException e) {
            UtilMethods.showMessage(getApplicationContext(), e.getMessage());
        } catch (IOException e) {
            UtilMethods.showMessage(getApplicationContext(), e.getMessage());
        }
        return idCodeList;
    }


    /**
     * Decodes the stored logo bytes of the remembered library into the watermark. Nothing is drawn
     * when no library is remembered or no logo bytes are stored.
     */
    private void check()
    {
        if (LAST_LOGIN_UNIVERSITY != null) {
            ClientData clientData = db.getClientData(new Client().getClient(LAST_LOGIN_UNIVERSITY).getClient_id());
            if (clientData.getLogo() != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(clientData.getLogo(), 0, clientData.getLogo().length);
                water_mark.setImageBitmap(bm);
            }
        }
    }

    /**
     * Compares each client's app_version with Constants.APP_VERSION. The first mismatch shows one
     * update dialog and returns, so at most one dialog appears. Update opens the URL from
     * Common.GET_APP_URL, and Later closes the dialog.
     */
    private void checkAppVersion() {
        for (Client client : Common.CLIENTS) {
            if (!client.getApp_version().equals(Constants.APP_VERSION)) {
                final KAlertDialog dialog = new KAlertDialog(this, 3);
                dialog.setTitleText("New Version!")
                        .setContentText("Version " + client.getApp_version() + " of the app is out.")
                        .setCancelText("Later")
                        .setConfirmText("Update")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(clickedInfo -> {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.GET_APP_URL(this))));
                            dialog.cancel();
                        }).show();
                return;
            }
        }
    }
}
