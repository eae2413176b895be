/*
 * Holds one order row. OrderID, ProductID, Price, Point, Num and State are ints, and OrderNo,
 * ProductName and ProductPhoto are strings, all set by the constructor. OrderNo, ProductID and
 * Point are stored but have no getter in this class.
 */
package com.evronia.bean;

public class OrderList {

	int OrderID;
	String OrderNo;
	int ProductID;
	String ProductName;
	String ProductPhoto;
	int Price;
	int Point;
	int Num;
	int State;

	public int getOrderID() {
		return OrderID;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getProductPhoto() {
		return ProductPhoto;
	}

	public int getPrice() {
		return Price;
	}

	public int getNum() {
		return Num;
	}

	public int getState() {
		return State;
	}

	public OrderList(int OrderID, String OrderNo, int ProductID, String ProductName, String ProductPhoto, int Price, int Point, int Num, int State) {
		this.OrderID = OrderID;
		this.OrderNo = OrderNo;
		this.ProductID = ProductID;
		this.ProductName = ProductName;
		this.ProductPhoto = ProductPhoto;
		this.Price = Price;
		this.Point = Point;
		this.Num = Num;
		this.State = State;
	}
}
