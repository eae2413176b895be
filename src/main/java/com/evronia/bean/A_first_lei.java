/*
 * Holds id, name and img strings set by the constructor; getters expose only id and name.
 */
package com.evronia.bean;

public class A_first_lei {

	String id;
	String name;
	String img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public A_first_lei(String id, String name, String img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}
}
