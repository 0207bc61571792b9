/*
 * Status code and message pair for a password change.
 */
package com.jalranix.com.saifcash.model;

public class PasswordChangeResponse {
    public int status;
    public String msg;

}
