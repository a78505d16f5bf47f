/*
 * Mutable holder for identity, contact and avatar strings, ids and long timestamps, and also a
 * data-binding observable. Only the name and avatar setters raise change notifications, and they
 * pair with the only two @Bindable getters. Because the class is Serializable with a fixed
 * serialVersionUID, serialized forms stay compatible as long as the field set does not change.
 */
package com.brivinex.eke.activity.model.vo;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;

public class Sales extends BaseObservable implements Serializable {
	private static final long serialVersionUID = -2239554985622582641L;

	private String birthday;

	private String gender;

	private String phone;

	private String idCard;

	private long gmtUpdate;

	private String name;

	private String avatar;

	private long id;

	private long admin;
	private long gmtCreate;

	private String realName;

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setGmtUpdate(long gmtUpdate) {
		this.gmtUpdate = gmtUpdate;
	}

	public void setName(String name) {
		this.name = name;
		// The int passed is the binding field id that listeners receive. setName and setAvatar are
		// the only setters here that notify, so views bound to any other field do not refresh when
		// that field changes after binding.
		notifyPropertyChanged(6);
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
		notifyPropertyChanged(3);
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getPhone() {
		return phone;
	}

	public String getIdCard() {
		return idCard;
	}

	public long getGmtUpdate() {
		return gmtUpdate;
	}

	@Bindable
	public String getName() {
		return name;
	}

	@Bindable
	public String getAvatar() {
		return avatar;
	}

	public long getId() {
		return id;
	}

	public long getGmtCreate() {
		return gmtCreate;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public long getAdmin() {
		return admin;
	}

	public void setAdmin(long admin) {
		this.admin = admin;
	}

}
