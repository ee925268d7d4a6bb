/*
 * Averages the colour of a bitmap by sampling its top-left corner, and converts RgbColor values
 * into Android packed colour ints, with or without alpha.
 */
package org.geometerplus.zlibrary.ui.android.colors;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.geometerplus.zlibrary.core.util.RgbColor;

public abstract class ColorUtils {
	public static int toRgbColor(RgbColor color) {
		return Color.rgb(color.red, color.green, color.blue);
	}

	public static int toArgbColor(RgbColor color, int alpha) {
		return Color.argb(alpha, color.red, color.green, color.blue);
	}

	/**
	 * Samples at most the top-left 7x7 pixels, since maxSquareSize - 1 caps each side. Each
	 * channel is summed while still in its bit position and shifted down only after averaging.
	 * Example: two red values 0x10 and 0x30 sum to 0x400000, which averages to 0x200000 and shifts
	 * to 0x20.
	 */
	public static RgbColor averageColor(Bitmap image) {
		final int maxSquareSize = 8;
		final int xSquareSize = Math.min(image.getWidth(), maxSquareSize - 1);
		final int ySquareSize = Math.min(image.getHeight(), maxSquareSize - 1);
		long redSum = 0;
		long greenSum = 0;
		long blueSum = 0;
		for (int xSquare = 0; xSquare < xSquareSize; ++xSquare) {
			for (int ySquare = 0; ySquare < ySquareSize; ++ySquare) {
				final int pixel = image.getPixel(xSquare, ySquare);
				redSum += pixel & 0xFF0000;
				greenSum += pixel & 0x00FF00;
				blueSum += pixel & 0x0000FF;
			}
		}
		final long average_red = redSum / (xSquareSize * ySquareSize);
		final long average_green = greenSum / (xSquareSize * ySquareSize);
		final long average_blue = blueSum / (xSquareSize * ySquareSize);

		final int red = (int) ((average_red >> 16) & 0xFF);
		final int green = (int) ((average_green >> 8) & 0xFF);
		final int blue = (int) (average_blue & 0xFF);
		return new RgbColor(red, green, blue);
	}
}
