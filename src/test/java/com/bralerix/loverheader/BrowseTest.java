/*
 * Drives the real MainActivity and FaceActivity under Robolectric to check browsing of the bundled
 * asset pictures: bottom tabs, the women/men pager, the class popup and its grids, the preview and
 * re-roll in FaceActivity, and the ad-gated save and share. Every test starts from start(), which
 * clears FileProvider's root cache, initialises AdManager and builds a fresh MainActivity. Helpers
 * click views and then advance the main looper with idle() or assertPage so posted work runs
 * before the asserts. Picture checks draw a view into a bitmap and compare one sampled pixel with
 * the same pixel of the decoded asset through tone and near, polling with StartAppTest.until
 * because images load asynchronously.
 */
package com.bralerix.loverheader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.loverheader.activity.FaceActivity;
import com.bralerix.loverheader.activity.MainActivity;
import com.bralerix.loverheader.adapter.HeaderAdapter;
import com.bralerix.loverheader.adapter.RandomAdapter;
import com.bralerix.loverheader.fragment.ClassesFragment;
import com.bralerix.loverheader.fragment.HeaderFragment;

import java.lang.reflect.Field;
import java.util.Map;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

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

import ads.AdManager;
import ui.ClassesPopupWindow;
import utils.DateUtil;
import utils.HeaderUtil;

/** Browsing the bundled pictures as a new user: tabs, women/men, classes, FaceActivity, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class BrowseTest {
    /**
     * Prefix carried by the paths RandomAdapter reports; reRollShowsEightPicks strips it to reopen
     * the same file through AssetManager.
     */
    static final String ASSET = "file:///android_asset/";
    MainActivity main;

    @Before
    public void start() throws Exception {
        // Runs before AdManager and the activity start, so any FileProvider URI built during the
        // test resolves against this test's folders; the share test's content query depends on it.
        forgetFileProviderRoots();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** FileProvider keeps the roots of the first app it saw; each Robolectric test has other folders. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static sCache field of the androidx FileProvider by reflection; if the
        // library renamed it, getDeclaredField would throw NoSuchFieldException and every test
        // here and in RemotePicturesTest would fail in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test // From any tab, each bottom tab opens its screen, hides the others and is the only tab checked
    public void eachTabOpens() {
        int[] tabs = {R.id.tab_header, R.id.tab_classes, R.id.tab_design, R.id.tab_about};
        // Pass i = -1 only checks the start state, with tab 0 shown. For i from 0 to 15, i / 4
        // picks the tab clicked first and i % 4 the target, so all 16 from-to pairs run, including
        // a tab clicked twice. Example: i = 6 clicks classes then design and expects index 2; i =
        // 5 clicks classes twice and expects index 1.
        for (int i = -1; i < 16; i++) {
            if (i >= 0) {
                main.findViewById(tabs[i / 4]).performClick();
                main.findViewById(tabs[i % 4]).performClick();
                idle();
            }
            for (int f = 0; f < 4; f++) {
                // Assumes main.fragments holds the screens in the same order as the tabs array.
                assertEquals(f == Math.max(i, 0) % 4, main.fragments.get(f).isVisible());
                assertEquals(f == Math.max(i, 0) % 4, ((CompoundButton) main.findViewById(tabs[f])).isChecked());
            }
        }
    }

    @Test // The switch and a swipe move between women and men and keep each other in step
    public void switchAndSwipeKeepInStep() {
        HeaderFragment h = main.headerFragment;
        assertPage(h, "women");
        h.switchView.performClick();
        assertPage(h, "men");
        // A positive share drags the content rightwards, back to page 0 (women); a negative share
        // drags toward page 1 (men), as the following asserts expect.
        swipe(h.viewPager, 0.7f);
        assertPage(h, "women");
        swipe(h.viewPager, -0.7f);
        assertPage(h, "men");
        h.switchView.performClick();
        assertPage(h, "women");
    }

    @Test // When the header tab's view is rebuilt, both pages show again
    public void pagesShowAgainWhenHeaderViewIsRebuilt() {
        HeaderFragment h = main.headerFragment;
        // Detach then attach throws away and recreates the fragment's view; commitNow applies each
        // step at once, so assertPage sees the rebuilt view and not the old one.
        main.getSupportFragmentManager().beginTransaction().detach(h).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(h).commitNow();
        assertPage(h, "women");
        h.switchView.performClick();
        assertPage(h, "men");
    }

    @Test // Every popup item opens its class grid, whose tap hands FaceActivity that grid's folder
    public void everyPopupItemOpensItsGrid() throws Exception {
        // Entries follow popup positions. The "-" at index 9 only keeps the indexes aligned, since
        // that position is skipped below.
        String[] folders = "cw gg gx by jy mh ok mw yx - women".split(" ");
        ClassesFragment c = openClasses();
        for (int i = 0; i < folders.length; i++) {
            TextView item = pick(c, i);
            assertEquals(item.getText(), c.classesText.getText().toString());
            // find returns the first RecyclerView that is shown, so this is the grid now visible
            // in the container and not one hidden by an earlier pick.
            RecyclerView grid = find(main.findViewById(R.id.fl_classes), RecyclerView.class);
            assertTrue(grid.getChildCount() > 0);
            // For position 9 only a non-empty grid is required; its adapter and tap are not
            // checked.
            if (i == 9) {
                continue;
            }
            assertEquals(folders[i], ((HeaderAdapter) grid.getAdapter()).folder);
            Intent next = tap(grid, 0);
            assertEquals(FaceActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(folders[i], next.getStringExtra("fileName"));
            // headerPath must be a bare file name listed in that asset folder, not a full path.
            assertTrue(Arrays.asList(main.getAssets().list(folders[i])).contains(next.getStringExtra("headerPath")));
        }
    }

    @Test // The popup highlights the current class; cancel closes it, undims and keeps the class
    public void popupHighlightsCurrentAndCancelKeepsIt() {
        ClassesFragment c = openClasses();
        // Selecting position 4 first (jy in the folder list above) makes it the current class that
        // the popup opened next must mark.
        pick(c, 4);
        c.classesText.performClick();
        ClassesPopupWindow p = c.popupWindow;
        ViewGroup items = (ViewGroup) p.contentView;
        // Only the current item, index 4, may carry a background; the other ten must have none.
        for (int i = 0; i < 11; i++) {
            assertEquals(i == 4, items.getChildAt(i).getBackground() != null);
        }
        // An open popup dims the activity window to half alpha; cancel must bring it back to 1.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);
        p.cancelItem.performClick();
        idle();
        assertFalse(p.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
        // After cancel, both the label and the grid's folder are still the ones from the earlier
        // pick at position 4.
        assertEquals("情侣", c.classesText.getText().toString());
        assertEquals("jy", ((HeaderAdapter) find(main.findViewById(R.id.fl_classes), RecyclerView.class).getAdapter()).folder);
    }

    @Test // Tapping a picture opens FaceActivity showing that picture
    public void tappingAPictureOpensItInFaceActivity() throws Exception {
        FaceActivity face = openFace(1);
        // The expected colour is the sampled pixel of the decoded asset that the women grid holds
        // at position 1.
        int want = tone(BitmapFactory.decodeStream(main.getAssets().open("women/" + women(1))));
        ImageView preview = face.findViewById(R.id.h);
        // Polled because the preview image is set asynchronously.
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return near(tone(drawn(preview)), want);
            }
        });
    }

    @Test // Re-roll shows eight new picks from the picture's folder
    public void reRollShowsEightPicks() throws Exception {
        FaceActivity face = openFace(0);
        RecyclerView picks = face.findViewById(R.id.u);
        List<String> before = picked(picks);
        // A random draw can repeat the same eight picks, so the test re-rolls up to three times
        // and stops as soon as the list differs.
        for (int i = 0; i < 3 && before.equals(picked(picks)); i++) {
            face.findViewById(R.id.b0).performClick();
            idle();
        }
        List<String> after = picked(picks);
        assertNotEquals(before, after);
        // All eight picks must be bound as child views, which the pixel loop below relies on.
        assertEquals(8, picks.getChildCount());
        List<Integer> want = new ArrayList<>();
        for (String path : after) {
            // Picks come only from the folder of the opened picture, here women/.
            assertTrue(path, path.startsWith(ASSET + "women/"));
            want.add(tone(BitmapFactory.decodeStream(main.getAssets().open(path.substring(ASSET.length())))));
        }
        StartAppTest.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < 8; i++) {
                    if (!near(tone(drawn(picks.getChildAt(i))), want.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test // Download, after the reward dialog and the ad, saves the picture under cartoon/ and says where
    public void downloadSavesUnderCartoon() throws Exception {
        FaceActivity face = openFace(0);
        // watchAd clicks the button, confirms the reward dialog and returns the expected file
        // under cartoon/, named after the asset.
        File saved = watchAd(face, R.id.C, women(0));
        // The toast text ends with the directory the file went into.
        assertEquals("已保存至：" + saved.getParent(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(asset("women/" + women(0)), Files.readAllBytes(saved.toPath()));
    }

    @Test // Share, after the reward dialog and the ad, saves the picture and offers it to other apps
    public void shareSavesAndOffersIt() throws Exception {
        FaceActivity face = openFace(2);
        File saved = watchAd(face, R.id.W, women(2));
        // After the ad, the next activity started must be the chooser that wraps the send intent.
        Intent chooser = shadowOf(face).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Querying the content URI must yield one row whose display name and size match the file
        // on disk, which needs FileProvider roots that point at this test's folders.
        try (Cursor row = face.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(asset("women/" + women(2)), Files.readAllBytes(saved.toPath()));
    }

    @Test // The reward cutoff is parsed to seconds (0 when it does not parse) and saving overwrites a stale file
    public void cutoffIsInSecondsAndSavingOverwrites() throws Exception {
        // The expected value is local midnight in the system zone, given in epoch seconds, so
        // parseDate must use the default zone and return seconds, not milliseconds.
        assertEquals(LocalDate.of(2024, 11, 20).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                DateUtil.parseDate("yyyy-MM-dd", "2024-11-20"));
        // A string that does not match the pattern must give 0 rather than throw.
        assertEquals(0, DateUtil.parseDate("yyyy-MM-dd", "soon"));
        File dir = main.getCacheDir();
        // Pre-fills the target with 100000 zero bytes; a save that skipped or appended to an
        // existing file would leave bytes different from the asset.
        Files.write(new File(dir, "1.png").toPath(), new byte[100000]);
        HeaderUtil.saveHeader(main, "1.png", "men/1.png", dir.getPath());
        assertArrayEquals(asset("men/1.png"), Files.readAllBytes(new File(dir, "1.png").toPath()));
    }

    /**
     * Advances the main looper clock by 100 ms and runs every task that falls due in that span.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Depth-first search in pre-order that returns the first view of the type for which isShown is
     * true, so the view and all its ancestors must be visible. It returns null when nothing
     * matches or when v is null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Fakes a drag of the given fraction of the pager width, then releases it so the pager settles
     * on a page.
     */
    static void swipe(ViewPager pager, float share) {
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * share);
        pager.endFakeDrag();
    }

    void assertPage(HeaderFragment h, String folder) {
        // Each of three rounds advances the looper 400 ms and draws the fragment view, giving the
        // pager's settle animation and image work time to finish before the asserts.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            drawn(h.getView());
        }
        assertEquals(folder.equals("men"), h.switchView.isChecked());
        assertEquals(folder.equals("men") ? 1 : 0, h.viewPager.getCurrentItem());
        View page = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset; if
        // several match, the last one wins. If none matches, page stays null, find returns null
        // and the assert below fails with a NullPointerException.
        for (int i = 0; i < h.viewPager.getChildCount(); i++) {
            if (h.viewPager.getChildAt(i).getLeft() == h.viewPager.getScrollX()) {
                page = h.viewPager.getChildAt(i);
            }
        }
        assertEquals(folder, ((HeaderAdapter) find(page, RecyclerView.class).getAdapter()).folder);
    }

    ClassesFragment openClasses() {
        main.findViewById(R.id.tab_classes).performClick();
        idle();
        return main.classesFragment;
    }

    /**
     * Opens the class popup, clicks the item at the position and checks that the popup closed and
     * the window is no longer dimmed.
     */
    TextView pick(ClassesFragment c, int position) {
        c.classesText.performClick();
        ClassesPopupWindow p = c.popupWindow;
        assertTrue(p.isShowing());
        TextView item = (TextView) ((ViewGroup) p.contentView).getChildAt(position);
        item.performClick();
        idle();
        assertFalse(p.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
        return item;
    }

    /**
     * Returns the intent the click made main start, or null if it started nothing.
     */
    Intent tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The asset file name held at that position of the women grid's image list.
     */
    String women(int position) {
        return main.headerFragment.womenFragment.images.get(position);
    }

    /**
     * Robolectric does not launch started activities, so the intent from the tap is used to build
     * FaceActivity directly.
     */
    FaceActivity openFace(int position) {
        Intent next = tap(main.headerFragment.womenFragment.recyclerView, position);
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, next).setup().get();
        idle();
        return face;
    }

    /**
     * The file must not exist while the reward dialog is showing and must exist once R.id.I in it
     * is clicked, which confirms that the save happens only after the reward.
     */
    File watchAd(FaceActivity face, int button, String name) {
        File saved = new File(new File(face.getExternalFilesDir(null), "cartoon"), name);
        face.findViewById(button).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(saved.exists());
        dialog.findViewById(R.id.I).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(saved.exists());
        return saved;
    }

    /**
     * Reads every adapter position through RandomAdapter.path, not only the bound children.
     */
    static List<String> picked(RecyclerView picks) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < picks.getAdapter().getItemCount(); i++) {
            paths.add(((RandomAdapter) picks.getAdapter()).path(i));
        }
        return paths;
    }

    byte[] asset(String path) throws Exception {
        try (InputStream in = main.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its own size; a view with zero width or height
     * makes createBitmap throw IllegalArgumentException, so it must already be laid out.
     */
    static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Compares all four 8-bit channels (shift 0, 8, 16 and 24) and allows a difference of up to 4
     * in each. Example: 0xFF102030 and 0xFF102033 pass with a blue difference of 3; 0xFF102035
     * fails with 5.
     */
    static boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Samples the horizontal centre at one twentieth of the height; a 1080 by 1920 bitmap gives
     * the pixel (540, 96).
     */
    static int tone(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 20);
    }
}
