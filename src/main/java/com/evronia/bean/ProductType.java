/*
 * Value holder for one product category: its own TypeID, the parent's id in Fid, a name, an icon
 * and a short description. Categories link to their parent only by id, with no object reference,
 * and toString prints all five fields for logging or debugging.
 */
package com.evronia.bean;

public class ProductType {

	/**产品分类ID */
	int TypeID;
	/**父级ID */
	int Fid;
	/**类别名称*/
	String TypeName;
	/**图标*/
	String Photo;
	/**简介*/
	String Memo;
	
	/**
	 * String concatenation turns null fields into the text "null" rather than throwing, so this is
	 * safe to call on a partly filled object.
	 */
	public String toString() {
		return "ProductType [TypeID=" + TypeID + ", Fid=" + Fid + ", TypeName="
				+ TypeName + ", Photo=" + Photo + ", Memo=" + Memo + "]";
	}
	public int getTypeID() {
		return TypeID;
	}
	public void setTypeID(int typeID) {
		TypeID = typeID;
	}
	public int getFid() {
		return Fid;
	}
	public void setFid(int fid) {
		Fid = fid;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getPhoto() {
		return Photo;
	}
	public void setPhoto(String photo) {
		Photo = photo;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	public ProductType(int typeID, int fid, String typeName, String photo,
			String memo) {
		super();
		TypeID = typeID;
		Fid = fid;
		TypeName = typeName;
		Photo = photo;
		Memo = memo;
	}
	
	
	
	
	
	
}
