/*
 * Tests the remote picture screens under Robolectric: the WB class grid and its 33 entries,
 * HeaderActivity's preview and re-roll, the ad-gated download and apply, and download from an
 * unreachable host. Each test clears FileProvider roots and initialises AdManager; header() builds
 * HeaderActivity directly from a headerPath extra, and watchAd() confirms the reward dialog and
 * runs the looper for a second. A picture counts as shown when its centre pixel's RGB lies within
 * 11 of the low three bytes of the hashCode of its URL path, which ties each view to the exact URL
 * it should display. Asynchronous loads are polled with StartAppTest.until.
 */
package com.bralerix.loverheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.loverheader.activity.HeaderActivity;
import com.bralerix.loverheader.activity.MainActivity;
import com.bralerix.loverheader.adapter.ImageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ads.AdManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class RemotePicturesTest {
    /**
     * The _1_ in the name is the picture number; the grid test expects position 2 to show the _3_
     * name, so numbering starts at _1_ for position 0.
     */
    static final String WB1 = "https://www.pictures.example/wp-content/uploads/2022/09/h_wb-_1_.jpeg";

    @Before
    public void startAds() throws Exception {
        BrowseTest.forgetFileProviderRoots();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        idle();
    }

    // The WB grid shows its pictures and a tap opens HeaderActivity previewing that picture.
    @Test
    public void wbGridShowsPicturesAndOpensOne() throws Exception {
        // Opens the classes tab, opens the popup from tv_classes and picks the entry with id E.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_classes).performClick();
        idle();
        main.findViewById(R.id.tv_classes).performClick();
        main.classesFragment.popupWindow.getContentView().findViewById(R.id.E).performClick();
        idle();
        final RecyclerView grid = main.findViewById(R.id.recycler_view);
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return shows(grid, 0) && shows(grid, 2);
            }
        });
        // The WB grid must hold exactly 33 pictures.
        assertEquals(33, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HeaderActivity.class.getName(), next.getComponent().getClassName());
        final HeaderActivity h = Robolectric.buildActivity(HeaderActivity.class, next).setup().get();
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return shows((ImageView) h.findViewById(R.id.h), WB1.replace("_1_", "_3_"));
            }
        });
    }

    // Re-roll shows eight new picks and tapping a pick previews it.
    @Test
    public void rerollShowsEightAndPickIsPreviewed() throws Exception {
        final HeaderActivity h = header(WB1);
        final RecyclerView picks = h.findViewById(R.id.u);
        List<String> before = paths(picks);
        // A single re-roll is expected to change the list here.
        h.findViewById(R.id.b0).performClick();
        idle();
        assertEquals(8, picks.getAdapter().getItemCount());
        assertNotEquals(before, paths(picks));
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return shows(picks, 0) && shows(picks, 7);
            }
        });
        // Tapping pick 5 must replace the large preview with that pick's URL.
        picks.findViewHolderForAdapterPosition(5).itemView.performClick();
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return shows((ImageView) h.findViewById(R.id.h), paths(picks).get(5));
            }
        });
    }

    // Download goes through the reward ad, shows progress, saves under header/ and says so.
    @Test
    public void downloadAfterAdSavesTheImage() throws Exception {
        HeaderActivity h = header(WB1);
        h.findViewById(R.id.C).performClick();
        watchAd();
        StartAppTest.until(toast("下载成功，已保存本地"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog must reach 100 before the success toast counts.
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        // The download is stored under header/ with the URL's last path segment as its file name,
        // and it must decode as an image.
        assertNotNull(BitmapFactory.decodeStream(new FileInputStream(saved(h, "h_wb-_1_.jpeg"))));
    }

    // Apply saves the chosen pick and offers it to be set through a chooser.
    @Test
    public void applySavesAndOffersThePick() throws Exception {
        final HeaderActivity h = header(WB1);
        RecyclerView picks = h.findViewById(R.id.u);
        // The path is read before the click, so the check below compares against the pick that was
        // chosen.
        String pick = paths(picks).get(0);
        picks.findViewHolderForAdapterPosition(0).itemView.performClick();
        h.findViewById(R.id.W).performClick();
        watchAd();
        // Saving runs asynchronously, so the test waits until some activity has been started.
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(h).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        Uri uri = attach.getData();
        // The URI must open through the content resolver to a decodable image.
        assertNotNull(BitmapFactory.decodeStream(h.getContentResolver().openInputStream(uri)));
        // The URI ends in the pick's file name, and that file must exist under header/.
        assertEquals(pick.substring(pick.lastIndexOf('/') + 1), uri.getLastPathSegment());
        assertTrue(saved(h, uri.getLastPathSegment()).isFile());
    }

    // Failure: with the image host unreachable, download says it failed and saves nothing.
    @Test
    public void downloadFromUnreachableHostSaysFailed() throws Exception {
        HeaderActivity h = header("https://www.lover-images-down.example/wp-content/uploads/2022/09/h_gone_.jpeg");
        h.findViewById(R.id.C).performClick();
        watchAd();
        StartAppTest.until(toast("下载失败，请检查网络"));
        // A failed download must leave no file behind.
        assertFalse(saved(h, "h_gone_.jpeg").exists());
    }

    static HeaderActivity header(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeaderActivity.class);
        HeaderActivity h = Robolectric.buildActivity(HeaderActivity.class, intent.putExtra("headerPath", url))
                .setup().get();
        idle();
        return h;
    }

    /**
     * One second of looper time lets the ad flow and the download start.
     */
    static void watchAd() {
        ShadowDialog.getLatestDialog().findViewById(R.id.I).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static File saved(Activity a, String name) {
        return new File(a.getExternalFilesDir(null), "header/" + name);
    }

    static List<String> paths(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((ImageAdapter) rv.getAdapter()).path(i));
        }
        return out;
    }

    /**
     * Returns false while the cell is not yet bound.
     */
    static boolean shows(RecyclerView rv, int i) {
        RecyclerView.ViewHolder cell = rv.findViewHolderForAdapterPosition(i);
        return cell != null && shows((ImageView) cell.itemView, paths(rv).get(i));
    }

    static boolean shows(ImageView view, String url) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int got = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The path's hashCode is read as a colour. Example: a hash of 0x12345678 wants red 0x34,
        // green 0x56 and blue 0x78; the top byte is ignored.
        int want = Uri.parse(url).getPath().hashCode();
        return Math.abs(Color.red(got) - Color.red(want)) < 12 && Math.abs(Color.green(got) - Color.green(want)) < 12
                && Math.abs(Color.blue(got) - Color.blue(want)) < 12;
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static void idle() {
        // Advances the main looper 20 ms, shorter than BrowseTest's 100 ms step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
