/*
 * Builds the byte commands sent to the device. Each method encodes an ASCII command word as UTF-8,
 * and TIME, GETPR and HRWARN also append one-byte numeric fields. getTime copies the local clock
 * into shared static fields, and the time-carrying builders call it just before reading those
 * fields. Each builder catches exceptions, prints the stack trace and returns null, so callers can
 * get a null array.
 */
package com.dalnetix.egeanpedometer.tool;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class SendByte {
    /**
     * Holds the last copy written by getTime: the full year, a 1-based month and an hour from 0 to
     * 23.
     */
    static int year;
    static int month;
    static int day;
    static int hour;
    static int min;

    /**
     * @description 下发时间
     */
    public static byte[] sendTime() {
        String cmd = "TIME";
        byte[] buffer = null;
        byte[] value = null;
        getTime();
        try {
            buffer = cmd.getBytes("UTF-8");
            // Layout: bytes 0–3 hold "TIME", then year mod 100, month, day, hour and minute, one
            // raw byte each.
            value = new byte[9];
            for (int d = 0; d < value.length; d++) {
                value[d] = 0;
            }
            value[0] = buffer[0];
            value[1] = buffer[1];
            value[2] = buffer[2];
            value[3] = buffer[3];
            // Only the last two digits of the year fit in a byte. At 14:05, bytes 7 and 8 are 14
            // and 5.
            value[4] = (byte) (year % 100);
            value[5] = (byte) (month);
            value[6] = (byte) (day);
            value[7] = (byte) (hour);
            value[8] = (byte) (min);
            // Logs each byte as a signed decimal through Common.systemPrint before returning.
            for (int d = 0; d < value.length; d++) {
                Common.systemPrint("=======" + value[d]);
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 要求上报电量
     */
    public static byte[] sendBattery() {

        String cmd = "BATTERY";
        byte[] buffer = null;
        byte[] value = null;

        try {
            buffer = cmd.getBytes("UTF-8");
            // Returns the 7 ASCII bytes of "BATTERY" with no payload.
            value = buffer;
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 要求上报PR
     */
    public static byte[] sendPR() {
        String cmd = "GETPR";
        byte[] buffer = null;
        byte[] value = null;
        getTime();
        try {
            buffer = cmd.getBytes("UTF-8");
            // Same time payload as sendTime, but after the five-byte word "GETPR", so the array is
            // 10 bytes and the time starts at index 5.
            value = new byte[10];
            for (int d = 0; d < value.length; d++) {
                value[d] = 0;
            }
            value[0] = buffer[0];
            value[1] = buffer[1];
            value[2] = buffer[2];
            value[3] = buffer[3];
            value[4] = buffer[4];
            value[5] = (byte) (year % 100);
            value[6] = (byte) (month);
            value[7] = (byte) (day);
            value[8] = (byte) (hour);
            value[9] = (byte) (min);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 要求上报当前状态
     */
    public static byte[] sendNow() {
        String cmd = "GETNOW";
        byte[] buffer = null;
        byte[] value = null;
        getTime();
        try {
            buffer = cmd.getBytes("UTF-8");
            // Returns only the six bytes of "GETNOW"; the time read just before is not added.
            value = buffer;
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 执行开始心率指令
     */
    public static byte[] sendStartHR() {

        String cmd = "STARTHR";
        byte[] buffer = null;
        byte[] value = null;

        try {
            buffer = cmd.getBytes("UTF-8");
            value = buffer;
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 执行停止心率指令
     */
    public static byte[] sendStopHR() {
        String cmd = "STOPHR";
        byte[] buffer = null;
        byte[] value = null;

        try {
            buffer = cmd.getBytes("UTF-8");
            value = buffer;
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 下发心率报警
     */
    public static byte[] sendSetHRWARN(Context context) {
        String cmd = "HRWARN";
        // The limits are stored as decimal strings; a key that was never saved gives null and
        // keeps the default of 120 upper and 60 lower.
        String HR_UPPER_LIMIT = SharedPre.get(context, SharedPre.HR_UPPER_LIMIT);
        String HR_LOWER_LIMIT = SharedPre.get(context, SharedPre.HR_LOWER_LIMIT);
        int h = 120;
        int l = 60;
        if (HR_UPPER_LIMIT != null) {
            h = Integer.parseInt(HR_UPPER_LIMIT);
        }
        if (HR_LOWER_LIMIT != null) {
            l = Integer.parseInt(HR_LOWER_LIMIT);
        }
        // With the defaults, cmd becomes "HRWARN12060", but only its first six characters are
        // encoded below, so the digits don't reach the output.
        cmd += h + "" + l;
        byte[] buffer = null;
        byte[] value = null;
        try {
            String b = cmd.substring(0, 6);
            buffer = b.getBytes("UTF-8");
            value = new byte[8];
            for (int d = 0; d < value.length; d++) {
                value[d] = 0;
            }
            value[0] = buffer[0];
            value[1] = buffer[1];
            value[2] = buffer[2];
            value[3] = buffer[3];
            value[4] = buffer[4];
            value[5] = buffer[5];
            // The limits go as raw bytes. A value above 127 keeps its low 8 bits, so 150 becomes
            // the Java byte -106 (0x96).
            value[6] = (byte) (h);
            value[7] = (byte) (l);

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 重启设备
     */
    public static byte[] sendReboot() {

        String cmd = "REBOOT";
        byte[] buffer = null;
        byte[] value = null;
        getTime();
        try {
            buffer = cmd.getBytes("UTF-8");
            // Returns the six bytes of "REBOOT" only.
            value = buffer;
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description 获取当前时间
     */
    private static void getTime() {
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding one gives 1–12 for the device.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
    }

}
