/*
 * Builds chat file folders under koudai/chat/ on external storage. The root path is fixed once
 * when the class loads; getImagePATH makes a folder per user and room, passing both IDs through
 * StringUtils2.parseName, and returns it with a trailing slash.
 */
package com.brirara.message.testchatactivity.utils;

import android.os.Environment;

import java.io.File;

/**
 * 聊天文件目录：koudai/chat/用户/会话/
 */
public class FileConfig {
	private static final String MAIN_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/koudai/chat/";

	public static String getMAIN_FILE_PATH() {
		return MAIN_FILE_PATH;
	}

	public static void initFiles() {
		File dir = new File(MAIN_FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getImagePATH(String userId, String roomId) {
		String path = MAIN_FILE_PATH + StringUtils2.parseName(userId) + "/" + StringUtils2.parseName(roomId) + "/";
		// mkdirs also creates the root and user folders when they are missing, so initFiles does
		// not have to run first.
		new File(path).mkdirs();
		return path;
	}
}
