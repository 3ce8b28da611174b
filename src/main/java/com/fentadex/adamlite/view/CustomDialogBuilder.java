/*
 * At construction, replaces the standard dialog title with an inflated layout and keeps references
 * to its text view and divider, so that later calls can restyle them.
 */
package com.fentadex.adamlite.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentadex.adamlite.R;

/**
 * An AlertDialog.Builder whose title is a custom view, so the title text and the divider under it
 * can take the app's colour.
 */
public class CustomDialogBuilder extends AlertDialog.Builder {

    private TextView titleTxt;
    private View divider;

    public CustomDialogBuilder(Context context) {
        super(context);
        View titleView = View.inflate(context, R.layout.dialog_title, null);
        titleTxt = (TextView) titleView.findViewById(R.id.dialog_title);
        divider = titleView.findViewById(R.id.dialog_title_divider);
        setCustomTitle(titleView);
    }

    /**
     * The default title is bypassed, so the text goes into the custom view; returning the subclass
     * type keeps a chain open for setTitleColor and setDividerColor.
     */
    @Override
    public CustomDialogBuilder setTitle(CharSequence title) {
        titleTxt.setText(title);
        return this;
    }

    public CustomDialogBuilder setTitleColor(String colorString) {
        // Color.parseColor accepts forms such as #1565C0 and throws IllegalArgumentException for a
        // string it cannot parse; setDividerColor behaves the same.
        titleTxt.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public CustomDialogBuilder setDividerColor(String colorString) {
        divider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }
}
