/*
 * Plain value holder for one shopping-cart row: an int ID plus product title, photo, four prices,
 * points, add time, product id and quantity, all kept as Strings just as given. The
 * eleven-argument constructor fills every field, and each getter and setter reads or replaces one
 * field with no checks, so prices and Num are neither parsed nor validated here and may be null.
 * The fields have package access, so other classes in com.evronia.bean can also change them
 * directly.
 */
package com.evronia.bean;

public class CartList {

		int ID;
	 	String ProductTitle;
	 	String ProductPhoto;
	 	String SalePrice;
	 	String VipPrice;
	 	String SVipPrice;
	 	String Price;
	 	String Point;
	 	String AddTime;
	 	String ProductId;
	 	/**
	 	 * Quantity is stored as text, so any count or total built from it needs a numeric parse by
	 	 * the caller.
	 	 */
	 	String Num;
		public int getID() {
			return ID;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public String getProductTitle() {
			return ProductTitle;
		}
		public void setProductTitle(String productTitle) {
			ProductTitle = productTitle;
		}
		public String getProductPhoto() {
			return ProductPhoto;
		}
		public void setProductPhoto(String productPhoto) {
			ProductPhoto = productPhoto;
		}
		public String getSalePrice() {
			return SalePrice;
		}
		public void setSalePrice(String salePrice) {
			SalePrice = salePrice;
		}
		public String getVipPrice() {
			return VipPrice;
		}
		public void setVipPrice(String vipPrice) {
			VipPrice = vipPrice;
		}
		public String getSVipPrice() {
			return SVipPrice;
		}
		public void setSVipPrice(String sVipPrice) {
			SVipPrice = sVipPrice;
		}
		public String getPrice() {
			return Price;
		}
		public void setPrice(String price) {
			Price = price;
		}
		public String getPoint() {
			return Point;
		}
		public void setPoint(String point) {
			Point = point;
		}
		public String getAddTime() {
			return AddTime;
		}
		public void setAddTime(String addTime) {
			AddTime = addTime;
		}
		public String getProductId() {
			return ProductId;
		}
		public void setProductId(String productId) {
			ProductId = productId;
		}
		public String getNum() {
			return Num;
		}
		public void setNum(String num) {
			Num = num;
		}
		
		
		/**
		 * Parameters follow field order; since ten adjacent parameters are Strings, passing two in
		 * swapped order, such as salePrice and vipPrice, still compiles and silently stores them
		 * under the wrong fields.
		 */
		public CartList(int iD, String productTitle, String productPhoto,
				String salePrice, String vipPrice, String sVipPrice,
				String price, String point, String addTime, String productId,
				String num) {
			super();
			ID = iD;
			ProductTitle = productTitle;
			ProductPhoto = productPhoto;
			SalePrice = salePrice;
			VipPrice = vipPrice;
			SVipPrice = sVipPrice;
			Price = price;
			Point = point;
			AddTime = addTime;
			ProductId = productId;
			Num = num;
		}
		
		
			
	
	
	
}
