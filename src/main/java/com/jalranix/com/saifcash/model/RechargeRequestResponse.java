/*
 * Status code and message pair for a recharge request.
 */
package com.jalranix.com.saifcash.model;

public class RechargeRequestResponse {
    public int status;
    public String msg;

}
