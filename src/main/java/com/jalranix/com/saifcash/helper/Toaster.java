/*
 * Shows long toasts centred vertically, using a stored context. The text is either green or a
 * colour parsed from a name.
 */
package com.jalranix.com.saifcash.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster {
    Context applicationContext;

    public Toaster(Context _applicationContext) {
        applicationContext = _applicationContext;
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG);
        // Finds the toast's built-in message TextView by its platform id so its text colour can be
        // changed.
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.GREEN);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(String message, String colorName) {
        Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG);
        TextView v = toast.getView().findViewById(android.R.id.message);
        // Color.parseColor accepts forms such as "#RRGGBB" or names such as "red". It throws
        // IllegalArgumentException for a string it cannot parse.
        v.setTextColor(Color.parseColor(colorName));
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
