/*
 * libPMScanner: perceptual difference hashes of a frame's luminance, matched against stored pairs.
 *
 * Hash computation (a sheet's hashh/hashv are these two 64-bit numbers in hex, e.g. "ffffffff00000000"):
 *  - Luminance Y: for YUV (NV21) the first width*height bytes, unsigned; for RGB/RGBA (3 or 4 bytes a
 *    pixel) Y = (77*R + 150*G + 29*B) >> 8.
 *  - A grid of C columns by R rows splits the frame: cell (r, c) covers x in [c*W/C, (c+1)*W/C) and
 *    y in [r*H/R, (r+1)*H/R) (integer division); its value is the exact mean of Y over those pixels.
 *  - hashh: 9 columns x 8 rows; bit (r, c) for r, c in 0..7 is set where cell (r, c) is darker (strictly
 *    smaller mean) than cell (r, c+1).
 *  - hashv: 8 columns x 9 rows; bit (r, c) is set where cell (r, c) is darker than cell (r+1, c).
 *  - Bit (r, c) is bit 63 - (r*8 + c): row-major, the first cell is the most significant bit.
 * A stored pair matches when both Hamming distances are <= HAMMING_THRESHOLD; of several, the one with
 * the smallest sum of the two distances (the lowest index on a tie) wins. Frames under 9x9 match nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define HAMMING_THRESHOLD 10

typedef struct {
	int count;
	uint64_t *h;
	uint64_t *v;
} Scanner;

static int popcount64(uint64_t x)
{
	int n = 0;
	while (x) {
		x &= x - 1;
		n++;
	}
	return n;
}

/* Sums and pixel counts of a cols x rows grid over the luminance plane. */
static void grid_sums(const uint8_t *y, int width, int height, int cols, int rows,
		int64_t *sums, int64_t *counts)
{
	int r, c, px, py;
	for (r = 0; r < rows; r++) {
		int y0 = (int) ((int64_t) r * height / rows), y1 = (int) ((int64_t) (r + 1) * height / rows);
		for (c = 0; c < cols; c++) {
			int x0 = (int) ((int64_t) c * width / cols), x1 = (int) ((int64_t) (c + 1) * width / cols);
			int64_t s = 0;
			for (py = y0; py < y1; py++) {
				const uint8_t *row = y + (size_t) py * width;
				for (px = x0; px < x1; px++)
					s += row[px];
			}
			sums[r * cols + c] = s;
			counts[r * cols + c] = (int64_t) (x1 - x0) * (y1 - y0);
		}
	}
}

/* mean(a) < mean(b) without division */
static int darker(int64_t sa, int64_t ca, int64_t sb, int64_t cb)
{
	return sa * cb < sb * ca;
}

static void compute_hashes(const uint8_t *y, int width, int height, uint64_t *hh, uint64_t *hv)
{
	int64_t sums[72], counts[72];
	int r, c;
	uint64_t h = 0, v = 0;

	grid_sums(y, width, height, 9, 8, sums, counts);
	for (r = 0; r < 8; r++)
		for (c = 0; c < 8; c++)
			if (darker(sums[r * 9 + c], counts[r * 9 + c], sums[r * 9 + c + 1], counts[r * 9 + c + 1]))
				h |= (uint64_t) 1 << (63 - (r * 8 + c));

	grid_sums(y, width, height, 8, 9, sums, counts);
	for (r = 0; r < 8; r++)
		for (c = 0; c < 8; c++)
			if (darker(sums[r * 8 + c], counts[r * 8 + c], sums[(r + 1) * 8 + c], counts[(r + 1) * 8 + c]))
				v |= (uint64_t) 1 << (63 - (r * 8 + c));

	*hh = h;
	*hv = v;
}

static int match(const Scanner *s, const uint8_t *y, int width, int height)
{
	uint64_t h, v;
	int i, best = -1, bestDistance = 0;

	if (s == NULL || s->count <= 0 || width < 9 || height < 9)
		return -1;
	compute_hashes(y, width, height, &h, &v);
	for (i = 0; i < s->count; i++) {
		int dh = popcount64(h ^ s->h[i]);
		int dv = popcount64(v ^ s->v[i]);
		if (dh <= HAMMING_THRESHOLD && dv <= HAMMING_THRESHOLD && (best < 0 || dh + dv < bestDistance)) {
			best = i;
			bestDistance = dh + dv;
		}
	}
	return best;
}

JNIEXPORT jint JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_FALSE_1get(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_TRUE_1get(JNIEnv *env, jclass cls)
{
	return 1;
}

JNIEXPORT jlong JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_new_1Scanner_1_1SWIG_10(JNIEnv *env,
		jclass cls)
{
	Scanner *s = calloc(1, sizeof(Scanner));
	return (jlong) (intptr_t) s;
}

JNIEXPORT jlong JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_new_1Scanner_1_1SWIG_11(JNIEnv *env,
		jclass cls, jlongArray hArray, jlongArray vArray, jint n)
{
	Scanner *s = calloc(1, sizeof(Scanner));
	jlong *h = (*env)->GetLongArrayElements(env, hArray, NULL);
	jlong *v = (*env)->GetLongArrayElements(env, vArray, NULL);
	int i;

	s->h = malloc(sizeof(uint64_t) * n);
	s->v = malloc(sizeof(uint64_t) * n);
	for (i = 0; i < n; i++) {
		s->h[i] = (uint64_t) h[i];
		s->v[i] = (uint64_t) v[i];
	}
	(*env)->ReleaseLongArrayElements(env, hArray, h, JNI_ABORT);
	(*env)->ReleaseLongArrayElements(env, vArray, v, JNI_ABORT);
	s->count = n;
	return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_delete_1Scanner(JNIEnv *env, jclass cls,
		jlong ptr)
{
	Scanner *s = (Scanner *) (intptr_t) ptr;
	free(s->h);
	free(s->v);
	free(s);
}

JNIEXPORT jint JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_Scanner_1processYuvFramePixels(JNIEnv *env,
		jclass cls, jlong ptr, jobject self, jbyteArray pixels, jint width, jint height, jint is_rgba)
{
	Scanner *s = (Scanner *) (intptr_t) ptr;
	jbyte *data = (*env)->GetByteArrayElements(env, pixels, NULL);
	int result = match(s, (const uint8_t *) data, width, height);

	(*env)->ReleaseByteArrayElements(env, pixels, data, JNI_ABORT);
	return result;
}

JNIEXPORT jint JNICALL Java_com_galdaro_android_ar_cpp_PMScannerJNI_Scanner_1processRGBFramePixels(JNIEnv *env,
		jclass cls, jlong ptr, jobject self, jbyteArray pixels, jint width, jint height, jint is_rgba)
{
	Scanner *s = (Scanner *) (intptr_t) ptr;
	int bpp = is_rgba ? 4 : 3, result;
	size_t i, n = (size_t) width * height;
	uint8_t *y = malloc(n), *p;
	jbyte *data = (*env)->GetByteArrayElements(env, pixels, NULL);

	p = (uint8_t *) data;
	for (i = 0; i < n; i++, p += bpp)
		y[i] = (uint8_t) ((77 * p[0] + 150 * p[1] + 29 * p[2]) >> 8);
	(*env)->ReleaseByteArrayElements(env, pixels, data, JNI_ABORT);
	result = match(s, y, width, height);
	free(y);
	return result;
}
