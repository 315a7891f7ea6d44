package com.dalnetix.egeanpedometer.tool;

/**
 * 手机周围的一个基站
 */
public class CellInfo {
	public int mcc;// 国家码
	public int mnc;// 网络码
	public int lac;// 位置区码（LTE为TAC）
	public int cid;// 基站编号
}
