/*
 * Plays the gallery for the settings page's picture picker. Setup runs AsyncTask work inline,
 * attaches and shows a preview engine, unlocks the settings with R.id.ad and taps select_image.
 * Tests take the started request and either write a crop into the file it names or send back an
 * empty or cancelled result. They then check Service.bg_image, the background flag, the record
 * file, the task's rewrite and what a later show loads.
 */
package za.co.pelvarel.clockitlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The user's own background picture, picked and cropped through the settings page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {
    /**
     * Distinct from the default background colour 0x1F3347, so pixel checks tell the two apart.
     */
    static final int GREEN = Color.rgb(40, 160, 60);
    SettingPage page;

    @Before
    public void openSettings() throws Exception {
        // the task's work runs on the test thread: native graphics may abort off it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Host.attach(true);
        Host.show(true);
        page = SettingsTest.open();
        SettingsTest.tap(page, R.id.ad);
        SettingsTest.tap(page, R.id.select_image);
    }

    static boolean near(int expected, int actual) {
        // Compares red, green and blue within 7 each and ignores alpha, allowing for JPEG and
        // scaling changes; (40,160,60) against (44,157,60) passes.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void pickedPictureBecomesTheBackground() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(Host.WIDTH, request.intent.getIntExtra("outputX", 0));
        // The output file comes from the request's EXTRA_OUTPUT uri, the file the page reads back.
        File output = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        // the gallery writes its crop, at a size of its own, into the file asked for
        Bitmap crop = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
        crop.eraseColor(GREEN);
        try (FileOutputStream out = new FileOutputStream(output)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent("inline-data").putExtra("data", true));

        // The new background is already in place at the result, before the task's rewrite runs.
        assertTrue(near(GREEN, Service.bg_image.getPixel(10, 10)));
        assertTrue(Service.draw_class.background_on);
        assertTrue(Service.getRecordFile().getBoolean("background_on", false));
        assertEquals(output.getPath(), Service.getRecordFile().getString("bitmap_path", ""));

        // the task rewrites the file as a JPEG of the wallpaper's size
        shadowOf(Looper.getMainLooper()).idle();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size, without decoding pixels.
        BitmapFactory.decodeFile(output.getPath(), bounds);
        assertEquals(Host.WIDTH, bounds.outWidth);
        assertEquals(Host.HEIGHT, bounds.outHeight);
        try (FileInputStream in = new FileInputStream(output)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }

        Host.show(false);
        Host.show(true);
        // After hide and show the background is loaded from bitmap_path: full width, and green to
        // the far corner.
        assertEquals(Host.WIDTH, Service.bg_image.getWidth());
        assertTrue(near(GREEN, Service.bg_image.getPixel(Host.WIDTH - 10, Host.HEIGHT - 10)));

        // the picture is deleted from storage: the default background comes back
        assertTrue(output.delete());
        // With the file gone, the next show falls back to the default background and clears the
        // flag.
        Host.show(false);
        Host.show(true);
        assertFalse(Service.draw_class.background_on);
        assertTrue(near(0x1F3347, Service.bg_image.getPixel(10, 10)));
    }

    @Test
    public void cancelledOrEmptyPickKeepsTheBackground() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // Kept so that assertSame can prove the background object was not replaced.
        Bitmap before = Service.bg_image;

        shadowOf(page).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        // Called directly with request code 0 and no data, as an OK result with nothing picked.
        page.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("no photo picked", ShadowToast.getTextOfLatestToast());

        assertFalse(Service.draw_class.background_on);
        assertSame(before, Service.bg_image);
    }
}
