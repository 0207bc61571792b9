/*
 * Serializable site settings: heading, news, phone and Skype contacts, plus colour, font and font
 * size as strings.
 */
package com.jalranix.com.saifcash.model;

import java.io.Serializable;

public class WebSiteSetting implements Serializable {
    public String heading;
    public String news;
    public String phone;
    public String skype;
    public String color;
    public String font;
    public String fontSize;

}
