/*
 * Holds one page of History records plus the total page count.
 */
package com.jalranix.com.saifcash.model;

public class FlexiHistory {
    public int TotalPage;
    public History[] history;

}
