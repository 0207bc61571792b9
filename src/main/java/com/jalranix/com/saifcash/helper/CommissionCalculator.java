/*
 * Adds a per-thousand commission to a requested amount.
 */
package com.jalranix.com.saifcash.helper;

public class CommissionCalculator {
    public static double getTotalAfterCommission(double requestAmount, double commissionPerHazar){
        return requestAmount + getCommission(requestAmount, commissionPerHazar);
    }

    public static double getCommission(double requestAmount, double commissionPerHazar) {
        // The rate is per 1000, so a rate of 20 on 500 gives 20 / 1000 * 500 = 10.
        return (commissionPerHazar / 1000) * requestAmount;
    }
}
