/*
 * Drives the registration screen: it validates the form, collects an optional cropped head photo,
 * stores the entered profile in SharedPre, and sends the registration to WebService on a worker
 * thread. Photos come from the gallery picker or the camera; both feed the crop intent, whose
 * result is written to face.jpg and shown in iv_head. MyThread posts the server reply to handler
 * on the main thread. On success, handler opens LoginActivity, then saves the cropped bitmap under
 * the returned id and starts MyThread2 to upload it. The fields result, str, file, image_path and
 * result_bitmap are shared across these steps, so they are read in the order the callbacks arrive.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.FormatFloatUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;
import com.dalnetix.egeanpedometer.util.Util;
import com.dalnetix.egeanpedometer.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 注册页面
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {

	EditText et_phone, et_email, et_name, et_pass, et_passagain,et_account;
	ImageView iv_head;
	TextView tv_headname;
	RadioGroup rg_group;

	/**
	 * result holds the latest reply from either worker thread, and pn holds the person id the
	 * server returned after a successful registration.
	 */
	String phone, email, name, pass, sex, photos, pn, account, result,
			image_path;
	LinearLayout ll_head;
	WebService service;
	Intent intent;
	// 用于获取出生日期、地址、身高、体重
	String birth, address, height, weight;
	Dialog loadingDialog;
	float ftHeight, ftWeight, formatHeight, formatWeight;
	int intHeight, intWeight;
	/**
	 * Holds the comma-split registration reply; MyThread2 reads str[1] when it runs, so it must be
	 * set before the upload thread starts.
	 */
	String[] str;
	Uri uri;
	/**
	 * File Uri that the camera writes its capture to; the CAMERA_WITH_DATA branch of
	 * onActivityResult reads it back.
	 */
	private Uri imageUri;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the gallery, camera and
	 * crop results apart by these values.
	 */
	private static int PHOTO_PICK_WITH_DATA = 1001;
	private static int CAMERA_WITH_DATA = 1002;
	private static int GETIMAGE_WITH_DATA = 2001;
	private File file = null;
	/**
	 * Message.what codes telling handler which worker thread sent a reply; they differ from the
	 * request codes above.
	 */
	private static int WEB_REGISTER_DATA = 1003, WEB_UPLOAD_IMAGEHEAD = 1004;
	/**
	 * Stays at the male value until the radio group reports a change; getFillData maps it to "M"
	 * or "F".
	 */
	private String getsex = "男";
	Bitmap bitmap = null;
	/**
	 * Cropped head bitmap decoded from face.jpg; if it is non-null after registration, it is saved
	 * and uploaded.
	 */
	Bitmap result_bitmap = null;

	// 注册获取服务器结果
	Handler handler = new Handler() {

		// Fixed registration codes "3", "4", "5", "6" and "99" each show their own toast. Any
		// other non-null reply is split on commas, and a null reply counts as a network error.
		// Each registration branch dismisses loadingDialog.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == WEB_REGISTER_DATA) {
				result = (String) msg.obj;
				if ("3".equals(result)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_account_null);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				} else if ("4".equals(result)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_account_exist);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				} else if ("5".equals(result)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_phone_exist);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				} else if ("6".equals(result)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_email_exist);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				} else if ("99".equals(result)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_sql_except);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				} else if (result != null) {
					// Example: "0,12345" gives str = ["0","12345"]; the "0" prefix means success
					// and "12345" is the id used for the saved head image.
					str = result.split(",");
					if ("0".equals(str[0])) {
						ShowToastUtil.showToast(RegisterActivity.this,
								R.string.register_save_success);
						intent = new Intent(RegisterActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
						// Runs after finish(), so the save and upload still go ahead while the
						// screen closes; MyThread2 reads str[1] set just above.
						if (result_bitmap != null) {
							file = ImageUtil.save(result_bitmap, str[1], "image_head",
									"face.jpg");
							// 存储服务器返回的人员标识
							pn = str[1];
							// 上传服务器头像
							uploadImageHead();
						}
						CommonUtil.cancelShowProgressDialog(loadingDialog);
					} else {
						ShowToastUtil.showToast(RegisterActivity.this,
								R.string.exam_network);
						CommonUtil.cancelShowProgressDialog(loadingDialog);
					}
				} else {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.exam_network);
					CommonUtil.cancelShowProgressDialog(loadingDialog);
				}

			} else if (msg.what == WEB_UPLOAD_IMAGEHEAD) {
				result = (String) msg.obj;
				// Any upload reply other than "0", including null, shows the upload-failure toast;
				// success stays silent.
				if (!"0".equals(result)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.uploadimage_faile);
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initView();
	}

	// 初始化视图
	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_registerpage_phone);
		et_email = (EditText) findViewById(R.id.et_registerpage_email);
		et_name = (EditText) findViewById(R.id.et_registerpage_name);
		et_pass = (EditText) findViewById(R.id.et_registerpage_password);
		et_passagain = (EditText) findViewById(R.id.et_registerpage_passwordagain);
		iv_head = (ImageView) findViewById(R.id.iv_registerpage_showhead);
		tv_headname = (TextView) findViewById(R.id.tv_registerpage_headname);
		rg_group = (RadioGroup) findViewById(R.id.rg_registerpage_sex);
		ll_head = (LinearLayout) findViewById(R.id.ll_registerpage_head);
		et_account = (EditText) findViewById(R.id.et_registerpage_account);
		// 添加性别选择监听
		rg_group.setOnCheckedChangeListener(changeListener);
		// Starting folder for the camera temp file and face.jpg; setPicToView can later replace it
		// with the external-storage folder.
		image_path=ImageUtil.theCache();
	}

	// 添加点击事件
	public void btnClick(View view) {
		// The back button starts LoginActivity without finishing this one.
		switch (view.getId()) {
		case R.id.iv_registerpage_back:
			intent=new Intent(RegisterActivity.this,LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_registerpage_showhead:
			getPhotoGraph();
			// The head label is hidden as soon as the chooser opens, even if no photo is then
			// picked.
			tv_headname.setVisibility(View.GONE);
			break;
		case R.id.btn_registerpage_save:
			// 判断所有输入的项
			registerValidate();
			break;
		default:
			break;
		}
	}

	// 验证注册页面的信息格式
	private void registerValidate() {
		// Checks run in a fixed order and only the first failure shows a toast: name, account,
		// password, repeat, phone, email, then the network. Only when every check passes does it
		// show the loading dialog and call saveData.
		String str_email = et_email.getText().toString();// 获取用户输入的邮箱
		String str_name = et_name.getText().toString();// 获取用户输入的昵称
		String str_pass = et_pass.getText().toString(); // 获取用户输入的密码
		String str_passagain = et_passagain.getText().toString();// 获取用户重复输入的密码
		String str_account = et_account.getText().toString();// 获取用户输入的账号名称
		String str_phone=et_phone.getText().toString();
		// 姓名不能超过16位
		if (str_name.length() == 0) {
			ShowToastUtil.showToast(RegisterActivity.this,
					R.string.register_nicename_null);
		} else if (str_name.length() > 16) {
			ShowToastUtil.showToast(RegisterActivity.this,
					R.string.register_nicename_check);
		} else if (str_name.length() > 0 && !Util.Matcher_Name(str_name)) {
			ShowToastUtil.showToast(RegisterActivity.this,
					R.string.name_input_format);
		} else if (str_account.length() == 0) {
			ShowToastUtil.showToast(RegisterActivity.this,
					R.string.register_account_null);
		} else if (str_account.length() >= 6 && str_account.length() <= 16) {
			if (str_account.length() > 0
					&& !Util.Matcher_Pass(str_account)) {
				ShowToastUtil.showToast(RegisterActivity.this,
						R.string.account_input_format);
			}else if (str_pass.length() == 0) {
			ShowToastUtil.showToast(RegisterActivity.this,
					R.string.register_password_null);
			} else if (str_pass.length() >= 6 && str_pass.length() <= 16) {
				if (str_pass.length() > 0
						&& !Util.Matcher_Pass(str_pass)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.pass_input_format);
				}else if (
			// 判断两次输入的密码是否一致
			str_passagain != null && str_passagain.equals(str_pass)) {

				// The phone is checked only for length, which must be exactly 11 characters.
				if (str_phone.length() != 11) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_phone_check);
				} else if (str_email.length() == 0) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_email_null);
				} else if (str_email.length() > 0
						&& !Util.Matcher_Mail(str_email)) {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_email_inputcheck);
				} else if (str_email.length() >= 6 && str_email.length() <= 32) {
					service = new WebService();
					if (!service.isNetworkConnected(RegisterActivity.this)) {
						ShowToastUtil.showToast(RegisterActivity.this,
								R.string.exam_network);
					} else {
						// 显示加载圆圈
						showProgressDialog();
						// 格式验证通过后，保存输入信息并进行网络注册
						saveData();
					}
				} else {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_email_check);
				}
			} else {
				ShowToastUtil.showToast(RegisterActivity.this,
						R.string.register_password_equat);
			}
				} else {
					ShowToastUtil.showToast(RegisterActivity.this,
							R.string.register_password_check);
				}
			}else{
				ShowToastUtil.showToast(RegisterActivity.this,
						R.string.register_account_check);
			}

	}

	// 弹出AlertDialog对话框
		public void getPhotoGraph() {
			// Builds a two-item list dialog; item index 0 opens the camera and index 1 opens the
			// gallery, and tapping an item closes the dialog first.
			String[] str = {
					"拍照",
					"从相册选择"
			};
			ListAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, str);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择图片来源");
			builder.setSingleChoiceItems(adapter, -1, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (which) {
					case 0:
						// If external storage is not mounted, choosing the camera does nothing.
						String status = Environment.getExternalStorageState();
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							getphotofromCamera();
						}
						break;
					case 1:
						getphotofromlocal();
						break;
					default:
						break;
					}
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		}

	/**
	 * Offers the same camera and gallery choices as getPhotoGraph, using CustomDialog's dedicated
	 * buttons.
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				RegisterActivity.this);
		builder.setTitle("请选择图片");
		builder.setPhotoButton("拍照",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String status = Environment.getExternalStorageState();
						if (status.equals(Environment.MEDIA_MOUNTED)) {
							getphotofromCamera();
						}
					}
				});
		builder.setChoosepicButton("从相册选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getphotofromlocal();
					}
				});
		builder.setCancelButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
}
	// 从相册选择照片存储
	protected void getphotofromlocal() {
		// The picked image comes back as a content Uri under PHOTO_PICK_WITH_DATA and is passed on
		// to shearImage.
		Intent intenta = new Intent("android.intent.action.PICK", null);
		intenta.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intenta, PHOTO_PICK_WITH_DATA);
	}

	// 拍照存储
	protected void getphotofromCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture goes to temp.jpg in image_path, so each new capture replaces the
			// previous temp file.
			imageUri = Uri.parse("file://" + image_path + "temp.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick, camera or crop, are ignored.
		// Gallery and camera results lead to the crop intent, and the crop result is the one that
		// sets the displayed photo.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_PICK_WITH_DATA) {
				try {
					Uri originalUri = data.getData();
					if (data != null) {
						shearImage(originalUri);

					}
				} catch (Exception e) {
				}
			} else if (requestCode == CAMERA_WITH_DATA) {
				// Decodes the camera's temp.jpg, then rewrites it as face.jpg at full JPEG quality
				// so that the crop step gets a file Uri.
				if (imageUri != null) {
					bitmap = ImageUtil.decodeUriAsBitmap(imageUri, RegisterActivity.this);
				}
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					if (image_path != null) {
						file = new File(image_path);
					}
					if (!file.exists()) {
						file.mkdir();
					}
				}				
				// face.jpg lives in image_path; setPicToView later writes the cropped image to the
				// same name.
				File f = new File(image_path + "face" + ".jpg");
				try {
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The full-size capture is released once it is written to disk, because only the
				// file is needed for cropping.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				shearImage(Uri.fromFile(f));

			} else if (requestCode == GETIMAGE_WITH_DATA) {
				if (data != null) {
					setPicToView(data);
					if (photos != null) {
						// photos is null when the crop returned no bitmap, and then the current
						// head image stays.
						result_bitmap = BitmapFactory.decodeFile(photos);
						if (result_bitmap != null) {
							// The bitmap is scaled to fit ll_head before display, while
							// result_bitmap keeps the unscaled crop for saving and upload.
							iv_head.setImageBitmap(ImageUtil.scaleImage(result_bitmap,ll_head));
						}
					}
				}
			}
		}
	}

	// 性別点击事件
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only rb_boy and rb_girl change getsex; any other id leaves it as it was.
			switch (checkedId) {
			case R.id.rb_boy:
				// 性别为男
				getsex = "男";
				break;
			case R.id.rb_girl:
				// 性别为女
				getsex = "女";
				break;
			default:
				break;
			}
		}

	};

	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			// Runs the network call off the main thread and posts its String reply, which may be
			// null, to handler. It reads the fields that saveData and getFillData set, so those
			// must run first; for example, formatHeight 170.0f is sent as "170.0".
			String value = service.regAccountForLocal(account, pass, phone,
					email, name, "", sex, birth, formatHeight + "", formatWeight
							+ "", address);
			msg.what = WEB_REGISTER_DATA;
			msg.obj = value;
			handler.sendMessage(msg);
		}

	}

	private void saveData() {
		// 获取出生日期，地址、身长、体重
		getFillData();
		phone = et_phone.getText().toString();
		email = et_email.getText().toString();
		name = et_name.getText().toString();
		pass = et_pass.getText().toString();
		account = et_account.getText().toString();
		//将用户输入的信息存储至SharedPreferences
		SharedPre.save(RegisterActivity.this, SharedPre.MOBILE, phone);
		SharedPre.save(RegisterActivity.this, SharedPre.EMAIL, email);
		SharedPre.save(RegisterActivity.this, SharedPre.CustName, name);
		SharedPre.save(RegisterActivity.this, SharedPre.user_pwd, pass);
		SharedPre.save(RegisterActivity.this, SharedPre.user_account, account);
		// file is set only by a camera capture or by a successful registration, so IMAGE_NAME is
		// written only in those cases.
		if(file!=null)
		{
			SharedPre.save(RegisterActivity.this, SharedPre.IMAGE_NAME, file
					.toString());
		}
		SharedPre.save(RegisterActivity.this, SharedPre.SEX, getsex);
		service = new WebService();
		MyThread myThread = new MyThread();
		myThread.start();
	}

	public void getFillData() {
		// 获取出生日期，地址、身长、体重
		birth = SharedPre.get(RegisterActivity.this, SharedPre.BIRTHDAY);
		address = SharedPre.get(RegisterActivity.this, SharedPre.ADDRESS);
		height = SharedPre.get(RegisterActivity.this, SharedPre.HEIGHT);
		weight = SharedPre.get(RegisterActivity.this, SharedPre.WEIGHT);
		// 默认设置前台记录里面的身高和体重
		if (height != null) {
			// A stored height that is not numeric makes Float.parseFloat throw
			// NumberFormatException; a missing one falls back to 170.0.
			ftHeight = Float.parseFloat(height);
			formatHeight = FormatFloatUtil.ForOneFloat(ftHeight);
		} else {
			formatHeight = 170.0f;
		}
		if (weight != null) {
			ftWeight = Float.parseFloat(weight);
			formatWeight = FormatFloatUtil.ForOneFloat(ftWeight);
		} else {
			formatWeight = 60.0f;
		}
		// The cast truncates, so 170.6 becomes 170.
		intHeight = (int) formatHeight;
		intWeight = (int) formatWeight;
		// 设置性别
		if (getsex == null || getsex.equals("男")) {
			sex = "M";
		} else {
			sex = "F";
		}
	}
	
	class MyThread2 extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			// Uploads face.jpg from the "image_head" location under the server id in str[1], then
			// posts the reply to handler as WEB_UPLOAD_IMAGEHEAD.
			String value = ImageUtil.addImg(str[1], "image_head", "face.jpg",context);
			msg.what = WEB_UPLOAD_IMAGEHEAD;
			msg.obj = value;
			handler.sendMessage(msg);
		}

	}

	// 上传用户头像
	private void uploadImageHead() {

		service = new WebService();
		MyThread2 myThread2 = new MyThread2();
		myThread2.start();
	}

	// 照片裁剪
	public void shearImage(Uri uri) {
		// Starts the system crop activity, whose result returns under GETIMAGE_WITH_DATA; the
		// aspect ratio is 1:1, with a requested output of 335 by 289.
		Intent intent_image = new Intent("com.android.camera.action.CROP");
		// 设置要剪裁的图片uri、类型、是否剪裁、x和y方向的比例以及输出尺寸
		intent_image.setDataAndType(uri, "image/*");
		intent_image.putExtra("crop", "true");
		intent_image.putExtra("aspectX", 1);
		intent_image.putExtra("aspectY", 1);
		intent_image.putExtra("outputX", 335);
		intent_image.putExtra("outputY", 289);
		// With return-data set, the cropped bitmap comes back in the result extras under "data",
		// which setPicToView reads.
		intent_image.putExtra("return-data", true);
		startActivityForResult(intent_image, GETIMAGE_WITH_DATA);
	}

	// 将裁剪好的图片保存到文件
	private void setPicToView(Intent picdata) {
		try {
			Bundle extras = picdata.getExtras();
			if (picdata != null) {
				// Reads the cropped bitmap from the extras; a missing bitmap sets photos to null
				// so onActivityResult skips display.
				Bitmap photo = extras.getParcelable("data");
				if (photo == null) {
					photos = null;
				} else {
					photo = Bitmap.createBitmap(photo);
					BitmapDrawable drawable = new BitmapDrawable(photo);

					boolean sdCardExist = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED);
					// When external storage is mounted, image_path switches to pedometer/hub under
					// its root, and later camera captures use this folder too. mkdir creates only
					// the last folder, so the parent pedometer folder must already exist.
					if (sdCardExist) {
						File dir = Environment.getExternalStorageDirectory();
						image_path = dir.getAbsolutePath() + File.separator
								+ "pedometer" + File.separator + "hub"
								+ File.separator;
						File dir1 = new File(image_path);
						if (!dir1.exists()) {
							dir1.mkdir();
						}
					}
					File f = new File(image_path + "face" + ".jpg");
					f.createNewFile();
					photos = f.getAbsolutePath();
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Writes at quality 100 and then recycles the bitmap; onActivityResult decodes
					// the file again from photos to display it.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					try {
						fOut.flush();
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (photo != null && !photo.isRecycled()) {
						photo.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示加载圆圈
	private void showProgressDialog() {
		// A new Dialog is made on each registration attempt and stored in loadingDialog, and
		// handler dismisses it when any reply arrives.
		loadingDialog = new Dialog(RegisterActivity.this, R.style.loading_dialog);
		CommonUtil.showProgressDialog(loadingDialog, RegisterActivity.this);
	}
}
