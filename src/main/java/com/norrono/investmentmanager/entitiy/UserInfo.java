/*
 * Holds the logged-in user together with the tg-prefixed fields returned with it. Int fields
 * default to 0 until set, so a state or uid of 0 can mean the value never arrived. The
 * conversation listener in this program imports the chat library's own UserInfo type of the same
 * simple name, not this one, so the two must not be confused when importing.
 */
package com.norrono.investmentmanager.entitiy;

/**
 * 实体：登录用户及其顾问信息，state 为 200 表示请求成功
 */
public class UserInfo {

	private String mobile;
	/**
	 * Int, so an absent value reads as 0 rather than null.
	 */
	private int uid;
	private String nickname;
	private String avatar;
	private int vipgrade;
	private int tgid;
	private int type;
	private String account;
	private String loginname;
	/**
	 * Compared in MyConversationBehaviorListener with the chat user id to tell the user's own
	 * portrait from others.
	 */
	private String mobiledes;
	private String tgname;
	/**
	 * Stored as a raw int code; this class gives it no meaning.
	 */
	private int tgsex;
	private String tgtel;
	private String tgavatar;
	private String tgintro;
	/**
	 * Default 0 until set, which differs from the success value described above, so an unfilled
	 * object never looks successful.
	 */
	private int state;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getVipgrade() {
		return vipgrade;
	}

	public void setVipgrade(int vipgrade) {
		this.vipgrade = vipgrade;
	}

	public int getTgid() {
		return tgid;
	}

	public void setTgid(int tgid) {
		this.tgid = tgid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getMobiledes() {
		return mobiledes;
	}

	public void setMobiledes(String mobiledes) {
		this.mobiledes = mobiledes;
	}

	public String getTgname() {
		return tgname;
	}

	public void setTgname(String tgname) {
		this.tgname = tgname;
	}

	public int getTgsex() {
		return tgsex;
	}

	public void setTgsex(int tgsex) {
		this.tgsex = tgsex;
	}

	public String getTgtel() {
		return tgtel;
	}

	public void setTgtel(String tgtel) {
		this.tgtel = tgtel;
	}

	public String getTgavatar() {
		return tgavatar;
	}

	public void setTgavatar(String tgavatar) {
		this.tgavatar = tgavatar;
	}

	public String getTgintro() {
		return tgintro;
	}

	public void setTgintro(String tgintro) {
		this.tgintro = tgintro;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
