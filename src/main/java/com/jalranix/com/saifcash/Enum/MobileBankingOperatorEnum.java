/*
 * Pairs each constant with an integer code and turns a code back into the constant's name.
 */
package com.jalranix.com.saifcash.Enum;

public enum  MobileBankingOperatorEnum {
    Select(0),
    bKash(2),
    DBBL(1),
    uCash(3),
    mCash(4);

    private final int operatorCode;

    private MobileBankingOperatorEnum(int opcode) {
        this.operatorCode = opcode;
    }

    public int getOperatorCode() {
        return operatorCode;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches; a
     * code that no constant carries, such as 5, gives null.
     */
    public static String getEnumByCode(int code) {
        for(MobileBankingOperatorEnum e : MobileBankingOperatorEnum.values()) {
            if(code == e.operatorCode) return e.name();
        }
        return null;
    }
}
