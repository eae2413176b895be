/*
 * Carries eight strings and reads each back through one getter: id, name, img, weixin, tel,
 * longitude, latitude and index_type, in constructor order.
 */
package com.evronia.bean;

public class A_qiye {

	String id;
	String name;
	String img;
	String weixin;
	String tel;
	/**
	 * The coordinates are stored as text, so any numeric use needs the caller to parse them.
	 */
	String longitude;
	String latitude;
	String index_type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getTel() {
		return tel;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getIndex_type() {
		return index_type;
	}

	public A_qiye(String id, String name, String img, String weixin, String tel, String longitude, String latitude, String index_type) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.weixin = weixin;
		this.tel = tel;
		this.longitude = longitude;
		this.latitude = latitude;
		this.index_type = index_type;
	}
}
