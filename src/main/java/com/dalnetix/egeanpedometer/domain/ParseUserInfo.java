/*
 * Keeps seven of the fifteen user-info values passed to its constructor and exposes them
 * read-only; pn, account, nick_name, open_id, open_source, phone, email and pic_name are accepted
 * and dropped.
 */
package com.dalnetix.egeanpedometer.domain;

/**
 * 服务器 getUserInfo 返回的用户资料；只保存界面读取的字段
 */
public class ParseUserInfo {

	private String customer_name;
	private String user_birth;// yyyy-MM-dd，可能带时间
	private String height;
	private String weight;
	private String sex;// M/F
	private String country;
	private String sign_name;

	/**
	 * Callers must pass all fifteen values in this order, even though only seven are stored.
	 */
	public ParseUserInfo(String pn, String account, String customer_name,
			String nick_name, String open_id, String open_source,
			String phone, String user_birth, String height, String weight,
			String sex, String country, String email, String pic_name,
			String sign_name) {
		super();
		this.customer_name = customer_name;
		this.user_birth = user_birth;
		this.height = height;
		this.weight = weight;
		this.sex = sex;
		this.country = country;
		this.sign_name = sign_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getUser_birth() {
		return user_birth;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getSex() {
		return sex;
	}

	public String getCountry() {
		return country;
	}

	public String getSign_name() {
		return sign_name;
	}
}
