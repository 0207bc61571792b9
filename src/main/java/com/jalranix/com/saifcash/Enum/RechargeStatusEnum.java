/*
 * Pairs each status constant with an integer code; the codes do not follow declaration order, so
 * lookups go by code, not ordinal.
 */
package com.jalranix.com.saifcash.Enum;

public enum RechargeStatusEnum {
    Pending(0),
    Waiting(4),
    Cancel(3),
    Success(1);

    private final int rechargeStatus;

    private RechargeStatusEnum(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public int getRechargeType() {
        return rechargeStatus;
    }

    /**
     * Returns null when no status carries the code, e.g. 2.
     */
    public static String getEnumByCode(int code) {
        for(RechargeStatusEnum e : RechargeStatusEnum.values()) {
            if(code == e.rechargeStatus) return e.name();
        }
        return null;
    }
}
