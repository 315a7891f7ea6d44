/*
 * Immutable holder for the four profile values from a third-party login, set once in the
 * constructor and only read afterwards.
 */
package com.dalnetix.egeanpedometer.domain;

/**
 * 第三方登录取得的用户资料
 */
public class UserInfo {

	private String userId;
	private String userName;
	private String userGender;// M/F
	private String userIcon;

	public UserInfo(String userId, String userName, String userGender,
			String userIcon) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
