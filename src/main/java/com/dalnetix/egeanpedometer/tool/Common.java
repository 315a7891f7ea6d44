/*
 * Holds shared static state for the app: server address tables that ChangeAddress indexes by the
 * stored server level, fixed XMPP domain and host values, and small helpers for rounding, random
 * IDs, density-based unit conversion and turning on Bluetooth. Both systemPrint overloads have
 * empty bodies, so every call to them produces no output.
 */
package com.dalnetix.egeanpedometer.tool;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.UUID;

public class Common {
	
	/**
	 * Rounds fnum/num half-up to a whole number (setScale with ROUND_HALF_UP). For
	 * example, 7/2 = 3.5 gives 4 and -3.5 gives -4. A num of 0 yields Infinity or NaN, and
	 * BigDecimal rejects that text with NumberFormatException.
	 */
	public static int rounding(double fnum,double num){
		 // Converting the quotient through its string form makes BigDecimal work on the printed
		 // digits, for example 1.005, rather than on the longer binary expansion of that double.
		 BigDecimal b = new BigDecimal(fnum/num+"");
		 b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
		 // With scale 0 the text has no decimal point, so parseInt accepts it. A result outside
		 // the int range throws NumberFormatException.
		 return Integer.parseInt(b+"");
	 }
	
	public static String getGUID() {
		String uuid = UUID.randomUUID().toString();
		// Removing the four hyphens turns the 36-character UUID text into 32 hex characters.
		uuid = uuid.replace("-", "");
		return uuid;
	}

	public final static String openfire_domain = "pedometer.example";
	public final static String openfire_at_domain = "@pedometer.example";
	/**
	 * getxmppAddress indexes this array directly by the stored level, so its four entries cover
	 * levels 0 to 3.
	 */
	public final static String[] openfire_host = {"203.0.113.10","192.168.19.154","203.0.113.11", "203.0.113.10"};

	/**
	 * Fixed to the first host when the class loads, unlike ChangeAddress.openfire_is_online, which
	 * follows the stored level.
	 */
	public final static String openfire_is_online = "http://"
			+ openfire_host[0] +":9090/plugins/presence/status?jid=";

	public static String andminUser = "admin";
	
	public static int screenPx=40;
	public static int indexs=0;
	
	public static String AutoUpdatePhp ="pedometerjson.php";
	public static String PROJECT_SN="10100";
	public static void systemPrint(String str){
	}
	
	public static void systemPrint(String cls, String str){
	}

	/**
	 * Holds two entries per level, read by ChangeAddress.getAddress at level*2 and level*2+1.
	 * Twelve entries give six levels.
	 */
	public final static String[] ARRAY_URL = {
		"http://203.0.113.12:8080/AppInterface/services/EIFWebSrevices?wsdl",
		"http://203.0.113.12:8080/AppInterface/services/EIFWebSrevices?wsdl",
		
		"http://203.0.113.13:8080/AppInterface/services/EIFWebSrevices?wsdl",
		"http://203.0.113.13:8080/AppInterface/services/EIFWebSrevices?wsdl",
		
		"http://192.168.19.131:8080/AppInterface/services/EIFWebSrevices?wsdl",
		"http://192.168.19.131:8080/AppInterface/services/EIFWebSrevices?wsdl",
		
		"http://192.168.19.59:8080/AppInterface/services/EIFWebSrevices?wsdl",
		"http://192.168.19.59:8080/AppInterface/services/EIFWebSrevices?wsdl",
		
		"http://203.0.113.14:8080/AppInterface/services/EIFWebSrevices?wsdl", 
		"http://203.0.113.14:8080/AppInterface/services/EIFWebSrevices?wsdl", 
		
		"http://203.0.113.10:8111/AppInterface/services/EIFWebSrevices?wsdl",
		"http://203.0.113.10:8111/AppInterface/services/EIFWebSrevices?wsdl"
	};
	
	public static String SUGGESTPATH = "http://survey.pedometer.example/index.php/Questionnaire/index?";

	public final static String[] UPDATEAPK_URL = {
		"http://update.pedometer.example/",
		"http://update.pedometer.example/",
		"http://update.pedometer.example/",
	};
	
	/**
	 * Holds one entry per host, six in all, unlike FILE_URL, which repeats each host twice.
	 */
	public final static String[] FTP_URL = {
		"http://203.0.113.12:8080/AppInterface/uploadFiles?", 
		"http://203.0.113.13:8080/AppInterface/uploadFiles?", 
		"http://192.168.19.131:8080/AppInterface/uploadFiles?", 
		"http://192.168.19.59:8080/AppInterface/uploadFiles?", 
		"http://203.0.113.14:8080/AppInterface/uploadFiles?",
		"http://203.0.113.10:8111/AppInterface/uploadFiles?"
		};
	
	/**
	 * Not final, so the array reference can be reassigned. ChangeAddress reads it at the level
	 * index directly.
	 */
	public static  String[] IMAGE_URL = {
		"http://203.0.113.12:8080/pic/",
		"http://203.0.113.12:8080/pic/",
		
		"http://203.0.113.13:8080/pic/",
		"http://203.0.113.13:8080/pic/",
		
		"http://192.168.19.131:8080/pic/",
		"http://192.168.19.131:8080/pic/",
		
		"http://192.168.19.59:8080/pic/",
		"http://192.168.19.59:8080/pic/",
		
		"http://203.0.113.14:8080/pic/",
		"http://203.0.113.14:8080/pic/",
		
		"http://203.0.113.10:8111/pic/",
		"http://203.0.113.10:8111/pic/"
	};

public static final String IMAGE_SELF_URL[] = {"http://face.pedometer.example:1376/find/","http://203.0.113.10:2371/find/" };//自拍/面具接口

public static final String[] FAVORABLE_URL = { "http://photo.pedometer.example/index.php/GetPhoto/getdata", 
	"http://photo.partner.example:8112/index.php/GetPhoto/getdata"
};
	
	/**
	 * Not final. getDataFileAddress returns the entry at the stored level itself, so each host
	 * repeats across two adjacent levels.
	 */
	public static  String[] FILE_URL = {
		"http://203.0.113.12:8080/AppInterface/uploadFiles?",
		"http://203.0.113.12:8080/AppInterface/uploadFiles?",
		"http://203.0.113.13:8080/AppInterface/uploadFiles?",
		"http://203.0.113.13:8080/AppInterface/uploadFiles?",
		"http://192.168.19.131:8080/AppInterface/uploadFiles?",
		"http://192.168.19.131:8080/AppInterface/uploadFiles?",
		"http://192.168.19.59:8080/AppInterface/uploadFiles?",
		"http://192.168.19.59:8080/AppInterface/uploadFiles?",
		"http://203.0.113.14:8080/AppInterface/uploadFiles?", 
		"http://203.0.113.14:8080/AppInterface/uploadFiles?", 
		"http://203.0.113.10:8111/AppInterface/uploadFiles?", 
		"http://203.0.113.10:8111/AppInterface/uploadFiles?" 
	};

    /**
     * Holds bare hosts with no scheme or port. getDataMessageAddress returns the entry at the
     * stored level, so levels 0 to 3 resolve.
     */
    public static  String[] MESSAGE_URL = {
		"203.0.113.10", 
		"203.0.113.11", 
		"203.0.113.10",
		"192.168.19.104"
		};
    
   	/**
   	 * Static, so one bitmap is shared across the whole process until it is replaced or set back to
   	 * null.
   	 */
   	public static Bitmap photBitmap=null;

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest whole value: 45 px at density 2.0 gives
		// 22.5 + 0.5 = 23.0, so 23 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding as px2dip: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17
		// px.
		return (int) (dipValue * scale + 0.5f);
	}

	// keeps requesting until the adapter reports it is enabled
	public static void openBluetooth(BluetoothAdapter _bluetooth) {
		// A null adapter, or one that is already on, skips the loop. Otherwise the calling thread
		// keeps calling enable() with no delay and no limit.
		if (_bluetooth != null && !_bluetooth.isEnabled()) {
			do {
				_bluetooth.enable();
			} while (!_bluetooth.isEnabled());
		}
	}
}
