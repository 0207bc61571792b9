/*
 * Builds activities with Robolectric under native graphics so the screen can be drawn into a
 * bitmap. start sets the server domain before any activity is created, then, with a user given,
 * fills the login form, clicks login and pumps the main looper until either a new activity is
 * started or a toast appears. open builds whichever activity an intent names, and print walks the
 * view tree depth first, printing each visible TextView's text and hint.
 */
package com.jalranix.com.saifcash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalranix.com.saifcash.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The app's start on this host (Robolectric), run by the README's start command and not by the
 * test run: points the app at -Ddomain (default the stand-in's localhost:8443), opens the
 * manifest's launcher activity, prints the texts on its screen and saves it as target/screen.png.
 * Given -Duser and -Dpassword it also logs in and, when the dashboard opens, shows that instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Done before any activity is created, so the screens opened below use this domain.
        AppConfig.SetDomainName(System.getProperty("domain", "localhost:8443"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(launch);
        String user = System.getProperty("user");
        if (user != null) {
            ((EditText) activity.findViewById(R.id.userName)).setText(user);
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.btnLogin).performClick();
            Intent next = null;
            // At most 300 rounds of idling plus a 20 ms sleep, about six seconds, wait for the
            // login reply; the sleep gives network replies time to arrive before the looper is
            // idled again.
            for (int i = 0; i < 300 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Prints null when the login produced no toast.
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            // When no activity was started in time, the login screen is the one printed and saved.
            if (next != null) {
                activity = open(next);
                // The extra wait lets requests the new screen sends on start come back before the
                // screen is read.
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved as target/screen.png");
    }

    private static Activity open(Intent intent) throws Exception {
        // Only the component's class name picks the class; the intent itself is passed on so its
        // extras reach the activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // isShown checks every ancestor, so text inside hidden parents is skipped; an EditText,
        // being a TextView, prints its text and its hint.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() == null ? "" : " (" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
