/*
 * Drives the settings page's colour and size dialogs on a running preview engine. Each test first
 * taps R.id.ad, without which the settings buttons open the ad popup instead. It then moves the
 * dialog's seek bars with setProgress and checks Service.draw_class, the dialog's own views, the
 * record file once dismissed and, for size, the height of what the next frame draws. Native
 * graphics are needed so frames hold real pixels to measure.
 */
package za.co.pelvarel.clockitlite;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The colour and size dialogs of the settings page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogTest {
    SettingPage page;

    @Before
    public void openSettings() throws Exception {
        Host.attach(true);
        Host.show(true);
        page = SettingsTest.open();
        SettingsTest.tap(page, R.id.ad);
    }

    static Dialog open(SettingPage page, int button) {
        SettingsTest.tap(page, button);
        // The latest dialog is the one the tapped button has just shown.
        return ShadowDialog.getLatestDialog();
    }

    static SeekBar bar(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * With saturation and value at 100, hue 120 gives pure green and 240 pure blue; alpha runs
     * from 0 to 255.
     */
    static void pick(Dialog dialog, int hue, int alpha) {
        bar(dialog, R.id.hue).setProgress(hue);
        bar(dialog, R.id.saturation).setProgress(100);
        bar(dialog, R.id.value).setProgress(100);
        bar(dialog, R.id.alpha).setProgress(alpha);
    }

    @Test
    public void colourOfOnePartThenOfAll() throws Exception {
        DrawClass d = Service.draw_class;
        Dialog dialog = open(page, R.id.select_min_col);
        assertTrue(dialog instanceof ColorDialog);
        pick(dialog, 120, 100);
        // The stored colour is opaque despite alpha 100, which is kept in alpha_m, while the
        // preview shows the translucent mix.
        assertEquals(Color.GREEN, d.min_color);
        assertEquals(100, d.alpha_m);
        assertEquals(Color.argb(100, 0, 255, 0),
                ((ColorDrawable) dialog.findViewById(R.id.preview).getBackground()).getColor());
        // The other parts keep their defaults (white, red dividers and alpha 160), so only the
        // minutes changed.
        assertEquals(Color.WHITE, d.sec_color);
        assertEquals(Color.WHITE, d.hrs_color);
        assertEquals(Color.RED, d.div_color);
        assertEquals(160, d.alpha_h);
        // Dismissal is what saves, through the dialog's onStop.
        dialog.dismiss();
        assertEquals(Color.GREEN, Service.getRecordFile().getInt("min_color", 0));
        assertEquals(100, Service.getRecordFile().getInt("alpha_m", 0));

        dialog = open(page, R.id.select_all_col);
        assertEquals(0, bar(dialog, R.id.saturation).getProgress()); // starts from the seconds' white
        assertEquals(160, bar(dialog, R.id.alpha).getProgress());
        pick(dialog, 240, 200);
        for (int colour : new int[] { d.sec_color, d.min_color, d.hrs_color, d.div_color, d.dat_color }) {
            assertEquals(Color.BLUE, colour);
        }
        for (int alpha : new int[] { d.alpha_s, d.alpha_m, d.alpha_h, d.alpha_d, d.alpha_dt }) {
            assertEquals(200, alpha);
        }
        dialog.dismiss();
        assertEquals(Color.BLUE, Service.getRecordFile().getInt("dat_color", 0));
        assertEquals(200, Service.getRecordFile().getInt("alpha_d", 0));
    }

    /** How many rows of the frame hold the red divider colons. */
    static int colonHeight() {
        // Returns the distance from the first to the last row holding a reddish pixel, one less
        // than the rows spanned, and 0 when no row matches.
        Bitmap frame = Host.screen();
        Host.frame(frame);
        int top = -1, bottom = -1;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int p = frame.getPixel(x, y);
                // White text fails the green and blue limits, so only the red colons count.
                if (Color.red(p) > 120 && Color.green(p) < 60 && Color.blue(p) < 60) {
                    if (top < 0) top = y;
                    bottom = y;
                    // One matching pixel marks the row, so the scan moves on to the next row.
                    break;
                }
            }
        }
        return bottom - top;
    }

    @Test
    public void sizeRelabelsSavesAndLaysOutTheNextFrame() throws Exception {
        int before = colonHeight();
        // A first height above 20 rows keeps the later ratio meaningful.
        assertTrue(before > 20);
        Dialog dialog = open(page, R.id.text_size);
        assertTrue(dialog instanceof SizeDialog);
        SeekBar size = bar(dialog, R.id.size);
        size.setProgress(size.getProgress() + 16); // from 74 to 90
        assertEquals("90", ((TextView) dialog.findViewById(R.id.size_text)).getText().toString());
        dialog.dismiss();
        assertEquals("Text size: 90", SettingsTest.label(page, R.id.text_size));
        assertEquals(90, Service.getRecordFile().getInt("text_size", 0));

        // Hiding and showing makes the clock set up again, which is when the new size is laid out.
        Host.show(false);
        Host.show(true);
        assertEquals(90, Service.draw_class.text_size);
        // The text grows by 90/74, about 1.22, and the check asks for more than 84/74, about 1.14,
        // leaving room for rounding at glyph edges.
        assertTrue(colonHeight() * 74 > before * 84);
    }
}
