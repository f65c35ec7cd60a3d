/* Stands in for the native H264Android encoder library: frames are handed on to libx264 and go out as H.264 (Annex B). */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <x264.h>

typedef struct { int width, height; x264_t *x264; x264_picture_t pic; } Encoder;

JNIEXPORT jlong JNICALL Java_H264_H264Encoder_CompressBegin(JNIEnv *env, jobject obj, jint width, jint height)
{
	x264_param_t param;
	if (x264_param_default_preset(&param, "ultrafast", "zerolatency") < 0) return 0;
	param.i_width = width;
	param.i_height = height;
	param.i_csp = X264_CSP_I420;
	param.i_fps_num = 1; /* the recorder hands over a frame each second */
	param.i_fps_den = 1;
	param.i_threads = 1;
	param.i_log_level = X264_LOG_ERROR;
	x264_param_apply_profile(&param, "baseline");
	Encoder *e = malloc(sizeof(Encoder));
	if (!e) return 0;
	e->width = width;
	e->height = height;
	e->x264 = x264_encoder_open(&param);
	if (!e->x264 || x264_picture_alloc(&e->pic, X264_CSP_I420, width, height) < 0) {
		if (e->x264) x264_encoder_close(e->x264);
		free(e);
		return 0;
	}
	e->pic.i_pts = 0;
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

/* Encodes one I420 frame (one int per sample) and copies its NAL units into out; returns the byte count. */
JNIEXPORT jint JNICALL Java_H264_H264Encoder_CompressBuffer(JNIEnv *env, jobject obj, jlong handle, jint type, jintArray in, jint insize, jbyteArray out)
{
	Encoder *e = (Encoder *)(intptr_t)handle;
	if (!e) return -1;
	int size = e->width * e->height;
	if (insize < size * 3 / 2 || (*env)->GetArrayLength(env, in) < size * 3 / 2) return -1;
	jint *src = (*env)->GetIntArrayElements(env, in, NULL);
	int offsets[3] = {0, size, size + size / 4}, widths[3] = {e->width, e->width / 2, e->width / 2};
	for (int plane = 0; plane < 3; plane++) {
		int rows = plane ? e->height / 2 : e->height;
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < widths[plane]; x++)
				e->pic.img.plane[plane][y * e->pic.img.i_stride[plane] + x] = (uint8_t)src[offsets[plane] + y * widths[plane] + x];
	}
	(*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
	x264_nal_t *nal;
	int nals;
	x264_picture_t pic_out;
	int n = x264_encoder_encode(e->x264, &nal, &nals, &e->pic, &pic_out);
	e->pic.i_pts++;
	if (n <= 0) return n;
	if (n > (*env)->GetArrayLength(env, out)) return -1;
	/* the payloads of one call lie back to back from the first */
	(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)nal[0].p_payload);
	return n;
}

JNIEXPORT jint JNICALL Java_H264_H264Encoder_CompressEnd(JNIEnv *env, jobject obj, jlong handle)
{
	Encoder *e = (Encoder *)(intptr_t)handle;
	if (!e) return 0;
	x264_picture_clean(&e->pic);
	x264_encoder_close(e->x264);
	free(e);
	return 0;
}
