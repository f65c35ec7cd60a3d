/*
 * Lets the signed-in user edit a profile: nickname, signature, sex, student or teacher role,
 * learning stage, subject, region and avatar. onCreate loads the first local UserInfo row into the
 * static currentUser, fills the form from it and wires each row to a dialog or a picker screen.
 * onActivityResult then routes each picker's result back into the form by request code. An avatar
 * change runs as a chain: gallery pick (code 2), a local JPEG copy, the crop screen (code 200),
 * then an upload. Submit hands every form value, plus the unchanged region from currentUser, to a
 * ProfileUpdate.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;

import com.nostra13.universalimageloader.core.ImageLoader;

import gestureApplication.MyAppLication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import unnamed.AvatarUploadCallback;
import unnamed.BitmapUtil;
import unnamed.PathHelper;
import unnamed.ProfileUpdate;

@SuppressLint("CutPasteId")
public class UserEditActivity extends BaseActivity {
	/**
	 * Public and static, so other code can change this object; onResume re-reads its region
	 * fields, so such changes show up when this screen returns to the front.
	 */
	public static UserInfo currentUser = null;
	public RelativeLayout courseLayout;
	public TextView stagesText, courseText;
	RelativeLayout sexLayout, learningStagesLayout, submitLayout,
			regionLayout;
	public TextView sexText;
	public Button studentButton, teacherButton;
	public EditText userNameEdit, signatureEdit;
	public ImageView headImage;
	public File tempFile = null;
	TextView regionText;
	public String defaultText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit);
		try
		{
		
			// Takes the first row of the local user table as the signed-in user; a SQLException is
			// only logged and currentUser keeps whatever value it had before.
			currentUser=MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		sexLayout = (RelativeLayout) findViewById(R.id.sex_Layout);
		sexText = (TextView) findViewById(R.id.sex_text);
		stagesText = (TextView) findViewById(R.id.stages_school);
		courseText = (TextView) findViewById(R.id.course_edit);
		learningStagesLayout = (RelativeLayout) findViewById(R.id.learning_stagesLayout);
		userNameEdit = (EditText) findViewById(R.id.user_name);
		signatureEdit = (EditText) findViewById(R.id.idiograph_edit);
		submitLayout = (RelativeLayout) findViewById(R.id.submitLayout);

		// 地区
		regionLayout = (RelativeLayout) findViewById(R.id.diqu_layout);
		regionText = (TextView) findViewById(R.id.diqu);
		regionText.setText(currentUser.Province+" "+currentUser.City+" "+currentUser.District);
		// Opens the region picker with the select layout hidden and this screen named as the
		// caller. It is started without a result code, so a new region reaches this form only
		// through currentUser and onResume.
		regionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UserEditActivity.this, RegionActivity.class);
				intent.putExtra("showselectlayout", false);
				intent.putExtra("Activity", "UserEditActivity");
				startActivity(intent);
			}
		});
		
		// 男女
		sexLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UserEditActivity.this).setItems(new String[] { "男", "女" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the index into the item array, so 0 maps to the first
								// item and any other index to the second.
								sexText.setText(which == 0 ? "男" : "女");
							}
						}).show();
			}
		});

		headImage = (ImageView) findViewById(R.id.head_img);
		
		String url = currentUser.Avatar;
		
		String NickName = currentUser.NickName;
		if(url!=null){
			ImageLoader.getInstance().displayImage(url, headImage);
		}
		userNameEdit.setText(NickName);
		headImage.setTag("");

		// The role lives in the two buttons' tags. The pressed button gets tag true and becomes
		// unclickable, so a second press does nothing; the other gets false and becomes clickable
		// again. Only studentButton's tag is read later, so it starts as true, meaning student.
		studentButton = (Button) findViewById(R.id.stuent);
		studentButton.setClickable(false);
		studentButton.setTag(true);
		studentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				studentButton.setTag(true);
				studentButton.setClickable(false);
				teacherButton.setTag(false);
				teacherButton.setClickable(true);
			}
		});

		teacherButton = (Button) findViewById(R.id.teach);
		teacherButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				teacherButton.setTag(true);
				teacherButton.setClickable(false);
				studentButton.setTag(false);
				studentButton.setClickable(true);
			}
		});

		/*
		 * 学习阶段
		 */
		learningStagesLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserEditActivity.this, SelectLearningStages.class);
				// Passes the student flag from the tag to the stage picker; its answer comes back
				// under request code 0.
				intent.putExtra("isstrent", (Boolean) studentButton.getTag());
				startActivityForResult(intent, 0);
			}
		});
		

		/*
		 * 科目
		 */
		courseLayout = (RelativeLayout) findViewById(R.id.courseLayout);
		// The subject row starts hidden; a subject picked from it returns under request code 1.
		courseLayout.setVisibility(View.GONE);
		courseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserEditActivity.this,
						SelectCourseActivity.class);
				intent.putExtra("stages_school", stagesText.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		/*
		 * 提交
		 */
		submitLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name = userNameEdit.getText().toString().trim();
				final String sign = signatureEdit.getText().toString().trim();
				String sexName = sexText.getText().toString();
				// 未选性别时沿用原值
				final String sex = sexName.equals("男") ? "1" : sexName.equals("女") ? "0" : currentUser.Sex;
				final String grade = stagesText.getText().toString();
				final String subject = courseText.getText().toString();
				// Role code is 1 while the student tag is true and 4 otherwise.
				final int role = (Boolean) studentButton.getTag() ? 1 : 4;
				// send takes alternating key and value strings; apply writes the same values into
				// the UserInfo it is given. The region fields come straight from currentUser
				// because this form has no direct editor for them.
				new ProfileUpdate(UserEditActivity.this, currentUser) {
					@Override
					protected void apply(UserInfo user) {
						user.NickName = name;
						user.Sign = sign;
						user.Sex = sex;
						user.Grade = grade;
						user.Subject = subject;
						user.UserRole = role;
					}
				}.send("name", name, "sign", sign, "sex", sex, "grade", grade, "subject", subject,
						"province", currentUser.Province, "city", currentUser.City,
						"district", currentUser.District, "role", String.valueOf(role));
			}
		});
		
		
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks any gallery app for an image; the chosen content Uri comes back under
				// request code 2.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		regionText.setText(currentUser.Province+" "+currentUser.City+" "+currentUser.District);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 跳过没有返回数据的结果
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			// 学习阶段
			case 0:
				String learning_stages = bundle.getString("learning_stages");
				Log.e("learning_stages", learning_stages);
				stagesText.setText(learning_stages);
				// Choosing a stage resets the subject: the literal 其他 carries over as the subject,
				// and every other stage falls back to 语文.
				if (learning_stages.equals("其他"))
					courseText.setText("其他");
				else
					courseText.setText("语文");
				break;
			// 科目
			case 1:
				String subjects = bundle.getString("subjects");
				Log.e("subjects", subjects);
				courseText.setText(subjects);
				break;
			
			case 2:
				// Also returns when the result has no image Uri, leaving the form unchanged.
				if (data == null || data.getData() == null) {
					return;
				}
				// The picked image is re-encoded into one fixed file under the PathHelper root, so
				// each pick overwrites the previous copy.
				String path = PathHelper.getInstance().getRootPath() + "tmp1.jpg";
				tempFile = new File(path);

				getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();

				try {
					String[] proj = {MediaStore.Images.Media.DATA};
		            // 好像是android多媒体数据库的封装接口，具体的看Android文档
		            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		            // A null cursor shows a toast and ends the case before any file is written or
		            // the crop screen starts.
		            if (cursor == null) {
						Toast.makeText(this, "图片出现问题，请检查本地是否存储此图片", Toast.LENGTH_LONG).show();
						break;
					}
		            // 按我个人理解 这个是获得用户选择的图片的索引值
		            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
		            cursor.moveToFirst();
		            // 最后根据索引值获取图片路径
		            String img_path = cursor.getString(column_index);
					
					// A null bitmap means the file could not be decoded; the case ends with a
					// toast.
					Bitmap bitmap = BitmapUtil.fromPath(img_path);
					if (bitmap == null) {
						Toast.makeText(this, "图片出现问题，无法打开此图片", Toast.LENGTH_LONG).show();
						break;
					}
					bitmap = BitmapUtil.toBitmap(bitmap , img_path);
					// Writes the image as JPEG at quality 50 into tempFile; the finally block
					// closes the stream even when compress throws.
					FileOutputStream out = new FileOutputStream(tempFile);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					} finally {
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				// Write failures are logged and end the case without starting the crop screen.
				Intent intent = new Intent();
				intent.setClass(this, CropActivity.class);
				// CropActivity gets the copy's path and the width and height extras 16 and 9, and
				// reports back under request code 200.
				intent.putExtra("path", path);
				intent.putExtra("width", 16);
				intent.putExtra("height", 9);
				startActivityForResult(intent, 200);
				break;
			
			case 200:
				if (data != null) {
					// The cropped file's path comes back in the path extra; it is uploaded under
					// the field name avatar, and AvatarUploadCallback receives the same path.
					String portraitPath = data.getStringExtra("path");
					MyAsync async = new MyAsync(UserEditActivity.this, true, "http://upload.app.example/Upload/Index", portraitPath,
							"avatar", "头像上传中...", 0);
					async.setUserInfoListener(new AvatarUploadCallback(this, portraitPath));
					async.startRequestWithParams();
				}
				break;
			}
		}
	}


}
