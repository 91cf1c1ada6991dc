/*
 * Tests the design tab under Robolectric: choosing a gallery picture through PicListActivity,
 * generating an avatar after a reward ad or directly for a paid user, and the toasts for no
 * picture, no network or an unusable picture, plus one check of MainThreadDispatcher ordering.
 * Gallery, registered under the "media" authority, answers queries from the static rows list that
 * photo() fills before pick() runs. setUp clears the rows, registers the provider, initialises
 * AdManager and opens the design tab. pick() follows the started intent into PicListActivity, taps
 * a cell and hands its result back to main; generate() clicks the button and optionally confirms
 * the reward dialog. Outcomes are read from toasts, dialog state, files under header/ and centre
 * pixels.
 */
package com.bralerix.loverheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.activity.MainActivity;
import com.bralerix.loverheader.activity.PicListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import dispatch.MainThreadDispatcher;
import helpers.SpUtil;
import ui.LoadingDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Design tab: picking a gallery picture and turning it into an avatar through the image API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignTest {

    /**
     * Static so that the provider instance Robolectric creates sees what the test adds. Each row
     * is path, display name, description and modified time, in the cursor's column order.
     */
    static List<Object[]> rows = new ArrayList<>();
    Context app = RuntimeEnvironment.getApplication();
    MainActivity main;

    /** MediaStore stand-in: answers image queries from the rows, in the order asked for. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
            // Only a sort string ending in desc reverses the order; any other sorts by modified
            // time ascending.
            final boolean desc = order.toLowerCase().endsWith("desc");
            List<Object[]> sorted = new ArrayList<>(rows);
            // Element 3 must be a boxed Long, which photo() supplies from its long argument.
            sorted.sort((x, y) -> Long.compare((Long) x[3], (Long) y[3]) * (desc ? -1 : 1));
            MatrixCursor c = new MatrixCursor(new String[] {"_data", "_display_name", "description", "date_modified"});
            for (Object[] r : sorted) c.addRow(r);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        rows.clear();
        // Registered under the MediaStore authority, so media queries made by the app land on
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        AdManager.getInstance().init(app);
        idle();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_design).performClick();
        idle();
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * A colour of 0 writes bytes that are not an image; any other colour writes a 40 by 40 JPEG of
     * that colour at quality 95. The row goes into the list in call order, and the query later
     * sorts it.
     */
    File photo(String name, int color, long modified) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (color == 0) out.write("not a picture".getBytes());
            else { Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888); b.eraseColor(color); b.compress(Bitmap.CompressFormat.JPEG, 95, out); }
        }
        rows.add(new Object[] {f.getPath(), name, "", modified});
        return f;
    }

    /** Picks the gallery picture at the given grid position the way the user does; returns the list shown. */
    List<String> pick(int position) throws Exception {
        main.findViewById(R.id.d0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final PicListActivity list = Robolectric.buildActivity(PicListActivity.class, intent).setup().get();
        final RecyclerView rv = list.findViewById(R.id.rv_pic);
        // Waits until every row is bound as a cell, which also lets the paths below be read.
        StartAppTest.until(() -> rv.getChildCount() == rows.size());
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) paths.add(list.picList.get(i).getPath());
        rv.getChildAt(position).performClick();
        // The click must finish the list; Robolectric does not pass the result back by itself, so
        // the test forwards the code and intent to main.
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
        return paths;
    }

    void generate(boolean ad) {
        main.findViewById(R.id.K).performClick();
        if (ad) {
            ShadowDialog.getLatestDialog().findViewById(R.id.I).performClick();
            idle();
        }
    }

    /**
     * Centre pixel of the bitmap.
     */
    static int pixel(Bitmap b) { return b.getPixel(b.getWidth() / 2, b.getHeight() / 2); }

    /**
     * Each of red, green and blue must differ by less than 24; alpha is ignored, and the failure
     * message is the actual colour in hex.
     */
    static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /**
     * The nth generated picture is expected at header/a<n>.jpg under the external files folder.
     */
    File saved(int n) { return new File(app.getExternalFilesDir(null), "header/a" + n + ".jpg"); }

    ImageView preview() { return main.findViewById(R.id.i); }

    // A task dispatched from a queued task runs after it, not inside it.
    @Test
    public void dispatchedTasksNeverRunInsideEachOther() {
        MainThreadDispatcher d = new MainThreadDispatcher();
        List<String> log = new ArrayList<>();
        d.dispatch(() -> {
            log.add("a");
            d.dispatch(() -> {
                log.add("b");
                d.dispatch(() -> log.add("c"));
                log.add("/b");
            });
            log.add("/a");
        });
        idle();
        // Trace: the outer task logs a and /a before the task it queued runs; that one logs b and
        // /b, and only then does c run.
        assertEquals(List.of("a", "/a", "b", "/b", "c"), log);
    }

    // The pick button lists the gallery newest first; the chosen picture comes back and is shown.
    @Test
    public void pickListsGalleryNewestFirstAndShowsTheChoice() throws Exception {
        // old.jpg is written first but new.jpg has the later time (2000 against 1000), so the list
        // comes newest first and position 1 is the blue old picture.
        File old = photo("old.jpg", 0xFF2060C0, 1000), neu = photo("new.jpg", 0xFFC04020, 2000);
        assertEquals(List.of(neu.getPath(), old.getPath()), pick(1));
        near(0xFF2060C0, pixel(((BitmapDrawable) preview().getDrawable()).getBitmap()));
    }

    // Generate goes through the reward dialog and ad, shows the loading dialog, then saves a0.jpg, a1.jpg.
    @Test
    public void generateAfterAdSavesAndShowsTheChangedPicture() throws Exception {
        photo("me.jpg", 0xFF2060C0, 1000);
        pick(0);
        // Kept so that a later check can tell by reference when the preview gets a different
        // bitmap.
        final Bitmap picked = ((BitmapDrawable) preview().getDrawable()).getBitmap();
        generate(true);
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog2 && loading.isShowing());
        StartAppTest.until(() -> "已保存系统相册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        // The saved file's centre must be near 0xFFDF9F3F, a colour far from the blue that was
        // picked.
        near(0xFFDF9F3F, pixel(BitmapFactory.decodeFile(saved(0).getPath())));
        StartAppTest.until(() -> preview().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview().getDrawable()).getBitmap() != picked);
        near(0xFFDF9F3F, pixel(((BitmapDrawable) preview().getDrawable()).getBitmap()));
        // Clears the toast so the wait below cannot match the one left by the first run.
        ShadowToast.reset();
        generate(true);
        StartAppTest.until(() -> "已保存系统相册".equals(ShadowToast.getTextOfLatestToast()));
        // A second run writes a1.jpg next to a0.jpg instead of overwriting it.
        assertTrue(saved(1).exists());
    }

    // A paid user goes straight to the loading dialog and the result, with no reward dialog.
    @Test
    public void paidUserSkipsTheAd() throws Exception {
        // Sets pay_result in the header_data preferences before the activity reads it.
        SpUtil.put(app, "header_data", "pay_result", true);
        photo("me.jpg", 0xFF2060C0, 1000);
        pick(0);
        // Remembered so the check below proves that a new dialog, the loading one, appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        generate(false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog2 && ShadowDialog.getLatestDialog() != before);
        StartAppTest.until(() -> saved(0).exists() && "已保存系统相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Generating with no picture asks to pick one first.
    @Test
    public void generateWithoutPictureAsksForOne() {
        generate(true);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog2);
    }

    // With no network it says so and closes the loading dialog.
    @Test
    public void generateWithoutNetworkSaysSo() throws Exception {
        photo("me.jpg", 0xFF2060C0, 1000);
        pick(0);
        // A null active network is how no connectivity is simulated here.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        generate(true);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // A reply without an image gives the size message and saves nothing.
    @Test
    public void unusableReplyGivesTheSizeMessage() throws Exception {
        // A colour of 0 makes photo() write bytes that do not decode as an image.
        photo("notes.jpg", 0, 1000);
        pick(0);
        generate(true);
        StartAppTest.until(() -> "图片大小超出限制，最大为10M".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(saved(0).exists());
    }
}
