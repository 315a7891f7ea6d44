/*
 * Stores, loads, downloads, scales and uploads bitmaps under a "pedometer" folder on external
 * storage, with most per-user files kept in subfolders named by the pn argument (image_photo,
 * image_head or a caller-given type). Path builders and directory creators derive folders from
 * Environment.getExternalStorageDirectory(). The save methods write JPEG at quality 100, and the
 * read methods decode with BitmapFactory. Several get methods use a local copy when present and
 * otherwise fetch over HTTP and cache the result. Sample-size helpers estimate a downscale factor
 * from a bounds-only decode before the real decode, and errors are mostly caught, printed and
 * turned into a null or empty result.
 */
package com.dalnetix.egeanpedometer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.tool.ChangeAddress;
import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ImageUtil {
	
	/**
	 * Together with STORAGE_DIRECTORY this gives pedometer/hub, used by theCache and findFileSize.
	 */
	public static final String STORAGE_HUB = "hub";
	public static final String STORAGE_DIRECTORY = "pedometer";

	/**
	 * Read by sharePost as its POST target; being a non-final static, reassigning it redirects
	 * every later call that reads it.
	 */
	public static String SUGGESTPATH = "http://sp.stepapp.example/index.php/Questionnaire/index?";
	public static String SHAREPATH = "http://sp.stepapp.example/index.php/Share/baidushare?";
	public static String PLANPATH = "http://sp.stepapp.example/index.php/Share/baiduplan?";
	public static boolean isTick = false;
	
	/**
	 * Builds external-root/pedometer/hub/ with a trailing separator and creates it if absent,
	 * without checking that storage is mounted; a failed mkdirs is ignored, so the returned path
	 * may not exist.
	 */
	public static String theCache(){
		File sdDir = Environment.getExternalStorageDirectory();
		String image_path = sdDir.getAbsolutePath() + File.separator+ STORAGE_DIRECTORY+File.separator+STORAGE_HUB+File.separator;
		//否则创建这个文件夹
		File path =  new File(image_path);
		if(!path.exists()){
			path.mkdirs();
		}
		return image_path;
	}
	
	
	/**
	 * Creates pedometer/<pn>/image_photo/ (the path from getDirectoryByPhoto) only when pn is
	 * non-null, non-empty and storage is mounted; otherwise it does nothing and reports nothing.
	 */
	public static void theCachePhoto(String pn){
		if(pn != null&& !"".equals(pn)){
			//先判断SD卡是否存在
			String imagePath = getDirectoryByPhoto(pn);
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(sdCardExist){
				Environment.getExternalStorageDirectory();
				//否则创建这个文件夹
				File path =  new File(imagePath);
				if(!path.exists()){
					path.mkdirs();
				}
			}
		}
	}
	
	
	/**
	 * Displays url into mImage through the ImageLoader singleton, with a disc cache in
	 * pedometer/<pn>/image_head, where pn is read from SharedPre; when that value is null the
	 * cache falls back to the pedometer folder itself. Nothing happens when storage is not
	 * mounted.
	 */
	public static void setUrlImage(Context mContext,String url,ImageView mImage,boolean isuserhead){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String pn = SharedPre.get(mContext, SharedPre.user_pn);
			File cacheDir = new File(Environment.getExternalStorageDirectory(), "pedometer");
			if (pn != null) {
				File cacheOne =  new File(cacheDir, pn);
				cacheDir = new File(cacheOne,"image_head");
			} 
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
			ImageLoader loader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
	        .memoryCacheExtraOptions(480, 800)
	        .threadPoolSize(3)
	        .discCacheSize(30)
	        .discCache(new UnlimitedDiscCache(cacheDir))
	        .build();
			// In Universal Image Loader only the first init on the singleton applies its
			// configuration, so later calls with a different pn keep the first cache folder.
			loader.init(config);
			// isuserhead only picks the placeholder drawable shown while loading; caching and view
			// reset are the same in both branches.
			if (isuserhead) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
	    		.showImageOnLoading(R.drawable.menu_photo)
	    		.cacheOnDisc(true)
	    		.resetViewBeforeLoading(true)
	    		.build();
				loader.displayImage(url, mImage,options);
			}else {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
	    		.showImageOnLoading(R.drawable.friend_photo)
	    		.cacheOnDisc(true)
	    		.resetViewBeforeLoading(true)
	    		.build();
				loader.displayImage(url, mImage,options);
			}
			
		}
	}
	
	
	
	/**
     * 获取存在本地的图片
     */
    public static Bitmap readMyImage(String pn,String type,String name) {  
        // Reads pedometer/<pn>/<type>/<name> and returns null when storage is unmounted, the
        // folder is missing, or opening or decoding fails.
        Bitmap bitmap = null;  
       
        try {  
        	// 首先判断是否挂载SD卡  
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  
                File cacheDir = new File(Environment.getExternalStorageDirectory(), "pedometer");  
                cacheDir = new File(cacheDir,pn);  
                cacheDir = new File(cacheDir,type);  
              
                // Only the folder is checked; a missing file inside it makes FileInputStream
                // throw, which the catch below turns into a null result.
                if (cacheDir.exists()) {  

                    // 获取输入流  
                    File imageFile = new File(cacheDir, name);  
                    FileInputStream fis = new FileInputStream(imageFile);  
                    // 转换为bitmap  
                    bitmap = BitmapFactory.decodeStream(fis);  
                    // 关闭输入流  
                    fis.close();  
                }  
            }  
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
        return bitmap;  
    }
	
    
    
    /****************************************************存图片*/
	/**
	 * 保存图片
	 */
	public static File save(Bitmap bitmap,String pn, String type,String imageName){
		 // Returns null only when storage is unmounted; once the path is built it is returned even
		 // if writing failed, so a non-null result does not prove the file exists.
		 File cacheFile = null;
		 if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
	            try
	            {
	                //在SD卡目录下面新建一个文件夹
	                cacheFile = new File(Environment.getExternalStorageDirectory(), "pedometer");
	                cacheFile = new File(cacheFile,pn);
	                cacheFile = new File(cacheFile,type);
	                 if(!cacheFile.exists()){
	                     cacheFile.mkdirs();
	                 }
	                // An existing file with this name is overwritten.
	                cacheFile = new File(cacheFile, imageName);
	                FileOutputStream out = new FileOutputStream(cacheFile);
	               //把bitmap以jpeg格式和100%的质量写入到cache目录下面的文件中去
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	                out.close();
	            }
	            catch(Exception e) {
	                e.printStackTrace();
	            }
	        }
		 return cacheFile;
	}
	
	
	/**
	 * 保存图片
	 */
	public static File save(Bitmap bitmap,Context context){
		 // Writes to the fixed file pedometer/shareimage/shareimage.jpg, so each call replaces the
		 // previous share image.
		 File cacheFile = null;
		 if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
	            try
	            {
	                //在SD卡目录下面新建一个文件夹
	                cacheFile = new File(Environment.getExternalStorageDirectory(), "pedometer");
	                 cacheFile = new File(cacheFile,"shareimage");
	                 if(!cacheFile.exists()){
	                     cacheFile.mkdirs();
	                 }
	                cacheFile = new File(cacheFile, "shareimage.jpg");
	                // The path is stored before writing, so the preference holds it even when the
	                // compress or write below fails.
	                SharedPre.save(context, SharedPre.SHARE_PATH,cacheFile.toString());
	                FileOutputStream out = new FileOutputStream(cacheFile);
	               //把bitmap以jpeg格式和100%的质量写入到cache目录下面的文件中去
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	                out.close();
	            }
	            catch(Exception e) {
	                e.printStackTrace();
	            }
	        }
		 return cacheFile;
	}
	
	
	
	/**
	 * 保存图片
	 */
	public static File saveHeadBackup(Bitmap bitmap){
		 // Writes pedometer/face.jpg directly under the app folder, not under a pn folder,
		 // replacing any earlier copy; the return value follows the same rule as save.
		 File cacheFile = null;
		 if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
	            try
	            {
	                //在SD卡目录下面新建一个文件夹
	                cacheFile = new File(Environment.getExternalStorageDirectory(), "pedometer");
	                 if(!cacheFile.exists()){
	                     cacheFile.mkdirs();
	                 }
	                cacheFile = new File(cacheFile, "face.jpg");
	                FileOutputStream out = new FileOutputStream(cacheFile);
	               //把bitmap以jpeg格式和100%的质量写入到cache目录下面的文件中去
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	                out.close();
	            }
	            catch(Exception e) {
	                e.printStackTrace();
	            }
	        }
		 return cacheFile;
	}
	
	
	
	// 缩放图像
	public static Bitmap scaleImage(Bitmap org, View v) {  

	       System.out.println("view.getWidth()="+v.getWidth()+",view.getHeight()="+v.getHeight()+",bitmap.getWidth()="+org.getWidth()+",bitmap.getHeight()="+org.getHeight());
		  // Both factors use the view's height, so the result is square with a side of 85% of that
		  // height: height 200 gives 200 - 3000/100 = 170, and a 100x50 bitmap is scaled by 1.7
		  // and 3.4 to 170x170. The percent step is integer division, so height 199 gives 199 - 29
		  // = 170.
		  float width=(float) (v.getHeight()-(v.getHeight()*15)/100)/org.getWidth(); 
		  float height=(float) (v.getHeight()-(v.getHeight()*15)/100)/org.getHeight(); 
	        Matrix matrix = new Matrix();  
	        matrix.postScale(width, height);  
	        Bitmap resizedBitmap = Bitmap.createBitmap(org, 0, 0, org.getWidth(),  
	                org.getHeight(), matrix, true);  
	        return resizedBitmap;  
	    }  
	
	// 缩放图像
	public static Bitmap scaleImageFixed(Bitmap org) {  

		  // Stretches any input to 220x220 regardless of aspect ratio; a 440x110 bitmap gets
		  // factors 0.5 and 2.0.
		  float width=220f/org.getWidth(); 
		  float height=220f/org.getHeight(); 
	      
	        Matrix matrix = new Matrix();  
	        matrix.postScale(width, height);  
	        Bitmap resizedBitmap = Bitmap.createBitmap(org, 0, 0, org.getWidth(),  
	                org.getHeight(), matrix, true);  
	        return resizedBitmap;  
	    }  
	
	
	
	/**
	 * Creates external-root/pedometer only when storage is mounted; nothing is returned, so a
	 * failure goes unreported.
	 */
	public static final void createDirectorySD() { 
		String Directory_DCIM = "pedometer";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ Directory_DCIM;
			//否则创建这个文件夹
			File path =  new File(image_path);
			if(!path.exists()){
				path.mkdirs();
			}
		}
	}
	
	
	/**创建文件夹目录结构*/
	public static final void createDirectorySDs() { 
		String Directory_DCIM = "pedometer";
		String Directory_DCIM2 = "weather";
		// Creates pedometer/weather, the folder getImageURI caches into, only when storage is
		// mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ Directory_DCIM+File.separator+Directory_DCIM2;
			//否则创建这个文件夹
			File path =  new File(image_path);
			if(!path.exists()){
				path.mkdirs();
			}
		}
	}
	
	/**
	 * Only computes the path, with no mount check, no directory creation and no trailing
	 * separator, unlike the other getDirectory builders below.
	 */
	public static final String getDirectorySD() { 
		String Directory_DCIM = "pedometer";
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ Directory_DCIM;
			return image_path;
	}
	
	/**
	 * The path ends with a separator, so a file name can be appended directly.
	 */
	public static final String getDirectoryAudio() { 
		String Directory_DCIM = "pedometer";
		String file = "W3";
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ Directory_DCIM+File.separator+file+File.separator;
			return image_path;
	}
	
	/**
	 * photo becomes a single folder name under pedometer, followed by a trailing separator.
	 */
	public static final String getDirectoryPhoto(String photo) { 
		String Directory_DCIM = "pedometer";
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ Directory_DCIM+File.separator+photo+File.separator;
			return image_path;
	}
	
	/**
	 * Gives pedometer/<pn>/image_photo/, the same folder used by getDirectoryImg, getImagePhoto
	 * and getImage.
	 */
	public static final String getDirectoryByPhoto(String pn) { 
		String Directory_DCIM = "pedometer";
		String file = "image_photo";
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ Directory_DCIM+File.separator+pn+File.separator+file+File.separator;
			return image_path;
	}
	
	
	
	/**
	 * Decodes a file scaled down toward outWidth x outHeight. The file is read twice: once by
	 * setBitmapOption for the bounds, and once here through the buffered stream for the pixels.
	 * Returns null when opening or decoding throws.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,
			int outHeight) {
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			// These options set RGB_565 without dithering and the inSampleSize that fits the
			// target size, as setBitmapOptionUri does.
			BitmapFactory.Options options =setBitmapOption(filePath,
					outWidth, outHeight);
			return BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			try {
				bs.close();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Worked case: a 1600x1200 file with a 400x400 target gives round(4.0)=4 and round(3.0)=3, so
	 * inSampleSize is 3. Taking the smaller ratio avoids shrinking either side far below its
	 * target. Math.max keeps the value at 1 or more: a 200x100 file with the same target gives 1
	 * and 0, so the result is 1.
	 */
	private static BitmapFactory.Options setBitmapOption(String filePath,
			int outWidth, int outHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		//inJustDecodeBounds=true,decode的时候将返回空，但可以获得图片原始大小 
		options.inJustDecodeBounds = true; 
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(filePath, options);
		int buWidth = options.outWidth;
		int buHeight = options.outHeight;
		options.inDither = false;  
		options.inPreferredConfig = Bitmap.Config.RGB_565; 
		// 取宽高缩放比例中较小的一个
		options.inSampleSize = Math.max(1, Math.min(Math.round((float) buWidth / outWidth), Math.round((float) buHeight / outHeight)));

		// 设置为false让图片解码，否则返回bitmap为null
		options.inJustDecodeBounds = false;
		return options;
	}
	
	
	/**
	 * 从Uri解码图片，失败时重试一次
	 */
	public static Bitmap decodeUriAsBitmap(Uri uri, Context c){    
	    // The retry runs only after an exception in the first attempt and repeats the same steps;
	    // inside the retry only FileNotFoundException is caught. Each attempt opens the Uri twice,
	    // once in setBitmapOptionUri for the bounds and once here for the pixels, because the
	    // bounds pass consumes its stream.
	    Bitmap bitmap = null;    
	    try {    
	    	// If setBitmapOptionUri returns null, decodeStream receives null options and decodes
	    	// at full size.
	    	BitmapFactory.Options options =setBitmapOptionUri(uri,
	    			800, 800,c);
	    	bitmap = BitmapFactory.decodeStream(
					c.getContentResolver().openInputStream(uri), null,
					options);
	    } catch (Exception e) {    
	        e.printStackTrace();    
	    	BitmapFactory.Options options =setBitmapOptionUri(uri,
	    			800, 800,c);
	    	try {
	    		bitmap = BitmapFactory.decodeStream(
						c.getContentResolver().openInputStream(uri), null,
						options);
	    	} catch (FileNotFoundException e1) {
	    		e1.printStackTrace();
	    	}
	    	
	    }
	    
	    return bitmap;    
	}
	
	
	
	
	
	/**
	 * Returns null if opening the Uri or the bounds decode throws. A sample size is only computed
	 * when a side exceeds its target; otherwise inSampleSize stays 1.
	 */
	private static BitmapFactory.Options setBitmapOptionUri(Uri uri,
			int outWidth, int outHeight,Context c) {
		BitmapFactory.Options options = null;
		try {
			options = new BitmapFactory.Options();
			//inJustDecodeBounds=true,decode的时候将返回空，但可以获得图片原始大小 
			options.inJustDecodeBounds = true; 
			BitmapFactory.decodeStream(
					c.getContentResolver().openInputStream(uri), null,
						options); 
			
			int buWidth = options.outWidth;
			int buHeight = options.outHeight;
			
			options.inDither = false;  
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 1;
			
			// 取宽高缩放比例中较小的一个
			if (buHeight > outHeight || buWidth > outWidth) {
				final int heightRatio = Math.round((float) buHeight
						/ outHeight);
				final int widthRatio = Math.round((float) buWidth
						/ outWidth);
				int inSampleSize;
				// The smaller ratio wins: 3000x2000 against 800x800 gives heightRatio round(2.5)=3
				// and widthRatio round(3.75)=4, so inSampleSize is 3. A 1000x300 image gives
				// widthRatio 1 and heightRatio 0, so 0 is stored, which BitmapFactory treats as 1.
				if (heightRatio >= widthRatio) {
					inSampleSize = widthRatio;
				} else {
					inSampleSize = heightRatio;
				}
				options.inSampleSize = inSampleSize;
			}
			
			// 设置为false让图片解码，否则返回bitmap为null
			options.inJustDecodeBounds = false;
		} catch (Exception e) {
			options = null;
		}
		return options;
	} 
	
	/**存图片*/
	public static final File getDirectoryImg(String pn,Bitmap bitmap,String imagename) { 
		getDirectorySD();
		String Directory_DCIM = "pedometer";
		String file = "image_photo";
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator + Directory_DCIM+File.separator+pn+File.separator+file+File.separator;
			File imageFile = null;
			// Saves to pedometer/<pn>/image_photo/<imagename>; returns null only when storage is
			// unmounted, and otherwise returns the target file even if the write failed.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				try
				{
					//在SD卡目录下面新建一个文件夹
					File cacheFile= new File(image_path);
					if(!cacheFile.exists()){
						cacheFile.mkdirs();
					}
					imageFile = new File(cacheFile.getPath(),imagename);
					FileOutputStream outs = new FileOutputStream(imageFile);
					//把bitmap以jpeg格式和100%的质量写入到cache目录下面的文件中去
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
					outs.flush();
					outs.close();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		return imageFile;
	}
	
	
	/**
	 * Uploads pedometer/<pn>/<type>/<imageName> through sendPost. The filename and pn query is
	 * appended directly to the address from ChangeAddress.getDataFileAddress, so that address must
	 * already end where a query can follow; neither value is URL-encoded here.
	 */
	public static String addImg(String pn, String type, String imageName,Context context) {
		File cacheDir = Environment.getExternalStorageDirectory();
		String Directory_DCIM = "pedometer";
		String file = type;
			File sdDir = cacheDir;
			File path = new File(sdDir.getAbsolutePath() + File.separator + Directory_DCIM+File.separator+pn+File.separator+file+File.separator+imageName);
			return sendPost(path.toString(),ChangeAddress.getDataFileAddress(context)+"filename="+imageName+"&pn="+pn);
	}
	//filename文件名   pn用户唯一标识
	public static String sendPost(String imgUrl,String actionUrl){  
        String result = null;  
        try {  
            URL url = new URL(actionUrl);
            
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false); 
            conn.setRequestMethod("POST"); 
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;");
            OutputStream out = new DataOutputStream(conn.getOutputStream());
            File file = new File(imgUrl);
            FileInputStream in = new FileInputStream(file);
            byte[] bufferOut = new byte[1024];  
            int bytes = 0;  
            while ((bytes = in.read(bufferOut)) != -1)  {  
                out.write(bufferOut, 0, bytes);  
            }
            in.close();  
            out.flush();  
            out.close();
            //读取服务器响应的第一行
            BufferedReader in2 = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
            // Only the first response line is kept. The result is null when the reply is empty or
            // any step throws, including a missing file, a connection error, or an error status
            // that makes getInputStream throw.
            String line = in2.readLine();  
            if (line != null) {  
                result = line;  
            }  
        }
        catch (Exception e)  {  
            result = null;
            e.printStackTrace();  
        }  
        return result;  
    }  
	
	
	/**
	 * Posts pn and sn as a UTF-8 form to SUGGESTPATH and returns the body only on status 200; any
	 * other status or exception gives "", so an empty reply and a failure look the same.
	 */
	public static String sharePost(String pn,String sn){
		 	BasicNameValuePair pnPair = new BasicNameValuePair("pn", pn);
		 	BasicNameValuePair snPair = new BasicNameValuePair("sn", sn);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(pnPair);
			nameValuePairs.add(snPair);
			try {
				//java代码提交post
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(SUGGESTPATH);
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				HttpResponse response = client.execute(post);
				if(response.getStatusLine().getStatusCode()==200){
					return EntityUtils.toString(response.getEntity());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	
	
	
	
	
	/**
	 * Caches by the text after the last "/" of path inside pedometer/weather, so a path ending in
	 * /icons/sun.png is stored as sun.png, and two URLs with the same final name share one file. A
	 * cache hit never touches the network.
	 */
	public static Bitmap getImageURI(String path ){
		Bitmap bmp=null;
		try{
			ImageUtil.createDirectorySDs();
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ "pedometer"+File.separator+"weather" +File.separator;
			File fs=new File(image_path);
			// With no "/" in path, lastIndexOf gives -1, so the whole string becomes the file
			// name.
			String fileName=path.substring(path.lastIndexOf("/")+1, path.length());
			File file= new File(fs,fileName);
			if(file.exists() ){
				bmp=BitmapFactory.decodeFile(file.getPath());
			}else{
				//创建URL
				URL url =new URL(path);
				//创建连接
				HttpURLConnection conn =(HttpURLConnection) url.openConnection();
				//设置超时时间
				conn.setConnectTimeout(5000);
				//设置请求类型
				 conn.setRequestMethod("GET");
				 conn.setDoInput(true);//设置可用流
				 InputStream is = null;
				// Only status 200 writes and decodes the file; any other code leaves bmp null and
				// creates no file.
				if(conn.getResponseCode()==200){
					//获得图片的流数据
					is =conn.getInputStream();
					//创建文件输出流
					FileOutputStream fos =new FileOutputStream(file);
					//创建缓冲数组
					byte[] buffer =new byte[1024];  
					int len=1;  
					while((len = is.read(buffer))!=-1){
						//写到本地
						fos.write(buffer,0,len);
					}
					is.close();
					fos.close();
					bmp=BitmapFactory.decodeFile(file.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	};
	
	
	/**获取SD卡上的图片*/
	public static Bitmap getDiskBitmapss(String pathString)
	{
	    // inSampleSize is chosen from the file's byte size rather than its pixel size: 60000 bytes
	    // falls in the 51200–71680 band and gets 3. A missing file has length 0, gets 1, and
	    // decodeFile returns null.
	    Bitmap bitmap = null;
	    if(pathString != null && pathString.length() >= 1){
        	File file = new File(pathString);
        	BitmapFactory.Options opts=new BitmapFactory.Options();
        	try{
				 if(file.length()<20480){	//0-20k
					 opts.inSampleSize = 1; 
				 }else if(file.length()<51200){	//20-50k
					opts.inSampleSize = 2; 
				 }else if(file.length()<71680){	//50-70k
					opts.inSampleSize = 3; 
				 }else if(file.length()<102400){	//70-100k
					opts.inSampleSize = 5; 
				 }else if(file.length()<307200){	//100-300k
					 opts.inSampleSize = 6; 
				 }else if(file.length()<819200){	//300-800k
					 opts.inSampleSize = 6; 
				 }else if(file.length()<1048576){	//800-1024k
					 opts.inSampleSize = 6; 
				 }else{
					 opts.inSampleSize = 7;	//1M以上
				 }
				bitmap = BitmapFactory.decodeFile(file.getPath(),opts);
			}catch(OutOfMemoryError e){
            	BitmapFactory.Options newOpts=new BitmapFactory.Options();
	 	        newOpts.inSampleSize = 7;
	 	        newOpts.inJustDecodeBounds = false;
	 	        bitmap = BitmapFactory.decodeFile(file.getPath(),newOpts);
            }
	    }
	    
	    return bitmap;
	}

	/**
	 * name is a drawable resource id; the image is decoded at full size and retried once at half
	 * size on OutOfMemoryError, which is not caught a second time.
	 */
	public static Bitmap getDiskBitmap(Context context,int name){
        Bitmap resizeBmp = null;
		try{
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inSampleSize = 1;
    		resizeBmp = BitmapFactory.decodeResource(context.getResources(),name,opts);
    	}catch(OutOfMemoryError e){
    		BitmapFactory.Options newOpts = new BitmapFactory.Options();
    		newOpts.inSampleSize = 2;
    		resizeBmp = BitmapFactory.decodeResource(context.getResources(),name,newOpts);
    	}
        return resizeBmp;
    }

	
	/**
	 * Returns pedometer/<pn>/image_photo/face.jpg if it exists, otherwise downloads path into it
	 * on status 200. Every exception is swallowed without logging, so a null result gives no
	 * cause.
	 */
	public static Bitmap getImagePhoto(String path ,String pn){
		Bitmap bmp=null;
		try{
			ImageUtil.getDirectorySD();
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ "pedometer"+File.separator +pn+File.separator+"image_photo" +File.separator;
			File fs=new File(image_path);
			if(!fs.exists()){//判断目录存在不
				fs.mkdirs();//创建目录
			}
			File file= new File(fs,"face.jpg");
			if(file.exists() ){
				bmp=BitmapFactory.decodeFile(file.getPath());
			}else{
				//创建URL
				URL url =new URL(path);
				//创建连接
				HttpURLConnection conn =(HttpURLConnection) url.openConnection();
				//设置超时时间
				conn.setConnectTimeout(5000);
				//设置请求类型
				 conn.setRequestMethod("GET");
				 conn.setDoInput(true);//设置可用流
				if(conn.getResponseCode()==200){
					//获得图片的流数据
					InputStream is =conn.getInputStream();
					//创建文件输出流
					FileOutputStream fos =new FileOutputStream(file);
					//创建缓冲数组
					byte[] buffer =new byte[1024];
					int len=1;
					while((len = is.read(buffer))!=-1){
						//写到本地
						fos.write(buffer,0,len);
					}
					is.close();
					fos.close();
					bmp=BitmapFactory.decodeFile(file.getPath());
				}
			}
		} catch (Exception e) {}
	return bmp;
       }
	
	/**
	 * Works like getImagePhoto, but reads and caches face.jpg under image_head instead of
	 * image_photo.
	 */
	public static Bitmap getImagePhotoss(String path ,String pn){
		Bitmap bmp=null;
		try{
			ImageUtil.getDirectorySD();
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ "pedometer"+File.separator +pn+File.separator+"image_head" +File.separator;
			File fs=new File(image_path);
			if(!fs.exists()){//判断目录存在不
				fs.mkdirs();//创建目录
			}
			File file= new File(fs,"face.jpg");
			if(file.exists() ){
				bmp=BitmapFactory.decodeFile(file.getPath());
			}else{
				//创建URL
				URL url =new URL(path);
				//创建连接
				HttpURLConnection conn =(HttpURLConnection) url.openConnection();
				//设置超时时间
				conn.setConnectTimeout(5000);
				//设置请求类型
				 conn.setRequestMethod("GET");
				 conn.setDoInput(true);//设置可用流
				if(conn.getResponseCode()==200){
					//获得图片的流数据
					InputStream is =conn.getInputStream();
					//创建文件输出流
					FileOutputStream fos =new FileOutputStream(file);
					//创建缓冲数组
					byte[] buffer =new byte[1024];
					int len=1;
					while((len = is.read(buffer))!=-1){
						//写到本地
						fos.write(buffer,0,len);
					}
					is.close();
					fos.close();
					bmp=BitmapFactory.decodeFile(file.getPath());
				}
			}
		} catch (Exception e) {}
	return bmp;
       }
	
	
	
	//根据路径参数获取图片
	public static Bitmap getImage(String imageName,String pn,Context context,int width,int height){  
		Bitmap imageBitmap = null;  
	        try {  
	        	// The remote URL is the address from ChangeAddress.getcollectionheadAddress
	        	// followed by pn, "/" and imageName, while the local copy is
	        	// pedometer/<pn>/image_photo/<imageName>. Both cached and freshly downloaded files
	        	// are decoded through readBitmapAutoSize toward width x height.
	        	String imageURL = ChangeAddress.getcollectionheadAddress(context)+pn+"/"+ imageName;  
	        	ImageUtil.getDirectorySD();
				File sdDir = Environment.getExternalStorageDirectory();
				String image_path = sdDir.getAbsolutePath() + File.separator+ "pedometer"+File.separator +pn+File.separator+"image_photo" +File.separator;
				File fs=new File(image_path);
				if(!fs.exists()){//判断目录存在不
					fs.mkdirs();//创建目录
				}
				File file= new File(fs,imageName);
				if(file.exists() ){
					// An OutOfMemoryError while reading the cached file is dropped, and null is
					// returned.
					try {
						imageBitmap = ImageUtil.readBitmapAutoSize(file.getPath(), width, height);
					} catch (OutOfMemoryError e) {}
				}else{
					//创建URL  
		            URL url = new URL(imageURL);  
		            //创建连接  
		            HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		            //设置超时时间
		            conn.setConnectTimeout(5000);
					//设置请求类型
		            conn.setRequestMethod("GET");
					//设置可用流
					conn.setDoInput(true);
		            if(conn.getResponseCode()==200){
		            	//获得图片的流数据
						InputStream is = conn.getInputStream();  
						//创建文件输出流
						FileOutputStream fos =new FileOutputStream(file);
						//创建缓冲数组
						byte[] buffer =new byte[1024]; 
						int len=1;
						while((len = is.read(buffer))!=-1){
							//写到本地
							fos.write(buffer,0,len);
						}
						is.close();
						fos.close();
		
						imageBitmap = ImageUtil.readBitmapAutoSize(file.getPath(), width, height);
		            }
		        }
	                
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            imageBitmap = null;
	        }  
	    return imageBitmap;  
	}  
	
	
	
	/**
	 * Unlike getImagePhotoss, this method never reads the cached file: it always downloads into
	 * image_head/face.jpg and overwrites it. The path is saved in SharedPre before the request, so
	 * it is stored even when the download fails.
	 */
	public static Bitmap getTheThirdImagePhoto(Context context,String path ,String pn){
		Bitmap bmp=null;
		try{
			ImageUtil.getDirectorySD();
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ "pedometer"+File.separator +pn+File.separator+"image_head" +File.separator;
			File fs=new File(image_path);
			if(!fs.exists()){//判断目录存在不
				fs.mkdirs();//创建目录
			}
			File file= new File(fs,"face.jpg");
			SharedPre.save(context, SharedPre.THETHRID_IMAGEHEAD, file.toString());
			//创建URL
			URL url =new URL(path);
			//创建连接
			HttpURLConnection conn =(HttpURLConnection) url.openConnection();
			//设置超时时间
			conn.setConnectTimeout(5000);
			//设置请求类型
			 conn.setRequestMethod("GET");
			 conn.setDoInput(true);//设置可用流
			if(conn.getResponseCode()==200){
				//获得图片的流数据
				InputStream is =conn.getInputStream();
				//创建文件输出流
				FileOutputStream fos =new FileOutputStream(file);
				//创建缓冲数组
				byte[] buffer =new byte[1024];
				int len=1;
				while((len = is.read(buffer))!=-1){
					//写到本地
					fos.write(buffer,0,len);
				}
				is.close();
				fos.close();
				bmp=BitmapFactory.decodeFile(file.getPath());
				return bmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return bmp;
		}
	return bmp;
       }
	
	/**
	 * Always downloads into pedometer/<pn>/image_head/face.jpg, as getTheThirdImagePhoto does, but
	 * without saving the path. A non-200 reply keeps any earlier file and returns null.
	 */
	public static Bitmap getImagePhotos(String path ,String pn){
		Bitmap bmp=null;
		try{
			ImageUtil.getDirectorySD();
			File sdDir = Environment.getExternalStorageDirectory();
			String image_path = sdDir.getAbsolutePath() + File.separator+ "pedometer"+File.separator +pn+File.separator+"image_head" +File.separator;
			File fs=new File(image_path);
			if(!fs.exists()){//判断目录存在不
				fs.mkdirs();//创建目录
			}
			File file= new File(fs,"face.jpg");
			//创建URL
			URL url =new URL(path);
			//创建连接
			HttpURLConnection conn =(HttpURLConnection) url.openConnection();
			//设置超时时间
			conn.setConnectTimeout(5000);
			//设置请求类型
			 conn.setRequestMethod("GET");
			 conn.setDoInput(true);//设置可用流
			if(conn.getResponseCode()==200){
				//获得图片的流数据
				InputStream is =conn.getInputStream();
				//创建文件输出流
				FileOutputStream fos =new FileOutputStream(file);
				//创建缓冲数组
				byte[] buffer =new byte[1024];
				int len=1;
				while((len = is.read(buffer))!=-1){
					//写到本地
					fos.write(buffer,0,len);
				}
				is.close();
				fos.close();
				bmp=BitmapFactory.decodeFile(file.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	return bmp;
       }
	
	
	
	//获取目录文件大小
	public static void findFileSize(Context context,TextView sizes){
		// Writes the size text computed by GetFileSizeUtil for pedometer/hub, the theCache folder,
		// into sizes; when storage is unmounted the TextView is left unchanged. Because it sets
		// view text, it must run on the UI thread.
		List<String> filelist = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			File newfile = new File(Environment.getExternalStorageDirectory(),
					"pedometer");
			File newfile1 = new File(newfile, STORAGE_HUB);// 新建文件夹路径下的子文件夹路径
			filelist.add(newfile1.toString());
			String wipePhotosSize = GetFileSizeUtil.getMoreAutoFileOrFilesSize(filelist);
			sizes.setText(wipePhotosSize);
		}
	}
	
}
