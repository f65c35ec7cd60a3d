/* Stands in for the native H264Android encoder library: frames go out as raw YUV420 planes, not H.264. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct { int width, height; } Encoder;

JNIEXPORT jlong JNICALL Java_H264_H264Encoder_CompressBegin(JNIEnv *env, jobject obj, jint width, jint height)
{
	Encoder *e = malloc(sizeof(Encoder));
	if (!e) return 0;
	e->width = width;
	e->height = height;
	return (jlong)(intptr_t)e;
}

static int clamp(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

JNIEXPORT void JNICALL Java_H264_H264Encoder_RGB2YUV(JNIEnv *env, jobject obj, jlong handle, jintArray bits, jintArray yuv, jint partial)
{
	Encoder *e = (Encoder *)(intptr_t)handle;
	if (!e) return;
	int w = e->width, h = e->height, size = w * h;
	if ((*env)->GetArrayLength(env, bits) < size || (*env)->GetArrayLength(env, yuv) < size * 3 / 2) return;
	jint *in = (*env)->GetIntArrayElements(env, bits, NULL);
	jint *out = (*env)->GetIntArrayElements(env, yuv, NULL);
	jint *u = out + size, *v = u + size / 4;
	for (int y = 0; y < h; y++) {
		for (int x = 0; x < w; x++) {
			int p = in[y * w + x];
			int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
			out[y * w + x] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
			if (!(y & 1) && !(x & 1)) {
				int i = (y / 2) * (w / 2) + x / 2;
				u[i] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
				v[i] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
			}
		}
	}
	(*env)->ReleaseIntArrayElements(env, bits, in, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, yuv, out, 0);
}

JNIEXPORT jint JNICALL Java_H264_H264Encoder_CompressBuffer(JNIEnv *env, jobject obj, jlong handle, jint type, jintArray in, jint insize, jbyteArray out)
{
	if (!handle) return -1;
	jsize n = (*env)->GetArrayLength(env, in);
	jsize cap = (*env)->GetArrayLength(env, out);
	if (insize < n) n = insize;
	if (cap < n) n = cap;
	jint *src = (*env)->GetIntArrayElements(env, in, NULL);
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	for (int i = 0; i < n; i++) dst[i] = (jbyte)src[i];
	(*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	return n;
}

JNIEXPORT jint JNICALL Java_H264_H264Encoder_CompressEnd(JNIEnv *env, jobject obj, jlong handle)
{
	free((Encoder *)(intptr_t)handle);
	return 0;
}
