/*
 * Serializable menu entry that pairs an id and a service ID with a name.
 */
package com.jalranix.com.saifcash.model;

import java.io.Serializable;

public class UserMenu implements Serializable {
    public int id;
    public int serviceID;
    public String name;

}
