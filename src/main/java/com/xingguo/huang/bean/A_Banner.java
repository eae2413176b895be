/*
 * Holds five banner strings, each with a getter: types, img, index_type, url and name, in
 * constructor order. Banner keeps only types, img and url.
 */
package com.xingguo.huang.bean;

public class A_Banner {

	String types;
	String img;
	String index_type;
	String url;
	String name;

	public String getTypes() {
		return types;
	}

	public String getImg() {
		return img;
	}

	public String getIndex_type() {
		return index_type;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public A_Banner(String types, String img, String index_type, String url, String name) {
		this.types = types;
		this.img = img;
		this.index_type = index_type;
		this.url = url;
		this.name = name;
	}
}
