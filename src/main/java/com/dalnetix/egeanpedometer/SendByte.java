/*
 * Builds the command payloads sent to the band as UTF-8 keyword bytes. getTime refreshes four
 * shared static date fields, and senTime and senPR read them straight after to append year, month,
 * day and hour as single bytes, while the other builders return the bare keyword.
 */
package com.dalnetix.egeanpedometer;

import java.util.Calendar;
import java.util.Date;

public class SendByte {
	static int year;
	static int month;
	static int day;
	static int hour;
	//设定给手环的时间
	public static byte[] senTime(){
		String msgTime = "TIME";
		getTime();
		byte[] msgBytes = null;
		  try {
	  		msgBytes = msgTime.getBytes("UTF-8");
	  		// Layout: bytes 0 to 3 hold "TIME", then year, month 1 to 12, day and hour 0 to 23.
	  		// The (byte) cast keeps only the low eight bits, so the year arrives as year mod 256
	  		// stored as a signed byte.
	  		byte[] sendMessage = new byte[8];
	  		for(int i=0;i<sendMessage.length;i++)
	  		{
	  			sendMessage[i] = 0x00;
	  		}
	  		sendMessage[0] = msgBytes[0];
	  		sendMessage[1] = msgBytes[1];
	  		sendMessage[2] = msgBytes[2];
	  		sendMessage[3] = msgBytes[3];
	  		sendMessage[4]=(byte)year;
   			sendMessage[5]=(byte)month;
	   		sendMessage[6]=(byte)day;
			sendMessage[7]=(byte)hour;
	  		return sendMessage;
		  } catch (Exception e) {
			  e.printStackTrace();
		  } 
		  // Reached only after an exception, so a failed build yields null.
		  try {
			return null;
		  } catch (Exception e) {
			  e.printStackTrace();
		  } 
	  
	  	return msgBytes;
		
	}
	//获得手环电量
	public static byte[] senBattery(){
		String msgBattery = "BATTERY";
		byte[] msgBytes = null;
  
		  try {
			  // If encoding throws, null is returned.
			  msgBytes = msgBattery.getBytes("UTF-8");
		  } catch (Exception e) {
			  e.printStackTrace();
		  } 
	
		  
		return msgBytes;		
	}
	//获得手环存储的心率数据
	public static byte[] senPR(){
		String msgPR = "GETPR";
		getTime();
		byte[] msgBytes = null;
    try {
		msgBytes = msgPR.getBytes("UTF-8");
		// Same layout as senTime, shifted by one for the five-letter "GETPR" keyword, so the date
		// bytes sit at positions 5 to 8.
		byte[] sendMessage = new byte[9];
                for(int i=0;i<sendMessage.length;i++)
                {
                        sendMessage[i] = 0x00;
                }
                sendMessage[0] = msgBytes[0];
                sendMessage[1] = msgBytes[1];
                sendMessage[2] = msgBytes[2];
                sendMessage[3] = msgBytes[3];
                sendMessage[4] = msgBytes[4];
                sendMessage[5]=(byte)year;
                sendMessage[6]=(byte)month;
                sendMessage[7]=(byte)day;
		sendMessage[8]=(byte)hour;
                return sendMessage;
                
	} catch (Exception e) {
		e.printStackTrace();
	} 
	try {
		return null;
	} catch (Exception e) {
		e.printStackTrace();
                } 
          
                return msgBytes;
}

	//获得当前心率
	public static byte[] senNow(){
		String msgNow = "GETNOW";
		// getTime updates the shared fields, but this message carries only the six keyword bytes.
		getTime();
		byte[] msgBytes = null;
		try {
			msgBytes = msgNow.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return msgBytes;	 
	}
	
	//让手环重启
	public static byte[] senReboot(){
		String msgReboot = "REBOOT";
		getTime();
		byte[] msgBytes = null;
		  try {
  		msgBytes = msgReboot.getBytes("UTF-8");
  	} catch (Exception e) {
  		e.printStackTrace();
  	} 
			return msgBytes;		 
	}

	
	private static void getTime() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// These statics are shared by every builder, and each one that uses them calls getTime
		// first so its bytes reflect the moment of that call.
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH)+1;// Calendar.MONTH counts from 0
		day=c.get(Calendar.DATE);
		hour=c.get(Calendar.HOUR_OF_DAY);		
	}	

}
