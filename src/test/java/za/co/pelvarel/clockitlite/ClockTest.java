/*
 * Drives the wallpaper engine through Host and checks what it leaves in Service.draw_class, on a
 * drawn canvas, in the record file and in the state of its render thread. Each test starts with
 * Host.attach, which drops the previous engine and resets the shared statics. The render thread
 * runs apart from the test thread, so checks on its results poll with await before asserting.
 * Engine callbacks that the test calls directly are asserted at once.
 */
package za.co.pelvarel.clockitlite;

import static org.junit.Assert.*;

import android.app.WallpaperManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper engine as the system's host attaches it: the clock, the home screen, the preview. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /** Waits up to 5 s for the render thread to bring about the condition. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms until the condition holds or 5000 ms pass; it returns quietly on
        // timeout, so callers assert afterwards.
        long until = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
    }

    static void awaitState(int state) throws InterruptedException {
        await(() -> Service.draw_class.application_state == state);
        // Asserting after the wait makes a timeout fail with the state actually reached.
        assertEquals(state, Service.draw_class.application_state);
    }

    static String two(int n) {
        // Pads to two digits, e.g. 7 gives "07" and 12 gives "12", the form in which the clock's
        // numbers are matched.
        return n < 10 ? "0" + n : "" + n;
    }

    @Test
    public void visibleEngineDrawsTheClockAndPausesWhenHidden() throws Exception {
        Host.attach(true);
        Host.show(true);
        awaitState(2); // the render thread has set the clock up

        // Reading the time on both sides of the frame lets each check accept either value, since a
        // second, minute or hour can roll over while drawing.
        Calendar before = new GregorianCalendar();
        ShadowLegacyCanvas canvas = Shadow.extract(Host.frame(Host.screen()));
        Calendar after = new GregorianCalendar();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        String month = before.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String weekday = before.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH);
        assertTrue(texts.toString(), texts.contains(two(before.get(Calendar.HOUR_OF_DAY)))
                || texts.contains(two(after.get(Calendar.HOUR_OF_DAY))));
        assertTrue(texts.toString(), texts.contains(two(before.get(Calendar.MINUTE)))
                || texts.contains(two(after.get(Calendar.MINUTE))));
        assertTrue(texts.toString(), texts.contains(two(before.get(Calendar.SECOND)))
                || texts.contains(two(after.get(Calendar.SECOND))));
        // The weekday is matched with a leading space, and the date as day, month and year joined
        // by two spaces each, using English names.
        assertTrue(texts.toString(), texts.contains(" " + weekday));
        assertTrue(texts.toString(), texts.contains(two(before.get(Calendar.DATE)) + "  " + month + "  "
                + before.get(Calendar.YEAR)));
        // Exactly two colons are drawn, one between each pair of numbers.
        assertEquals(2, texts.stream().filter(":"::equals).count());
        // 960 x 800 is Host's suggested WIDTH and HEIGHT, so the default background was scaled to
        // the desired size even in preview.
        assertTrue(canvas.getDescription(), canvas.getDescription()
                .contains("Bitmap for resource:za.co.pelvarel.clockitlite:drawable/def scaled to 960 x 800"));

        // After 200 ms, a thread that is not WAITING is still producing frames rather than parked.
        Thread first = ReflectionHelpers.getField(Host.engine, "painting");
        Thread.sleep(200);
        assertNotEquals(Thread.State.WAITING, first.getState()); // keeps drawing

        // the surface goes and comes back while the wallpaper shows: drawing goes on
        Host.engine.onSurfaceDestroyed(Host.engine.getSurfaceHolder());
        // The old thread must end before the surface comes back, and the new thread is read afresh
        // from the engine's field.
        first.join(5000);
        Host.engine.onSurfaceCreated(Host.engine.getSurfaceHolder());
        Thread painting = ReflectionHelpers.getField(Host.engine, "painting");
        Thread.sleep(200);
        assertTrue(painting.isAlive());
        assertNotEquals(Thread.State.WAITING, painting.getState());

        // Changing text_size just before hiding shows that hiding saves the settings: the record
        // file then holds 90.
        Service.draw_class.text_size = 90;
        Host.show(false);
        // The state changes at once within the hide callback, while the thread takes time to park,
        // so only the thread is awaited.
        assertEquals(-69, Service.draw_class.application_state);
        await(() -> painting.getState() == Thread.State.WAITING);
        assertEquals(Thread.State.WAITING, painting.getState());
        assertEquals(90, Service.getRecordFile().getInt("text_size", 0));
    }

    @Test
    public void homeScreenSwipeMovesClockAndBackground() throws Exception {
        // attach(false) plays the home screen, where set-up settles at state 1 rather than the
        // preview's 2.
        Service.mainEngine engine = Host.attach(false);
        Host.show(true);
        awaitState(1);

        // With this first offset the clock shifts by 240 - 120 = 120, and the background by the
        // pixel offset itself, -120.
        engine.onOffsetsChanged(0.25f, 0, 0.5f, 0, -120, 0);
        assertEquals(240 - 120, Service.draw_class.clock_x_move, 0);
        assertEquals(-120, Service.draw_class.bg_x_pos, 0);

        // With move_time off the clock stays put while the background still follows the swipe to
        // -240.
        Service.draw_class.move_time = false;
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
        assertEquals(0, Service.draw_class.clock_x_move, 0);
        assertEquals(-240, Service.draw_class.bg_x_pos, 0);

        // landscape and back: each turn sets the clock up again
        Service.draw_class.move_time = true;
        // A surface of 800 x 480 sets change_state to 1 and resets the state to 0 for a new
        // set-up. The same offsets then move the clock by 480 - 240 = 240, and turning back to 480
        // x 800 sets change_state to 0.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 800, 480);
        assertEquals(1, engine.change_state);
        assertEquals(0, Service.draw_class.application_state);
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -240, 0);
        assertEquals(480 - 240, Service.draw_class.clock_x_move, 0);
        awaitState(1);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        assertEquals(0, engine.change_state);
        assertEquals(0, Service.draw_class.application_state);
    }

    @Test
    public void setUpThatFailsLeavesTheEngineToTryAgainWhenShown() throws Exception {
        Host.attach(true);
        // the launcher has suggested no size yet, so the background can't be scaled
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).suggestDesiredDimensions(0, 0);
        // With the desired size at zero the set-up fails within the show callback, leaving state
        // -69.
        Host.show(true);
        assertEquals(-69, Service.draw_class.application_state);

        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .suggestDesiredDimensions(Host.WIDTH, Host.HEIGHT);
        // Hiding and showing again after a usable size is suggested lets a new set-up reach state
        // 2.
        Host.show(false);
        Host.show(true);
        awaitState(2);
    }

    static void touch(long down, long time, int action, float x, float y) throws Exception {
        // Touches go through the engine's binder, and idling the main looper runs the engine's
        // handling before the caller asserts.
        Host.remote.dispatchPointer(MotionEvent.obtain(down, time, action, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void previewDoubleTapAndDragMovesTheClock() throws Exception {
        Host.attach(true);
        Host.show(true);
        awaitState(2);

        // The second down comes 150 ms after the first, with an up between them, and the engine
        // treats this as a double tap.
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 200, 300);
        touch(t, t + 50, MotionEvent.ACTION_UP, 200, 300);
        touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, 200, 300);
        assertEquals(3, Service.draw_class.application_state); // double tap: the clock follows the finger
        touch(t + 150, t + 250, MotionEvent.ACTION_MOVE, 150, 500);
        // clock_x_pos takes the finger's x exactly, while clock_height is only bounded to 500 to
        // 559 for a finger at y 500.
        assertEquals(150, Service.draw_class.clock_x_pos);
        int height = Service.draw_class.clock_height;
        assertTrue(height >= 500 && height < 560);
        touch(t + 150, t + 300, MotionEvent.ACTION_UP, 150, 500);
        // Lifting the finger saves the new position.
        assertEquals(150, Service.getRecordFile().getInt("clock_x_pos", 0));

        Host.show(false); // becoming visible sets the defaults, then reads the saved settings
        Host.show(true);
        assertEquals(150, Service.draw_class.clock_x_pos);
        assertEquals(height, Service.draw_class.clock_height);
    }
}
