/*
 * Drives MainActivity's login through pressLogin and checks where it leads: the activity it
 * starts, its toasts and what SessionManager keeps afterwards. For the OTP case the code is read
 * from StubServerTestBase's mailbox text, taking the last match so a new code wins over older
 * ones. The remember-me test starts MainActivity again after each login to see what the fields
 * come back with.
 */
package com.jalranix.com.saifcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in, with an OTP when the server asks, and remember me. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StubServerTestBase {

    @Test
    public void loginLoadsUserInfoAndPermissionsThenOpensDashboard() throws Exception {
        MainActivity main = pressLogin("alice", "alice123");
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the started intent is checked; the dashboard itself is not built here.
        assertEquals(NewDashBoardActivity.class.getName(), next.getComponent().getClassName());
        // Credentials are not sent as a URL parameter.
        assertFalse(sentUrls.toString().contains("password="));
        // The start screen stops and goes once the dashboard is up; the session stays.
        login.pause().stop().destroy();
        SessionManager session = new SessionManager(main);
        assertTrue(session.isLoggedIn());
        // Balance and menu are read after the start screen is destroyed, so they were stored in
        // the session, not only held by the activity.
        assertEquals("5000.00", session.getUserInfo().balance);
        assertEquals(3, session.getUserActiveMenu().size());
    }

    @Test
    public void refusedLoginShowsServerMessageAndEmptyFieldsAreRefused() throws Exception {
        MainActivity main = pressLogin("alice", "wrong");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());

        // An empty password gets its own toast, not the server's refusal.
        main = pressLogin("alice", "");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otpLoginNeedsTheMailedCode() throws Exception {
        MainActivity main = pressLogin("bob", "bob123");
        // An empty OTP is refused with a prompt.
        answerDialog("");
        assertEquals("Please enter your otp.", ShadowToast.getTextOfLatestToast());

        main = pressLogin("bob", "bob123");
        // Sends whichever of two fixed codes differs from the mailed one, so the code is always
        // wrong.
        answerDialog("000000".equals(mailedCode()) ? "111111" : "000000");
        assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main = pressLogin("bob", "bob123");
        // This login mails a new code, and mailedCode picks the latest.
        answerDialog(mailedCode());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDashBoardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rememberMeFillsTheFieldsAtTheNextStartAndUncheckedClearsThem() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main.getWindow().getDecorView(), R.id.userName, "alice");
        type(main.getWindow().getDecorView(), R.id.password, "alice123");
        ((CheckBox) main.findViewById(R.id.rememberMe)).setChecked(true);
        main.findViewById(R.id.btnLogin).performClick();
        settle();

        // A fresh MainActivity fills its fields from what the session remembered.
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("alice", ((EditText) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("alice123", ((EditText) main.findViewById(R.id.password)).getText().toString());
        assertTrue(new SessionManager(main).getCredential().rememberMe);

        main.findViewById(R.id.btnLogin).performClick();
        settle();
        // Logging in again as the restored screen stands leaves the next start with empty fields
        // and remember me off.
        main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("", ((EditText) main.findViewById(R.id.userName)).getText().toString());
        assertFalse(new SessionManager(main).getCredential().rememberMe);
    }

    private String mailedCode() {
        Matcher m = Pattern.compile("OTP for bob: (\\d+)").matcher(mailbox.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
