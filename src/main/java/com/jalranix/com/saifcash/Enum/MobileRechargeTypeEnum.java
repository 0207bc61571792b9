/*
 * Two constants with the integer codes 0 and 1; getEnumByCode turns a code back into the
 * constant's name.
 */
package com.jalranix.com.saifcash.Enum;

public enum  MobileRechargeTypeEnum {
    Personal(0),
    Agent(1);

    private final int rechargeType;

    private MobileRechargeTypeEnum(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static String getEnumByCode(int code) {

        for(MobileRechargeTypeEnum e : MobileRechargeTypeEnum.values()) {
            if(code == e.rechargeType) return e.name();
        }
        return null;
    }
}
