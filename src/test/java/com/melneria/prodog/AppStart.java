/*
 * Runs the app under Robolectric without assertions, so it passes whatever the screen shows. It
 * first optionally overrides the server address, then starts the login screen through launchLogin
 * from AppTestBase. The main looper and real background threads are then given time to run, and
 * the visible view tree is printed.
 */
package com.melneria.prodog;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneria.prodog.activity.LoginActivity;
import com.melneria.prodog.config.AndroidConfig;

import org.junit.Test;

import java.time.Duration;

/**
 * The start: mvn test -Dtest=AppStart -Dserver=HOST:PORT/ROOT. Launches LoginActivity as the launcher
 * does, with the app's server setting pointed at the given address, runs the main looper a few seconds
 * and prints what the login screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String address = System.getProperty("server");
        // Without the property, the address stored earlier stays in use.
        if (address != null) {
            AndroidConfig.setWebServiceRootAddress(app, address);
        }
        LoginActivity login = launchLogin();
        // 50 rounds of 100 ms give about 5 s of looper time and 5 s of wall time. The real sleep
        // lets network threads post results, which the next idle then runs.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Server: " + AndroidConfig.getWebServiceRootAddress(app));
        print(login.getWindow().getDecorView());
        TextView status = (TextView) login.findViewById(R.id.statusTextView);
        Object background = status.getBackground();
        // Prints the colour as eight hex digits in ARGB order; opaque red, for example, shows as
        // FF0000 after FF.
        System.out.println("Status label: " + status.getText() + (background instanceof ColorDrawable
                ? String.format(" (background #%08X)", ((ColorDrawable) background).getColor()) : ""));
    }

    /**
     * Walks the tree depth first. Visible TextViews, buttons included, print their text, and other
     * visible leaves print their class name. ViewGroups are descended whatever their own
     * visibility, so a visible child of a hidden group still prints.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getVisibility() == View.VISIBLE) {
            System.out.println(view.getClass().getSimpleName());
        }
    }
}
