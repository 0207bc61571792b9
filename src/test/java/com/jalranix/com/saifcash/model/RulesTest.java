package com.jalranix.com.saifcash.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalranix.com.saifcash.Enum.MobileBankingOperatorEnum;
import com.jalranix.com.saifcash.Enum.MobileRechargeTypeEnum;
import com.jalranix.com.saifcash.Enum.OperatorEnum;
import com.jalranix.com.saifcash.Enum.RechargeStatusEnum;
import com.jalranix.com.saifcash.Enum.RechargeTypeEnum;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.SessionManager;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.CommissionCalculator;
import com.jalranix.com.saifcash.helper.OperatorSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules under the app: commission, operators, duplicate windows, codes, menu icons, URLs. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void commissionIsQuotedPerThousand() {
        assertEquals(30.0, CommissionCalculator.getCommission(2000, 15), 1e-9);
        assertEquals(2030.0, CommissionCalculator.getTotalAfterCommission(2000, 15), 1e-9);
    }

    @Test
    public void operatorComesFromTheTwoDigitPrefixOfElevenDigitNumbers() {
        assertEquals(17, OperatorSelector.getOperatorNameByNumber("01712345678"));
        assertEquals(15, OperatorSelector.getOperatorNameByNumber("01512345678"));
        assertEquals(0, OperatorSelector.getOperatorNameByNumber("01312345678"));
        assertEquals(0, OperatorSelector.getOperatorNameByNumber("0171234567"));
    }

    @Test(expected = NumberFormatException.class)
    public void operatorPrefixMustBeDigits() {
        OperatorSelector.getOperatorNameByNumber("0x712345678");
    }

    @Test
    public void duplicateWindowIsTenMinutesForMobileBankingAndThreeForRecharge() {
        Date fiveMinutesAgo = new Date(System.currentTimeMillis() - 5 * 60000);
        StaticObject.rechargeMobileBankList.put("01700000005", fiveMinutesAgo);
        RecgargeStaticObject.rechargeMobileBankList.put("01700000005", fiveMinutesAgo);
        assertTrue(StaticObject.isDuplicateNumber("01700000005"));
        assertFalse(RecgargeStaticObject.isDuplicateNumber("01700000005"));

        StaticObject.rechargeMobileBankList.put("01700000011", new Date(System.currentTimeMillis() - 11 * 60000));
        assertFalse(StaticObject.isDuplicateNumber("01700000011"));
        StaticObject.addToRecDic("01700000011");
        RecgargeStaticObject.addToRecDic("01700000012");
        assertTrue(StaticObject.isDuplicateNumber("01700000011"));
        assertTrue(RecgargeStaticObject.isDuplicateNumber("01700000012"));
        assertFalse(StaticObject.isDuplicateNumber("01700000012"));
    }

    @Test
    public void selectedBankIsFoundByNameIgnoringCase() {
        MobileBank bkash = new MobileBank();
        bkash.mobileBankName = "bKash";
        StaticObject.mobileBanks = Arrays.asList(bkash);
        RecgargeStaticObject.mobileBanks = Arrays.asList(bkash);
        assertSame(bkash, StaticObject.getSelectedMobileBank("BKASH"));
        assertSame(bkash, RecgargeStaticObject.getSelectedMobileBank("bkash"));
        assertNull(StaticObject.getSelectedMobileBank("Select"));
    }

    @Test
    public void enumsAreLookedUpByCodeNotOrder() {
        assertEquals("DBBL", MobileBankingOperatorEnum.getEnumByCode(1));
        assertEquals("Success", RechargeStatusEnum.getEnumByCode(1));
        assertEquals("Cancel", RechargeStatusEnum.getEnumByCode(3));
        assertEquals("Agent", MobileRechargeTypeEnum.getEnumByCode(1));
        assertEquals("Postpaid", RechargeTypeEnum.getEnumByCode(1));
        assertEquals("Robi", OperatorEnum.getEnumByCode(18));
        assertSame(OperatorEnum.Airtel, OperatorEnum.getOpEnumByCode(16));
        assertNull(MobileBankingOperatorEnum.getEnumByCode(9));
        assertNull(RechargeStatusEnum.getEnumByCode(2));
        assertNull(OperatorEnum.getOpEnumByCode(14));
    }

    @Test
    public void activeMenuGivesEachKnownServiceItsIconAndAnythingElseExit() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUserPermission("[{\"serviceID\":1,\"serviceName\":\"FlexiLoad\"},{\"serviceID\":7,\"serviceName\":\"globalflexi\"},"
                + "{\"serviceID\":5,\"serviceName\":\"mycash\"},{\"serviceID\":9,\"serviceName\":\"lottery\"}]");
        List<UserMenu> menu = session.getUserActiveMenu();
        assertEquals(4, menu.size());
        assertEquals(R.drawable.flexiload, menu.get(0).id);
        assertEquals("FlexiLoad", menu.get(0).name);
        assertEquals(R.drawable.flexiload, menu.get(1).id);
        assertEquals(7, menu.get(1).serviceID);
        assertEquals(R.drawable.mcash, menu.get(2).id);
        assertEquals(R.drawable.exit, menu.get(3).id);
        assertEquals(-1, menu.get(3).serviceID);
        assertEquals("Exit", menu.get(3).name);
    }

    @Test
    public void domainNameRebuildsEveryUrl() {
        AppConfig.SetDomainName(" example.test:8443 ");
        assertEquals("https://example.test:8443/restful/login", AppConfig.URL_LOGIN);
        assertEquals("https://example.test:8443/restful/permission", AppConfig.URL_PERMISSION);
        assertEquals("https://example.test:8443/restful/pin", AppConfig.URL_PIN_CHANGE);
    }
}
