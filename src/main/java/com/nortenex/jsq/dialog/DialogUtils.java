/*
 * Shows a plain list dialog of country names, styled by MyAlertDialog2.
 */
package com.nortenex.jsq.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortenex.jsq.R;

public class DialogUtils {

    /**
     * A list of the countries; picking one closes the list and passes its index to the listener.
     */
    public static void showSelectCountryDialog(String[] countries, Context context, DialogInterface.OnClickListener listener) {
        // Tapping an item calls listener with its position in countries; show creates and displays
        // the dialog at once.
        new AlertDialog.Builder(context, R.style.MyAlertDialog2)
                .setItems(countries, listener)
                .show();
    }
}
