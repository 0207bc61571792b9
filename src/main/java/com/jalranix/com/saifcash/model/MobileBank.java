/*
 * Serializable mobile bank entry with an int status and a numeric commission.
 */
package com.jalranix.com.saifcash.model;

import java.io.Serializable;

public class MobileBank implements Serializable {
    public int status;
    public String id;
    public String mobileBankName;
    public double commission;
    public String lastUpdatedBy;
    public String number;
}
