/*
 * Contract for objects that can capture a screenshot and return a Bitmap.
 */
package com.jalranix.com.saifcash.interfaces;

import android.graphics.Bitmap;

public interface ScreenShotable {
    void takeScreenShot();
    Bitmap getBitmap();
}
