/*
 * Two constants with the codes 0 and 1; getEnumByCode returns the matching name, or null for any
 * other code.
 */
package com.jalranix.com.saifcash.Enum;

public enum  RechargeTypeEnum {
    Prepaid(0),
    Postpaid(1);

    private final int rechargeType;

    private RechargeTypeEnum(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public static String getEnumByCode(int code) {
        for(RechargeTypeEnum e : RechargeTypeEnum.values()) {
            if(code == e.rechargeType) return e.name();
        }
        return null;
    }
}
