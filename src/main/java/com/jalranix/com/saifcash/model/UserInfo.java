/*
 * Serializable user profile response: status, id, customer type, message, username and balance as
 * a String.
 */
package com.jalranix.com.saifcash.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public int status;
    public String id;
    public String customerType;
    public String msg;
    public String username;
    public String balance;

}
