/*
 * Pairs each constant with an integer code and offers two reverse lookups, one giving the
 * constant's name and one the constant itself.
 */
package com.jalranix.com.saifcash.Enum;

public enum OperatorEnum {
    Select(0),
    Gp(17),
    Robi(18),
    Airtel(16),
    TeleTalk(15),
    Banglalink(19);

    private final int operatorCode;

    private OperatorEnum(int opcode) {
        this.operatorCode = opcode;
    }

    public int getOperatorCode() {
        return operatorCode;
    }

    public static String getEnumByCode(int code) {
        for(OperatorEnum e : OperatorEnum.values()) {
            if(code == e.operatorCode) return e.name();
        }
        return null;
    }

    /**
     * Same scan as getEnumByCode but returns the constant; an unmatched code such as 20 gives
     * null.
     */
    public static OperatorEnum getOpEnumByCode(int code) {
        for(OperatorEnum e : OperatorEnum.values()) {
            if(code == e.operatorCode) return e;
        }
        return null;
    }
}
