/*
 * Holds one mobile-banking transfer record: its bank setting, amounts, SIM details, balances,
 * account number, request type, status and transaction id. Every value except the setting is a
 * String, so amounts need parsing before arithmetic.
 */
package com.jalranix.com.saifcash.model;

public class MBanking {
    public String id;
    public String userId;
    public String userName;
    public MobileBankingSetting mobileBankingSetting;
    public String amount;
    public String commission;
    public String totalAmount;
    public String simNumber;
    public String simBalance;
    public String dateTime;
    public String currentBalance;
    public String previousBalance;
    public String mobileAccountNumber;
    public String requestType;
    public String transferStatus;
    public String transitionId;

}
