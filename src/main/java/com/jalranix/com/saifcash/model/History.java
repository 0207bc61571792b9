/*
 * Holds a single transaction record: number, type, cost, status, ID, time, balance and prebalance,
 * all kept as strings.
 */
package com.jalranix.com.saifcash.model;

public class History {
    public String number;
    public String type;
    public String cost;
    public String status;
    public String trxID;
    public String time;
    public String balance;
    public String prebalance;
    public String username;
    public String userid;
    public String serviceName;

}
