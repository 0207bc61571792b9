/*
 * Status code and message pair for an OTP step.
 */
package com.jalranix.com.saifcash.model;

public class OtpModel {
    public int status;
    public String msg;

}
