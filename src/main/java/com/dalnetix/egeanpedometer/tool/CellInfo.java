package com.dalnetix.egeanpedometer.tool;

/**
 * 手机周围的一个基站；UtilTool.callGear 只看有没有基站，不读它的编号
 */
public class CellInfo {
}
