/*
 * Value holder for one product listing: an int OrderID, title, content text, photo, seven int
 * fields for retail price, stock, sales count, three wholesale prices and points, and a TimeInfo
 * string. The twelve-argument constructor assigns them in declaration order, and each accessor
 * pair reads or replaces one field with no checks. Prices here are ints, while CartList and
 * CollectList keep prices as Strings, so moving values between them needs a conversion.
 */
package com.evronia.bean;

public class ProductsList {
	int OrderID;
	String ProTitle;
	String ProContent;
	String Photo;
	/**
	 * Price: 零售价,
	 * Stock: //库存,
	 * SaleNum: //销量
	 * SalePrice: 拿货价(普通会员),
	 * VipPrice: 拿货价(VIP),
	 * SVipPrice:拿货价(核心VIP),
	 * Point:积分,
	 * TimeInfo: 时间
	 */
	int Price,Stock,SaleNum,SalePrice,VipPrice,SVipPrice,Point;
	/**
	 * Kept as a String as given, with no parsing or format check.
	 */
	String TimeInfo;
	public int getOrderID() {
		return OrderID;
	}
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}
	public String getProTitle() {
		return ProTitle;
	}
	public void setProTitle(String proTitle) {
		ProTitle = proTitle;
	}
	public String getProContent() {
		return ProContent;
	}
	public void setProContent(String proContent) {
		ProContent = proContent;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public int getStock() {
		return Stock;
	}
	public void setStock(int stock) {
		Stock = stock;
	}
	public int getSaleNum() {
		return SaleNum;
	}
	public void setSaleNum(int saleNum) {
		SaleNum = saleNum;
	}
	public int getSalePrice() {
		return SalePrice;
	}
	public void setSalePrice(int salePrice) {
		SalePrice = salePrice;
	}
	public int getVipPrice() {
		return VipPrice;
	}
	public void setVipPrice(int vipPrice) {
		VipPrice = vipPrice;
	}
	public int getSVipPrice() {
		return SVipPrice;
	}
	public void setSVipPrice(int sVipPrice) {
		SVipPrice = sVipPrice;
	}
	public int getPoint() {
		return Point;
	}
	public void setPoint(int point) {
		Point = point;
	}
	public String getTimeInfo() {
		return TimeInfo;
	}
	public void setTimeInfo(String timeInfo) {
		TimeInfo = timeInfo;
	}
	/**
	 * The seven int parameters from price to point sit side by side and are easy to swap: passing
	 * stock where price belongs compiles silently, so keep call sites in the declared order of
	 * price, stock, saleNum, salePrice, vipPrice, sVipPrice and point.
	 */
	public ProductsList(int orderID, String proTitle, String proContent,
			String photo, int price, int stock, int saleNum, int salePrice,
			int vipPrice, int sVipPrice, int point, String timeInfo) {
		super();
		OrderID = orderID;
		ProTitle = proTitle;
		ProContent = proContent;
		Photo = photo;
		Price = price;
		Stock = stock;
		SaleNum = saleNum;
		SalePrice = salePrice;
		VipPrice = vipPrice;
		SVipPrice = sVipPrice;
		Point = point;
		TimeInfo = timeInfo;
	}
	
	
	
	
	



}
