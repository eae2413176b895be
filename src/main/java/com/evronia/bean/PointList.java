/*
 * Value holder for one points record: an int ID, a remark, a time string, an int point amount and
 * an int PointType code. The constructor sets all five fields, and the accessors read or replace
 * them with no checks.
 */
package com.evronia.bean;

public class PointList {

		int ID;
		String Remark;
		String TimeInfo;
		/**
		 * Stored as plain ints; no range, sign or set of allowed PointType values is enforced
		 * here.
		 */
		int Point;
		int PointType;
		
		public int getID() {
			return ID;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public String getRemark() {
			return Remark;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}
		public String getTimeInfo() {
			return TimeInfo;
		}
		public void setTimeInfo(String timeInfo) {
			TimeInfo = timeInfo;
		}
		public int getPoint() {
			return Point;
		}
		public void setPoint(int point) {
			Point = point;
		}
		public int getPointType() {
			return PointType;
		}
		public void setPointType(int pointType) {
			PointType = pointType;
		}
		
	
		public PointList(int iD, String remark, String timeInfo, int point,
				int pointType) {
			super();
			ID = iD;
			Remark = remark;
			TimeInfo = timeInfo;
			Point = point;
			PointType = pointType;
		}
		
		
	
	
}
