/*
 * Serializable response with status, message, user identity, ukey and an int OTP.
 */
package com.jalranix.com.saifcash.model;

import java.io.Serializable;

public class RequestResponse implements Serializable {
    public String msg;
    public int status;
    public String userid;
    public String username;
    public String ukey;
    public int otp;
}
