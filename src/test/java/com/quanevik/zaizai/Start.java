/*
 * Launches whatever activity the manifest's launcher intent names, waits until a visible list
 * shows a row beyond its headers, then prints the activity's simple name and every on-screen
 * non-empty text. loaded and visibleText both walk the view tree depth first from the window's
 * decor view, and StubServer.ensureStarted is called before launch.
 */
package com.quanevik.zaizai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README "Start"): the stand-in server up, the app launched through the
 * manifest's launcher intent, and the text its first screen shows on the display printed once the
 * feed is in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, launcher).setup().get();
        // Polls up to 100 times, each advancing the main looper's clock 100 ms and sleeping 100 ms
        // of real time, so it gives up after about 10 seconds and prints whatever is shown anyway.
        for (int i = 0; i < 100 && !loaded(a.getWindow().getDecorView()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A final 500 ms of looper time lets posts queued after the rows arrive run before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder out = new StringBuilder("== " + type.getSimpleName() + "\n");
        visibleText(a.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static boolean loaded(View v) {
        if (v instanceof ListView && v.isShown()) {
            // Header views count as children, so only a child beyond them means real rows; a shown
            // list returns this answer without searching inside it.
            return ((ListView) v).getChildCount() > ((ListView) v).getHeaderViewsCount();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loaded(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void visibleText(View v, StringBuilder out) {
        // Hidden views and everything under them are skipped.
        if (!v.isShown()) {
            return;
        }
        // getGlobalVisibleRect returns false when the text lies entirely outside the visible
        // window, such as rows scrolled away.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleText(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
