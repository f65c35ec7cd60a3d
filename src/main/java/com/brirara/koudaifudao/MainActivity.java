/*
 * Runs a whiteboard recording screen: when external storage is mounted, onCreate creates the YYT
 * and koudai folders and an H264Encoder writing camera.h264, sizes the board, magnifier and slider
 * views from ScreenAttribute, then binds click and touch listeners that each receive this
 * activity. The magnifier board is the main board scaled by the shared zoomFactor, and static view
 * fields let the listeners reach those views. Audio is captured in segments whose paths collect in
 * recordedFiles; mergeAudioFiles joins them into one file and then deletes the segments. Imported
 * pictures arrive through onActivityResult and are placed on both boards, and onDestroy releases
 * the encoder, recorder and bitmaps.
 */
package com.brirara.koudaifudao;

import com.brirara.koudaifudao.view.BlackBoardView;
import com.brirara.koudaifudao.view.BlackBrodImage;
import com.brirara.koudaifudao.view.MagnifierBack;
import Control.ScreenAttribute;

import H264.H264Encoder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.MessageHandler;
import unnamed.BlackPenClickListener;
import unnamed.BluePenClickListener;
import unnamed.RedPenClickListener;
import unnamed.EraseClickListener;
import unnamed.RubberClickListener;
import unnamed.MobileTouchListener;
import unnamed.BoardTouchListener;
import unnamed.MagnifierTouchListener;
import unnamed.PenColorSelectListener;
import unnamed.ConfirmDialogListener;
import unnamed.DownClickListener;
import unnamed.CancelDialogListener;
import unnamed.BackClickListener5;
import unnamed.UpClickListener;
import unnamed.RecClickListener;
import unnamed.MoveClickListener;
import unnamed.FinishClickListener;
import unnamed.MenuClickListener;
import unnamed.MagnifierClickListener;
import unnamed.BoardSaver;
import unnamed.GestureListener;
import unnamed.BitmapUtil;
import unnamed.ToastUtil;
import unnamed.StringUtil2;
import unnamed.AppInitializer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @SuppressLint({"HandlerLeak", "ClickableViewAccessibility"}) public class MainActivity extends BaseActivity{
	public ImageView penIconA,penIconB,penIconC,penIconD,penIconI,penIconJ;
	public ImageView penIconW,penIconX,penIconY,penIconZ;
	// Static so the listener classes can read and move the magnifier toggle and the slider; the
	// magnifier tag holds a Boolean that onActivityResult checks before adding a zoomed picture
	// copy.
	public static ImageView magnifierView,mobileView;
	public static ScrollView magnifierScrollView;
	public FrameLayout screenView,magnifierFrame;
	View backView;
	public TextView calculagraphTextView;
	public RelativeLayout recLayout;
	public TextView finishText;
	public ScrollView screenScroll;
	public static BlackBoardView gestureView;
	public MagnifierBack magnifierBack;
	public static HorizontalScrollView magnifierHorizontalScrollView;
	public ScreenAttribute screenAttribute;
	public ImageView blackButView,redButView,blueButView,rubberView,erasureView;
	public ImageView penColorView,penColorSelectView;
	ImageView backView2;
	ImageView downButton;
	ImageView upButton;
	ImageButton menuButton;
	ImageButton magnifierMoveButton;
	public RelativeLayout toolbar;
	public RelativeLayout toolbarBackLayout;
	public RelativeLayout barLayout;
	public RelativeLayout screenVLayout;
	public BlackBoardView magnifierBoard;
	public int boardWidth,boardHeight;
	public int barHeight=0;
	public int touchStartX,touchStartY,touchLastX,touchLastY,moveOffsetX,moveOffsetY;
	public int imageWidth;
	int imageHeight;
	// Scale between the main board and the magnifier board; the magnifier views are sized as the
	// board times this, and the slider width is the screen width divided by it.
	public static  float zoomFactor=4;
	public int elapsedMillis=0;
	public int mobileWidth,mobileHeight;
	public float thirdWidth;
	public ProgressDialog progressDialog;
	private String externalStoragePath;
	private File audioDir;
	public File audioFile;
	private MediaRecorder mediaRecorder;
	public Bitmap bitmapCache;
	public Bitmap boardBitmap;
	public H264Encoder h264Encoder;
	public Canvas canvas;
	public boolean isPlaying=false;
	public BoardSaver boardSaver;
	public boolean isImageMoving=false;
	public boolean hasRecorded=false;
	private Uri cameraUri;
	public Bitmap pictureBitmap=null;
	// Absolute paths of the audio segment files, added in registerConnectionReceiver, deleted
	// after a merge and cleared in onDestroy.
	public List<String> recordedFiles=null;
	
	int recordCount=0;
	// 0xF*1000*20 = 15*20000 = 300000 milliseconds.
	public long maxRecordMillis=0xF*1000*20;// 5 mins
	public Handler messageHandler=new MessageHandler(this);
	Object lock=new Object();
	public GestureDetector gestureDetector;
	private File koudaiDir;
	public File cameraFile;
	public String recordedPath;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        
		// Keeps the display on while the activity is shown, so a long recording is not cut off by
		// the screen timing out.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The window feature is requested before super.onCreate and setContentView because Android
		// rejects requestWindowFeature once the content has been added.
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_main);
		// All setup below depends on external storage; when it is not mounted, only a toast is
		// shown and no views are looked up or bound.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalStoragePath= Environment.getExternalStorageDirectory().getPath();
			String audioPath = externalStoragePath + "/YYT";
			String koudaiPath = externalStoragePath + "/koudai";
			audioDir = new File(audioPath);
			koudaiDir = new File(koudaiPath);
			if (!audioDir.exists()) {
				audioDir.mkdirs();
			}
			if (!koudaiDir.exists()) {
				koudaiDir.mkdir();
			}
			hasRecorded=false;
			cameraFile=new File(koudaiDir,"camera.h264"); //Camera录制的视频存放文件
			h264Encoder=new H264Encoder(640, 640, cameraFile.getAbsolutePath());
			boardSaver=new BoardSaver(this);
			recordedFiles=new ArrayList<String>();
			
			AppInitializer.init(MainActivity.this);
			
			gestureDetector=new GestureDetector(MainActivity.this,new GestureListener(MainActivity.this));
			// Must run before bindListeners, since it looks up the views that bindListeners
			// attaches listeners to.
			unregisterConnectionReceiver();
			bindListeners();
		}
		else {
			ToastUtil.show("没有外部储存设备...无法使用");
		}
		
	}
    @Override
	protected void onDestroy() {
		// Each resource is checked for null because onCreate skips creating them when storage is
		// not mounted.
		if(h264Encoder!=null){
			h264Encoder.H264close();
			h264Encoder=null;
		}
		if(mediaRecorder!=null){
			// MediaRecorder.stop throws a RuntimeException when nothing valid was recorded or
			// recording never started; it is caught so release still runs.
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder=null;
		}
		if(pictureBitmap!=null && !pictureBitmap.isRecycled()){
	    	pictureBitmap.recycle();
	    	pictureBitmap=null;
	    }
		if(boardBitmap!=null && !boardBitmap.isRecycled()){
			boardBitmap.recycle();
			boardBitmap=null;
	    }
		if(recordedFiles!=null){
			recordedFiles.clear();
		}
		super.onDestroy();
	}
	
	// Builds the merge progress dialog, looks up the views and lays them out from the screen width
	// and height, which must be known before initCanvas and the size calculations run.
	void unregisterConnectionReceiver() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("");
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage("视频合成中，请稍候...");
		progressDialog.setIndeterminate(false); 
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		magnifierMoveButton=(ImageButton) findViewById(R.id.MagnifierMove);
		calculagraphTextView=(TextView) findViewById(R.id.calculagraph);
		recLayout=(RelativeLayout) findViewById(R.id.rec);
		finishText=(TextView)findViewById(R.id.finish);
		barLayout=(RelativeLayout) findViewById(R.id.bar);
		screenVLayout=(RelativeLayout) findViewById(R.id.ScreenV);
		magnifierFrame =(FrameLayout) findViewById(R.id.Magnifier_frame);
		
		
		// The bar has not been laid out yet in onCreate, so it is measured with unconstrained
		// specs to get its natural height for the slider calculation below.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,  
			    View.MeasureSpec.UNSPECIFIED);  
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,  
				View.MeasureSpec.UNSPECIFIED);  
		barLayout.measure(widthSpec, heightSpec);
		barHeight=barLayout.getMeasuredHeight();
		
		magnifierView=(ImageView) findViewById(R.id.magnifier);
		magnifierView.setTag(true);
		toolbar=(RelativeLayout) findViewById(R.id.toolbar);
		screenAttribute=new ScreenAttribute(this);
		initCanvas();
		magnifierHorizontalScrollView=(HorizontalScrollView) findViewById(R.id.MagnifierHorizontalScrollView);
		magnifierScrollView=(ScrollView) findViewById(R.id.MagnifierScrollView);
		mobileView=(ImageView) findViewById(R.id.mobile);
		
		downButton=(ImageView) findViewById(R.id.btn_down);
		upButton=(ImageView) findViewById(R.id.btn_up);
		
		toolbarBackLayout=(RelativeLayout) findViewById(R.id.toobar_back_layout);
		// The back toolbar starts exactly one screen width down, under a square area of the
		// screen, and the down and up buttons stack upward from that edge.
		RelativeLayout.LayoutParams btns=(RelativeLayout.LayoutParams)toolbarBackLayout.getLayoutParams();
		btns.topMargin=(int)screenAttribute.screenWidth;
		toolbarBackLayout.setLayoutParams(btns);
		RelativeLayout.LayoutParams  downParams=(RelativeLayout.LayoutParams)downButton.getLayoutParams();
		// For example, with a screen width of 1080 and a button height of 100, the down button's
		// top is 1080-110=970 and the up button's top is 1080-220=860.
		downParams.topMargin=(int)screenAttribute.screenWidth-(downParams.height+10);
		downParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downParams.rightMargin=10;
		downButton.setLayoutParams(downParams);
		RelativeLayout.LayoutParams  upParams=(RelativeLayout.LayoutParams)upButton.getLayoutParams();
		// Uses the down button's height for both slots, so the two buttons are spaced alike.
		upParams.topMargin=(int)screenAttribute.screenWidth-(downParams.height+10)*2;
		upParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		upParams.rightMargin=10;
		upButton.setLayoutParams(upParams);
		
		toolbar=(RelativeLayout)findViewById(R.id.toolbar);
		RelativeLayout.LayoutParams tbParams=(RelativeLayout.LayoutParams)toolbar.getLayoutParams();
		tbParams.topMargin=(int)screenAttribute.screenWidth+30;
		toolbar.setLayoutParams(tbParams);
		
		
		
		blackButView=(ImageView) findViewById(R.id.blackBut);
		rubberView=(ImageView) findViewById(R.id.rubber);
		blueButView=(ImageView) findViewById(R.id.blueBut);
		rubberView.setTag(false);
		redButView=(ImageView) findViewById(R.id.redBut);
		erasureView=(ImageView)findViewById(R.id.erasure);
		screenView=(FrameLayout) findViewById(R.id.ScreenView);
		screenScroll=(ScrollView) findViewById(R.id.ScreenScroll);
		magnifierBack=(MagnifierBack)findViewById(R.id.MagnifierBack);
		
		/*
		 * 白板
		 */
		ViewGroup.LayoutParams pfScreenScroll=screenScroll.getLayoutParams();
		// The board, its scroll view and the background are all one screen width wide and screen
		// width plus screen height tall, so the board scrolls past one screen.
		pfScreenScroll.width=(int)screenAttribute.screenWidth;
		pfScreenScroll.height=(int)(screenAttribute.screenWidth+screenAttribute.screenHeight);
		screenScroll.setLayoutParams(pfScreenScroll);
		gestureView=(BlackBoardView) findViewById(R.id.GestureView);
		ViewGroup.LayoutParams pfGestureView=gestureView.getLayoutParams();
		pfGestureView.width=(int)(screenAttribute.screenWidth);
		pfGestureView.height=(int)(screenAttribute.screenHeight+screenAttribute.screenWidth);
		gestureView.setLayoutParams(pfGestureView);
		backView=findViewById(R.id.BackView);
		ViewGroup.LayoutParams pfBackView=backView.getLayoutParams();
		pfBackView.width=(int)screenAttribute.screenWidth;
		pfBackView.height=(int)(screenAttribute.screenHeight+screenAttribute.screenWidth);
		backView.setLayoutParams(pfBackView);
		/*
		 * 放大镜界面
		 */
		magnifierBoard=(BlackBoardView)findViewById(R.id.Magnifier);
		ViewGroup.LayoutParams pfMagnifierBoard=magnifierBoard.getLayoutParams();
		// The magnifier board and its background are the board size times zoomFactor; with a width
		// of 1080 and zoom 4, the magnifier is 4320 wide.
		pfMagnifierBoard.width=(int)((screenAttribute.screenWidth)*zoomFactor);
		pfMagnifierBoard.height=(int)((screenAttribute.screenHeight+screenAttribute.screenWidth)*zoomFactor);
		magnifierBoard.setLayoutParams(pfMagnifierBoard);
		ViewGroup.LayoutParams pfMagnifierBack=magnifierBack.getLayoutParams();
		pfMagnifierBack.width=(int)((screenAttribute.screenWidth)*zoomFactor);
		pfMagnifierBack.height=(int)((screenAttribute.screenHeight+screenAttribute.screenWidth)*zoomFactor);
		magnifierBack.setLayoutParams(pfMagnifierBack);
		
		/*
		 * 滑块
		 */
		ViewGroup.LayoutParams pfMobileView=mobileView.getLayoutParams();
		// The slider is one zoomFactor-th of the screen wide, marking the part of the board that
		// the magnifier shows.
		pfMobileView.width=(int)(screenAttribute.screenWidth/zoomFactor);
		// Height is the space left under the square area, toolbar and bar, times 64/240; for
		// example (1920-1080-200-100)/240*64 = 540/240*64 = 144.
		pfMobileView.height=(int)((screenAttribute.screenHeight-screenAttribute.screenWidth-toolbar.getLayoutParams().height-barHeight)/240.0f*64);
		mobileWidth=pfMobileView.width;
		mobileHeight=pfMobileView.height;
		thirdWidth=(float) (screenAttribute.screenWidth/3.0);
		
		mobileView.setLayoutParams(pfMobileView);
		
		
		
		backView2=(ImageView) findViewById(R.id.back);
		penColorView=(ImageView)findViewById(R.id.pen_color);
		penColorSelectView=(ImageView)findViewById(R.id.pen_color_select);
		menuButton=(ImageButton)findViewById(R.id.menu);
		
	} 
    // Second-resolution timestamp used as audio file names, so two calls within the same second
    // give the same name.
    @SuppressLint("SimpleDateFormat") private String currentTimestamp() {
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss");
    	long curTime=System.currentTimeMillis();
    	Date date=new Date(curTime);
    	return sdf.format(date);
    }

	// Creates and configures a recorder that writes ADTS AAC from the microphone to a timestamped
	// file in the YYT folder, and records that path for the later merge; it does not call prepare
	// or start.
	public void registerConnectionReceiver() {
		String timestamp=currentTimestamp();
		File file=new File(audioDir, timestamp+".aac");
		mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        recordedFiles.add(file.getAbsolutePath());
	}
	// Stops and frees the recorder if one exists, so a second call does nothing; unlike onDestroy,
	// an exception from stop is not caught here.
	public void stopAudioRecording(){
		if(mediaRecorder!=null){
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder=null;
		}
	}
	// Each listener is given this activity so it can read and change the public fields and views
	// set up in unregisterConnectionReceiver.
	@SuppressLint("ClickableViewAccessibility") void bindListeners() {
		downButton.setOnClickListener(new DownClickListener(MainActivity.this));
		backView2.setOnClickListener(new BackClickListener5(MainActivity.this));
		upButton.setOnClickListener(new UpClickListener(MainActivity.this));
		// The rec layout's Boolean tag is read by onKeyDown to decide whether leaving needs a
		// confirmation dialog, so it starts as false.
		recLayout.setTag(false);
		recLayout.setOnClickListener(new RecClickListener(MainActivity.this));
		magnifierMoveButton.setOnClickListener(new MoveClickListener(MainActivity.this));
		finishText.setTextColor(Color.rgb(0x2c, 0xd2, 0xca));
		finishText.setVisibility(View.INVISIBLE);
		finishText.setOnClickListener(new FinishClickListener(MainActivity.this));
        menuButton.setOnClickListener(new MenuClickListener(MainActivity.this));
        magnifierView.setOnClickListener(new MagnifierClickListener(MainActivity.this));
        blackButView.setOnClickListener(new BlackPenClickListener(MainActivity.this));
        blueButView.setOnClickListener(new BluePenClickListener(MainActivity.this));
        redButView.setOnClickListener(new RedPenClickListener(MainActivity.this));
        erasureView.setOnClickListener(new EraseClickListener(MainActivity.this));
        rubberView.setOnClickListener(new RubberClickListener(MainActivity.this));
        mobileView.setOnTouchListener(new MobileTouchListener(MainActivity.this));
        gestureView.setOnTouchListener(new BoardTouchListener(MainActivity.this));
        magnifierBoard.setOnTouchListener(new MagnifierTouchListener(MainActivity.this));
        penColorSelectView.setOnClickListener(new PenColorSelectListener(MainActivity.this));
        
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Bitmap bitmap=null;
		 if(requestCode==2 && resultCode==RESULT_OK && data!=null){
			 String picturePath=getPathFromUri(MainActivity.this,data.getData());
			 if(StringUtil2.isEmpty(picturePath)){
				 ToastUtil.show("无法获取本地图片,请检查图片是否存在");
				 return;
			 }
			 bitmap=BitmapUtil.decodeFile(picturePath);
			 pictureBitmap=scaleToDisplay(bitmap);
		 }else if(requestCode==1 && resultCode==RESULT_OK){
			 bitmap=BitmapUtil.decodeFile(cameraUri.getPath());
			 pictureBitmap=scaleToDisplay(bitmap);
			 File file=new File(cameraUri.getPath());
			 file.delete();
		 }
		 /*
		  * 回到主页面的意图,显示所传的图片
		  */
		 else if(resultCode==3){
			 bitmap=BitmapUtil.decodeFile(data.getStringExtra("picturePath"));
			 pictureBitmap=scaleToDisplay(bitmap);
		 }
		 // A failed decode is reported only for RESULT_OK, so a cancelled pick stays silent.
		 if(bitmap==null || pictureBitmap==null){
			 if(resultCode==RESULT_OK){
				 Toast.makeText(MainActivity.this, "图片出现问题，无法导入到板书", Toast.LENGTH_SHORT).show();
			 }
		 }else{
			 // The picture goes in as a view sized to the scaled bitmap and is inserted at index 1
			 // of the screen frame, the index that isPointOnImage and isPointNearImage read.
			 BlackBrodImage imageView=new BlackBrodImage(MainActivity.this);
			 FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(pictureBitmap.getWidth(), pictureBitmap.getHeight());
			 imageView.setLayoutParams(layoutParams);
			 imageWidth=pictureBitmap.getWidth();
			 imageHeight=pictureBitmap.getHeight();
			 imageView.setImageBitmap(pictureBitmap);
			 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			 imageView.setTag(false);
			 // When the magnifier tag is true, a copy of the bitmap is added at index 1 of the
			 // magnifier frame, enlarged by zoomFactor so it lines up with the main picture.
			 if((Boolean)magnifierView.getTag()){
				 Bitmap magnifierBitmap=Bitmap.createBitmap(pictureBitmap);
				 BlackBrodImage magnifierImageView=new BlackBrodImage(MainActivity.this);
				 ViewGroup.LayoutParams layoutParams2=new ViewGroup.LayoutParams((int)(pictureBitmap.getWidth()*zoomFactor),(int)(pictureBitmap.getHeight()*zoomFactor) );
				 magnifierImageView.setLayoutParams(layoutParams2);
				 magnifierImageView.setImageBitmap(magnifierBitmap);
				 magnifierImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				 magnifierFrame.addView(magnifierImageView, 1);
			 }
			 screenView.addView(imageView,1);
			 RelativeLayout.LayoutParams moblieLayout=(RelativeLayout.LayoutParams) mobileView.getLayoutParams();
			 // A portrait picture puts the slider just to its right and scrolls the magnifier
			 // horizontally to match; otherwise the slider goes below it. For example, a 405x810
			 // picture with zoom 4 gives leftMargin 405 and scrollX 1620.
			 if(imageWidth<imageHeight){
				moblieLayout.topMargin=0;
				moblieLayout.leftMargin=imageWidth;
				MainActivity.magnifierHorizontalScrollView.setScrollX((int)(zoomFactor*imageWidth));
			 }else{
				 moblieLayout.leftMargin=0;
				 moblieLayout.topMargin=imageHeight;
				 magnifierScrollView.setScrollY((int)(zoomFactor*imageHeight));
			 }
			 mobileView.setLayoutParams(moblieLayout);
		 }
		
	 }
	// Returns true only when the frame has at least three children and the point lies strictly
	// inside the view at index 1.
	public boolean isPointOnImage(float posX,float posY){
		boolean isOnImage=false;
		if(screenView.getChildCount()>=3){
			View imageView=screenView.getChildAt(1);
			if(imageView.getX()<posX && posX<imageView.getX()+imageView.getWidth()
					&& imageView.getY()<posY && posY<imageView.getY()+imageView.getHeight()){
				isOnImage=true;
			}
		}
		return isOnImage;
	}
	// Tests a 100-pixel square centered on the bottom-right corner of the view at index 1; for a
	// 405x810 picture at the origin, x must lie in (355,455) and y in (760,860).
	public boolean isPointNearImage(float posX,float posY){
		boolean isNearImage=false;
		View imageView=screenView.getChildAt(1);
		int left=(int)(imageView.getX()+imageView.getWidth()-50);
		int right=(int)(imageView.getX()+imageView.getWidth()+50);
		int top=(int)(imageView.getY()+imageView.getHeight()-50);
		int bottom=(int)(imageView.getY()+imageView.getHeight()+50);
		if(left<posX&& posX<right && top<posY&&posY<bottom){
			isNearImage=true;
		}
		return isNearImage;
    }
	
	// Fits the longer side of the bitmap to three quarters of the display width and keeps the
	// aspect ratio; with a 1080 display, a 1000x2000 bitmap becomes 405x810 and a 2000x1000 one
	// 810x405.
	Bitmap scaleToDisplay(Bitmap bitmap) {
		WindowManager wm=getWindowManager();
		float pictureWidth=(float)(wm.getDefaultDisplay().getWidth()*0.75);
		if(bitmap==null){
			return null;
		}else if(bitmap.getHeight()>bitmap.getWidth()){
			float scale=pictureWidth/bitmap.getHeight();
			return BitmapUtil.scale(bitmap,(int)(scale*bitmap.getWidth()),(int)pictureWidth);
		}else{
			float scale=pictureWidth/bitmap.getWidth();
			return 	BitmapUtil.scale(bitmap,(int)pictureWidth,(int)(scale*bitmap.getHeight()));
		}
	}

	// Formats as minutes:seconds with the hours taken out of the minutes; 3725000 ms gives hour 1,
	// minute 62-60=2 and second 5, so "2:05".
	@SuppressLint("DefaultLocale") public String formatSeconds(int millis){
		int totalSeconds=millis/1000;
		int hour=totalSeconds/3600;
		int minute=totalSeconds/60-hour*60;
		int second=totalSeconds-hour*3600-minute*60;
		return String.format("%01d:%02d", minute,second);
	}
	public static File createPictureFile(){
		return buildPictureFile();
	}
	// Builds a timestamped JPEG path under Pictures/MyCameraApp without creating the file itself;
	// it returns null when the folder neither exists nor can be created.
	@SuppressLint("SimpleDateFormat")
	private static File buildPictureFile() {
		File f=null;
		File dir=null;
		try {
            dir=new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),"MyCameraApp");
        }catch (Exception e){
            e.printStackTrace();
        }
		if(dir.exists() || dir.mkdirs()){
			String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			f=new File(dir.getPath()+File.separator +"IMG_"+timeStamp+".jpg");	
		}
		
		return f;
	}
	// A Uri with no scheme or the file scheme yields its path, and a content Uri is queried for
	// the image DATA column; a null Uri, another scheme or an empty cursor yields null.
	public static String getPathFromUri(Context cxt, Uri uri){
		if(uri == null){
			return null;
		}
		String scheme = uri.getScheme();
		String data = null;
		if(scheme == null){
			data = uri.getPath();
		}else if(ContentResolver.SCHEME_FILE.equals(scheme)){
			data = uri.getPath();
		}else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
			Cursor cursor = cxt.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if(null != cursor){
				if(cursor.moveToFirst()){
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if(index > -1){
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {   
		switch(event.getKeyCode()){
    
        // While the rec tag is true, Back only opens the confirmation dialog; otherwise it returns
        // result code 23 with recordedPath in the imagePath extra and finishes.
        case KeyEvent.KEYCODE_BACK: 
        	if(recLayout!=null && (Boolean)recLayout.getTag()){
        		showExitDialog();
        	}else{
				Intent intent=new Intent();
				intent.putExtra("imagePath", recordedPath);
				setResult(23, intent);
				finish();        	
			}
        	return false;
    }
		return false;   
	  }
	public void showExitDialog(){
		// The custom layout is set after show, once the dialog window has its own content, so the
		// dialog's body, ok and cancel views come from switch_dialog.
		AlertDialog dialog=new AlertDialog.Builder(MainActivity.this).create();
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.switch_dialog);
		TextView tipText=(TextView) window.findViewById(R.id.body);
		tipText.setText("你所录制的内容不会保存!");
		Button okButton=(Button) window.findViewById(R.id.ok);
		Button cancelButton =(Button) window.findViewById(R.id.cancel);
		okButton.setOnClickListener(new ConfirmDialogListener(MainActivity.this,dialog));
		cancelButton.setOnClickListener(new CancelDialogListener(MainActivity.this,dialog));
	}
 
  
	// The drawing canvas writes into an ARGB_4444 bitmap of the same size as the board view.
	void initCanvas(){
		boardBitmap= Bitmap.createBitmap((int)screenAttribute.screenWidth, (int)(screenAttribute.screenHeight+screenAttribute.screenWidth), Bitmap.Config.ARGB_4444);
		canvas=new Canvas(boardBitmap);
	}

    // Joins the given files, in list order, into one new timestamped AAC file kept in audioFile,
    // then deletes the segment files listed in recordedFiles.
    public void mergeAudioFiles(List<String> files, boolean forward) {
    	String timestamp=currentTimestamp();
    	audioFile=new File(audioDir, timestamp+".aac");
    	// Segment names use the same second-resolution timestamp, so a clash with an input or
    	// recorded path switches to a _1 suffix rather than overwriting a segment that is about to
    	// be read.
    	if(files.contains(audioFile.getAbsolutePath()) || recordedFiles.contains(audioFile.getAbsolutePath())){
    		audioFile=new File(audioDir, timestamp+"_1.aac");
    	}
    	FileOutputStream fos=null;
    	if(!audioFile.exists()){
    		try {
				audioFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	try {
    		  fos = new FileOutputStream(audioFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// If the output cannot be opened, the method returns before deleting anything, so the
    	// segments are kept.
    	if(fos==null){
    		return;
    	}
	    for (int i=0;i<files.size();i++) {
	    		File _file=new File(files.get(i));
				FileInputStream fileInputStream=null;
				try {
					fileInputStream = new FileInputStream(_file);
					// The buffer is sized from available() when the file is opened; an empty file
					// gives an empty buffer, which read() fills with 0 bytes, never -1.
					byte[] mByte = new byte[fileInputStream.available()];
			        int length=mByte.length;
			        if(i==0){
			        	while (fileInputStream.read(mByte) > 0) {
			                fos.write(mByte,0,length);
			            }
			        }else{
			        	while (fileInputStream.read(mByte) > 0) {
			                fos.write(mByte);
			            }
			        }
			        fos.flush();
			        fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(fileInputStream!=null){
						try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
	    }
	    try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // Runs after the output is closed, so the segments are removed only once the merged file
	    // is complete.
	    deleteRecordedFiles(forward);
 
    }

	// Deletes each listed file that still exists but leaves the paths in the list; the forward
	// flag does not change what is deleted.
	private void deleteRecordedFiles(boolean forward) {
		for (int i = 0; i < recordedFiles.size(); i++) {
			File file=new File(recordedFiles.get(i));
			if(file.exists()){
				file.delete();
			}
		}
	}
}
