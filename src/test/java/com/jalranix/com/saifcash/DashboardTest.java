/*
 * Drives the logged-in dashboard through its fragments against the server from StubServerTestBase,
 * checking the screen shown, the toasts and the effects on balance, password and PIN. Each test
 * starts from loginToDashboard; helpers here open a service from the grid, submit a recharge with
 * a PIN, or fill a three-field change form. Several tests check that no URL sent carries a PIN or
 * password parameter, and the two change tests point a change URL at the user-info address to see
 * how a reply that is not JSON is handled.
 */
package com.jalranix.com.saifcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.fragment.FlexiHistoryFragment;
import com.jalranix.com.saifcash.fragment.HomeFragment;
import com.jalranix.com.saifcash.fragment.MainHomeFragment;
import com.jalranix.com.saifcash.fragment.MobileBankHistoryFragment;
import com.jalranix.com.saifcash.fragment.MobileBankingFragment;
import com.jalranix.com.saifcash.fragment.PasswordFragment;
import com.jalranix.com.saifcash.fragment.PinChangeFragment;
import com.jalranix.com.saifcash.fragment.SendFlexiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu, balance and services, a recharge, password and PIN change. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends StubServerTestBase {

    @Test
    public void eachMenuButtonOpensItsScreenAndBackReturnsHome() throws Exception {
        // Back after each button is what brings the home screen back, since every screen but
        // number 0 is on the back stack; the check at the top of the loop relies on that.
        NewDashBoardActivity dashboard = loginToDashboard();
        // The two arrays pair up by index, in the order of displayfView's numbers 1 to 6.
        int[] buttons = {R.id.sendFlexi, R.id.fHistory, R.id.bkash, R.id.bHistory, R.id.passwordBtn, R.id.pinBtn};
        Class<?>[] screens = {MainHomeFragment.class, FlexiHistoryFragment.class, MobileBankingFragment.class,
                MobileBankHistoryFragment.class, PasswordFragment.class, PinChangeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(shown(dashboard) instanceof HomeFragment);
            dashboard.findViewById(buttons[i]).performClick();
            settle();
            assertEquals(screens[i], shown(dashboard).getClass());
            dashboard.onBackPressed();
            settle();
        }
    }

    @Test
    public void servicesScreenShowsNameBalanceAndOneIconPerPermittedService() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        // The services screen is opened directly by its view number rather than through a home
        // button.
        dashboard.displayfView(1);
        settle();
        assertEquals("alice", text(dashboard.getWindow().getDecorView(), R.id.user_name));
        // The 5000.00 balance at login is shown with a Tk. prefix and two decimals.
        assertEquals("Tk. 5000.00", text(dashboard.getWindow().getDecorView(), R.id.total_balance));
        GridView grid = dashboard.findViewById(R.id.gridView);
        // alice has three permitted services, the same count LoginTest finds in the session's
        // active menu; cell 1 is the bkash service.
        assertEquals(3, grid.getAdapter().getCount());
        // A cell is built straight from the adapter, with null so a new one is inflated.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("bkash", text(item, R.id.text));
        assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void rechargeWithTheRightPinChargesTheBalanceAndClearsTheForm() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        View form = openService(dashboard, 0);
        assertEquals("flexiload", text(form, R.id.sendFlexiView));
        form.findViewById(R.id.flexiSubmit).performClick();
        // An empty form is refused before any PIN is asked for.
        assertEquals("Fill all information.", ShadowToast.getTextOfLatestToast());

        type(form, R.id.phoneNumber, "01712345678");
        type(form, R.id.amount, "100");
        // A wrong PIN is refused and the form keeps its input for another try.
        recharge(form, "0000");
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertEquals("01712345678", text(form, R.id.phoneNumber));

        recharge(form, "1234");
        // With the right PIN the recharge is accepted and the form is cleared.
        assertEquals("Recharge of 100 to 01712345678 accepted.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.phoneNumber));
        dashboard.displayfView(1);
        settle();
        // 5000.00 less the 100 recharge leaves 4900.00, seen after building the services screen
        // again.
        assertEquals("Tk. 4900.00", text(dashboard.getWindow().getDecorView(), R.id.total_balance));
        // The PIN never appears as a pincode parameter in any URL the app sent.
        assertFalse(sentUrls.toString().contains("pincode="));
    }

    @Test
    public void passwordChangeRefusesMismatchAndWrongOldPasswordThenTakesTheNewOne() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        dashboard.displayfView(5);
        settle();
        View form = shown(dashboard).getView();
        // New values that differ are refused with no dialog to answer.
        change(form, R.id.oldPass, "alice123", "new-one", "new-two");
        assertEquals("Password not matched.", ShadowToast.getTextOfLatestToast());
        change(form, R.id.oldPass, "wrong", "new-one", "new-one");
        // Matching values lead to a dialog, answered here with no input, before the server's
        // verdict shows.
        answerDialog(null);
        assertEquals("Old password is wrong.", ShadowToast.getTextOfLatestToast());
        change(form, R.id.oldPass, "alice123", "new-one", "new-one");
        answerDialog(null);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
        // No password is sent as a password parameter in any URL.
        assertFalse(sentUrls.toString().contains("password="));

        // A reply that is not JSON (here the text that the mobile-banking form gets) is an error.
        AppConfig.URL_PASSWORD_CHNAGE = AppConfig.URL_USERINFO;
        // The old password is now new-one, since the previous change was accepted.
        change(form, R.id.oldPass, "new-one", "newer", "newer");
        answerDialog(null);
        assertEquals("Password change Error.Try Again!!!", ShadowToast.getTextOfLatestToast());
        // The failed change left the password as new-one, which still logs in.
        assertNotNull(shadowOf(pressLogin("alice", "new-one")).getNextStartedActivity());
    }

    @Test
    public void pinChangeMakesTheNewPinTheOneThatWorks() throws Exception {
        NewDashBoardActivity dashboard = loginToDashboard();
        dashboard.displayfView(6);
        settle();
        View form = shown(dashboard).getView();
        // 1234 is alice's current PIN, the one the recharge test accepts.
        change(form, R.id.oldPin, "1234", "5678", "8765");
        assertEquals("PIN do not matched.", ShadowToast.getTextOfLatestToast());
        change(form, R.id.oldPin, "1234", "5678", "5678");
        answerDialog(null);
        assertEquals("PIN changed successfully.", ShadowToast.getTextOfLatestToast());
        // No PIN is sent as a pin parameter in any URL.
        assertFalse(sentUrls.toString().contains("pin="));

        // The PIN form now gets the same non-JSON reply as the password form above.
        AppConfig.URL_PIN_CHANGE = AppConfig.URL_USERINFO;
        change(form, R.id.oldPin, "5678", "2468", "2468");
        answerDialog(null);
        assertEquals("Pin change Error.Try Again!!!", ShadowToast.getTextOfLatestToast());

        // Only the accepted change counts: 1234 no longer works and 5678 does, while the failed
        // change to 2468 had no effect.
        form = openService(dashboard, 0);
        type(form, R.id.phoneNumber, "01812345678");
        type(form, R.id.amount, "50");
        recharge(form, "1234");
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        recharge(form, "5678");
        assertEquals("Recharge of 50 to 01812345678 accepted.", ShadowToast.getTextOfLatestToast());
    }

    private View openService(NewDashBoardActivity dashboard, int position) throws Exception {
        dashboard.displayfView(1);
        settle();
        GridView grid = dashboard.findViewById(R.id.gridView);
        // The item view, position and id are all passed, the id equal to the position, so a click
        // listener reading either sees the same index.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
        assertTrue(shown(dashboard) instanceof SendFlexiFragment);
        return shown(dashboard).getView();
    }

    /**
     * The submit click opens a PIN dialog, which answerDialog fills with the given PIN.
     */
    private void recharge(View form, String pin) throws Exception {
        form.findViewById(R.id.flexiSubmit).performClick();
        answerDialog(pin);
    }

    /**
     * Both change forms share the newPass and newConPass ids and the flexiSubmit button; only the
     * old-value field differs.
     */
    private void change(View form, int oldId, String old, String value, String confirm) {
        type(form, oldId, old);
        type(form, R.id.newPass, value);
        type(form, R.id.newConPass, confirm);
        form.findViewById(R.id.flexiSubmit).performClick();
    }
}
