/*
 * Checks a server-hosted version file against the installed version name. When the server is
 * newer, it either starts a forced download or offers the user an update dialog. Each constructor
 * fetches and parses the version JSON, compares the two versions, and posts a message code to a
 * main-looper Handler, so dialogs and toasts run on the UI thread even when construction happens
 * on a worker thread. A separate path streams an APK into app-private storage on a background
 * thread, reports whole-percent progress through the same Handler, and then launches the package
 * installer.
 */
package com.android.autoUpdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.tool.Common;
import com.dalnetix.egeanpedometer.tool.SharedPre;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SdCardPath", "WorldReadableFiles", "WorldWriteableFiles" })
public class AutoUpdate {
	private Context context;
	public boolean check_is_update;
	// 最新版本号
	private String newVerName = "";
	// 最新apk版本名称
	private String newapkName = "";
	// 强制升级
	private String newForcedUpgrade = "";
	// 升级内容
	private String updateContent = "";
	// Last whole percentage reported. It is written by the download thread and read by the handler
	// when a code 0 message arrives.
	private int progress = 0;
	private ProgressDialog mypDialog;
	private int fileSize;// 文件总大小
	private int downLoadFileSize;
	public boolean flag = true;
	// Bound to the main looper, so handleMessage runs on the UI thread whichever thread called
	// sendMsg. Code 0 is progress, 2 means a newer version was found, 3 means already up to date,
	// and negative codes are download failures.
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {// 假如当前线程没有被打断,信息执行
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					mypDialog.setProgress(progress);
					if (progress == 100) {
						mypDialog.dismiss();
					}
					break;
				case 2:
					// A forced upgrade skips both the prompt and the stored-refusal check and
					// starts the download at once.
					if ("true".equals(newForcedUpgrade)) {
						@SuppressWarnings("unused")
						DownloadManagerTool tool = new DownloadManagerTool(
								context, newapkName);
					} else {
						String status = SharedPre.get(context,
								SharedPre.user_update_status);
						// A refusal is remembered per version: with newVerName "V 1.5" the stored
						// value "refusalV 1.5" suppresses the prompt only for that version, so a
						// later release prompts again.
						String new_status = "refusal" + newVerName;
						if (!(new_status).equals(status)) {
							doNewVersionUpdate();
						}
					}
					break;
				case 3:
					Toast.makeText(context, R.string.not_update, Toast.LENGTH_SHORT).show();
					break;
				// 出现异常
				case -1:
					mypDialog.dismiss();
					AlertDialog.Builder dia1 = new AlertDialog.Builder(context);
					dia1.setTitle(R.string.dialog_title);
					dia1.setMessage(R.string.networkError);
					dia1.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((Activity) context).finish();
								}
							});
					dia1.show();
					break;
				case -2:
					mypDialog.dismiss();
					AlertDialog.Builder dia2 = new AlertDialog.Builder(context);
					dia2.setTitle(R.string.dialog_title);
					dia2.setMessage(R.string.file_not_found);
					dia2.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((Activity) context).finish();
								}
							});
					dia2.show();
					break;
				case -3:
					mypDialog.dismiss();
					AlertDialog.Builder dia3 = new AlertDialog.Builder(context);
					dia3.setTitle(R.string.dialog_title);
					dia3.setMessage(R.string.error_exception);
					dia3.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									((Activity) context).finish();
								}
							});
					dia3.show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	// Runs the whole check during construction. If the fetch fails nothing is posted and
	// check_is_update stays false; only a newer server version posts code 2.
	public AutoUpdate(Context context) {
		this.context = context;
		if (getServerVerCode()) {
			String name = Config.getVerName(context);
			if (compareVerName(name, newVerName)) {
				check_is_update = true;
				sendMsg(2);
			} else {
				check_is_update = false;
			}
		}
	}

	public AutoUpdate(Context context, Handler mHandler) {
		this.context = context;
		if (getServerVerCode()) {
			String name = Config.getVerName(context);
			if (compareVerName(name, newVerName)) {
				check_is_update = true;
				sendMsg(2);
			} else {
				check_is_update = false;
				// Unlike the one-argument constructor, this path also tells the user when there is
				// nothing newer.
				sendMsg(3);
			}
		}
		// 检查失败时也通知调用者（关闭加载框）
		mHandler.sendEmptyMessage(0);
	}

	private boolean compareVerName(String apkVerName, String webserviceVerName) {
		boolean flag = false;
		// Drops the first two characters and parses the rest as a double, so "V 1.4" becomes 1.4
		// and "V 1.5" becomes 1.5, and 1.5 > 1.4 returns true. Equal values return false. A string
		// shorter than two characters, or a remainder that is not a number, throws out of the
		// constructor.
		String apkvername = apkVerName.substring(2, apkVerName.length());
		double double_apkVerName = Double.parseDouble(apkvername);
		double double_webserviceVerName = Double.parseDouble(webserviceVerName
				.substring(2, webserviceVerName.length()));
		if (double_webserviceVerName > double_apkVerName) {
			flag = true;
		}
		return flag;

	}

	// Returns false on any exception, such as a malformed response or a missing verName or
	// apkName.
	private boolean getServerVerCode() {
		try {
			String verjson = NetworkTool.getContent(ChangeAddress
					.getUpdateApkAddress(context) + Common.AutoUpdatePhp + "?" + "ver.json");
			// A leading byte-order mark would make JSONObject reject the text, so it is stripped
			// first.
			if (verjson != null && verjson.startsWith("\uFEFF")) {
				verjson = verjson.substring(1);
			}
			JSONObject obj = new JSONObject(verjson);
			newVerName = obj.getString("verName");
			newapkName = obj.getString("apkName");
			try {
				newForcedUpgrade = obj.getString("forcedUpgrade");// 判断是否强制升级
				updateContent = obj.getString("updateContent");// 获取升级内容信息
			} catch (JSONException e) {
				updateContent = context.getResources().getString(
						R.string.notget_update_content);
				// The two optional fields are handled together. If either is missing, the content
				// falls back to a resource string and forcedUpgrade becomes "false", even when
				// forcedUpgrade itself was present.
				newForcedUpgrade = "false";
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// Three buttons: cancel stores a per-version refusal, noupdate stores "next" so the prompt
	// returns on the next check, and update starts the download.
	private void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("最新版本" + "\n" + newapkName);
		sb.append("\n" + context.getResources().getString(R.string.update_content));// 升级内容
		sb.append("\n" + updateContent);
		sb.append("," + context.getResources().getString(R.string.bp_isupdate)
				+ "?");
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialg_update);
		dialog.setCancelable(true);
		TextView mesTextView = (TextView) dialog.findViewById(R.id.message);
		mesTextView.setText(sb.toString());
		dialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPre.save(context, SharedPre.user_update_status,
								"refusal" + newVerName);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.noupdate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPre.save(context, SharedPre.user_update_status,
								"next");
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.update).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						@SuppressWarnings("unused")
						DownloadManagerTool tool = new DownloadManagerTool(
								context, newapkName);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	// Streams url into app-private storage under newapkName on a new thread; all feedback goes
	// through sendMsg.
	void downFile(final String url) {
		new Thread() {
			public void run() {
				String apkUrl = url;
				// A SocketException maps to code -1 and FileNotFoundException to -2. Anything
				// else, including the size and stream checks below, maps to -3.
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					InputStream in = con.getInputStream();
					// A missing or zero Content-Length is rejected because the progress
					// calculation divides by fileSize.
					fileSize = con.getContentLength();
					if (fileSize <= 0) {
						throw new RuntimeException(
								context.getResources().getString(
										R.string.bp_nofile_size));// 文件大小错误
					}
					if (in == null) {
						throw new RuntimeException(
								context.getResources().getString(
										R.string.bp_date_null));// 压缩文件下载出错
					}
					FileOutputStream out = context.openFileOutput(newapkName,
							Context.MODE_WORLD_READABLE);
					byte[] bytes = new byte[1024];
					int c;
					downLoadFileSize = 0;
					sendMsg(0);
					while ((c = in.read(bytes)) != -1) {
						out.write(bytes, 0, c);
						downLoadFileSize += c;
						// Integer percentage: 5120 of 10240 bytes gives 50. The multiplication is
						// int arithmetic, so it holds only while downLoadFileSize stays below
						// Integer.MAX_VALUE / 100.
						int temp = (downLoadFileSize * 100 / fileSize);
						// Posts only when the value rises by at least one whole percent, so about
						// 100 progress messages at most are sent however many chunks arrive.
						if (temp >= progress + 1) {
							progress = temp;
							sendMsg(0);
						}
					}
					in.close();
					out.close();
					sendMsg(0);
					// Called after both streams are closed so the installer sees the complete
					// file.
					down();
				} catch (SocketException se) {
					sendMsg(-1);// 网路未连接异常
				} catch (FileNotFoundException ef) {
					sendMsg(-2);// 文件未找到
				} catch (Exception e) {
					sendMsg(-3);// 其他异常
				}
			}
		}.start();
	}

	void down() {
		handler.post(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);

	}

	// 安装程序
	void update() {
		// Same file that openFileOutput wrote: the package's files directory plus newapkName.
		String dirPath = "/data/data/com.dalnetix.egeanpedometer/files/";
		String filePath = (dirPath + newapkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		// Required to start an activity from a context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
