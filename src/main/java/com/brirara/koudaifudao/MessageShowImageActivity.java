/*
 * Displays one image full screen with Universal Image Loader, either from a local file or from a
 * remote address depending on the "flag" extra, and offers a helper that downloads a resource into
 * a folder. onCreate first makes sure a "koudai" folder exists on external storage and builds the
 * display options, then starts the load. The load and click listeners are constructed with the
 * activity itself, so they are able to reach its public fields (imageView, saveDir, imagePath,
 * progressDialog, menuItems) and call downloadImage.
 */
package com.brirara.koudaifudao;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;

import com.brirara.message.testchatactivity.https.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import unnamed.LoadCompleteListener;
import unnamed.LoadAndShowListener;
import unnamed.ImageClickListener;
import unnamed.ImageLongClickListener;

public class MessageShowImageActivity extends BaseActivity{
	public ImageView imageView;
	/**
	 * Labels for a one-entry menu whose single item offers saving the picture to local storage.
	 */
	public final String[] menuItems = new String[]
	{"保存图片到本地"};
	public File saveDir;
	public String imagePath;
	public  ProgressDialog progressDialog;
	DisplayImageOptions displayOptions;
	/**
	 * Defaults to 1, but onCreate overwrites it with the "flag" extra, whose own default is 0, so
	 * a missing extra selects the local-file branch.
	 */
	int sourceFlag = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Runs on every start; mkdirs also creates missing parent folders, and its result is not
		// checked.
		saveDir = new File(Environment.getExternalStorageDirectory(),"koudai");
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}
		
		// Memory cache only, with disk caching off. head_max is shown while loading and icon_fail
		// on error. A fade of 0 ms makes the image appear at once, and the view is cleared before
		// each load.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_max)
		.showImageOnFail(R.drawable.icon_fail)
		.displayer(new FadeInBitmapDisplayer(0))
		.cacheOnDisk(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.delayBeforeLoading(50)
		.cacheInMemory(true)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.build();
		
		this.setContentView(R.layout.message_showimage);
		imagePath = getIntent().getStringExtra("path");
		
		imageView = (ImageView)findViewById(R.id.showimage);
		sourceFlag = getIntent().getIntExtra("flag", 0);
		if(sourceFlag == 0){
			ImageLoader.getInstance().displayImage("file:///"+imagePath, imageView, 
					displayOptions,new LoadCompleteListener(this));
		}
		else{
			ImageLoader.getInstance().displayImage(imagePath, imageView, 
					displayOptions,new LoadAndShowListener(this));
		}
		
		
		imageView.setOnClickListener(new ImageClickListener(this));
		imageView.setOnLongClickListener(new ImageLongClickListener(this));
	}
	
	
	
	
	
	
	
	/**
	 * Saves the resource at path into the directory imgfile, named by the MD5 of path plus its
	 * extension. Returns true if that file already exists or the server answered 200 and the whole
	 * body was saved.
	 */
	public boolean downloadImage(String path,File imgfile)throws IOException{
		boolean flag = false;
		int dot = path.lastIndexOf(".");
		String filename = MD5.Md5(path)+(dot > path.lastIndexOf("/") ? path.substring(dot) : "");
		imgfile = new File(imgfile,filename);
		
		// An existing file counts as success without any request, so a file saved earlier is
		// reused as it is.
		if(imgfile.exists()){
			return true;
		}
		
		else{
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The 5000 ms limit applies to establishing the connection.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			
			// Any other status, such as a redirect or 404, leaves flag false and writes nothing.
			if(code==200){
				// The body goes to a ".tmp" sibling first, so the final name only appears after
				// the whole stream has been copied and renamed.
				File tmpfile = new File(imgfile.getPath()+".tmp");
				InputStream inStream = null;
				FileOutputStream fout = null;
				try{
					inStream = conn.getInputStream();
					fout = new FileOutputStream(tmpfile);
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len=inStream.read(buffer))!=-1){
						fout.write(buffer, 0, len);
					}
					// Closed and nulled before the rename so the finally block does not close it a
					// second time.
					fout.close();
					fout = null;
					flag = tmpfile.renameTo(imgfile);
				}finally{
					if(fout!=null){
						try{ fout.close(); }catch(IOException e){}
					}
					if(inStream!=null){
						try{ inStream.close(); }catch(IOException e){}
					}
					conn.disconnect();
					// When copying or renaming fails, the partial temp file is removed. An
					// IOException from reading still reaches the caller after this cleanup.
					if(!flag){
						tmpfile.delete();
					}
				}
			}
		}
		return flag;
		
	}
	
	
	

}
