/*
 * Maps an 11-character phone number to an operator code using its second and third characters, and
 * returns 0 when no code applies.
 */
package com.jalranix.com.saifcash.helper;

import com.jalranix.com.saifcash.Enum.OperatorEnum;

public class OperatorSelector {

    public static int getOperatorNameByNumber(String toNumber) {
        StringBuilder prefix = new StringBuilder();
        int opCode = 0;
        int operationId = 0;

        // Any other length skips the lookup and returns 0.
        if (toNumber.length() == 11) {
            char[] digits = toNumber.toCharArray();
            prefix.append(digits[1]);
            prefix.append(digits[2]);
            // If the second and third characters are '7' and '1', then opCode is 71.
            opCode = Integer.parseInt(prefix.toString());

            try {
                operationId = OperatorEnum.getOpEnumByCode(opCode).getOperatorCode();
            } catch (Exception ex) {
                return 0;
            }
        }
        return operationId;
    }
}
