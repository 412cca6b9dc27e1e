/*
 * Builds a custom Android dialog from the kalert_dialog layout, with a round mark tinted by alert
 * type and fluent setters that each return the same dialog, so calls chain before show(). The two
 * button handlers are set once in the constructor and read the listener fields only when clicked,
 * so a listener set later still takes effect.
 */
package com.selnodex.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnodex.ddskoha.R;

/**
 * The maker's alert dialog: a mark in the colour of its type (0 normal, 1 error, 2 success,
 * 3 warning), a title, a text and up to two buttons. A button without a listener closes the
 * dialog.
 */
public class KAlertDialog extends Dialog {
    /**
     * Indexed directly by alertType, so a type outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException in the constructor, before any view is looked up.
     */
    private static final int[] COLOURS = {0xFF1565C0, 0xFFC62828, 0xFF2E7D32, 0xFFEF6C00};

    private final TextView titleText, contentText;
    private final Button cancelButton, confirmButton;
    private KClickListener cancelClickListener, confirmClickListener;

    public interface KClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    public KAlertDialog(Context context, int alertType) {
        super(context);
        // Must come before setContentView, because Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kalert_dialog);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(COLOURS[alertType]);
        findViewById(R.id.mark).setBackground(mark);
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton = findViewById(R.id.confirm_button);
        // With no listener, cancel falls back to cancel(), which also fires any OnCancelListener,
        // while confirm falls back to dismiss(). A listener that is set replaces the closing, so
        // it has to dismiss the dialog itself if the dialog should close.
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) cancelClickListener.onClick(this);
            else cancel();
        });
        confirmButton.setOnClickListener(v -> {
            if (confirmClickListener != null) confirmClickListener.onClick(this);
            else dismiss();
        });
    }

    public KAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public KAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button also gives up its space in the layout.
     */
    public KAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public KAlertDialog setCancelClickListener(KClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public KAlertDialog setConfirmClickListener(KClickListener listener) {
        confirmClickListener = listener;
        return this;
    }
}
