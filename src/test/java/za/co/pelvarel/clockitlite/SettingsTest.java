/*
 * Checks the settings page as opened through the wallpaper's settings link while a preview engine
 * runs. Each test attaches and shows a fresh engine first, so Service.draw_class starts at its
 * defaults. The helpers open, label and tap are shared with DialogTest and PictureTest. The tests
 * cover labels read at creation, the gate that holds every setting until R.id.ad is tapped, help,
 * toggles, the default background, reset and the back key.
 */
package za.co.pelvarel.clockitlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page, opened through the wallpaper's settings link while the engine runs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Every button held behind the R.id.ad tap; help is left out because it acts at once.
     */
    static final int[] GATED = { R.id.select_image, R.id.select_image_default, R.id.select_sec_col,
            R.id.select_min_col, R.id.select_hrs_col, R.id.select_div_col, R.id.select_date_col,
            R.id.select_all_col, R.id.text_size, R.id.animation_toggle, R.id.move_toggle, R.id.reset_defaults };

    @Before
    public void runWallpaper() throws Exception {
        Host.attach(true);
        Host.show(true);
    }

    static SettingPage open() throws Exception {
        // The activity named in the service's meta-data is SettingPage, hence the cast.
        return (SettingPage) Host.openSettings().get();
    }

    static String label(SettingPage page, int id) {
        return ((Button) page.findViewById(id)).getText().toString();
    }

    static void tap(SettingPage page, int id) {
        // performClick runs the click listener at once, so callers can assert right after.
        page.findViewById(id).performClick();
    }

    @Test
    public void labelsReadTheCurrentSettings() throws Exception {
        // Set before opening, since the page reads draw_class for its labels when it is created.
        Service.draw_class.text_size = 90;
        Service.draw_class.animation_on = false;
        SettingPage page = open();
        assertEquals("Text size: 90", label(page, R.id.text_size));
        assertEquals("Fade animation: off", label(page, R.id.animation_toggle));
        assertEquals("Move with home screen: on", label(page, R.id.move_toggle));
    }

    @Test
    public void everySettingWaitsForTheAdTapButHelpActsAtOnce() throws Exception {
        SettingPage page = open();
        // Each gated button must show a non-cancelable ad popup loading nagscreen.html, which its
        // OK button hides, and must leave its setting unapplied.
        for (int id : GATED) {
            tap(page, id);
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup instanceof AdPopup);
            assertTrue(popup.isShowing());
            assertFalse(shadowOf(popup).isCancelable());
            WebView page_view = popup.findViewById(R.id.webview);
            assertEquals("file:///android_asset/nagscreen.html", shadowOf(page_view).getLastLoadedUrl());
            popup.findViewById(R.id.okbut).performClick();
            assertFalse(popup.isShowing());
        }
        assertTrue(Service.draw_class.animation_on);
        assertTrue(Service.draw_class.move_time);
        assertNull(shadowOf(page).getNextStartedActivity()); // nor was the picker started

        tap(page, R.id.help);
        assertEquals(Help.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Once R.id.ad is tapped, the same toggle takes effect.
        tap(page, R.id.ad);
        tap(page, R.id.animation_toggle);
        assertFalse(Service.draw_class.animation_on);
    }

    @Test
    public void helpShowsItsPageAndOkClosesIt() throws Exception {
        SettingPage page = open();
        tap(page, R.id.help);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The Help activity is built from the very intent the page started.
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        WebView view = help.findViewById(R.id.webview);
        assertEquals("file:///android_asset/help.html", shadowOf(view).getLastLoadedUrl());
        help.findViewById(R.id.ok_button).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void togglesFlipRelabelSaveAndAreReadBack() throws Exception {
        SettingPage page = open();
        tap(page, R.id.ad);
        // Each toggle flips, relabels and saves at once, and hiding then showing the wallpaper
        // reads the saved values back.
        tap(page, R.id.animation_toggle);
        tap(page, R.id.move_toggle);
        assertEquals("Fade animation: off", label(page, R.id.animation_toggle));
        assertEquals("Move with home screen: off", label(page, R.id.move_toggle));
        assertFalse(Service.getRecordFile().getBoolean("animation_on", true));
        assertFalse(Service.getRecordFile().getBoolean("move_time", true));

        Host.show(false);
        Host.show(true);
        assertFalse(Service.draw_class.animation_on);
        assertFalse(Service.draw_class.move_time);
    }

    @Test
    public void defaultBackgroundDropsThePicture() throws Exception {
        // The picture is created in external storage so the test can see the default choice delete
        // it.
        File picture = new File(Environment.getExternalStorageDirectory(), SettingPage.TEMP_PHOTO_FILE);
        assertTrue(picture.createNewFile());
        Service.draw_class.background_on = true;
        SettingPage page = open();
        tap(page, R.id.ad);
        tap(page, R.id.select_image_default);

        assertFalse(Service.draw_class.background_on);
        assertFalse(picture.exists());
        // The default background is rebuilt at the desired 960 x 800.
        assertEquals(Host.WIDTH, Service.bg_image.getWidth());
        assertEquals(Host.HEIGHT, Service.bg_image.getHeight());
        assertFalse(Service.getRecordFile().getBoolean("background_on", true));
        assertEquals("using default background", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetRestoresTheDefaults() throws Exception {
        // Values are moved off their defaults before opening, so that reset has something to
        // restore in draw_class, the record file and the background.
        DrawClass d = Service.draw_class;
        d.sec_color = Color.BLUE;
        d.alpha_dt = 20;
        d.animation_on = false;
        d.text_size = 50;
        d.background_on = true;
        SettingPage page = open();
        tap(page, R.id.ad);
        tap(page, R.id.reset_defaults);

        assertEquals(Color.WHITE, d.sec_color);
        assertEquals(Color.RED, d.div_color);
        assertEquals(160, d.alpha_dt);
        assertTrue(d.animation_on);
        assertFalse(d.background_on);
        assertEquals(74, d.text_size); // the size for an 800 pixel high screen
        assertEquals(Host.WIDTH, Service.bg_image.getWidth());
        assertEquals(74, Service.getRecordFile().getInt("text_size", 0));
        assertEquals(Color.WHITE, Service.getRecordFile().getInt("sec_color", 0));
        assertEquals("defaults restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backSavesAndCloses() throws Exception {
        SettingPage page = open();
        // Set without saving, so only the back key's handling can put 123 in the record file.
        Service.draw_class.clock_x_pos = 123;
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(123, Service.getRecordFile().getInt("clock_x_pos", 0));
        assertTrue(page.isFinishing());
    }
}
