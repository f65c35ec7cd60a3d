/*
 * Keeps a disk cache of downloaded images on external storage and provides static helpers that
 * shrink, rotate and encode local picture files. Each cached bitmap is stored as a JPEG under the
 * ImgCach directory, in a file named after the last URL path segment plus the cache suffix.
 * getImage refreshes a file's modification time on each hit. Construction runs removeCache, which
 * sorts files oldest first and deletes a share of them, so recently read images tend to survive
 * pruning. The static helpers decode at a reduced sample size, apply the EXIF rotation, and can
 * return the result as Base64 JPEG text.
 */
package com.brirara.message.testchatactivity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.BitmapUtil;

/**
 * 
 * @Todo TODO 图片缓存
 */
public class ImageFileCache {

	/**
	 * Suffix added to every cache file name; removeCache only sizes and deletes files whose names
	 * contain it, so other files in the directory are left alone.
	 */
	private static final String WHOLESALE_CONV = ".cach";
	private static final String CACHDIR = "ImgCach";
	/**
	 * Cache ceiling in megabytes; removeCache multiplies it by MB before comparing it with the
	 * byte total.
	 */
	private static final int CACHE_SIZE = 10;
	/**
	 * Minimum free external storage, in megabytes, compared directly with freeSpaceOnSd.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	private static final int MB = 1024 * 1024;

	/**
	 * Every new instance prunes the cache directory before it is used.
	 */
	public ImageFileCache() {
		// 清理文件缓存
		removeCache(getDirectory());
	}

	/**
	 * 
	 * @Todo TODO 通过Url获取图片
	 * @param url
	 * @return
	 */
	public Bitmap getImage(final String url) {
		// The file name depends only on the last URL segment, so two URLs ending in the same name
		// share one cache entry.
		final String path = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp == null) {
				// A file that exists but no longer decodes is deleted, so the next save can
				// rewrite it.
				file.delete();
			} else {
				// 更新时间戳，以便于删除
				updateFileTime(path);
				return bmp;
			}
		}
		return null;
	}

	/**
	 * 
	 * @Todo TODO 保存图片到本地
	 * @param bm
	 * @param url
	 */
	public void saveBitmap(Bitmap bm, String url) {
		Log.d("imagefilecache", "saveBitmap url" + url);
		if (bm == null) {
			return;
		}
		// 判断sdcard上的空间,检查内存是否够用
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		}

		String filename = convertUrlToFileName(url);
		String dir = getDirectory();
		File dirpath = new File(dir);
		if (!dirpath.exists())
			dirpath.mkdirs();
		File file = new File(dir + "/" + filename);
		try {
			// createNewFile returns false for an existing file, and that result is ignored; the
			// FileOutputStream then truncates and overwrites it.
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// Quality 100 keeps the cached copy as close as JPEG allows; any alpha channel is lost
			// in this format.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.w("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("ImageFileCache", "IOException");
		}

	}

	/**
	 * 
	 * @Todo TODO 清理缓存文件
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// A missing or unreadable directory lists as null and counts as nothing to prune.
		if (files == null) {
			return true;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}

		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}

		// Pruning runs when cache files exceed 10 MB in total or free space drops below 10 MB.
		if (dirSize > CACHE_SIZE * MB
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// Deletes about 40 percent plus one of the listed entries, e.g. 20 files gives (int)(8
			// + 1) = 9.
			int removeFactor = (int) ((0.4 * files.length) + 1);
			// The comparator sorts ascending by modification time, so the oldest entries come
			// first and are deleted first.
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				// Files without the suffix still count toward removeFactor but are skipped, so
				// fewer files than removeFactor may be deleted.
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}

		}

		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @Todo TODO 修改文件的最后修改时间
	 * @param path
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 
	 * @Todo TODO 计算存储卡的剩余空间
	 * @return
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size gives free bytes, e.g. 1,000,000 blocks of 4096 bytes
		// is about 3906 MB after dividing by MB.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize())
				/ MB;
		return (int) sdFreeMB;
	}

	/**
	 * 
	 * @Todo TODO 将url转成文件名
	 * @param url
	 * @return
	 */
	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1] + WHOLESALE_CONV;
	}

	/**
	 * 
	 * @Todo TODO 获得缓存图片的地址
	 * @return
	 */
	private String getDirectory() {
		String dir = getSDPath() + "/" + CACHDIR;
		return dir;
	}

	/**
	 * 
	 * @Todo TODO 取得SD卡路径
	 * @return
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// When storage is not mounted the prefix is empty, so getDirectory resolves to "/ImgCach".
		return (sdDir != null) ? sdDir.toString() : "";
	}

	/**
	 * 
	 * @Todo TODO 计算inSampleSize，用于压缩图片
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的宽度
		int width = options.outWidth;
		int height = options.outHeight;
		// Stays 0 when the image already fits; BitmapFactory treats sample sizes below 1 as 1.
		int inSampleSize = 0;

		if (height > reqHeight || width > reqWidth) {
			Log.d("inSampleSize", "缩放比例：height" + height + "reqHeight="
					+ reqHeight + "width" + width + "reqWidth=" + reqWidth);
			// 计算出实际宽度和目标宽度的比率
			int heightRatio = Math.round((float) height / (float) reqHeight);
			Log.d("inSampleSize", "缩放比例：heightRatio" + heightRatio);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			Log.d("inSampleSize", "缩放比例：widthRatio" + widthRatio);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		Log.d("inSampleSize", "缩放比例结果：" + inSampleSize);
		return inSampleSize;
	}

	/**
	 * 
	 * @Todo TODO 读取图片属性：旋转的角度
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// EXIF values other than the three rotations, including mirrored orientations, leave
			// the degree at 0, as does an IOException.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 
	 * @Todo TODO 根据路径获得图片资源,并进行压缩处理
	 * @param pathName
	 * @return
	 */
	public static Bitmap getSmallBitmap(String pathName) {
		final int REQ_WIDTH = 960;
		final int REQ_HEIGHT = 720;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 只解析图片向和高，不把图片加载到内存中
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, which
		// calculateInSampleSize reads.
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH,
				REQ_HEIGHT);
		options.inJustDecodeBounds = false;
		options.outWidth = REQ_WIDTH;
		options.outHeight = REQ_HEIGHT;

		// Decodes at the computed sample size, e.g. 4000x3000 at 4 becomes about 1000x750.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		if (bitmap == null) {
			return null;
		}

		/** 获得图片旋转的角度(正数为顺时,负数表示逆时) */
		int angle = readPictureDegree(pathName);

		// 旋转角度并返回
		bitmap = rotaingImageView(angle, bitmap);
		return bitmap;
	}

	/**
	 * 
	 * @Todo TODO 旋转图片
	 * @param angle
	 *            需要旋转的角度
	 * @param bitmap
	 * @return
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Positive angles rotate clockwise on screen; createBitmap sizes the result to hold the
		// rotated image.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 根据图片路径生成缩小版的图片
	 * 
	 * @param activity
	 * @param picPath
	 * @return
	 */
	public static Bitmap GetBmp(Activity activity, String picPath) {
		Bitmap bmp = null;
		Display currentDisplay = activity.getWindowManager()
				.getDefaultDisplay();
		// Target edge is three quarters of the display width and is used for both dimensions.
		float dw = 0.75F * currentDisplay.getWidth();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		try {
			// Bounds-only pass: the returned bitmap is null, and only outWidth and outHeight are
			// filled.
			bmp = decodeAndClose(picPath, opt);

			// 设置显示图片的大小为屏幕大小
			int wRatio = (int) Math.ceil(opt.outHeight / dw);
			int hRatio = (int) Math.ceil(opt.outWidth / dw);

			// Subsampling happens only when both sides exceed dw; the larger ratio is chosen, so
			// both sides end up at or below about dw.
			if (wRatio > 1 && hRatio > 1) {
				if (wRatio > hRatio) {
					opt.inSampleSize = wRatio;
				} else {
					opt.inSampleSize = hRatio;
				}
				opt.inJustDecodeBounds = false;
				bmp = decodeAndClose(picPath, opt);
				// The overload taking a Bitmap then scales the subsampled image so its longer side
				// matches dw; 800x600 from the example scales by 810/800.
				bmp = GetBmp(activity, bmp);
			} else {
				float w = (float) (currentDisplay.getWidth() * 0.75);
				opt.inJustDecodeBounds = false;
				bmp = decodeAndClose(picPath, opt);
				if (bmp == null) {
					return null;
				}
				// The longer side is scaled to w and the shorter side keeps the aspect ratio.
				if (bmp.getHeight() > bmp.getWidth()) {
					bmp = BitmapUtil.scaleBitmap(bmp,
							(int) (w / bmp.getHeight() * bmp.getWidth()),
							(int) w);
				} else {
					bmp = BitmapUtil.scaleBitmap(bmp, (int) w,
							(int) (w / bmp.getWidth() * bmp.getHeight()));
				}
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(activity, "文件无法找到", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		return bmp;
	}

	private static Bitmap decodeAndClose(String picPath,
			BitmapFactory.Options opt) throws FileNotFoundException {
		// Each decode opens its own stream, and the finally block closes it even if decoding
		// throws.
		FileInputStream in = new FileInputStream(picPath);
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成缩小版的图片
	 * 
	 * @param activity
	 * @param bmp
	 * @return
	 */
	static Bitmap GetBmp(Activity activity, Bitmap bmp) {
		Bitmap newBmp = null;
		if (bmp == null) {
			return null;
		} else {
			Matrix matrix = new Matrix();
			int dw = (int) (activity.getWindowManager().getDefaultDisplay()
					.getWidth() * 0.75);

			// The same ratio rule as the path-based overload, but applied through a Matrix scale
			// instead of sample size.
			float wRatio = (float) Math.ceil(bmp.getHeight() / (float) dw);
			float hRatio = (float) Math.ceil(bmp.getWidth() / (float) dw);

			if (wRatio > 1 && hRatio > 1) {
				if (wRatio > hRatio) {
					matrix.postScale(1 / wRatio, 1 / wRatio);
				} else {
					matrix.postScale(1 / hRatio, 1 / hRatio);
				}
			} else {
				// When either side is at or under dw, the longer side is scaled up or down to
				// exactly dw.
				if (bmp.getHeight() > bmp.getWidth()) {
					wRatio = (float) (Math.ceil((float) dw) / (float) bmp
							.getHeight());
					matrix.postScale(wRatio, wRatio);
				} else {
					hRatio = (float) (Math.ceil((float) dw) / (float) bmp
							.getWidth());
					matrix.postScale(hRatio, hRatio);
				}
			}

			// 创建新的图片
			newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		}
		return newBmp;
	}

	/**
	 * 将指定路径的图片压缩后转为Base64字符串
	 * 
	 * @param imagePath
	 *            图像的路径
	 * @return Base64编码的JPEG数据
	 */
	public static String bitmapToString(String imagePath) {
		ByteArrayOutputStream baos = null;
		Bitmap bitmap = getSmallBitmap(imagePath);
		baos = new ByteArrayOutputStream();
		// getSmallBitmap limits the size first; quality 50 then shrinks the JPEG further before
		// Base64 encoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		byte[] appicon = baos.toByteArray();// 转为byte数组
		return Base64.encodeToString(appicon, Base64.DEFAULT);

	}

	/**
	 * 
	 * @Todo TODO 文件最后修改时间排序
	 */
	class FileLastModifSort implements Comparator<File> {
		/**
		 * Orders by ascending modification time, so the oldest file sorts first; equal times
		 * compare as 0.
		 */
		@Override
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
