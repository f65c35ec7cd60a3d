/*
 * Wraps a native H.264 encoder that turns Android bitmaps into an encoded stream appended to a
 * file. The constructor opens the native handle, sizes reusable buffers and recreates the output
 * file. writeH264 converts each bitmap's pixels to YUV, encodes them and appends the output.
 * H264close must come last.
 */
package H264;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class H264Encoder {
	/**
	 * Native handle from CompressBegin; 0 means none, which H264close checks.
	 */
	long encoder = 0;

	private RandomAccessFile raf = null;
	byte[] h264Buff = null;
	int count = 0;
	int[] yuv = null;
	int[] argb = null;
	static {
		System.loadLibrary("H264Android");
	}
	public H264Encoder(int width, int height, String H264FileName) {
		encoder = CompressBegin(width, height);

		h264Buff = new byte[width * height * 8];
		// One full plane plus half again, e.g. 640x480 gives 307200 + 153600 = 460800 ints.
		yuv = new int[width * height * 3 / 2];
		argb = new int[width * height];
		try {
			File file = new File(H264FileName);
			if (file != null && file.isFile()) {
				// Deleting first makes "rw" start from an empty file, so no stale bytes remain
				// past the new data.
				file.delete();
			}
			this.raf = new RandomAccessFile(file, "rw");

		} catch (Exception e) {
			Log.e("System.out", e.toString());

		}
	}

	boolean CreatDirectory(String name) {
		File fd = new File(name);
		return fd.mkdirs();
	}

	public void writeH264(Bitmap bm) {
		// The bitmap must not exceed the constructor's width times height, or argb is too small.
		bm.getPixels(argb, 0, bm.getWidth(), 0, 0, bm.getWidth(),
				bm.getHeight());
		
		count++;

		try {
			RGB2YUV(encoder, argb, yuv, 20);
			int result = CompressBuffer(encoder, -1, yuv, yuv.length, h264Buff);
			// Only positive byte counts are written; zero or negative results write nothing.
			if (result > 0) {
				raf.write(h264Buff, 0, result); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Releases the native encoder and closes the output file
	public void H264close() {
		if (encoder != 0)
			CompressEnd(encoder);

		encoder = 0;
		h264Buff = null;
		yuv = null;
		argb = null;
		if (raf != null) {
			try {
				raf.close();
			} catch (Exception e) {
				Log.e("System.out", e.toString());
			}
		}

		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.gc();
	}

	// Initializes the native encoder and returns its handle
	private native long CompressBegin(int width, int height);
	// Encodes one YUV frame into out, returning the number of bytes written
	private native int CompressBuffer(long encoder, int type, int[] in, int insize, byte[] out);
	private native void RGB2YUV(long encoder, int[] bits, int[] yuv, int particalAnalyze);
	// Frees the native encoder handle
	private native int CompressEnd(long encoder);
}
