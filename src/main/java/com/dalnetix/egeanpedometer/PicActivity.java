/*
 * Lets the user take or pick a picture, shrinks it to a JPEG of about 100 KB in the user's photo
 * directory, and then either records it in the local database or uploads it. onCreate reads the
 * CeId, CeSn and type extras and shows a source dialog. The camera or gallery result comes back
 * through onActivityResult, which decodes, saves and branches. With type 1 and a stored pn, a
 * background thread uploads the file and posts the outcome to handler, which stores the picture
 * for a later upload on failure. Other cases store the picture at once and close the activity.
 */
package com.dalnetix.egeanpedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.dalnetix.egeanpedometer.database.DataBaseAdapter;
import com.dalnetix.egeanpedometer.database.ImageBean;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.tool.WebService;
import com.dalnetix.egeanpedometer.util.CommonUtil;
import com.dalnetix.egeanpedometer.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PicActivity extends Activity {
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private static final int CAMERA_WITH_DATA = 1005;
    private static final int PHOTO_PICK_WITH_DATA = 1003;
    int CeId = 0;
    /**
     * -1 marks that there is no CeSn. The saved record then uses CeId as its CeSn.
     */
    int CeSn = -1;
    DataBaseAdapter dataBaseAdapter;
    private String pn;
    /**
     * A value of 1 selects the upload path in onActivityResult, but only when pn is also set. Any
     * other value stores the picture locally.
     */
    int type = 0;

    WebService webService;

    Dialog loadingDialog;// 加载层

    private String image_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CeId = getIntent().getIntExtra("CeId", 0);
        // A missing extra gives 0 here, not -1, so the fallback to CeId applies only when a caller
        // passes -1.
        CeSn = getIntent().getIntExtra("CeSn", 0);
        pn = SharedPre.get(PicActivity.this, SharedPre.user_pn);
        type = getIntent().getIntExtra("type", 0);
        dataBaseAdapter = new DataBaseAdapter(PicActivity.this);
        webService = new WebService();
        getPhotoGraph();
        // getPhotoGraph only shows the dialog. The cache path is first read when the user picks
        // the camera, after onCreate has returned, so setting it here is still in time.
        image_path = ImageUtil.theCache();
    }

    public void getPhotoGraph() {
        String[] items = new String[2];
        items[0] = "拍照";
        items[1] = "从相册选择";

        ListAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择图片来源");
        // The -1 shows no item as pre-checked. A tap closes the dialog and starts the chosen
        // source.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                String status = Environment
                                        .getExternalStorageState();
                                // The camera writes its file under the cache path, so it is
                                // launched only with external storage mounted. Otherwise the tap
                                // does nothing and the activity stays open.
                                if (Environment.MEDIA_MOUNTED.equals(status)) {
                                    getphotofromCamera();
                                }
                                break;
                            case 1:
                                getphotofromlocal();
                                break;
                        }
                    }
                });
        // Cancelling closes this activity, which sets no content view of its own.
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PicActivity.this.finish();
                    }
                });
        // Each create() builds a new dialog, so the first one is never showing and the second is
        // always shown.
        if (!builder.create().isShowing()) {
            builder.create().show();
        }
    }

    protected void getphotofromlocal() {
        try {
            // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for any app that can return an
            // openable image stream, offered through a chooser.
            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
            intent1.addCategory(Intent.CATEGORY_OPENABLE);
            intent1.setType("image/*");
            Intent intent2 = Intent.createChooser(intent1, "Choose photo");
            this.startActivityForResult(intent2, PHOTO_PICK_WITH_DATA);
        } catch (Exception e1) {
        }
    }

    /**
     * File URI the camera writes to. onActivityResult reads the photo back from this URI rather
     * than from the result Intent.
     */
    private Uri imageUri;

    protected void getphotofromCamera() {
        try {
            Intent intent1 = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is always the same, so each new photo replaces temp.jpg. The saved copy
            // gets its own timestamped name later.
            imageUri = Uri.parse("file://" + image_path + "temp.jpg");
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            this.startActivityForResult(intent1, CAMERA_WITH_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Bitmap mBitmap = null;
            if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK) {
                if (imageUri != null) {
                    try {
                        // A null decode is tried once more. An OutOfMemoryError leaves mBitmap
                        // null, which ends the activity below.
                        mBitmap = ImageUtil.decodeUriAsBitmap(imageUri, PicActivity.this);
                        if (mBitmap == null) {
                            mBitmap = ImageUtil.decodeUriAsBitmap(imageUri, PicActivity.this);
                        }
                    } catch (OutOfMemoryError omm) {
                    }
                }
            } else if (requestCode == PHOTO_PICK_WITH_DATA && resultCode == RESULT_OK) {
                // Resolves the picked URI to a file path through the MediaStore DATA column. When
                // the provider gives no path, the image is decoded from the URI instead, otherwise
                // the file is read scaled to an 800 by 800 bound.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                @SuppressWarnings("deprecation")
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String img_path = actualimagecursor.getString(actual_image_column_index);
                try {
                    if (img_path == null) {
                        mBitmap = ImageUtil.decodeUriAsBitmap(uri, PicActivity.this);
                    } else {
                        // 从sd卡中读取图片
                        mBitmap = ImageUtil.readBitmapAutoSize(img_path, 800, 800);
                    }
                } catch (OutOfMemoryError omm) {
                }
            }
            // No picture (the camera or the gallery was cancelled, or nothing could be read):
            // nothing is saved, recorded or uploaded.
            if (mBitmap == null) {
                finish();
                return;
            }

            // 压缩图片，保存到sd，然后把文件名存到数据库里面去

            String path = ImageUtil.getDirectoryByPhoto(pn); //返回文件的地址
            // Creates the per-user photo directory when external storage is mounted. The block
            // below checks again before writing.
            boolean sdCardExist = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
            if (sdCardExist) {                              //如果SD卡存在，则获取跟目录
                File newSd = Environment.getExternalStorageDirectory();
                File dir = new File(path);                  //用来创建文件夹
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            // The millisecond timestamp keeps saved names apart. This same name goes into the
            // file, the database row and the upload, which all refer to the picture by it.
            String imageName = "Img_" + System.currentTimeMillis() + ".jpg";
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                try {
                    File dir1 = new File(path);
                    if (!dir1.exists()) {
                        dir1.mkdirs();
                    }
                    File file = new File(dir1, imageName);
                    // A failed write is only logged. The record and the upload below still use
                    // imageName.
                    compressBmpToFile(mBitmap, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the saved file is used from here on, so the bitmap's memory is released now.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            // This condition and the one below are exact opposites. The picture is either stored
            // here with isConnet 2 and the activity closed, or handed to the upload path, which
            // writes a row only when the upload fails.
            if (type != 1 || pn == null) {
                ImageBean imageBean = new ImageBean();
                imageBean.setCeId(CeId);
                if (CeSn == -1) {
                    imageBean.setCeSn(String.valueOf(CeId));
                } else {
                    imageBean.setCeSn(String.valueOf(CeSn));
                }
                imageBean.setIsConnet(2);
                imageBean.setPicName(imageName);
                imageBean.setPn(SharedPre.get(PicActivity.this, SharedPre.user_pn));
                dataBaseAdapter.insertImageBean(imageBean);
            }
            if (type == 1 && pn != null) {
                showProgressDialog(imageName);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 压缩位图并保存到文件中
     */
    public static void compressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality starts at 80 and drops by 10 while the JPEG is over 100 KB by integer division,
        // so up to 103423 bytes passes. For example, 250 KB at 80 and 180 KB at 70 keep going, and
        // 95 KB at 60 stops at quality 60.
        while (baos.toByteArray().length / 1024 > 100) {
            // reset empties the buffer, so each pass measures only the new encoding.
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
            // The whole encoding is held in memory and written in one call. A write failure is
            // only logged.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog(final String imgName) {
        boolean flag = webService
                .isNetworkConnected(PicActivity.this);
        // With no network the picture is kept as a failed upload is (handler case 2).
        if (flag) {
            showProgressDialog();
            getImagData(imgName);
        } else {
            // Posting through the handler sends the no-network outcome down the same path as a
            // failed upload: a row with isConnet 0, a toast, and then finish.
            handler.obtainMessage(2, imgName).sendToTarget();
        }
    }

    private void getImagData(final String imgName) {

        // The upload runs off the main thread, and its result reaches the UI only through handler.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = imgName;
                // what starts as 2, so any path that does not reach a "0" reply is reported as a
                // failure.
                msg.what = 2;
                try {
                    String uploadresult = ImageUtil.addImg(pn,
                            "image_photo", imgName,
                            PicActivity.this);
                    // addCustPic is called only when the upload result is "0". Any other result,
                    // or a reply not starting with "0", counts as a failure (case 2), so the
                    // picture is kept for a later upload.
                    if (uploadresult.equals("0")) {
                        // pn must parse as an int. Otherwise the NumberFormatException is caught
                        // and reported as a failure.
                        String imageValue = webService.addCustPic(
                                Integer.parseInt(pn), imgName,
                                CeSn);
                        if (imageValue.startsWith("0")) {
                            // On success, rows stored for this CeId are deleted through
                            // deleteImageById.
                            dataBaseAdapter.deleteImageById(CeId);
                            msg.what = 1;
                        } else if (imageValue.startsWith("2")) {
                            msg.what = 2;
                        } else if (imageValue.startsWith("99")) {
                            msg.what = 2;
                        }
                    }
                } catch (Exception e) {
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            // The loading dialog is closed first for every message.
            CommonUtil.cancelShowProgressDialog(loadingDialog);
            switch (msg.what) {
                case 1:
                    Toast.makeText(PicActivity.this, R.string.tjOk,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    ImageBean imageBean = new ImageBean();
                    imageBean.setCeId(CeId);
                    if (CeSn == -1) {
                        imageBean.setCeSn(String.valueOf(CeId));
                    } else {
                        imageBean.setCeSn(String.valueOf(CeSn));
                    }
                    // isConnet 0 marks a picture kept after a failed or skipped upload. Pictures
                    // stored without any upload attempt get 2 instead.
                    imageBean.setIsConnet(0);
                    imageBean.setPicName((String) msg.obj);
                    imageBean.setPn(SharedPre.get(PicActivity.this, SharedPre.user_pn));
                    dataBaseAdapter.insertImageBean(imageBean);
                    Toast.makeText(PicActivity.this, R.string.noerror,
                            Toast.LENGTH_SHORT).show();
                    break;

            }
            // Every message closes the activity, whatever the outcome.
            PicActivity.this.finish();
        }
    };

    private void showProgressDialog() {
        // Kept in a field so handler can close it when the upload thread reports back.
        loadingDialog = new Dialog(PicActivity.this, R.style.loading_dialog);
        CommonUtil.showProgressDialog(loadingDialog, PicActivity.this);
    }


}
