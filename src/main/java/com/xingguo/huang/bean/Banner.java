/*
 * Holds types, img and url strings from the constructor; only img can be read back.
 */
package com.xingguo.huang.bean;

public class Banner {

	String types;
	String img;
	String url;

	public String getImg() {
		return img;
	}

	public Banner(String types, String img, String url) {
		this.types = types;
		this.img = img;
		this.url = url;
	}
}
