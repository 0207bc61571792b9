package com.jalranix.com.saifcash.model;

import android.graphics.Bitmap;

/**
 * One cell of the service grid: its icon and its title.
 */
public class ImageItem {
    private Bitmap image;
    private String title;

    public ImageItem(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
