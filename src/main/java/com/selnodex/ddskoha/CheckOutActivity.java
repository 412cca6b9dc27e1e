/*
 * Lists every checked-out item for the library and lets staff filter it by card number or borrower
 * name, typed or spoken. onCreate binds the views, shows the client logo as a watermark from the
 * local database, and requests the full list. invoke stores that list in the shared
 * CHECKED_OUT_ITEM_LIST. Searches build a new adapter over a filtered copy and never alter that
 * shared list. Voice input flows from the mic button through the speech-recognition callbacks into
 * Search, and autoSpeak announces the search through a fresh TextToSpeech engine. The enabled
 * state of the search button doubles as the flag that allows voice searches.
 */
package com.selnodex.ddskoha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.ddskoha.Adapter.CheckedOutItemAdapter;
import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.CheckedOutItem;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.ralneza.speechrecognition.OnSpeechRecognitionListener;
import com.ralneza.speechrecognition.OnSpeechRecognitionPermissionListener;
import com.ralneza.speechrecognition.SpeechRecognition;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Locale;

public class CheckOutActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallBack, OnSpeechRecognitionListener, OnSpeechRecognitionPermissionListener {
    RecyclerView recyclerView;
    View txt_search, back_button;
    EditText key_word;
    TextView library_textview;
    private CheckedOutItemAdapter adapter;
    private ProgressBar progressBar;
    TextView wait;
    DatabaseHandler db;
    private RippleBackground rippleBackground;
    private SpeechRecognition speechRecognition;
    private ImageView micImageBtn;
    private TextToSpeech textToSpeech;
    /**
     * Used to post a delayed stop for each speech session.
     */
    private final Handler stopHandler = new Handler();
    ImageView water_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_out);

        // Views are bound before check, because check writes into water_mark.
        Init();
        db = new DatabaseHandler(getApplicationContext());

        check();
        showProgress();
        // The only request this screen makes, so invoke does not need to inspect the keyword.
        // Progress stays shown, with both inputs disabled, until the reply arrives.
        new UtilMethods(getApplicationContext()).getString(Common.GET_CHECK_OUT_ITEM_LIST_URL, CheckOutActivity.this, "GetCheckOutItem", false, 15000);

    }

    /**
     * Loads the stored client logo bytes for the current client. When the bytes are null the
     * layout's own image stays. BitmapFactory returns null for bytes it cannot decode, which
     * leaves the watermark empty.
     */
    private void check() {
        ClientData clientData = db.getClientData(Common.CLIENT.getClient_id());
        if (clientData.getLogo() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(clientData.getLogo(), 0, clientData.getLogo().length);
            water_mark.setImageBitmap(bitmap);
        }
    }


    void Init() {
        water_mark = findViewById(R.id.water_mark);

        progressBar = findViewById(R.id.progress_bar);

        library_textview = findViewById(R.id.library_textview);
        library_textview.setText(Common.UNIVERSITY_NAME);

        txt_search = findViewById(R.id.txt_search);
        txt_search.setOnClickListener(this);

        wait = findViewById(R.id.wait);

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        key_word = findViewById(R.id.key_word);

        recyclerView = findViewById(R.id.recycler_view_notice_list);

        speechRecognition = new SpeechRecognition(this);
        speechRecognition.setSpeechRecognitionPermissionListener(this);
        speechRecognition.setSpeechRecognitionListener(this);

        micImageBtn = findViewById(R.id.mic_imagbutton);
        micImageBtn.setOnClickListener(this);

        rippleBackground = findViewById(R.id.contentopac);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_search) {
            // An empty or blank keyword shows the whole downloaded list again instead of
            // filtering.
            if (key_word.getText().toString().trim().equalsIgnoreCase("")) {
                adapter = new CheckedOutItemAdapter(Common.CHECKED_OUT_ITEM_LIST);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
                hideProgress();
            } else {
                Search();
            }
        } else if (v.getId() == R.id.back_button) {
            finish();
        } else if (v.getId() == R.id.mic_imagbutton) {
            // The mic stays disabled until OnSpeechRecognitionStopped re-enables it, which blocks
            // overlapping sessions.
            micImageBtn.setEnabled(false);
            speechRecognition.startSpeechRecognition();
            rippleBackground.startRippleAnimation();
        }
    }


    @Override
    public void invoke(String data, String KeyWord, String status) {
        if (status.equalsIgnoreCase("success")) {
            // Replaces the shared list that every later search filters.
            Common.CHECKED_OUT_ITEM_LIST = new CheckedOutItem().parseData(data);
            adapter = new CheckedOutItemAdapter(Common.CHECKED_OUT_ITEM_LIST);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            hideProgress();
        } else {
            hideProgress();
            // hideProgress has just re-enabled search, so it is disabled again here. This keeps
            // both the button and voice search off when there is no data to search.
            txt_search.setEnabled(false);
            Toast.makeText(this, "No Data Found!\nTry Again", Toast.LENGTH_SHORT, 3).show();
        }
    }

    /**
     * Disabling the search button here is what OnSpeechRecognitionFinalResult checks to skip voice
     * searches while loading.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        txt_search.setEnabled(false);
        key_word.setEnabled(false);
        wait.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        txt_search.setEnabled(true);
        key_word.setEnabled(true);
        wait.setVisibility(View.INVISIBLE);
    }


    @Override
    public void OnSpeechRecognitionStarted() {
        // Stop listening automatically after five seconds
        stopHandler.removeCallbacksAndMessages(null);
        stopHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speechRecognition.stopSpeechRecognition();
            }
        }, 5000);
    }

    @Override
    public void OnSpeechRecognitionStopped() {
        // Ends the animation and re-enables the mic started in onClick.
        rippleBackground.stopRippleAnimation();
        micImageBtn.setEnabled(true);
    }

    @Override
    public void OnSpeechRecognitionFinalResult(String result) {
        key_word.setText(result);
        // Speech starts only after the engine initialises, so the spoken prompt may follow the
        // search results. Like the search button, voice search stays off while the list loads or
        // after it failed to load.
        if (txt_search.isEnabled()) {
            autoSpeak();
            Search();
        }
    }

    @Override
    public void OnSpeechRecognitionCurrentResult(String result) {

    }

    @Override
    public void OnSpeechRecognitionError(int error, String message) {
        // Uses the platform Toast directly, unlike the app's Toast wrapper used elsewhere. The
        // ripple is stopped so the screen no longer signals listening.
        android.widget.Toast.makeText(this, "Kindly Speak Again...", Toast.LENGTH_SHORT).show();
        rippleBackground.stopRippleAnimation();
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied() {
    }


    /**
     * Filters the full shared list into a new list, so repeated searches never narrow each other's
     * results.
     */
    void Search() {
        Common.hideKeyboard(CheckOutActivity.this);
        String key_word_text = key_word.getText().toString().trim();
        ArrayList<CheckedOutItem> result_list = new ArrayList<>();
        showProgress();
        // Match on card number or full name
        for (CheckedOutItem temp : Common.CHECKED_OUT_ITEM_LIST) {
            // Names are joined with one space, so a query such as "ann smi" can match across first
            // name and surname.
            String full_name = temp.getFirstname() + " " + temp.getSurname();
            // Case-insensitive substring match on either field. For example, "ann" matches the
            // name "Joanne Smith". An empty keyword, which can arrive from speech, matches every
            // item.
            if (temp.getCardnumber().toLowerCase().trim().contains(key_word_text.toLowerCase()) || full_name.toLowerCase().contains(key_word_text.toLowerCase())) {
                result_list.add(temp);
            }
        }
        adapter = new CheckedOutItemAdapter(result_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        hideProgress();
        // Reports either no match or the count of matches once the new list is shown.
        if (result_list.size() == 0) {
            Toast.makeText(this, "No Records Found", Toast.LENGTH_SHORT, 2).show();
        } else {
            Toast.makeText(this, String.valueOf(result_list.size()) + "record found", Toast.LENGTH_SHORT, 0).show();
        }
    }

    public void autoSpeak() {
        // Speech happens only if the engine reports SUCCESS. Any other status passes silently.
        // The engine of the previous search is shut down first; the last one at onDestroy.
        if (textToSpeech != null) textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set only after the engine reports SUCCESS. A missing or
                    // unsupported US English voice shows a toast instead of speaking.
                    int result = textToSpeech.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        android.widget.Toast.makeText(getApplicationContext(), "This language is not supported!", Toast.LENGTH_SHORT).show();
                    } else {
                        textToSpeech.setPitch(0.5f);
                        textToSpeech.setSpeechRate(0.9f);
                        // The keyword is read when the engine finishes initialising, not when
                        // autoSpeak was called.
                        String hello = "Searching" + key_word.getText().toString();
                        speak(hello);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) textToSpeech.shutdown();
        super.onDestroy();
    }

    private void speak(String text) {
        // From API 21 the four-argument speak overload is used, with no parameters and no
        // utterance ID; older versions use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
