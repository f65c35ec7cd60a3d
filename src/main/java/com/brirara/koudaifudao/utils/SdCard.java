/*
 * Lazy-holder singleton for external storage. isMount reports whether storage is mounted, and
 * GetSdPath returns its root with a trailing separator, or null when it is unmounted.
 */
package com.brirara.koudaifudao.utils;

import android.os.Environment;

import java.io.File;

public class SdCard {
	private SdCard(){};
	public static final boolean isMount(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static final SdCard getInstance(){
		return sdcardHolder.SDCARD;
	}

	/**
	 * The JVM creates SDCARD only when getInstance first touches this holder class.
	 */
	private static class sdcardHolder{
		private static final SdCard SDCARD=new SdCard();
	}

	public String GetSdPath(){
		if(isMount()){
			return Environment.getExternalStorageDirectory()+File.separator;
		}
		return null;
	}
}
