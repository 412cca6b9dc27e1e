/*
 * Runs a catalogue search screen: the user picks a filter from a spinner, types or speaks a
 * keyword, and matching Biblio records fill a RecyclerView. The client's search_online flag picks
 * the mode. With "0", onCreate downloads the whole catalogue report once into Common.BIBLIO_LIST
 * and each search filters that cache locally. With "1", each search sends a request built from the
 * filter and keyword, and the response replaces the shown list. Both requests answer through
 * invoke with the tag "REPORT_Biblio", which parses the text, creates the adapter on the first
 * success and ends the progress state that showProgress began. Speech recognition writes its
 * partial and final text into the keyword field, and a handler stops each session after five
 * seconds.
 */
package com.selnodex.ddskoha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.alertdialog.KAlertDialog;
import com.selnodex.ddskoha.Adapter.BiblioSearchAdapter;
import com.selnodex.ddskoha.Classes.DataBase.ClientData;
import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.Biblio;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.Toast;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.ralneza.speechrecognition.OnSpeechRecognitionListener;
import com.ralneza.speechrecognition.OnSpeechRecognitionPermissionListener;
import com.ralneza.speechrecognition.SpeechRecognition;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Opac_Activity extends AppCompatActivity implements View.OnClickListener, ResponseCallBack,
        OnSpeechRecognitionListener, OnSpeechRecognitionPermissionListener {


    /**
     * Disabled when a tap starts recognition and re-enabled in OnSpeechRecognitionStopped, so one
     * tap runs one session.
     */
    private ImageView micImageBtn;
    private RippleBackground rippleBackground;
    private SpeechRecognition speechRecognition;
    ImageView water_mark;


    private LinearLayout focuse;
    private Spinner sp_filter;
    private EditText key_word;
    private View txt_search;
    private RecyclerView recyclerView;
    private TextView wait;
    private ProgressBar progressBar;
    private TextView library_textview;

    /**
     * Filter names from Common.getFilterList; loadOrganizations copies and sorts them for the
     * spinner, so this list keeps its own order.
     */
    private ArrayList<String> FilterList;
    /**
     * Backing list of the adapter, created with it in the first successful invoke. Later code
     * clears and refills it in place, so the adapter keeps the same reference and
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<Biblio> biblioList;
    /**
     * Null until the first successful "REPORT_Biblio" response, so a local search needs that
     * download to have finished first.
     */
    private BiblioSearchAdapter adapter;
    private TextToSpeech textToSpeech;
    /** Stops each recognition session 5 seconds after it starts; see OnSpeechRecognitionStarted. */
    private final Handler stopHandler = new Handler();

    /**
     * True only between onStart and onStop. invoke shows its error dialog only when this is set,
     * so a failure that arrives while the screen is stopped raises no dialog. Being static, it is
     * shared by every instance of this activity.
     */
    static boolean isActiveActivity = false;
    DatabaseHandler db;


    /**
     * Init must run first, because check and loadOrganizations use the views it looks up, and db
     * must exist before check. The screen needs Common.CLIENT set before it starts, since check
     * reads its client id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opac_);

        Init();
        db = new DatabaseHandler(getApplicationContext());

        check();
        loadOrganizations();
        // Only the offline mode downloads here. Any other flag value just re-enables the controls
        // and waits for the user to search.
        if (Common.CLIENT != null && Common.CLIENT.getSearch_online().trim().equalsIgnoreCase("0")) {
            showProgress();

            // A blank search_in_library requests the bare report URL. Otherwise Common.SQL_PRAM is
            // appended with its "{0}" replaced by that value, so a value "L1" puts "L1" where
            // "{0}" stood. Both pass 15000 and the tag that invoke matches.
            if (Common.CLIENT != null && Common.CLIENT.getSearch_in_library().trim().equalsIgnoreCase(""))
                new UtilMethods(getApplicationContext()).getString(
                        Common.GET_CATALOG_DATA_REPORT_URL, this, "REPORT_Biblio", false, 15000);
            else
                new UtilMethods(getApplicationContext()).getString(
                        Common.GET_CATALOG_DATA_REPORT_URL + Common.SQL_PRAM.replace(
                                "{0}", Common.CLIENT.getSearch_in_library()), this, "REPORT_Biblio", false, 15000);
        } else hideProgress();
    }

    /**
     * Loads the stored ClientData for the current client id and, only when it holds logo bytes,
     * decodes them into a bitmap for the water mark. Without a logo the view keeps whatever the
     * layout gives it.
     */
    private void check() {
        ClientData clientData = db.getClientData(Common.CLIENT.getClient_id());
        if (clientData.getLogo() != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(clientData.getLogo(), 0, clientData.getLogo().length);
            water_mark.setImageBitmap(bm);
        }
    }

    /**
     * Looks up the views, wires the two click targets to onClick, shows Common.UNIVERSITY_NAME and
     * builds the recogniser. Initial focus is put on focuse rather than on the keyword field.
     */
    private void Init() {
        water_mark = findViewById(R.id.water_mark);
        progressBar = findViewById(R.id.progress_bar);
        micImageBtn = findViewById(R.id.mic_imagebutton);
        micImageBtn.setOnClickListener(this);
        focuse = findViewById(R.id.focuse);
        focuse.requestFocus();
        sp_filter = findViewById(R.id.sp_filter);
        key_word = findViewById(R.id.key_word);
        txt_search = findViewById(R.id.txt_search);
        txt_search.setOnClickListener(this);
        wait = findViewById(R.id.wait);
        recyclerView = findViewById(R.id.recycler_view_notice_list);
        FilterList = Common.getFilterList();
        library_textview = findViewById(R.id.library_textview);
        library_textview.setText(Common.UNIVERSITY_NAME);

        speechRecognition = new SpeechRecognition(this);
        // This activity receives both the permission callbacks and the recognition callbacks.
        speechRecognition.setSpeechRecognitionPermissionListener(this);
        speechRecognition.setSpeechRecognitionListener(this);
        rippleBackground = findViewById(R.id.contentopac);


        // Enter or D-pad centre runs a search when the key is released. Returning true for both
        // press and release consumes the key, so the EditText never gets it.
        key_word.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // If a failed offline download made the search button unclickable, the key
                        // shows the stored error instead of searching.
                        if (txt_search.isClickable()) Search();
                        else showDialog("Error Found:\n" + Common.ERROR + Common.ERROR_MESSAGE);

                    }

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Checks the input before any request: the hint entry gives one toast and an empty keyword
     * another. The keyword is compared to "" without trimming, so spaces alone pass. The local
     * path filters synchronously and hides progress itself. The online path leaves progress
     * showing until invoke answers.
     */
    void Search() {
        if (sp_filter.getSelectedItem().toString().equalsIgnoreCase("--Select Searching Filter--")) {
            Toast.makeText(this, "Please Select Searching Filter", Toast.LENGTH_SHORT, 2).show();
        } else if (key_word.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Type Keyword", Toast.LENGTH_SHORT, 2).show();
        } else {
            showProgress();
            Common.hideKeyboard(this);
            String filter = sp_filter.getSelectedItem().toString();
            String value = key_word.getText().toString();
            if (Common.CLIENT != null && Common.CLIENT.getSearch_online().trim().equalsIgnoreCase("0")) {
                getBiblioList(filter, value);
                // The local filter refilled biblioList in place, so this redraws the list with the
                // new matches.
                adapter.notifyDataSetChanged();
                hideProgress();
            } else {
                getBiblioListOnline(filter, value);
            }
        }

    }

    /**
     * Fills the filter spinner. It sorts a copy of the names case-insensitively, then disables and
     * greys position 0 and "Subject". "--Select Searching Filter--" starts with '-', which sorts
     * before letters, so if present it lands at position 0 as the hint. "Library Catalog" is
     * preselected.
     */
    private void loadOrganizations() {

        final List<String> list = new ArrayList<>();
        if (FilterList != null)
            list.addAll(FilterList);

        // To sort filters
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_white, list) {

            // A disabled entry can't be picked from the drop-down. Position is checked rather than
            // the text because the hint is always the first item after sorting.
            @Override
            public boolean isEnabled(int position) {
                // Disable the first item and "Subject" in the Spinner
                // First item will be use for hint
                if (position == 0 || list.get(position).equalsIgnoreCase("Subject")) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0 || list.get(position).equalsIgnoreCase("Subject")) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };


        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        sp_filter.setAdapter(dataAdapter);
        sp_filter.setSelection(list.indexOf("Library Catalog"));
    }

    /**
     * The mic branch disables the button and starts both recognition and the ripple;
     * OnSpeechRecognitionStopped undoes both.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_search) {
            Search();
        } else if (view.getId() == R.id.mic_imagebutton) {
            micImageBtn.setEnabled(false);
            speechRecognition.startSpeechRecognition();
            rippleBackground.startRippleAnimation();
        }
    }

    /**
     * Returns Biblio list for the filter
     *
     * @param Filter  selected search filter
     * @param KeyWord selected search keyword
     */
    private void getBiblioList(String Filter, String KeyWord) {

        // Clears the shared list, then appends every cached record whose field chosen by the
        // filter contains the keyword, comparing both lower-cased. For example, "java" under Title
        // matches a title "Learning JAVA Basics". "Library Catalog" matches against the whole of
        // biblio.toString().
        biblioList.clear();
        switch (Filter) {
            case "Library Catalog":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    if (biblio.toString().toLowerCase().contains(KeyWord.toLowerCase())) {
                        biblioList.add(biblio);
                    }
                }
                break;
            case "Title":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    if (biblio.getTITLE().toLowerCase().contains(KeyWord.toLowerCase())) {
                        biblioList.add(biblio);
                    }
                }
                break;
            case "Author":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    if (biblio.getAUTHOR().toLowerCase().contains(KeyWord.toLowerCase())) {
                        biblioList.add(biblio);
                    }
                }
                break;
            case "Accession No":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    if (biblio.getBARCODE().toLowerCase().contains(KeyWord.toLowerCase())) {
                        biblioList.add(biblio);
                    }
                }
                break;
            case "Subject":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    // Subject and ISBN are multi-valued. The inner break stops at the first hit,
                    // so a record with two matching subjects is added once.
                    for (String subject : biblio.getSubjects()) {
                        if (subject.toLowerCase().contains(KeyWord.toLowerCase())) {
                            biblioList.add(biblio);
                            break;
                        }
                    }
                }
                break;
            case "Call No":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    if (biblio.getITEM_CALL_NUMBER().toLowerCase().contains(KeyWord.toLowerCase())) {
                        biblioList.add(biblio);
                    }
                }
                break;
            case "ISBN":
                for (Biblio biblio : Common.BIBLIO_LIST) {
                    for (String ISBN : biblio.getIdentifier()) {
                        if (ISBN.toLowerCase().contains(KeyWord.toLowerCase())) {
                            biblioList.add(biblio);
                            break;
                        }
                    }
                }
                break;
            default:
                // An unknown filter name leaves the list empty, so the "No Records Found" toast
                // follows this one.
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT, 3).show();
                break;
        }

        // The count toast reports the size after filtering, e.g. 3 matches give "Total Records
        // Found : 3".
        if (biblioList.size() > 0)
            Toast.makeText(this, "Total Records Found : " + biblioList.size(), Toast.LENGTH_SHORT, 0).show();
        else
            Toast.makeText(this, "No Records Found", Toast.LENGTH_SHORT, 2).show();
    }


    /**
     * Return Biblio list for the filter online
     *
     * @param Filter  selected search filter
     * @param KeyWord selected search keyword
     */
    private void getBiblioListOnline(String Filter, String KeyWord) {
        // Builds the same prefix as onCreate, plus Common.GET_SEARCH_URL for the filter and
        // keyword. The shared tag routes the answer through invoke like the catalogue download.
        if (Common.CLIENT != null && Common.CLIENT.getSearch_in_library().trim().equalsIgnoreCase(""))
            new UtilMethods(getApplicationContext()).getString(
                    Common.GET_CATALOG_DATA_REPORT_URL + Common.GET_SEARCH_URL(Filter, KeyWord), this, "REPORT_Biblio", false, 15000);
        else
            new UtilMethods(getApplicationContext()).getString(
                    Common.GET_CATALOG_DATA_REPORT_URL +
                            Common.SQL_PRAM.replace("{0}", Common.CLIENT.getSearch_in_library()) +
                            Common.GET_SEARCH_URL(Filter, KeyWord), this, "REPORT_Biblio", false, 15000);
    }

    /**
     * Handles every UtilMethods response; status and tag are compared case-insensitively. A
     * success parses the text into Common.BIBLIO_LIST, replacing the cache in both modes. The
     * first success also builds the list, the adapter and a vertical LinearLayoutManager; later
     * results reuse them.
     */
    @Override
    public void invoke(String s, String tag, String status) {
        if (status.equalsIgnoreCase("success")) {
            if (tag.equalsIgnoreCase("REPORT_Biblio")) {
                Common.BIBLIO_LIST = new Biblio().parseReportData(s);
                if (adapter == null) {
                    biblioList = new ArrayList<>();
                    adapter = new BiblioSearchAdapter(biblioList, getApplicationContext(), this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                }


                // Only online mode copies the parsed result into the shown list. Offline, the
                // download just fills the cache, and the list stays empty until a search filters
                // it.
                if (Common.CLIENT != null && Common.CLIENT.getSearch_online().trim().equalsIgnoreCase("1")) {
                    biblioList.clear();
                    biblioList.addAll(Common.BIBLIO_LIST);
                    adapter.notifyDataSetChanged();

                    if (biblioList.size() > 0)
                        Toast.makeText(this, "Total Records Found : " + biblioList.size(), Toast.LENGTH_SHORT, 0).show();
                    else
                        Toast.makeText(this, "No Records Found", Toast.LENGTH_SHORT, 2).show();
                }
                hideProgress();
            }
        } else {
            // On failure the cache is emptied and, offline, the search button made unclickable,
            // as there is no catalogue to filter. The Enter-key path then shows the error instead
            // of searching. Online, the next search asks the server again.
            hideProgress();
            if (Common.CLIENT != null && Common.CLIENT.getSearch_online().trim().equalsIgnoreCase("0"))
                txt_search.setClickable(false);
            Common.BIBLIO_LIST = new ArrayList<>();
            // The dialog shows only while the screen is started.
            if (isActiveActivity)
                showDialog(Common.ERROR + Common.ERROR_MESSAGE);
        }
    }

    /**
     * Hides progress first, so the controls are usable again once the dialog is dismissed.
     */
    public void showDialog(String s) {
        hideProgress();
        new KAlertDialog(this, 1)
                .setTitleText("Oops!")
                .setContentText(s)
                .show();
    }

    /**
     * Locks the filter, search button and keyword field while a request or filter runs.
     * hideProgress undoes every change; the "REPORT_Biblio" success and every failure call it.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        sp_filter.setEnabled(false);
        txt_search.setEnabled(false);
        key_word.setEnabled(false);
        wait.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        sp_filter.setEnabled(true);
        txt_search.setEnabled(true);
        key_word.setEnabled(true);
        wait.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        isActiveActivity = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActiveActivity = false;
    }


    @Override
    public void onPermissionDenied() {
        android.widget.Toast.makeText(this, "PermissionDenied", android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionGranted() {
    }

    /**
     * Clearing the handler before posting keeps at most one stop pending. A session started 3 s
     * after an earlier one gets its own full 5000 ms instead of being stopped 2 s in by the old
     * timer.
     */
    @Override
    public void OnSpeechRecognitionStarted() {
        /**
         * need to stop voice if it takes more then 5 sec.
         */
        stopHandler.removeCallbacksAndMessages(null);
        stopHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speechRecognition.stopSpeechRecognition();
            }
        }, 5000);
    }

    /**
     * Counterpart of the mic branch of onClick: ends the ripple and lets the button start a new
     * session.
     */
    @Override
    public void OnSpeechRecognitionStopped() {
        rippleBackground.stopRippleAnimation();
        micImageBtn.setEnabled(true);

    }

    @Override
    public void OnSpeechRecognitionFinalResult(String s) {
        // The final recognised text replaces the keyword and searches with the selected filter,
        // when the search button could: not while a download runs or after an offline one failed.
        key_word.setText(s);
        if (txt_search.isEnabled() && txt_search.isClickable()) Search();

    }

    /**
     * Partial results overwrite the keyword field live as the user speaks; only the final result
     * starts a search.
     */
    @Override
    public void OnSpeechRecognitionCurrentResult(String s) {
        key_word.setText(s);

    }

    /**
     * Asks the user to speak again and stops the ripple.
     */
    @Override
    public void OnSpeechRecognitionError(int i, String s) {
        android.widget.Toast.makeText(this, "Kindly Speak Again...", Toast.LENGTH_SHORT).show();
        rippleBackground.stopRippleAnimation();
    }
}
