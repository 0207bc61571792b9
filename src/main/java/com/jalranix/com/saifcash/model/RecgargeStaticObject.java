/*
 * Process-wide static store of mobile banks and their names, plus a map of timestamps used to
 * detect repeats. addToRecDic stamps a bank number with the current time, and isDuplicateNumber
 * reports true only for a number stamped within the last three minutes. getSelectedMobileBank
 * matches names without regard to case and returns null if none match. It scans mobileBanks, which
 * starts as null and must be assigned before the first lookup.
 */
package com.jalranix.com.saifcash.model;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecgargeStaticObject {
    public static List<MobileBank> mobileBanks;
    public static List<String> mobileBanksName;
    public static MobileBankList mobileBankList;

    static Map<String, Date> rechargeMobileBankList = new HashMap<>();

    public static void addToRecDic(final String bankNumber) {
        Date nowTime = new Date();
        // Once more than 500 numbers are held, the whole map is wiped, so earlier numbers stop
        // counting as duplicates.
        if (rechargeMobileBankList.size() > 500) {
            rechargeMobileBankList.clear();
        }
        if (rechargeMobileBankList.get(bankNumber) != null) {
            rechargeMobileBankList.remove(bankNumber);
        }
        rechargeMobileBankList.put(bankNumber, nowTime);
    }

    public static boolean isDuplicateNumber(String bankNumber) {
        boolean isDuplicate = false;
        if (rechargeMobileBankList.get(bankNumber) != null) {
            Date lastRecgargeTime = rechargeMobileBankList.get(bankNumber);
            Date nowTime = new Date();
            long differenceInMilliseconds = nowTime.getTime() - lastRecgargeTime.getTime();
            // 180000 ms is three minutes. A stamp 2 min 59 s old counts as a duplicate, and one 3
            // min 1 s old does not.
            if (differenceInMilliseconds <= 180000) {
                isDuplicate = true;
            }
        }
        return isDuplicate;
    }

    public static MobileBank getSelectedMobileBank(String selectedString) {
        for (MobileBank mobileBank : mobileBanks) {
            if (mobileBank.mobileBankName.toLowerCase().equals(selectedString.toLowerCase()))
                return mobileBank;
        }
        return null;
    }
}
