/*
 * Builds an Android toast whose view is a padded white-on-colour TextView, with the background
 * chosen by indexing the type into a colour table.
 */
package com.selnodex.ddskoha.Classes.Utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A toast coloured by its type: 0 success, 1 information, 2 warning, 3 error.
 */
public class Toast {
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;

    /**
     * Indexed directly by type, so any type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLOURS = {0xFF2E7D32, 0xFF1565C0, 0xFFEF6C00, 0xFFC62828};

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration, int type) {
        android.widget.Toast toast = android.widget.Toast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // setPadding takes raw pixels, so the padding does not scale with screen density.
        view.setPadding(32, 16, 32, 16);
        view.setBackgroundColor(COLOURS[type]);
        toast.setView(view);
        return toast;
    }
}
