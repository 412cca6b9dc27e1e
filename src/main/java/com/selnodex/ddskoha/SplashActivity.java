/*
 * Shows a full-screen splash with a fade-in, loads the client list from the root of the Firebase
 * Realtime Database into Common.CLIENTS, and then opens LoginActivity. A background thread sleeps
 * SPLASH_TIME_OUT and then waits until readData's listener sets readComplete, on success or on
 * cancel, before starting the login screen and finishing. The microphone permission is requested
 * at the same time. downloadClientDataInMemory can fetch a client's logo from Firebase Storage,
 * save it through DatabaseHandler and open the login screen once it is saved.
 */
package com.selnodex.ddskoha;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.Client;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Classes.Values.StaticMethod;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;

/**
 * It is first screen of app, Download organization data from Google Firebase,
 * Ask User for record permission
 */

public class SplashActivity extends AppCompatActivity {

    ImageView imageView;

    LinearLayout progress;
    TextView wait;
    FirebaseDatabase database;
    DatabaseReference myRef;
    FirebaseStorage storage;
    private StorageReference imageReference;
    /**
     * Minimum time the splash stays up, in milliseconds, before the thread starts waiting for the
     * data.
     */
    private int SPLASH_TIME_OUT = 5000;
    /**
     * Written by the Firebase callbacks and read by the splash thread. volatile makes the thread
     * see the write rather than a stale value.
     */
    volatile Boolean readComplete = false;
    int totalImageDownloaded = 0;
    DatabaseHandler db;

    /**
     * The app context goes to StaticMethod before anything else uses it. The no-title feature must
     * be requested before setContentView, as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticMethod.setAppContext(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_splash);
        wait = findViewById(R.id.wait);
        progress = findViewById(R.id.progress);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        progress.startAnimation(animation);


        imageView = findViewById(R.id.imageView1);

        db = new DatabaseHandler(getApplicationContext());

        // readData uses myRef, so initFirebase must run first.
        initFirebase();
        readData();

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An interrupted sleep still reaches finally, so the thread still waits for
                    // the data and moves on.
                    sleep(SPLASH_TIME_OUT);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Stays in this loop until one of readData's callbacks sets readComplete; a
                    // fast read still shows the splash for the full 5000 ms.
                    while (!readComplete) {
                        //not loaded
                    }

                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        };
        splashThread.start();


        // Requests RECORD_AUDIO only when it isn't granted and Android reports no rationale to
        // show. When a rationale should be shown, nothing is requested here.
        if (ContextCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
                    android.Manifest.permission.RECORD_AUDIO)) {

                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);

            }
        }
    }

    /**
     * myRef points at the database root, so readData receives the whole tree. imageReference is
     * the storage root that logo paths are resolved against.
     */
    void initFirebase() {
        FirebaseApp.initializeApp(SplashActivity.this);
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference();
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        imageReference = FirebaseStorage.getInstance().getReference();
    }

    /**
     * addValueEventListener stays registered, so onDataChange runs again on each later change and
     * replaces Common.CLIENTS. The root value is cast to HashMap, so the root must hold an object.
     */
    void readData() {
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap td = (HashMap) dataSnapshot.getValue();
                Common.CLIENTS = new Client().parseData(td);
                readComplete = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), "No Data Found For University", Toast.LENGTH_SHORT, 3).show();
                readComplete = true;
            }
        });
    }



    /**
     * Downloads "<fixForUni>/Logo.png" with a cap of 1024 * 1024 = 1048576 bytes; a larger file
     * goes to the failure listener. On success it stores the bytes under fixForUni and opens
     * LoginActivity only if SaveClientData returns true. A null reference shows a toast instead.
     */
    private void downloadClientDataInMemory(StorageReference imageReference, final String fixForUni) {
        if (imageReference != null) {
            final StorageReference logoReference = imageReference.child(fixForUni + "/Logo.png");
            final long ONE_MEGABYTE = 1024 * 1024;
            logoReference.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    ClientData clientData = new ClientData();
                    clientData.setID(fixForUni);
                    clientData.setLogo(bytes);
                    if (db.SaveClientData(clientData)) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();

                    }

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(SplashActivity.this, exception.getMessage(), Toast.LENGTH_SHORT, 3).show();
                }
            });
        } else {
            Toast.makeText(this, "Upload file before downloading", Toast.LENGTH_SHORT, 2).show();

        }
    }


}
