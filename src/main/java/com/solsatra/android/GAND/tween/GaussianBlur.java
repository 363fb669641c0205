/*
 * Blurs a packed 32-bit pixel array in place with a separable kernel. Pixels are split into four
 * byte channels, a horizontal pass writes into temp, and a vertical pass reads temp back into
 * channels before repacking. The top byte is copied unchanged. gaussianKernel builds a kernel
 * whose length sets the radius blur uses.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.android.GAND.math.MathUtils;

public class GaussianBlur {
	public static void blur(int[] image, int width, int height, float[] kernel, boolean alternateFormat) {
		if ((image != null) && (kernel != null)) {
			// kernel[0] weighs the pixel itself and kernel[r] both neighbours at distance r, so a
			// kernel of length 3 reaches two pixels each way.
			int radius = kernel.length - 1;
			// The loops walk image.length, so image must not hold more than width * height pixels.
			int size = width * height * 4;
			int[] channels = new int[size];
			int[] temp = new int[size];
			// split every pixel into its four 8-bit channels
			for (int j = 0; j < image.length; j++) {
				int pixel = image[j];
				int k = j << 2;
				channels[k + 0] = pixel >> 24 & 0xFF;
				channels[k + 1] = pixel >> 16 & 0xFF;
				channels[k + 2] = pixel >> 8 & 0xFF;
				channels[k + 3] = pixel & 0xFF;
			}
			// horizontal pass (the first channel is copied unchanged)
			for (int y = 0; y < height; y++) {
				int rowStart = y * width * 4;
				int rowEnd = (y + 1) * width * 4;
				for (int x = 0; x < width; x++) {
					int index = rowStart + x * 4;
					int sum3 = 0;
					int sum2 = 0;
					int sum1 = 0;
					for (int r = 1; r <= radius; r++) {
						int right = index + r * 4;
						int left = index - r * 4;
						int c1 = 0;
						int c2 = 0;
						int c3 = 0;
						// Neighbours past either end of the row add nothing rather than being
						// clamped, so border pixels get less total weight, and samples never wrap
						// into adjacent rows.
						if (right < rowEnd) {
							c1 = channels[right + 1];
							c2 = channels[right + 2];
							c3 = channels[right + 3];
						}
						if (left >= rowStart) {
							c1 += channels[left + 1];
							c2 += channels[left + 2];
							c3 += channels[left + 3];
						}
						sum1 = (int) (c1 * kernel[r] + sum1);
						sum2 = (int) (c2 * kernel[r] + sum2);
						sum3 = (int) (c3 * kernel[r] + sum3);
					}
					temp[index + 0] = channels[index + 0];
					temp[index + 1] = (int) (sum1 + channels[index + 1] * kernel[0]);
					temp[index + 2] = (int) (sum2 + channels[index + 2] * kernel[0]);
					temp[index + 3] = (int) (sum3 + channels[index + 3] * kernel[0]);
				}
			}
			
			// vertical pass
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					int index = (y * width + x) * 4;
					int sum3 = 0;
					int sum2 = 0;
					int sum1 = 0;
					for (int r = 1; r <= radius; r++) {
						int below = index + r * width * 4;
						int above = index - r * width * 4;
						int c1 = 0;
						int c2 = 0;
						int c3 = 0;
						if (below < size) {
							c1 = temp[below + 1];
							c2 = temp[below + 2];
							c3 = temp[below + 3];
						}
						if (above >= 0) {
							c1 += temp[above + 1];
							c2 += temp[above + 2];
							c3 += temp[above + 3];
						}
						sum1 = (int) (c1 * kernel[r] + sum1);
						sum2 = (int) (c2 * kernel[r] + sum2);
						sum3 = (int) (c3 * kernel[r] + sum3);
					}
					channels[index + 0] = temp[index + 0];
					channels[index + 1] = (int) (sum1 + temp[index + 1] * kernel[0]);
					channels[index + 2] = (int) (sum2 + temp[index + 2] * kernel[0]);
					channels[index + 3] = (int) (sum3 + temp[index + 3] * kernel[0]);
				}
			}
			// pack the channels back into pixels
			if (alternateFormat) {
				// Channels 1 and 3 trade places here: bytes a, b, c, d from top to bottom come
				// back as a, d, c, b.
				for (int j = 0; j < image.length; j++) {
					int k = j << 2;
					int packed = (channels[k + 0] << 24) + channels[k + 1] + (channels[k + 2] << 8);
					image[j] = (channels[k + 3] << 16) + packed;
				}
			} else {
				for (int j = 0; j < image.length; j++) {
					int k = j << 2;
					int packed = (channels[k + 0] << 24) + (channels[k + 1] << 16) + (channels[k + 2] << 8);
					image[j] = channels[k + 3] + packed;
				}
			}
		}
	}

	public static float gaussianWeight(float d) {
		return (float)(2.0 * (1.0 / (MathUtils.exp(-0.07056 * d * d * d - 1.5976 * d) + 1.0) - 0.5));
	}

	public static float[] gaussianKernel(int radiusNumber) {
		// Samples fall at (i + 1) * step: for radius 2, step is 0.975 and the samples are 0.975,
		// 1.95 and 2.925.
		float step = 3.9F / (radiusNumber + 2);
		float[] weights = new float[radiusNumber + 1];
		for (int i = 0; i < radiusNumber + 1; i++) {
			weights[i] = gaussianWeight((i + 1) * step);
		}
		// Walking downward keeps weights[i - 1] unchanged while weights[i] is replaced. Each side
		// weight becomes half the rise between neighbouring samples, so kernel[0] plus twice the
		// rest telescopes to the last sample, which is below 1 and keeps blurred channels within
		// 0..255.
		for (int i = radiusNumber; i >= 1; i--) {
			weights[i] = ((weights[i] - weights[(i - 1)]) * 0.5F);
		}
		return weights;
	}
}
