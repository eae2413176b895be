/*
 * Holds four strings for a product entry: id, img, index_type and name. The constructor takes them
 * in that order, and each has one getter.
 */
package com.evronia.bean;

public class A_first_product {

	String id;
	String img;
	String index_type;
	String name;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getIndex_type() {
		return index_type;
	}

	public String getName() {
		return name;
	}

	public A_first_product(String id, String img, String index_type, String name) {
		this.id = id;
		this.img = img;
		this.index_type = index_type;
		this.name = name;
	}
}
