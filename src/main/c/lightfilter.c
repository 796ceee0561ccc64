/* The light filters' two native passes (see LightFilter for what each parameter does). The Bitmap is
 * read and written through its Java methods getWidth, getHeight, getPixels and setPixels. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define FN(name) Java_com_bramerel_collage_musically_flower_lightfilter_LightFilterHelper_##name

static jint *readPixels(JNIEnv *env, jobject bitmap, jintArray *array, int *w, int *h)
{
	jclass c = (*env)->GetObjectClass(env, bitmap);
	*w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	*array = (*env)->NewIntArray(env, *w * *h);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), *array, 0, *w, 0, 0, *w, *h);
	return (*env)->GetIntArrayElements(env, *array, NULL);
}

static void writePixels(JNIEnv *env, jobject bitmap, jintArray array, jint *p, int w, int h)
{
	jclass c = (*env)->GetObjectClass(env, bitmap);
	(*env)->ReleaseIntArrayElements(env, array, p, 0);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"), array, 0, w, 0, 0, w, h);
}

static int clamp(float v)
{
	return v <= 0 ? 0 : v >= 255 ? 255 : (int) (v + 0.5f);
}

static unsigned channel(jint p, int c)
{
	return (unsigned) p >> (16 - 8 * c) & 255;
}

JNIEXPORT void JNICALL FN(renderPlasma2)(JNIEnv *env, jclass cls, jobject bitmap, jint baseX, jint baseY,
		jfloat fr, jfloat fg, jint steps, jfloat k1, jfloat k2, jint hdrx)
{
	jintArray array;
	int w, h, i, c;
	jint *p = readPixels(env, bitmap, &array, &w, &h);
	for (i = 0; i < w * h; i++)
	{
		float u = ((float) (i % w) + 0.5f) / w + baseX / 100.0f, v = ((float) (i / w) + 0.5f) / h + baseY / 100.0f;
		float s = 0, n = 0, amp = 1, m = 6.2831853f, rgb[3];
		int lum, out = 0;
		for (c = 0; c < 3; c++)
			rgb[c] = channel(p[i], c);
		for (c = 0; c < steps; c++, amp /= 2, m *= 2)
		{
			s += amp * (sinf(m * k1 * u) + sinf(m * k2 * v) + sinf(m * hypotf(k1 * u, k2 * v)));
			n += 3 * amp;
		}
		if (n > 0)
		{
			rgb[0] += (255 - rgb[0]) * fr * (s / n + 1) / 2;
			rgb[1] += (255 - rgb[1]) * fg * (s / n + 1) / 2;
		}
		lum = clamp(rgb[0] * 0.299f + rgb[1] * 0.587f + rgb[2] * 0.114f);
		for (c = 0; c < 3; c++)
			out |= clamp(lum + (rgb[c] - lum) * (1 + hdrx / 100.0f)) << (16 - 8 * c);
		p[i] = (jint) ((unsigned) p[i] & 0xff000000u) | out;
	}
	writePixels(env, bitmap, array, p, w, h);
	(void) cls;
}

JNIEXPORT void JNICALL FN(applyAdjustment)(JNIEnv *env, jclass cls, jobject bitmap, jintArray composite,
		jintArray red, jintArray green, jintArray blue, jint totalGamma, jint midtoneGamma, jint vignette,
		jfloat radialLeft, jfloat radialRight, jfloat radialTop, jfloat radialBottom, jfloat sharpness,
		jint multiplyColor, jfloat multiplyRight, jfloat multiplyTop, jfloat multiplyBottom,
		jint left, jint top, jint right, jint bottom, jfloat intensity)
{
	jintArray array, luts[3];
	int w, h, x, y, c, k, table[3][256], comp[256], lut[256];
	float fw = right - left, fh = bottom - top, ox = left, oy = top;
	jint *p = readPixels(env, bitmap, &array, &w, &h), *adj;
	luts[0] = red;
	luts[1] = green;
	luts[2] = blue;
	(*env)->GetIntArrayRegion(env, composite, 0, 256, comp);
	for (c = 0; c < 3; c++)
	{
		(*env)->GetIntArrayRegion(env, luts[c], 0, 256, lut);
		for (k = 0; k < 256; k++)
		{
			float t = powf(comp[lut[k]] / 255.0f, 100.0f / (100 + totalGamma));
			float m = powf(t, 100.0f / (100 + midtoneGamma));
			table[c][k] = clamp(255 * (t + (m - t) * 4 * t * (1 - t)));
		}
	}
	left = left < 0 ? 0 : left;
	top = top < 0 ? 0 : top;
	right = right > w ? w : right;
	bottom = bottom > h ? h : bottom;
	adj = malloc(sizeof(jint) * w * h);
	for (y = top; y < bottom; y++)
		for (x = left; x < right; x++)
		{
			float u = (x - ox + 0.5f) / fw, v = (y - oy + 0.5f) / fh, dx = 2 * u - 1, dy = 2 * v - 1;
			float f = 1 - vignette / 100.0f * (dx * dx + dy * dy) / 2, a = multiplyTop + (multiplyBottom - multiplyTop) * v + multiplyRight * u;
			float ex = (2 * u - radialLeft - radialRight) / (radialRight - radialLeft), ey = (2 * v - radialTop - radialBottom) / (radialBottom - radialTop);
			float d = ex * ex + ey * ey, light = radialRight > radialLeft && radialBottom > radialTop && d < 1 ? 0.4f * (1 - d) : 0;
			jint out = 0;
			a = a < 0 ? 0 : a > 1 ? 1 : a;
			for (c = 0; c < 3; c++)
			{
				float val = table[c][channel(p[y * w + x], c)] * f * (1 - a + a * channel(multiplyColor, c) / 255.0f);
				out |= clamp(val + (255 - val) * light) << (16 - 8 * c);
			}
			adj[y * w + x] = out;
		}
	for (y = top; y < bottom; y++)
		for (x = left; x < right; x++)
		{
			jint out = (jint) ((unsigned) p[y * w + x] & 0xff000000u);
			for (c = 0; c < 3; c++)
			{
				float val = channel(adj[y * w + x], c), sum = 0, n = 0, o = channel(p[y * w + x], c);
				int i, j;
				if (sharpness != 0)
				{
					for (j = y - 1; j <= y + 1; j++)
						for (i = x - 1; i <= x + 1; i++)
							if (j >= top && j < bottom && i >= left && i < right)
							{
								sum += channel(adj[j * w + i], c);
								n++;
							}
					val += sharpness * (val - sum / n);
				}
				out |= clamp(o + (clamp(val) - o) * intensity) << (16 - 8 * c);
			}
			p[y * w + x] = out;
		}
	free(adj);
	writePixels(env, bitmap, array, p, w, h);
	(void) cls;
}
