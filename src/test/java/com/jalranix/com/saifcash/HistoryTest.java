/*
 * Checks the two history tables and the mobile-banking form, reading table text back out of the
 * view tree TableFixHeaders builds. The recharge-history test fills the server through its
 * recharge URL directly, so the records exist before the screen asks for them; the mobile-banking
 * tests submit through the form, then inspect the form, the session balance and the history table.
 * open clicks a home-screen button and returns the fragment's view, and rows flattens the table
 * into lists of strings.
 */
package com.jalranix.com.saifcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.tablelibrary.TableFixHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recharge history, a mobile-banking request and its history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends StubServerTestBase {

    @Test
    public void rechargeHistoryPagesTwentyFiveRowsUnderItsTitles() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        // The session's key lets the direct requests below act for the logged-in user.
        String key = new SessionManager(dashboard).getUserKey();
        // 26 recharges are one more than a 25-row page, so the history spans two pages.
        for (int i = 0; i < 26; i++) {
            // Numbers run from 01710000010 to 01710000035, all distinct; each is a plain HTTP GET
            // outside Volley.
            new URL(AppConfig.URL_DO_RECHARGE + "?service=1&number=017100000" + (10 + i)
                    + "&amount=10&type=1&ukey=" + key + "&pincode=1234").openStream().close();
        }
        View screen = open(dashboard, R.id.fHistory);
        assertEquals("Page: 1 of 2", text(screen, R.id.pageNumber));
        List<List<String>> rows = rows(screen);
        assertEquals(Arrays.asList(dashboard.getResources().getStringArray(R.array.fHistoryTableTiles)), rows.get(0));
        // The recharge table has 11 titles.
        assertEquals(11, rows.get(0).size());
        // One title row plus 25 data rows fill page 1.
        assertEquals(26, rows.size());
        // Newest first: the last recharge sent, 01710000035, is page 1's first data row.
        assertEquals(Arrays.asList("flexiload", "01710000035"), rows.get(1).subList(0, 2));

        screen.findViewById(R.id.nextRecord).performClick();
        settle();
        assertEquals("Page: 2 of 2", text(screen, R.id.pageNumber));
        // Page 2 holds the one remaining record, the first sent, 01710000010.
        assertEquals("01710000010", rows(screen).get(1).get(1));
        screen.findViewById(R.id.nextRecord).performClick();
        settle();
        // Next on the last page stays on page 2; Previous then goes back to page 1.
        assertEquals("Page: 2 of 2", text(screen, R.id.pageNumber));
        screen.findViewById(R.id.previousRecord).performClick();
        settle();
        assertEquals("Page: 1 of 2", text(screen, R.id.pageNumber));
    }

    @Test
    public void mobileBankingRequestIsSentOnceAndRefusedWhenBadOrDuplicate() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        View form = open(dashboard, R.id.bkash);
        Spinner operators = form.findViewById(R.id.operator);
        // Index 1 is bKash; index 0, the default, counts as no operator chosen, as the next check
        // shows.
        assertEquals(3, operators.getAdapter().getCount());
        assertEquals("bKash", operators.getAdapter().getItem(1));

        type(form, R.id.phoneNumber, "01911111111");
        type(form, R.id.amount, "500");
        form.findViewById(R.id.flexiSubmit).performClick();
        assertEquals("Please select an operator.", ShadowToast.getTextOfLatestToast());

        operators.setSelection(1);
        // 9000 is more than the 5000.00 balance; after the confirm dialog the form is not cleared.
        type(form, R.id.amount, "9000");
        form.findViewById(R.id.flexiSubmit).performClick();
        answerDialog(null);
        assertEquals("01911111111", text(form, R.id.phoneNumber));

        type(form, R.id.amount, "500");
        form.findViewById(R.id.flexiSubmit).performClick();
        // A confirm dialog is showing before the request goes out, answered on the next line.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answerDialog(null);
        assertEquals("Request Successfully Sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.phoneNumber));
        assertEquals(0, operators.getSelectedItemPosition());
        // 5000.00 less 500 would be 4500.00, so 4492.50 means 7.50 more was charged, and the
        // session already holds the new balance.
        assertEquals("4492.50", new SessionManager(dashboard).getUserInfo().balance);

        type(form, R.id.phoneNumber, "01911111111");
        type(form, R.id.amount, "100");
        // The same number again within minutes, even with another operator and amount, is refused
        // as a duplicate.
        operators.setSelection(2);
        form.findViewById(R.id.flexiSubmit).performClick();
        assertEquals("Duplicate Number. Please try after 3 minutes.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileBankingFormRefusesAnAmountThatIsNoNumberAndAnEmptyBankList() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        View form = open(dashboard, R.id.bkash);
        ((Spinner) form.findViewById(R.id.operator)).setSelection(1);
        type(form, R.id.phoneNumber, "01933333333");
        // A lone dot is not a number, so it is refused.
        type(form, R.id.amount, ".");
        form.findViewById(R.id.flexiSubmit).performClick();
        assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());

        dashboard.onBackPressed();
        settle();
        // With the server stopped, the reopened form cannot load its operator list and shows an
        // error toast.
        server.stop();
        form = open(dashboard, R.id.bkash);
        assertEquals("Operator List getting error", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phoneNumber, "01933333333");
        type(form, R.id.amount, "100");
        form.findViewById(R.id.flexiSubmit).performClick();
        // Without an operator list the submit stops at the operator check.
        assertEquals("Please select an operator.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileBankingHistoryShowsTheRequestUnderItsTitles() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        View form = open(dashboard, R.id.bkash);
        ((Spinner) form.findViewById(R.id.operator)).setSelection(2);
        type(form, R.id.phoneNumber, "01922222222");
        type(form, R.id.amount, "1000");
        form.findViewById(R.id.flexiSubmit).performClick();
        answerDialog(null);
        dashboard.onBackPressed();
        settle();

        View screen = open(dashboard, R.id.bHistory);
        // A single record fits on one page.
        assertEquals("Page: 1 of 1", text(screen, R.id.pageNumber));
        List<List<String>> rows = rows(screen);
        assertEquals(Arrays.asList(dashboard.getResources().getStringArray(R.array.mBankHistoryTableTiles)), rows.get(0));
        // The mobile-banking table has 14 titles.
        assertEquals(14, rows.get(0).size());
        // Number, a column holding 1, and the user name; column 3 is not checked.
        assertEquals(Arrays.asList("01922222222", "1", "alice"), rows.get(1).subList(0, 3));
        // Amount 1000.00 plus charge 20.00 is 1020.00, and 5000.00 less that is 3980.00; the
        // request is still Pending.
        assertEquals(Arrays.asList("DBBL", "Personal", "1000.00", "20.00", "1020.00", "5000.00", "3980.00", "Pending"),
                rows.get(1).subList(4, 12));
    }

    private View open(NewDashBoardActivity dashboard, int button) throws Exception {
        dashboard.findViewById(button).performClick();
        settle();
        return shown(dashboard).getView();
    }

    /** The table's texts, the title row first. */
    private static List<List<String>> rows(View screen) {
        // Mirrors TableFixHeaders' layout: its child 0 is the vertical table, whose child 0 is the
        // header and whose child 1 is the ScrollView with the body as its only child.
        ViewGroup table = (ViewGroup) ((TableFixHeaders) screen.findViewById(R.id.table)).getChildAt(0);
        List<ViewGroup> lines = new ArrayList<>();
        lines.add((ViewGroup) table.getChildAt(0));
        ViewGroup body = (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < body.getChildCount(); i++) lines.add((ViewGroup) body.getChildAt(i));
        List<List<String>> rows = new ArrayList<>();
        for (ViewGroup line : lines) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < line.getChildCount(); i++) row.add(((TextView) line.getChildAt(i)).getText().toString());
            rows.add(row);
        }
        return rows;
    }
}
