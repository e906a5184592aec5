/*
 * Runs an animated live wallpaper in which a pool of particle images drifts across a scaled
 * background picture. Init reads the settings from shared preferences, loads the particle bitmaps
 * and the background, and fills the flake list. A Handler loop then calls Draw again and again
 * while the wallpaper is visible. Draw advances every flake through one of eight movement methods,
 * picked by the direction field, and paints the frame. Visibility changes start and stop the loop.
 * A "visibility" preference flag, set when hidden and cleared after each frame, stops flakes from
 * jumping by the time spent off screen.
 */
package torvanor.aquariumwallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wallpaper service whose only job is to hand the system a new MyWallpaperEngine for each
 * wallpaper instance it asks for.
 */
public class MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    /**
     * Holds all drawing state for one wallpaper instance. Every callback and every Handler message
     * run on the thread that created the Handler, so the fields are read and written without
     * locking.
     */
    public class MyWallpaperEngine extends Engine {

        /**
         * What the Handler listens for: the only message it acts on, and the one removed whenever
         * drawing must stop.
         */
        static final int MSG_UPDATE_TIME = 0;

        /**
         * Display density, read once in the constructor and passed to every Flake factory and
         * Restart call.
         */
        float screenDensity = 0;

        /**
         * Live particles. It can grow past numOfFlakes through touches and is trimmed by the
         * movement methods once it is more than 10 over that count.
         */
        ArrayList<Flake> flakes = new ArrayList<>();

        /**
         * Target flake count, from the density preference or from a preset in Init.
         */
        int numOfFlakes;
        int size = 0;
        int speed;
        /**
         * Movement mode from 1 to 8, used by the switch in Draw. In preset mode Init reuses it for
         * the preset number.
         */
        int direction;

        long startTime;
        /**
         * Time of the last frame in milliseconds, used to turn wall-clock time into the per-frame
         * delta in seconds.
         */
        long prevTime;

        /**
         * Captured when the engine is built and used by Draw to lock and post each frame.
         */
        final SurfaceHolder holder = getSurfaceHolder();

        Canvas canvas;

        Paint bgPaint;
        Paint textPaint;

        /**
         * Background scaled to the surface size. It is replaced on every Init and recycled in
         * onDestroy.
         */
        Bitmap bg;
        Bitmap particle;

        Bitmap days;
        Bitmap day;
        Bitmap merry;

        /**
         * Picks the drawable resource named "bg" plus this number, for example 3 gives "bg3".
         */
        int bgNum;
        /**
         * Number of particle image slots Init tries to load.
         */
        int num;

        Matrix flakeMatrix = new Matrix();
        /**
         * Translation that places the background. It is recomputed in Init after scaling.
         */
        Matrix matrix = new Matrix();
        int width;
        int height;
        /**
         * Decoded particle images. A random one is chosen whenever a flake is created or
         * restarted, so this list must not be empty when that happens.
         */
        ArrayList<Bitmap> particles = new ArrayList<>();
        Calendar now;
        Calendar next;
        /**
         * Whole days until the target day, computed in onVisibilityChanged and in Init.
         */
        int daysToGo = 0;
        boolean[] array;
        /**
         * Replaced in the constructor by a subclass that drives the redraw loop.
         */
        Handler update = new Handler();

        /**
         * Resets the "c" counter in the "cc" preferences to 1 for each new engine, so the first
         * visibility events of this engine run Init again. See onVisibilityChanged.
         */
        MyWallpaperEngine() {
            getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c", "1").apply();
            screenDensity = MyWallpaper.this.getResources().getDisplayMetrics().density;

            // Redraw loop. Each MSG_UPDATE_TIME draws a frame, then queues the next one with no
            // delay, so frames follow as fast as the message queue allows.
            update = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_UPDATE_TIME) {
                        Draw();
                        // Stops the loop without queuing another frame once the wallpaper is
                        // hidden. onVisibilityChanged starts it again.
                        if (!isVisible()) return;
                        update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0);
                    }
                }

            };

        }

        /**
         * Draws one frame. It moves the flakes unless the "vi" flag is set, paints the background
         * and every flake, clears the flag, and posts the canvas. If lockCanvas returns null the
         * whole frame is skipped and no state changes.
         */
        private void Draw() {

            canvas = holder.lockCanvas();
            if (canvas != null) {
                // Wipes the previous frame to transparent before the background is drawn over it.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bg, matrix, bgPaint);
                long currentTimeMillis = System.currentTimeMillis();
                // Seconds since the last frame. For example, frames 16 ms apart give 0.016, and a
                // flake at speed 300 then moves 4.8 pixels.
                float delta = (float) (currentTimeMillis - prevTime) / 1000;
                prevTime = currentTimeMillis;
                Log.e("TAG", "SECS " + delta);
                // When "vi" is 1 the wallpaper has just been hidden. This frame then draws flakes
                // where they are and only refreshes prevTime, so the long gap while hidden never
                // becomes one huge step.
                int vi = getSharedPreferences("visibility", Context.MODE_PRIVATE).getInt("vi", 0);
                if (vi == 0) {
                    // Loops by index because the movement methods get i and may remove that entry
                    // from the list.
                    for (int i = 0; i < flakes.size(); i++) {
                        Flake flake = flakes.get(i);
                        switch (direction) {
                            case 1:
                                TopToBottom(flake, delta, i);
                                break;
                            case 2:
                                BottomToTop(flake, delta, i);
                                break;
                            case 3:
                                LeftToRight(flake, delta, i);
                                break;
                            case 4:
                                RightToLeft(flake, delta, i);
                                break;
                            case 5:
                                TopLeftToBottomRight(flake, delta, i);
                                break;
                            case 6:
                                BottomRightToTopLeft(flake, delta, i);
                                break;
                            case 7:
                                TopRightToBottomLeft(flake, delta, i);
                                break;
                            case 8:
                                BottomLeftToTopRight(flake, delta, i);
                                break;
                        }
                    }
                }

                for (int i = 0; i < flakes.size(); i++) {
                    Flake flake = flakes.get(i);

                    // Preset mode (activity type "1") always draws flakes rotated. Custom mode
                    // rotates only when the "rotation" preference is 1.
                    if (getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("1")) {
                        // Rotates about the bitmap's centre: shift the centre to the origin,
                        // rotate, then shift it to (x + w/2, y + h/2). For a 40×40 flake at (100,
                        // 200) the centre ends at (120, 220), so the unrotated image covers
                        // 100–140 by 200–240.
                        flakeMatrix.setTranslate(-flake.width / 2, -flake.height / 2);
                        flakeMatrix.postRotate(flake.rotation);
                        flakeMatrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
                    } else {
                        if (Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("rotation", "0")) == 1) {
                            flakeMatrix.setTranslate(-flake.width / 2, -flake.height / 2);
                            flakeMatrix.postRotate(flake.rotation);
                            flakeMatrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
                        } else {
                            // Without rotation the bitmap's top-left corner is placed at the
                            // flake's position.
                            flakeMatrix.setTranslate(flake.x, flake.y);
                        }
                    }

                    canvas.drawBitmap(flake.bitmap, flakeMatrix, null);
                }

                // Clears the flag set when the wallpaper was hidden, so later frames advance
                // flakes again.
                getSharedPreferences("visibility", Context.MODE_PRIVATE).edit().putInt("vi", 0).apply();

                // Posts the frame. It must pair with the lockCanvas above whenever that call
                // returned a canvas.
                holder.unlockCanvasAndPost(canvas);

            }
        }

        /**
         * Appends the given number of new flakes, each with a random image from particles. Callers
         * must make sure particles is not empty.
         */
        void addFlakes(int amount) {
            for (int i = 0; i < amount; i++) {
                // (int)(Math.random() * size) gives an index from 0 to size − 1. For example, 3
                // images give 0, 1 or 2.
                flakes.add(Flake.createFlake(width, height, particles.get((int) (Math.random() * particles.size())), direction, speed, size, screenDensity));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // When the "interactive" preference is 1 (the default), each finger-down adds one
            // flake at the touch point. This can push the list above numOfFlakes until movement
            // trims it.
            if (Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("interactive", "1")) == 1) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && particles.size() > 0) {
                    flakes.add(Flake.createFlake(particles.get((int) (Math.random() * particles.size())), event.getX(), event.getY(), speed, size, screenDensity));
                }
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Counts visible events for this engine. Together with the check below, Init runs only
            // on the first three times the wallpaper becomes visible after the constructor resets
            // "c" to 1.
            int c = Integer.parseInt(getSharedPreferences("cc", Context.MODE_PRIVATE).getString("c", "1"));
            // Midnight today, so the day difference below is a whole number of days when both ends
            // are at midnight.
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            next = Calendar.getInstance();
            // Uses a fixed month index and day in the current year. Init may pick a different
            // target through the "orthodox" preference.
            next.set(now.get(Calendar.YEAR), 11, 25, 0, 0, 0);
            next.set(Calendar.MILLISECOND, 0);
            // Divides the millisecond gap by 86,400,000. For example, a gap of 259,200,000 ms
            // gives 3.
            daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            // If the target day has already passed this year the count is negative, so a year is
            // added. For example, −5 becomes 360.
            if (daysToGo < 0) {
                daysToGo += 365;
            }
            if (visible) {

                if (c < 4) {
                    Init();
                    getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c", String.valueOf(c + 1)).apply();
                }

                // Starts the redraw loop. It ends itself in handleMessage once isVisible() turns
                // false.
                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                // Sets the flag that makes the next Draw skip movement, then cancels any queued
                // frame so nothing draws while hidden.
                getSharedPreferences("visibility", Context.MODE_PRIVATE).edit().putInt("vi", 1).apply();
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");
            // Stores the new surface size before Init, which scales the background and places
            // flakes using these values.
            this.width = width;
            this.height = height;
            // Every size change rebuilds settings, particles, flakes and background from scratch.
            Init();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Cancels any queued frame so the loop does not lock a canvas on a surface that is
            // gone.
            update.removeMessages(MSG_UPDATE_TIME);
            Log.e("TAG", "SURFACE");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            update.removeMessages(MSG_UPDATE_TIME);
            // Recycles every bitmap the engine holds, including each flake's own bitmap reference,
            // and nulls the fields so no later code draws them.
            for (Bitmap b : particles) {
                if (b != null) {
                    b.recycle();
                }
            }
            for (Flake f : flakes) {
                if (f.bitmap != null) {
                    f.bitmap.recycle();
                    f.bitmap = null;
                }
            }
            if (bg != null) {
                bg.recycle();
                bg = null;
            }
            if (particle != null) {
                particle.recycle();
                particle = null;
            }
            if (days != null) {
                days.recycle();
                days = null;
            }
            if (day != null) {
                day.recycle();
                day = null;
            }
            if (merry != null) {
                merry.recycle();
                merry = null;
            }

            // Clears and drops Flake's static bitmapMap, but only when it is present and not
            // empty.
            if (Flake.bitmapMap != null && Flake.bitmapMap.size() > 0) {
                Flake.bitmapMap.clear();
                Flake.bitmapMap = null;
            }
            Log.e("TAG", "DESTROY");
        }

        @SuppressLint("WrongConstant")
        private void Init() {

            // Filtering and anti-aliasing smooth the background when it is drawn through the
            // matrix.
            bgPaint = new Paint();
            bgPaint.setFilterBitmap(true);
            bgPaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(300);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.createFromAsset(MyWallpaper.this.getAssets(), MyWallpaper.this.getString(R.string.font)));

            // Custom-mode direction. In preset mode it is overwritten below by the "pw" preset
            // number.
            direction = Integer.parseInt(MyWallpaper.this.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("direction", "1"));

            // Settings come from several preference files, with string resources as defaults. Each
            // value is stored as a string and parsed, so a value that is not a number makes
            // parseInt throw here.
            num = Integer.parseInt(MyWallpaper.this.getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("type", getString(R.string.particle_num)));
            numOfFlakes = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low)));

            bgNum = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("BG", "1"));
            speed = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("speed", getString(R.string.slow)));
            size = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)));

            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            next = Calendar.getInstance();
            // An "orthodox" value of 0 picks a fixed day early in the following year as the
            // target. Any other value uses the same target as onVisibilityChanged.
            if (Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("orthodox", "1")) == 0) {
                next.set(now.get(Calendar.YEAR) + 1, 0, 7, 0, 0, 0);
            } else {
                next.set(now.get(Calendar.YEAR), 11, 25, 0, 0, 0);
            }

            next.set(Calendar.MILLISECOND, 0);
            // Same whole-day count and negative wrap as in onVisibilityChanged, but with the
            // target chosen above.
            daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            if (daysToGo < 0) {
                daysToGo += 365;
            }

            // Preset mode ("activity" type "1") ignores the custom settings read above and uses
            // one of eight fixed presets.
            if (MyWallpaper.this.getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("1")) {

                // The preset number also becomes the movement direction. For example, "pw" 3 gives
                // big particles, low density, medium speed, five images, background bg3, and
                // left-to-right motion.
                direction = Integer.parseInt(MyWallpaper.this.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("pw", "1"));

                // Each case sets the particle size, target count, speed, number of image slots and
                // background. Numbers outside 1–8 keep the values read from preferences.
                switch (direction) {
                    case 1: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.small));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 2;
                        bgNum = 1;
                    }
                    break;
                    case 2: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.fast));
                        num = 3;
                        bgNum = 2;
                    }
                    break;
                    case 3: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.big));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.low));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 5;
                        bgNum = 3;
                    }
                    break;
                    case 4: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.low));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.slow));
                        num = 2;
                        bgNum = 4;
                    }
                    break;
                    case 5: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 4;
                        bgNum = 5;
                    }
                    break;
                    case 6: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.small));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.high));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.slow));
                        num = 6;
                        bgNum = 6;
                    }
                    break;
                    case 7: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.fast));
                        num = 5;
                        bgNum = 1;
                    }
                    break;
                    case 8: {
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.small));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 6;
                        bgNum = 2;
                    }
                    break;

                }

                // Preset mode loads image slots IMG_P1 through IMG_P<num> with no per-slot toggle.
                particles = new ArrayList<>();

                for (int i = 0; i < num; i++) {
                    // Keys are 1-based: loop index 0 reads "IMG_P1". A null result from decodeFile
                    // is still added to the list.
                    particle = BitmapFactory.decodeFile(MyWallpaper.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_P" + (i + 1), "a"));
                    particles.add(particle);
                }

            }

            array = new boolean[num];
            // Custom mode ("activity" type "0") loads only the slots whose "PNN_" toggle is 1.
            if (MyWallpaper.this.getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0").equals("0")) {
                particles = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    // The toggle key is 0-based while the image keys are 1-based: i = 0 reads
                    // "PNN_0", then "IMG_C1" or "IMG_P1".
                    if (Integer.parseInt(getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PNN_" + i, "1")) == 1) {
                        // A custom image path in IMG_C is used when that key holds anything other
                        // than "a". Otherwise the slot falls back to its IMG_P image.
                        if (MyWallpaper.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C" + (i + 1), "a").equals("a")) {
                            particle = BitmapFactory.decodeFile(MyWallpaper.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_P" + (i + 1), "a"));
                        } else {
                            particle = BitmapFactory.decodeFile(MyWallpaper.this.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C" + (i + 1), "a"));
                        }
                        particles.add(particle);
                    }
                }
            }

            // Drops all old flakes, including touch-added ones, before the new set is made.
            flakes.clear();
            // Skips creating flakes when no image slot is enabled, because addFlakes needs at
            // least one image.
            if (particles.size() > 0) {
                addFlakes(numOfFlakes);
            }

            // Resets the frame clock so the first delta after a rebuild is measured from now.
            startTime = System.currentTimeMillis();
            prevTime = startTime;

            // Looks up the drawable by name ("bg" plus bgNum) and scales it to exactly the surface
            // size, ignoring aspect ratio.
            bg = BitmapFactory.decodeResource(MyWallpaper.this.getResources(), MyWallpaper.this.getResources().getIdentifier("bg" + bgNum, "drawable", MyWallpaper.this.getPackageName()));
            bg = Bitmap.createScaledBitmap(bg, width, height, false);

            // Because the bitmap was scaled to the surface size, this offset is (0, 0). For
            // example, (1080 − 1080) / 2 = 0.
            matrix.setTranslate((width - bg.getWidth()) / 2, (height - bg.getHeight()) / 2);

            // Paints one frame at once, so the new settings show without waiting for the Handler
            // loop.
            Draw();

        }

        /**
         * Moves a flake down by speed × delta and sideways by angle per frame. The sideways step
         * is not scaled by time. The flake wraps horizontally, and it restarts with a random image
         * once it is two heights below the bottom edge.
         */
        private void TopToBottom(Flake flake, float delta, int i) {
            // The random image is picked every frame but used only if the flake restarts below.
            int index = (int) (Math.random() * particles.size());
            flake.y += flake.speed * delta;
            flake.x += flake.angle;

            // Horizontal wrap with a margin of two flake widths. Leaving on the left puts it at
            // the right edge, and passing the right edge puts it at −2w.
            if (flake.x < flake.width * (-2)) {
                flake.x = width;
            } else if (flake.x > width) {
                flake.x = flake.width * (-2);
            }

            // For example, with height 1920 and a flake 50 pixels high, it restarts once y passes
            // 2020.
            if (flake.y > height + flake.height * 2) {
                // Shrinks the list only while it is more than 10 over the target, so touch-added
                // flakes drop back over time.
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }
                // Reuses the Flake object with the current settings and a newly picked image.
                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }
            // Spin is time-based, so rotation speed does not depend on frame rate.
            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Mirror of TopToBottom: moves up, wraps horizontally, and restarts once the flake is two
         * heights above the top edge.
         */
        private void BottomToTop(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.y -= flake.speed * delta;
            flake.x += flake.angle;

            if (flake.x < flake.width * (-2)) {
                flake.x = width;
            } else if (flake.x > width) {
                flake.x = flake.width * (-2);
            }

            if (flake.y < flake.height * (-2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Moves right by speed × delta with a vertical drift of half the angle per frame. The
         * flake restarts once x is two flake heights past the right edge.
         */
        private void LeftToRight(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.x += flake.speed * delta;
            // Vertical wrap, unlike the horizontal one in TopToBottom, uses the flake's height as
            // its margin: above −h it moves to the bottom edge, and below the bottom it moves to
            // −h.
            flake.y += flake.angle / 2.0F;

            if (flake.y < -flake.height) {
                flake.y = height;
            }
            if (flake.y > height) {
                flake.y = -flake.height;
            }

            if (flake.x > width + flake.height * 2) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }

                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Mirror of LeftToRight: moves left with the same vertical drift and wrap, and restarts
         * once x passes −width − 2·height.
         */
        private void RightToLeft(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.x -= flake.speed * delta;
            flake.y += flake.angle / 2.0F;

            if (flake.y < -flake.height) {
                flake.y = height;
            }
            if (flake.y > height) {
                flake.y = -flake.height;
            }

            if (flake.x < -flake.width - flake.height * 2) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }

                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }

            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Diagonal motion: the same speed × delta is applied to both axes, so the path runs at 45
         * degrees with no wrap or drift.
         */
        private void TopLeftToBottomRight(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.x += flake.speed * delta;
            flake.y += flake.speed * delta;

            // Restarts as soon as either axis is two flake heights past its far edge.
            if (flake.x > width + flake.height * 2 || flake.y > flake.height * 2 + height) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Diagonal toward the top-left. It restarts when either coordinate goes below −width −
         * 2·height of the flake.
         */
        private void BottomRightToTopLeft(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.x -= flake.speed * delta;
            flake.y -= flake.speed * delta;

            if (flake.y < -flake.width - flake.height * 2 || flake.x < -flake.width - flake.height * 2) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }

            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Diagonal toward the bottom-left. It restarts once y passes the bottom margin or x passes
         * the left margin.
         */
        private void TopRightToBottomLeft(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.x -= flake.speed * delta;
            flake.y += flake.speed * delta;

            if (flake.y > height + flake.height * 2 || flake.x < -flake.width - flake.height * 2) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * delta;
        }

        /**
         * Diagonal toward the top-right. It restarts once y passes the top margin or x passes the
         * right margin, using the same margins as the other diagonals.
         */
        private void BottomLeftToTopRight(Flake flake, float delta, int i) {
            int index = (int) (Math.random() * particles.size());
            flake.x += flake.speed * delta;
            flake.y -= flake.speed * delta;

            if (flake.y < -flake.width - flake.height * 2 || flake.x > width + flake.height * 2) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(i);
                }

                flake.Restart(width, height, direction, speed, size, particles.get(index), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * delta;
        }

    }
}
