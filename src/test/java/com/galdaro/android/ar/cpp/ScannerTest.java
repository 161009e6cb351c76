/*
 * Feeds a synthetic frame with known hashes to the native Scanner. Each test checks which stored
 * hash index comes back, -1 for none, as the Hamming distance of either hash grows.
 */
package com.galdaro.android.ar.cpp;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native matcher, loaded by ARApplication as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	// Top half brightens to the right, bottom half darkens: hashes as a sheet writes them.
	private static final int W = 216, H = 144;
	/**
	 * BigInteger reads hex with the top bit set, which Long.parseLong would reject; longValue
	 * keeps all 64 bits.
	 */
	private static final long HH = new BigInteger("ffffffff00000000", 16).longValue();
	private static final long HV = new BigInteger("000000f0f0000000", 16).longValue();
	/**
	 * XOR with these flips the low 10 or 11 bits, giving a distance of 10 or 11 from the frame's
	 * hash.
	 */
	private static final long TEN_BITS = 0x3FFL, ELEVEN_BITS = 0x7FFL;

	private static byte[] nv21Frame() {
		// NV21 is a W×H luminance plane followed by half as much chroma. Only the luminance is
		// filled here, and the chroma stays zero.
		byte[] frame = new byte[W * H * 3 / 2];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				frame[y * W + x] = (byte) (y < H / 2 ? x : 215 - x);
		return frame;
	}

	private static int scan(long[] h, long[] v) {
		return new Scanner(h, v, h.length).processYuvFramePixels(nv21Frame(), W, H, 1);
	}

	@Test
	public void scannerWithoutHashesMatchesNothing() {
		assertEquals(-1, new Scanner().processYuvFramePixels(nv21Frame(), W, H, 1));
	}

	@Test
	public void bothDistancesMustBeWithinTheThreshold() {
		assertEquals(0, scan(new long[] {HH ^ TEN_BITS}, new long[] {HV ^ TEN_BITS}));
		assertEquals(-1, scan(new long[] {HH ^ ELEVEN_BITS}, new long[] {HV}));
		assertEquals(-1, scan(new long[] {HH}, new long[] {HV ^ ELEVEN_BITS}));
	}

	@Test
	public void closestOfSeveralMatchesWins() {
		// Index 0 is 11 bits off and fails, 1 is 5 off, 2 is 2 off and 3 is 10 off in each hash,
		// so index 2 is the nearest.
		assertEquals(2, scan(new long[] {HH ^ ELEVEN_BITS, HH ^ 0x1F, HH, HH ^ TEN_BITS},
				new long[] {HV, HV, HV ^ 0x3, HV ^ TEN_BITS}));
	}

	@Test
	public void rgbAndRgbaFramesHashTheirLuminance() {
		byte[] y = nv21Frame();
		for (int bpp = 3; bpp <= 4; bpp++) {
			byte[] pixels = new byte[W * H * bpp];
			for (int i = 0; i < W * H; i++)
				pixels[i * bpp] = pixels[i * bpp + 1] = pixels[i * bpp + 2] = y[i];
			Scanner scanner = new Scanner(new long[] {0L, HH}, new long[] {0L, HV}, 2);
			assertEquals(1, scanner.processRGBFramePixels(pixels, W, H, bpp == 4 ? 1 : 0));
		}
	}
}
