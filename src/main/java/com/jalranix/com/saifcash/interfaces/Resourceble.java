/*
 * Contract for items that expose an image resource, a name and a menu position.
 */
package com.jalranix.com.saifcash.interfaces;

public interface Resourceble {
    int getImageRes();
    String getName();
    int getMenuPosition();
}
