/*
 * Holds six strings for an item: id, title, img, new_detail, time and url. The constructor sets
 * them, and every field except id has a getter.
 */
package com.evronia.bean;

public class A_zixun {

	String id;
	String title;
	String img;
	String new_detail;
	/**
	 * time stays plain text; no date parsing happens here.
	 */
	String time;
	String url;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getNew_detail() {
		return new_detail;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public A_zixun(String id, String title, String img, String new_detail, String time, String url) {
		this.id = id;
		this.title = title;
		this.img = img;
		this.new_detail = new_detail;
		this.time = time;
		this.url = url;
	}
}
