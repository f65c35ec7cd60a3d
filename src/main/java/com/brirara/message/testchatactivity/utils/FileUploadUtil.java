/*
 * Sends a local file to the upload endpoint as a hand-built multipart POST over HttpURLConnection,
 * and downloads a URL into a file. The upload writes the boundary line, a part header naming the
 * file, the raw bytes and a closing boundary, then reads the server reply. Both methods close
 * their streams in finally blocks, and neither throws: errors are printed and turned into a null
 * result or a status code.
 */
package com.brirara.message.testchatactivity.utils;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploadUtil {


	/**
	 * The url argument is a local file path; the upload target is built from XMPP_UPLOAD and
	 * fType. Returns null when the path is not a regular file or any step fails.
	 */
	public String uploadFile(String url, String fType) {

		String BOUNDARY = "*****";
		String MULTIPART_FORM_DATA = "multipart/form-data";
		// 数据分隔线
		String BOUNDARY2 = "--";
		// 数据结束标志
		String BOUNDARY3 = "--";
		String result = null;

		try {
			File file = new File(url);
			if (file.isFile()) {

				// 存放上传文件的路径
				URL urlObj = new URL(XmppValuePairs.XMPP_UPLOAD+"/upload/Index?type="+fType+"&file_data");
				// 上传文件
				// 1、建立连接
				HttpURLConnection conn = (HttpURLConnection) urlObj
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// 2、请求方式必须为POST
				conn.setRequestMethod("POST");
				// 3、设置请求属性(头信息)
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				// 数据格式必须为 multipart/form-data
				conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
						+ ";boundary=" + BOUNDARY);
				// 4、开始 传输数据

				DataOutputStream dos = null;
				InputStream is = null;
				try {
				dos = new DataOutputStream(conn
						.getOutputStream());
				// 添加数据分隔线
				dos.writeBytes(BOUNDARY2 + BOUNDARY + "\r\n");

				// 添加文件信息
					dos.writeBytes("Content-Disposition: form-data; name=\""
							+ "info" + "\";filename=\"" + file.getName() + "\"\r\n");
					dos.writeBytes("\r\n");
					// 输入文件数据
					// 5、将文件以流的形式输出
					FileInputStream fis = new FileInputStream(url);
					try {

					int len = -1;
					byte[] buffer = new byte[1024];
					while ((len = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, len);


					}
					// 添加数据结束标志
					dos.writeBytes("\r\n");
					// The closing delimiter is the boundary with "--" both before and after it.
					dos.writeBytes(BOUNDARY2 + BOUNDARY + BOUNDARY3 + "\r\n");

					} finally {
						fis.close();
					}


				// 6、刷新缓存区，所有缓存的数据输出到服务器
				dos.flush();
				// 7、获取返回的响应数据
				is = conn.getInputStream();
				StringBuffer sb = new StringBuffer();
				int ss;
				// Each response byte becomes one char, so a multi-byte UTF-8 reply is not decoded
				// back into the original characters.
				while ((ss = is.read()) != -1) {
					sb.append((char) ss);

				}
				dos.close();
				result = sb.toString().trim();
				} finally {
					// Runs even on failure; dos may already be closed at this point.
					closeQuietly(dos);
					closeQuietly(is);
					conn.disconnect();
				}

			}
		} catch (Exception e) {
			System.out.println(e);
		}

		return result;

	}


	/**
	 * Ignores null and swallows close errors so cleanup cannot hide an earlier result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Returns 1 when the target already exists and nothing is downloaded, 0 once the target file
	 * has been set up even if copying then failed (a failed copy deletes it), -1 when connecting fails.
	 */
	public int downFile(String httpUrl, String filePath, String fileName) {
		int status = -1;

		// The path is plain concatenation, so filePath must already end with a separator.
		File underfile = new File(filePath  + fileName);

		if (underfile.exists()) {

			status = 1;
		} else {
			try {
				URL url = new URL(httpUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// A failure to connect or open the stream throws here, before any file is made,
				// and is reported as -1.
				InputStream ins = conn.getInputStream();
				FileOutputStream outs = null;
				File imageFile = null;
				boolean copied = false;
				try {
					// Creates any missing parent folders before the target file is made.
					new File(filePath).mkdirs();

					imageFile = new File(filePath + fileName);
					imageFile.createNewFile();
					outs = new FileOutputStream(imageFile);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = ins.read(buffer)) != -1) {
						outs.write(buffer, 0, len);
					}
					outs.flush();
					copied = true;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					try {
						// ins is closed first, so if outs was never opened and its close throws,
						// the input stream is already closed.
						ins.close();
						outs.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}
				if (!copied && imageFile != null) {
					imageFile.delete();
				}
				if (imageFile == null) {
					status = -1;
				} else {
					status = 0;
				}

			} catch (IOException e) {
				status = -1;
				e.printStackTrace();
			}

		}
		return status;
	}
}
