package com.jalranix.com.saifcash;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalranix.com.saifcash.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

/**
 * Starts the stand-in server with fresh data for each test and points the app at it.
 */
public abstract class StubServerTestBase {
    protected StubServer server;
    protected final ByteArrayOutputStream mailbox = new ByteArrayOutputStream();
    /** The URL of every request that the app queued, in order. */
    protected final List<String> sentUrls = new ArrayList<>();
    /** The start screen that pressLogin made, to drive its lifecycle. */
    protected ActivityController<MainActivity> login;
    private final AtomicInteger pending = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/stub-data.txt"), new PrintStream(mailbox, true));
        AppConfig.SetDomainName("localhost:" + server.getPort());
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
                sentUrls.add(request.getUrl());
            }
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until every queued request has been answered and handled. */
    protected void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (pending.get() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types into the latest dialog's field and presses its positive button. */
    protected void answerDialog(String text) throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected MainActivity pressLogin(String user, String password) throws InterruptedException {
        login = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = login.get();
        View root = main.getWindow().getDecorView();
        type(root, R.id.userName, user);
        type(root, R.id.password, password);
        main.findViewById(R.id.btnLogin).performClick();
        settle();
        return main;
    }

    /** Logs alice in from the start screen and opens the dashboard that the login starts. */
    protected NewDashBoardActivity loginToDashboard() throws InterruptedException {
        Intent next = shadowOf(pressLogin("alice", "alice123")).getNextStartedActivity();
        assertNotNull(next);
        NewDashBoardActivity dashboard = Robolectric.buildActivity(NewDashBoardActivity.class, next).setup().get();
        settle();
        return dashboard;
    }
}
