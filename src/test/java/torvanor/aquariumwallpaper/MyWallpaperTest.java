/*
 * Robolectric tests that run the MyWallpaper engine on a fake 480x800 surface. They check preset
 * and custom settings, which particles load, the flake sizes and speeds, the touch handling, the
 * frame scheduling, wrapping at the edges and all eight directions. The helpers take a snapshot of
 * the flakes before a frame, run one frame, and then check that each flake moved its own speed
 * times one shared frame time.
 */
package torvanor.aquariumwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static torvanor.aquariumwallpaper.SetPicturesTest.picture;
import static torvanor.aquariumwallpaper.TestSupport.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperTest {

    /**
     * All engines in a test draw into this one bitmap, so the pixels of a frame can be read back
     * afterwards.
     */
    private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

    /**
     * An engine made by the service, shown on a 480x800 surface. No window manager attaches it
     * here, so its holder is given a canvas over a bitmap to draw its frames on.
     */
    private MyWallpaper.MyWallpaperEngine visibleEngine() throws Exception {
        MyWallpaper.MyWallpaperEngine engine =
                (MyWallpaper.MyWallpaperEngine) Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        // The proxy answers only lockCanvas, with a canvas over frame. Every other call returns
        // null.
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
        // The engine's private holder field is replaced by reflection, since no window manager
        // attaches the engine here.
        Field holder = MyWallpaper.MyWallpaperEngine.class.getDeclaredField("holder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        // The surface size is given before visibility. Tests then find the background scaled to
        // 480x800.
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Positions and speeds of the engine's flakes. */
    private static float[][] positions(MyWallpaper.MyWallpaperEngine engine) {
        // The values are copied out, because the same Flake objects change in place and are
        // compared with this snapshot later.
        float[][] positions = new float[engine.flakes.size()][];
        for (int i = 0; i < positions.length; i++) {
            Flake flake = engine.flakes.get(i);
            positions[i] = new float[] {flake.x, flake.y, flake.speed};
        }
        return positions;
    }

    /** Runs the frame that the loop has queued, some time after the last one. */
    private static void nextFrame() throws InterruptedException {
        // The sleep makes the frame's elapsed time positive. idle() then runs the frame that was
        // queued.
        Thread.sleep(30);
        idle();
    }

    /**
     * Checks that each flake left where it was by its speed times the frame's time, in the x and
     * y signs given (0: that axis is not checked), and that most flakes did not restart.
     */
    private static void assertMoved(MyWallpaper.MyWallpaperEngine engine, float[][] before, int xSign, int ySign) {
        float seconds = -1;
        int moved = 0;
        for (int i = 0; i < before.length; i++) {
            Flake flake = engine.flakes.get(i);
            if (flake.speed != before[i][2]) {
                continue; // restarted at the edge it left by
            }
            moved++;
            // The step along the checked axis is multiplied by the sign, so forward motion is
            // positive. When both signs are set, x is used.
            float step = xSign != 0 ? (flake.x - before[i][0]) * xSign : (flake.y - before[i][1]) * ySign;
            if (seconds < 0) {
                // The first flake that did not restart fixes the frame time. For example, speed
                // 200 and a step of 6 give 0.03 s, and every other flake must then match its own
                // speed times 0.03 to within 0.01.
                seconds = step / flake.speed;
                assertTrue("no time passed in the frame", seconds > 0);
            }
            if (xSign != 0) {
                assertEquals(before[i][0] + xSign * flake.speed * seconds, flake.x, 0.01f);
            }
            if (ySign != 0) {
                assertEquals(before[i][1] + ySign * flake.speed * seconds, flake.y, 0.01f);
            }
        }
        // More than half of the flakes must not have restarted. With 10 flakes, 10 / 2 = 5, so at
        // least 6 must have moved.
        assertTrue(moved > before.length / 2);
    }

    private static int value(int stringId) {
        // The setting levels are numeric string resources, parsed here so that the tests compare
        // against the same values.
        return Integer.parseInt(app().getString(stringId));
    }

    private static int colourOf(String drawable) {
        int id = app().getResources().getIdentifier(drawable, "drawable", app().getPackageName());
        // The top-left pixel of a drawable identifies a background when compared with pixel (0, 0)
        // of the engine's bg.
        return BitmapFactory.decodeResource(app().getResources(), id).getPixel(0, 0);
    }

    private static void assertSizesAndSpeeds(MyWallpaper.MyWallpaperEngine engine, int size, int speed) {
        float density = engine.screenDensity;
        for (Flake flake : engine.flakes) {
            // Width lies from size times density up to 20 px more, and speed up to 150 more. For
            // example, size 30 at density 1.5 allows widths 45 to 64.
            assertTrue(flake.width >= (int) (size * density) && flake.width < size * density + 20);
            assertTrue(flake.speed >= speed * density && flake.speed < speed * density + 150);
        }
    }

    @Test
    public void presetWallpaperMovesItsFlakesOverItsBackgroundAndTouchesAddFlakes() throws Exception {
        firstLaunch();
        // "type" "1" selects preset mode, and "pw" "3" picks the third preset.
        prefs("activity").edit().putString("type", "1").commit();
        prefs("predefinedWallpaper").edit().putString("pw", "3").commit();

        MyWallpaper.MyWallpaperEngine engine = visibleEngine();

        // Preset 3: big flakes, low density, medium speed, five images, bg3, left to right.
        assertEquals(value(R.string.low), engine.flakes.size());
        assertEquals(5, engine.particles.size());
        assertSizesAndSpeeds(engine, value(R.string.big), value(R.string.medium));
        assertEquals(480, engine.bg.getWidth());
        assertEquals(800, engine.bg.getHeight());
        assertEquals(colourOf("bg3"), engine.bg.getPixel(0, 0));

        float[][] before = positions(engine);
        nextFrame();
        assertMoved(engine, before, 1, 0);

        // A touch at (100, 200) adds one flake. Once "interactive" is "0", the same touch adds
        // none.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(value(R.string.low) + 1, engine.flakes.size());
        prefs("customiseWallpaper").edit().putString("interactive", "0").commit();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(value(R.string.low) + 1, engine.flakes.size());

        // Becoming visible queues MSG_UPDATE_TIME on update; hiding removes it.
        engine.onVisibilityChanged(true);
        assertTrue(engine.update.hasMessages(MyWallpaper.MyWallpaperEngine.MSG_UPDATE_TIME));
        engine.onVisibilityChanged(false);
        assertFalse(engine.update.hasMessages(MyWallpaper.MyWallpaperEngine.MSG_UPDATE_TIME));
    }

    @Test
    public void customModeTakesTheStoredSettingsAndOnlyTheTickedParticles() throws Exception {
        firstLaunch();
        // Without "type" "1" stored, the engine takes these custom settings.
        prefs("customiseWallpaper").edit().putString("density", app().getString(R.string.high))
                .putString("size", app().getString(R.string.small)).putString("speed", app().getString(R.string.fast))
                .putString("BG", "4").commit();
        // PNN_0 and PNN_2 are off, so four of the six particles load. PNN_1 is the first still on
        // and uses the 1-based IMG_C2, so the first particle is the 50-pixel custom picture.
        prefs("particleNum").edit().putString("PNN_0", "0").putString("PNN_2", "0").commit();
        String custom = picture("custom.png", 50, 50, Bitmap.CompressFormat.PNG).getAbsolutePath();
        prefs("MY_PREF").edit().putString("IMG_C2", custom).commit();

        MyWallpaper.MyWallpaperEngine engine = visibleEngine();

        assertEquals(value(R.string.high), engine.flakes.size());
        assertSizesAndSpeeds(engine, value(R.string.small), value(R.string.fast));
        assertEquals(4, engine.particles.size());
        assertEquals(50, engine.particles.get(0).getWidth());
        assertEquals(colourOf("bg4"), engine.bg.getPixel(0, 0));

        // Once every particle is unticked, there are no flakes: the centre pixel shows plain bg4,
        // and a touch adds nothing.
        for (int i = 0; i < 6; i++) {
            prefs("particleNum").edit().putString("PNN_" + i, "0").commit();
        }
        engine = visibleEngine();
        nextFrame();
        assertTrue(engine.flakes.isEmpty());
        assertEquals(colourOf("bg4"), frame.getPixel(240, 400));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertTrue(engine.flakes.isEmpty());
    }

    @Test
    public void wideParticlesKeepTheirShapeAndDriftBackOntoTheScreen() throws Exception {
        firstLaunch();
        String wide = picture("wide.png", 90, 60, Bitmap.CompressFormat.PNG).getAbsolutePath();
        for (int i = 1; i <= 6; i++) {
            prefs("MY_PREF").edit().putString("IMG_C" + i, wide).commit();
        }
        prefs("predefinedWallpaper").edit().putString("direction", "3").commit();

        MyWallpaper.MyWallpaperEngine engine = visibleEngine();
        for (Flake flake : engine.flakes) {
            // Height keeps the picture's 90:60 shape. A width of 30 gives (int)(30 × 60 / 90) =
            // 20.
            assertEquals((int) (flake.width * (60f / 90)), flake.height);
        }

        // Drifting down past the bottom edge, a flake comes back just above the top.
        Flake flake = engine.flakes.get(0);
        flake.x = 0;
        flake.y = 800.5f;
        flake.angle = 0.5f;
        nextFrame();
        nextFrame();
        // The flake lands fully above the top edge, but no further up than its own height.
        assertTrue(flake.y < 0 && flake.y >= -flake.height);
    }

    @Test
    public void flakesMoveTheWayTheDirectionSays() throws Exception {
        firstLaunch();
        // Signs of the x and y steps for directions 1 to 8: down, up, right, left, down-right,
        // up-left, down-left, up-right. Vertical movers drift sideways and horizontal ones up and
        // down, so only their main axis is checked.
        int[][] steps = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}, {-1, 1}, {1, -1}};
        // A fresh engine is built after each direction is stored.
        for (int direction = 1; direction <= 8; direction++) {
            prefs("predefinedWallpaper").edit().putString("direction", String.valueOf(direction)).commit();
            MyWallpaper.MyWallpaperEngine engine = visibleEngine();
            float[][] before = positions(engine);
            nextFrame();
            // steps is 0-based. Direction 6 uses steps[5] = {-1, -1}, so x is checked moving left.
            assertMoved(engine, before, steps[direction - 1][0], steps[direction - 1][1]);
        }
    }
}
