/*
 * Holds one drifting particle: a bitmap scaled from a source image plus its position, speed,
 * rotation, rotation speed, angle and a random offset. Two factory methods build a particle,
 * either placed by a numbered mode across or beyond the screen, or centred on a given point.
 * Restart re-rolls size, offset, angle, motion and a start position chosen by mode, so the same
 * object can be reused. Width is pSize times density plus up to 20 px, and height keeps the
 * source's aspect ratio. Scaled bitmaps are stored in the static bitmapMap under their width.
 */
package torvanor.aquariumwallpaper;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Flake {

	float offset = 0;
	public Bitmap bitmap;

	public float x;
	public float y;

	float speed; //скорость
	float rotation; //вращение
	float rotationSpeed; //скорость вращения
	int height;
	int width;
	float angle;

	public static HashMap<Integer, Bitmap> bitmapMap;//Static variable

	static Flake createFlake(float w, float h, Bitmap source, int mode, int pSpeed, int pSize, float density) {

		Flake flake = new Flake();
		// bitmapMap is static, so this assignment replaces the map seen by every Flake.
		bitmapMap = new HashMap<>();
		// The cast truncates; e.g. pSize 40 at density 2 gives a width of 80 to 100 px.
		flake.width = (int) ((pSize*density)+(float) Math.random()*20);
		// Aspect ratio of the source bitmap, height over width
		float whRatio = (float) source.getHeight() / source.getWidth();

		// e.g. a 100x250 source gives 2.5, so a 90 px flake is 225 px tall.
		flake.height = (int)(flake.width * whRatio);
		// The angle falls in [-1, 1) here, while the other two methods truncate it to a whole
		// number.
		flake.angle = (float) (Math.random() * 4 - 2)/2;

		//Set starting position of the particles
		flake.y = (float) (Math.random()*(h-flake.width));
		flake.x = (float) Math.random()*(w-flake.width);

		// There is no default branch, so a mode outside 1 to 8 keeps the on-screen placement
		// above, where both axes use width as the margin.
		switch (mode) {
			case(1):
				// Mode 1 shifts the band up by h/2; with h 1920 and width 90, y falls in [-960,
				// 870).
				flake.y = (float) (Math.random()*(h-flake.width) - (h / 2));
				flake.x = (float) (Math.random() * (w - flake.width));
				break;
			case(2):
				// Mode 2 shifts the same band down by h/2, into [960, 2790) for those numbers.
				flake.y = (float) (Math.random() * (h - flake.width) + (h / 2));
				flake.x = (float) (Math.random() * (w - flake.width));
				break;
			case(3):
				flake.y = (float) (Math.random() * (h-flake.width));
				// Modes 3 and 4 widen the x range to w + width and shift it by w/2 to the left or
				// right; w 1080 and width 90 give [-540, 630) or [540, 1710).
				flake.x = (float) (Math.random() * (flake.width + w) - (w / 2));
				break;
			case(4):
				flake.y = (float) (Math.random() * (h-flake.width));
				flake.x = (float) (Math.random() * (flake.width + w) + (w / 2));
				break;
			case(5):
				// Modes 5 to 8 spread y over w + w/3 centred on 0 (modes 5 and 7) or on h (modes 6
				// and 8); with w 1080 the span is 1440, so y lies within 720 of that centre. x
				// spans h, starting at -h/2, w - h/2 or -h/4.
				flake.y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2);
				flake.x = (float) (Math.random() * h - h/2);
				break;
			case(6):
				flake.y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2 + h);
				flake.x = (float) (Math.random() * h - h/2 + w);
				// Mode 6 flakes above the bottom edge are pushed a further h/2 + pSize to the
				// right.
				if (flake.y < h) {
					flake.x += (h / 2 + pSize);
				}
				break;
			case(7):
				flake.y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2);
				flake.x = (float) (Math.random() * h - h/2 + w);
				break;
			case(8):
				flake.y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2 + h);
				flake.x = (float) (Math.random() * h - h/4);
				// In mode 8, flakes above h - 2 * pSize get a negative x at least 2 * width left
				// of 0; e.g. x 300 and width 90 give -480.
				if (flake.y < h - pSize * 2) {
					flake.x = -Math.abs(Math.abs(flake.x) + flake.width * 2);
				}
				break;
		}

		// Offset falls in [-30, 30), rotation in [-90, 90) and rotation speed in [-45, 45); speed
		// is pSpeed times density plus 0 to 150.
		flake.offset = (float) (Math.random() * 60 - 30);
		flake.rotation = (float) (Math.random() * 180 - 90);
		flake.rotationSpeed = (float) (Math.random() * 90 - 45);
		flake.speed = (float) ((pSpeed*density) + Math.random() * 150);
		flake.bitmap = bitmapMap.get(flake.width);

		// When the map holds nothing for this width, the source is scaled with filtering to width
		// by height and stored under that width.
		if(flake.bitmap==null)
		{
			flake.bitmap= Bitmap.createScaledBitmap(source, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}

		return flake;
	}

	/**
	 * Builds a flake centred on (x, y) with no mode; here rotation falls in [45, 135) and rotation
	 * speed in [90, 270).
	 */
	static Flake createFlake(Bitmap source, float x, float y, int pSpeed, int pSize, float density) {

		Flake flake = new Flake();
		bitmapMap = new HashMap<>();//initialize hashmap

		flake.offset = (float) (Math.random() * 60 - 30);

		flake.width = (int)((pSize*density) + (float) Math.random()*20);
		float whRatio = (float) source.getHeight() / source.getWidth();

		flake.height = (int)(flake.width * whRatio);
		// Center the flake on the given point
		flake.x = x - (flake.width/2);
		// Halving uses integer division, so a width of 91 moves x back by 45.
		flake.y = y - (flake.height/2);
		flake.angle = (int) (Math.random()*4-2);

		flake.speed = (float) ((pSpeed*density) + Math.random() * 150);
		flake.rotation = (float) (Math.random() * 90 + 45);
		flake.rotationSpeed = (float) (Math.random() * 180 + 90);
		flake.bitmap = bitmapMap.get(flake.width);

		if(flake.bitmap==null)
		{

			flake.bitmap= Bitmap.createScaledBitmap(source, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}

		return flake;
	}

	/**
	 * Re-rolls this flake in place. The aspect ratio is read from the flake's current bitmap,
	 * which this method keeps. Because w and h are ints, w/3 and h/2 below use integer division.
	 */
	void Restart(int w, int h, int mode, int pSpeed, int pSize, Bitmap b, float density) {

		width = (int)((pSize*density) + (float) Math.random()*20);
		float whRatio = (float) bitmap.getHeight() / bitmap.getWidth();

		height = (int)(width * whRatio);
		offset = (float) (Math.random() * 60 - 30);
		// The cast truncates toward zero: about half of the draws give 0, and a quarter each give
		// -1 or 1.
		angle = (int) (Math.random()*4-2);
		//Set starting position of the particles
		switch (mode) {
			case(1):
				// Mode 1 starts one to two heights above the top edge: y lies in [-2 * height,
				// -height).
				y = (float) ((Math.random()*height) - (height * 2));
				x = (float) (Math.random() * (w - width));
				break;
			case(2):
				// Mode 2 starts one to two heights below the bottom edge.
				y = (float) (height + Math.random() * height + h);
				x = (float) (Math.random() * (w - width));
				break;
			case(3):
				y = (float) (Math.random() * h);
				// Mode 3 starts one to two widths left of the screen. A y near the top or bottom
				// edge moves half a height inward; e.g. y 50 with height 200 becomes 150.
				x = -(float)(Math.random() * width) - (width);
				if (y < (height/2)) {
					y += (height/2);
				}
				if (y > h-height) {
					y -= (height / 2);
				}
				break;
			case(4):
				y = (float) (Math.random() * h);
				// Mode 4 starts up to one width past the right edge, with the same edge nudges on
				// y.
				x = (float) (Math.random() * width) + w;
				if (y < (height/2)) {
					y += (height/2);
				}
				if (y > h-height) {
					y -= (height / 2);
				}
				break;
			case(5):
				y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2);
				Log.e("Y", String.valueOf(y));
				x = (float) (Math.random() * h - h/2);
				if (y >= 0) {
					// In mode 5, flakes at or below the top edge get an x of at most -2 * width.
					x = -Math.abs(Math.abs(x) + width * 2);
					Log.e("X", String.valueOf(x));
				}
				break;
			case(6):
				y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2 + h);
				x = (float) (Math.random() * h - h/2 + w);
				if (y < h) {
					x += (h / 2 + pSize);
				}
				break;
			case(7):
				y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2);
				x = (float) (Math.random() * h - h/2 + w);
				if (y > 0) {
					// Mode 7 flakes below the top edge move a further w to the right.
					x += w;
				}
				break;
			case(8):
				y = (float) (Math.random() * ( (w/3) + w) - ((w/3) + w)/2 + h);
				x = (float) (Math.random() * h - h/4);
				if (y < h) {
					// Mode 8 flakes above the bottom edge get x = -|x + pSize|, so x is at most 0.
					x = -Math.abs(x+pSize);
				}
				break;
		}

		rotation = (float) (Math.random() * 180 - 90);
		rotationSpeed = (float) (Math.random() * 90 - 45);
		speed = (float) ((pSpeed*density) + Math.random() * 150);

	}
}
