/*
 * Holds a shop's int ID and its Name, Tel, Photo, Address and AddTime strings, all set by the
 * constructor. Every field except AddTime has a getter.
 */
package com.evronia.bean;

public class ShopList {

	int ID;
	String Name;
	String Tel;
	String Photo;
	String Address;
	String AddTime;

	public int getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getTel() {
		return Tel;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getAddress() {
		return Address;
	}

	public ShopList(int ID, String Name, String Tel, String Photo, String Address, String AddTime) {
		this.ID = ID;
		this.Name = Name;
		this.Tel = Tel;
		this.Photo = Photo;
		this.Address = Address;
		this.AddTime = AddTime;
	}
}
