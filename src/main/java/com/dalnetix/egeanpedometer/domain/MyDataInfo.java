/*
 * Immutable holder for edited profile values passed to the daily screen; the constructor accepts
 * an address but does not keep it, so no getter returns it.
 */
package com.dalnetix.egeanpedometer.domain;

/**
 * 个人资料编辑后的数据，交给日常界面显示；地址没有界面读取，不保存
 */
public class MyDataInfo {

	private String name;
	private String sex;// 男/女
	private String birth;// yyyy-MM-dd
	private String height;
	private String weight;
	private String sign;

	public MyDataInfo(String name, String sex, String birth, String height,
			String weight, String address, String sign) {
		super();
		this.name = name;
		this.sex = sex;
		this.birth = birth;
		this.height = height;
		this.weight = weight;
		this.sign = sign;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirth() {
		return birth;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getSign() {
		return sign;
	}
}
