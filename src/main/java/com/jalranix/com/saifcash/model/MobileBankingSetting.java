/*
 * Mobile bank setting whose status and commission are held as strings.
 */
package com.jalranix.com.saifcash.model;

public class MobileBankingSetting {
    public String id;
    public String mobileBankName;
    public String number;
    public String status;
    public String commission;
    public String lastUpdatedBy;

}
