/*
 * Shows the about screen with a back button that closes it, a newline-separated list of library
 * names taken from the keys of the shared Koha server map, and the app version string. onCreate
 * inflates the layout, binds the views in Init, then fills them in InitData; InitData relies on
 * Init having run first, since it uses the bound views.
 */
package com.selnodex.ddskoha;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.Constants;

public class AboutActivity extends AppCompatActivity {
    ImageView water_mark;
    TextView universities;
    View back;
    DatabaseHandler db;
    TextView app_version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        db = new DatabaseHandler(getApplicationContext());
        Init();

        InitData();
    }

    void Init() {
        water_mark = findViewById(R.id.water_mark);
        universities = findViewById(R.id.universities);
        back = findViewById(R.id.back_button);
        app_version = findViewById(R.id.app_version);
    }

    void InitData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // List every configured library except the placeholder and demo entries
        String lib = "";
        // Names come from the key set of the server map, so each name appears at most once. The
        // order follows that map's iteration order, and every listed name ends with a newline,
        // including the last one.
        for (String z : Common.getKohaServer().keySet()) {
            if (z.equalsIgnoreCase("--Select A Library--") || z.equalsIgnoreCase("Demo Library")) {

            } else {
                lib = lib + z + "\n";
            }
        }
        universities.setText(lib);

        app_version.setText(Constants.APP_VERSION);
    }
}
