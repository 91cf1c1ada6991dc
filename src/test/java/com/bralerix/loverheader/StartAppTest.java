/*
 * Runs the app's start under Robolectric with native graphics: each test builds SplashActivity,
 * answers the privacy dialog it shows on setup, and checks which activity starts next. The ad
 * callbacks in this build are posted to the main looper, so a test must idle or advance that
 * looper before their effects appear. The static helpers wait on background work, collect a
 * screen's visible text and write a PNG of it.
 */
package com.bralerix.loverheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.loverheader.activity.MainActivity;
import com.bralerix.loverheader.activity.SplashActivity;
import com.bralerix.loverheader.activity.WebViewActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app's own start: launcher, privacy dialog, splash ad, main screen. README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void agreeingShowsTheSplashThenTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.B).performClick();
        // Two seconds of looper time covers the splash ad's callbacks, whose close is posted 1500
        // ms after the ad view is shown; with less, next can still be null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Real time lets work on other threads finish, and idle() then runs what it posted to the
        // main looper before the text is read.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("Main screen shows:" + shown);
        // texts puts a single space before the first text and " | " between the rest, so these
        // four labels must be consecutive visible TextViews in tree order.
        assertTrue(shown.toString(), shown.toString().contains("头像 | 分类 | 设计 | 我的"));
        save(main, "target/start.png");
    }

    @Test
    public void refusingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test expects R.id.A to refuse: the splash must finish without starting any activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.A).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.O);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The two spans are taken in text order, so the first must open service.html and the
        // second privacy.html.
        assertEquals(2, spans.length);
        String[] pages = {"service.html", "privacy.html"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals("file:///android_asset/" + pages[i], page.getStringExtra("url"));
            // The started WebViewActivity's title view must show the title extra that the span's
            // intent carries.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(page.getStringExtra("title"), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /** Idles the main looper while background work (HTTP, Glide, pools) runs, until done holds (10 s at most). */
    static void until(Callable<Boolean> done) throws Exception {
        // This loops at most 200 rounds of a 50 ms sleep plus 50 ms of looper time. done is called
        // once more after the loop, so the assertion fails only if it is still false after about
        // 10 s.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    static void texts(View view, StringBuilder out) {
        // A view that isn't VISIBLE is skipped with its whole subtree, so text inside a hidden or
        // gone container is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // For example, TextViews "a" then "b" give " a | b", and empty texts add nothing.
            out.append(out.length() == 0 ? " " : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its folder must exist or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
