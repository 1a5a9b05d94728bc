/*
 * Plays the system's wallpaper host and launcher on Robolectric for all tests, holding the
 * attached engine in static fields. attach must run first: it tears down any earlier engine,
 * resets Service's statics, suggests the desired size and turns the display on. It then binds
 * Service and attaches an engine through the WallpaperService binder. show, frame and screen act
 * on that engine, openSettings resolves the settings activity from the service's meta-data, and
 * the start test writes the images for a look at the app.
 */
package za.co.pelvarel.clockitlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.WindowManager;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, played on Robolectric as the system's wallpaper host and launcher play it, and
 * the app's start: run alone (README), it shows the wallpaper in preview, writes the frame that
 * the engine draws to target/wallpaper.png, opens the settings through the wallpaper's settings
 * link and writes that screen to target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /** The launcher's desired wallpaper size: two screens of 480x800 wide. */
    public static final int WIDTH = 960, HEIGHT = 800, SCREEN_WIDTH = 480;

    /** The engine's binder, as the host holds it. */
    public static IWallpaperEngine remote;
    /**
     * The engine object inside remote, taken by reflection so tests can call its callbacks and
     * read its fields directly.
     */
    public static Service.mainEngine engine;

    /**
     * A fresh process binds the Service and attaches an engine through WallpaperService's binder,
     * after the launcher has suggested the desired size and with external storage mounted. The
     * home screen asks the engine for the desired size; a preview, for the size of its own view,
     * the screen.
     */
    public static Service.mainEngine attach(boolean preview) throws Exception {
        // remote and engine are static and outlive a test. The old engine is therefore destroyed
        // and its render thread joined before Service.draw_class is cleared, so that two threads
        // never work on the same fields.
        if (remote != null) { // the engine of an earlier start goes, with its render thread
            Thread painting = ReflectionHelpers.getField(engine, "painting");
            remote.destroy();
            // The destroy is handled on the main looper, so it must run before the join can end.
            shadowOf(Looper.getMainLooper()).idle();
            painting.join(5000);
        }
        // Clearing these makes the new engine start from defaults, as in a fresh process.
        Service.draw_class = null;
        Service.bg_image = null;
        // Mounted storage lets the settings page use the picture file in external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        // The size is suggested before binding so the engine sees it at attach;
        // HostWallpaperManager keeps it.
        WallpaperManager.getInstance(context).suggestDesiredDimensions(WIDTH, HEIGHT);

        // the screen is on: the engine reports visibility only while its display's state is on
        android.view.Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
        android.view.DisplayInfo info = new android.view.DisplayInfo();
        display.getDisplayInfo(info);
        // Only committedState changes; the rest of display 0's info is written back as it was
        // read.
        info.committedState = android.view.Display.STATE_ON;
        ReflectionHelpers.callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(
                android.hardware.display.DisplayManagerGlobal.getInstance()), "changeDisplay",
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(android.view.DisplayInfo.class, info));
        Service service = Robolectric.setupService(Service.class);
        // Only attachEngine matters: it captures the engine's binder, and the other callbacks do
        // nothing.
        IWallpaperConnection.Stub connection = new IWallpaperConnection.Stub() {
            @Override public void attachEngine(IWallpaperEngine engine, int displayId) { remote = engine; }
            @Override public void engineShown(IWallpaperEngine engine) {}
            @Override public android.os.ParcelFileDescriptor setWallpaper(String name) { return null; }
            @Override public void onWallpaperColorsChanged(android.app.WallpaperColors c, int d) {}
            @Override public void onLocalWallpaperColorsChanged(android.graphics.RectF a,
                    android.app.WallpaperColors c, int d) {}
        };
        // The requested width is 480 for a preview and 960 for the home screen, both 800 high.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
                        preview ? SCREEN_WIDTH : WIDTH, HEIGHT, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
        // Engine creation is posted to the main looper, so remote is set only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        engine = ReflectionHelpers.getField(remote, "mEngine");
        return engine;
    }

    /**
     * Shows or hides the wallpaper. In the graphics mode that sets pixels Robolectric's window
     * layer gives the engine no surface, so the host calls the engine's own callback as the system
     * would; otherwise the engine's binder carries it.
     */
    public static void show(boolean visible) throws Exception {
        if (GraphicsMode.Mode.NATIVE.equals(ConfigurationRegistry.get(GraphicsMode.Mode.class))) {
            engine.onVisibilityChanged(visible);
        } else {
            remote.setVisibility(visible);
        }
        // Idling lets the visibility change finish before the caller asserts, since several tests
        // read the state right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One frame of the clock, drawn by Service.draw_class on a Bitmap's Canvas as its surface,
     * holding the surface's lock as the render thread does.
     */
    public static Canvas frame(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        synchronized (engine.getSurfaceHolder()) {
            // the first frame after becoming visible only sets the clock up
            byte state = Service.draw_class.application_state;
            // In those states a first call only sets up, so the second call draws; in any other
            // state a single call draws.
            if (state == 0 || state == -1) {
                Service.draw_class.doDraw(canvas);
            }
            Service.draw_class.doDraw(canvas);
        }
        return canvas;
    }

    /** A bitmap of the engine's surface size. */
    public static Bitmap screen() {
        // Sized by the engine's desired minimum, 960 x 800 here, in ARGB_8888 so pixels can be
        // read back.
        return Bitmap.createBitmap(engine.getDesiredMinimumWidth(), engine.getDesiredMinimumHeight(),
                Bitmap.Config.ARGB_8888);
    }

    /** Opens the settings activity that the wallpaper's meta-data names, as its settings link does. */
    public static ActivityController<? extends android.app.Activity> openSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first service answering the wallpaper interface is taken, with its meta-data loaded
        // for WallpaperInfo to parse.
        ResolveInfo info = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        String settings = new WallpaperInfo(context, info).getSettingsActivity();
        Intent intent = new Intent().setClassName(context, settings);
        // setup runs the activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(Class.forName(settings).asSubclass(android.app.Activity.class), intent)
                .setup();
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        // target is created if missing, and PNG ignores the quality argument.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        attach(true);
        show(true);
        Bitmap wallpaper = screen();
        frame(wallpaper);
        save(wallpaper, "wallpaper.png");

        View page = openSettings().get().getWindow().getDecorView();
        // The settings window is measured exactly at 480 x 800, laid out and drawn into an
        // off-screen bitmap.
        Bitmap settings = Bitmap.createBitmap(SCREEN_WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        page.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, SCREEN_WIDTH, HEIGHT);
        page.draw(new Canvas(settings));
        save(settings, "settings.png");
    }
}
