/*
 * Maps the server level stored under user_service_address to concrete server addresses. Each
 * getter reads the stored value. A null value means level 0. Any other value is parsed as an int
 * and used as an index into one of Common's address tables, so non-numeric text throws
 * NumberFormatException and a level past a table's end throws ArrayIndexOutOfBoundsException. The
 * two openfire methods build HTTP URLs on port 9090 from the host that getxmppAddress picks.
 */
package com.dalnetix.egeanpedometer.tool;

import android.content.Context;

public class ChangeAddress {
    /**
     * Refers to the same array object as Common.ARRAY_URL, which stores two entries per level.
     */
    private static  String[] ARRAY_URL = Common.ARRAY_URL;

    public static String openfire_http_messageservice(Context context) {
        return "http://" + getxmppAddress(context) + ":9090/plugins/broadcast/messageService/messageservice";
    }
    
    public static String openfire_is_online(Context context) {
        // The URL ends with an empty jid= parameter, so a JID has to be appended to the result.
        return "http://" + getxmppAddress(context) + ":9090/plugins/presence/status?jid=";
    }

    public static String[] getAddress(Context context) {
        String address = SharedPre.get(context,SharedPre.user_service_address);
        String[] ARRAY_URL_ADDRESS=new String[2];
        Common.systemPrint("address=" + address);
        if(address==null){
    		ARRAY_URL_ADDRESS[0] = ARRAY_URL[0];
    		ARRAY_URL_ADDRESS[1] = ARRAY_URL[1];
        }else{
        	 // Level n takes the pair at n*2 and n*2+1. For example, level 1 gives entries 2 and
        	 // 3, and the twelve entries allow levels 0 to 5.
        	 int level=Integer.parseInt(address);
        	 ARRAY_URL_ADDRESS[0] = ARRAY_URL[level*2];
        	 ARRAY_URL_ADDRESS[1] = ARRAY_URL[level*2+1];
        }
        return ARRAY_URL_ADDRESS;
    }

    public static String getxmppAddress(Context context) {
    	String address = SharedPre.get(context,SharedPre.user_service_address);
    	if(address==null){
    		address=Common.openfire_host[0];
        }else{
        	int level=Integer.parseInt(address);
        	// openfire_host has four entries, so only levels 0 to 3 resolve here.
        	address=Common.openfire_host[level];
        }
        return address;
    }
    
    public static String getcollectionheadAddress(Context context) {
    	String address = SharedPre.get(context,SharedPre.user_service_address);
    	if(address==null){
    		address=Common.IMAGE_URL[0];
        }else{
        	int level=Integer.parseInt(address);
        	// Indexes IMAGE_URL by the level itself rather than by level*2 as getAddress does with
        	// its paired table, so level 2 picks the third entry.
        	address=Common.IMAGE_URL[level];
        }
        return address;
    }
    
    public static String getyasenheadAddress(Context context) {
    	String address = SharedPre.get(context,SharedPre.user_service_address);
    	if(address==null){
    		address=Common.IMAGE_URL[0];
        }else{
        	int level=Integer.parseInt(address);
        	address=Common.IMAGE_URL[level];
        }
        return address;
    }
    
    
    public static String getUpdateApkAddress(Context context) {
    	String address = SharedPre.get(context,SharedPre.user_service_address);
    	Common.systemPrint("address:"+address);
    	if(address==null){
    		address=Common.UPDATEAPK_URL[0];
        }else{
        	int level=Integer.parseInt(address);
        	// UPDATEAPK_URL has three entries, so only levels 0 to 2 resolve here.
        	address=Common.UPDATEAPK_URL[level];
        }
    	Common.systemPrint("1address:"+address);
        return address;
    }
    
    public static String getDataFileAddress(Context context) {
    	String address = SharedPre.get(context,SharedPre.user_service_address);
    	Common.systemPrint("address:"+address);
    	if(address==null){
    		address=Common.FILE_URL[0];
        }else{
        	int level=Integer.parseInt(address);
        	address=Common.FILE_URL[level];
        }
    	Common.systemPrint("1address:"+address);
        return address;
    }
    
    public static String getDataMessageAddress(Context context) {
    	String address = SharedPre.get(context,SharedPre.user_service_address);
    	Common.systemPrint("address:"+address);
    	if(address==null){
    		address=Common.MESSAGE_URL[0];
        }else{
        	int level=Integer.parseInt(address);
        	address=Common.MESSAGE_URL[level];
        }
    	Common.systemPrint("1address:"+address);
        return address;
    }
}
