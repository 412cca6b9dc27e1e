/*
 * Shows the logged-in patron's details from Common.PATRON, with the client's logo from the local
 * database as a water mark and a back button that closes the screen. Both Common.PATRON and
 * Common.CLIENT must be set before it starts, since InitText and check read them without checks.
 */
package com.selnodex.ddskoha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Values.Common;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Each is written once by InitText from the matching patron field.
     */
    TextView library_textview, name_textview, category_textview, enrolled_on_textview, expired_on_textview,
            gender_textview, email_textview, phone_no_textview, library_card_textview, address_textview, zip_textview;

    View back_button;
    ImageView water_mark;
    DatabaseHandler db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Init must run first, because check and InitText write into the views it looks up. db must
        // exist before check.
        Init();
        db = new DatabaseHandler(getApplicationContext());
        check();
        InitText();

    }

    /**
     * Reads the stored ClientData for the current client id and decodes its logo bytes into the
     * water mark only when they are present; otherwise the layout's image stays.
     */
    private void check() {
        ClientData clientData = db.getClientData(Common.CLIENT.getClient_id());
        if (clientData.getLogo() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(clientData.getLogo(), 0, clientData.getLogo().length);
            water_mark.setImageBitmap(bm);
        }
    }

    /**
     * Init the views
     */
    void Init() {
        water_mark = findViewById(R.id.water_mark);
        library_textview = findViewById(R.id.library_textview);
        name_textview = findViewById(R.id.name_textview);
        category_textview = findViewById(R.id.category_textview);
        enrolled_on_textview = findViewById(R.id.enrolled_on_textview);
        expired_on_textview = findViewById(R.id.expired_on_textview);
        gender_textview = findViewById(R.id.gender_textview);
        email_textview = findViewById(R.id.email_textview);
        phone_no_textview = findViewById(R.id.phone_no_textview);
        library_card_textview = findViewById(R.id.library_card_textview);
        address_textview = findViewById(R.id.address_textview);
        zip_textview = findViewById(R.id.zip_textview);

        back_button = findViewById(R.id.back_button);
        // Finishing returns the user to whichever screen started this one.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.this.finish();
            }
        });


    }

    /**
     * Add Patron information to the views
     */
    void InitText(){
        // Joins the first name and surname with one space, so "X" and "Y" show as "X Y". Java
        // concatenation turns a null part into the text "null". Every other field is shown exactly
        // as stored, dates included, with no formatting.
        String FullName = Common.PATRON.getFirstname()+" "+Common.PATRON.getSurname();
        name_textview.setText(FullName);
        category_textview.setText(Common.PATRON.getCategoryname());
        library_textview.setText(Common.PATRON.getBranchname());
        enrolled_on_textview.setText(Common.PATRON.getDateenrolled());
        expired_on_textview.setText(Common.PATRON.getDateexpiry());
        gender_textview.setText(Common.PATRON.getSex());
        email_textview.setText(Common.PATRON.getEmail());
        phone_no_textview.setText(Common.PATRON.getPhone());
        library_card_textview.setText(Common.PATRON.getCardnumber());
        address_textview.setText(Common.PATRON.getAddress());
        zip_textview.setText(Common.PATRON.getZipcode());
        }


}
