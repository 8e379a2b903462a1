/*
 * Holds a user's profile fields for the persistence layer. Unlike the other IPojo classes,
 * validate ignores the operation type and every field except the id, and getObjectId returns that
 * id as the row's key.
 */
package com.elvono.web.platform.sys.userdetail;

import com.elvono.web.platform.basic.IPojo;

/**
 * A user's details; the id is the user's. The login name (ExtensionUserDetail) comes from the
 * user with them.
 */
public class UserDetail extends ExtensionUserDetail implements IPojo {
	/**
	 * Must be set before any operation, inserts included, because validate refuses the default 0.
	 */
	private int id;
	private String nick_name;
	private long birthday;
	private int age;
	private String email;
	private String cell_phone_number;
	private String address;
	private String tel;
	private String tax;
	private String qq_number;
	private String wechat_name;
	private String weibo_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCell_phone_number() {
		return cell_phone_number;
	}

	public void setCell_phone_number(String cell_phone_number) {
		this.cell_phone_number = cell_phone_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getQq_number() {
		return qq_number;
	}

	public void setQq_number(String qq_number) {
		this.qq_number = qq_number;
	}

	public String getWechat_name() {
		return wechat_name;
	}

	public void setWechat_name(String wechat_name) {
		this.wechat_name = wechat_name;
	}

	public String getWeibo_url() {
		return weibo_url;
	}

	public void setWeibo_url(String weibo_url) {
		this.weibo_url = weibo_url;
	}

	/**
	 * login_name is declared in ExtensionUserDetail; these accessors expose it alongside the
	 * class's own properties.
	 */
	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	/**
	 * Every type needs the id.
	 */
	@Override
	public boolean validate(int iType) {
		// iType is not read: whether the operation is an insert, an update or a delete, id 5
		// passes and 0 or a negative id fails. No text field is checked, so every one of them may
		// be null.
		return id > 0;
	}

	@Override
	public int getObjectId() {
		return id;
	}
}
