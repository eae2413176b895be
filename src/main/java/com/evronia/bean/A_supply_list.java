/*
 * Holds id, user_id, title and click as strings set by the constructor, with one getter each.
 * Counting or sorting by click needs parsing first.
 */
package com.evronia.bean;

public class A_supply_list {

	String id;
	String user_id;
	String title;
	String click;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getTitle() {
		return title;
	}

	public String getClick() {
		return click;
	}

	public A_supply_list(String id, String user_id, String title, String click) {
		this.id = id;
		this.user_id = user_id;
		this.title = title;
		this.click = click;
	}
}
