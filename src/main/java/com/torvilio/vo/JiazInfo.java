/*
 * A value object holding a byte array, an int state and twelve string fields. toJson fills the
 * string fields from JSON text by exact key, and getIDText renders the same twelve fields as
 * labelled lines. Call toJson before getIDText: a field it never set prints as "null". Neither
 * method reads or writes charInfo or YMrecognState; only their setters change them.
 */
package com.torvilio.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class JiazInfo {
    
	/**
	 * The array is stored and returned as the same reference, so a caller changing it afterwards
	 * changes what this object holds.
	 */
	private byte[] charInfo;
	/**
	 * toJson never sets this, so it stays 0 unless setYMrecognState is called.
	 */
	private int    YMrecognState;   // 识别状态
	private String YMname;          // 姓名
	private String YMcardNo;        // 证号
	private String YMsex;           // 性别
	private String YMbirthday;      // 出生日期
	private String YMaddress;       // 住址
	private String YMissuaedate;    // 初次领证日期
	private String YMvalidperiod;   // 有效期限
	private String YMnation;        // 国籍
	private String YMdrivingType;   // 准驾车型
	private String YMregisterDate;  // 有效起始日期
	private String YMfileNo;        // 档案编号
	private String YMrecord;        // 记录
	public byte[] getCharInfo() {
		return charInfo;
	}
	public void setCharInfo(byte[] charInfo) {
		this.charInfo = charInfo;
	}
	public int getYMrecognState() {
		return YMrecognState;
	}
	public void setYMrecognState(int yMrecognState) {
		YMrecognState = yMrecognState;
	}
	public String getYMname() {
		return YMname;
	}
	public void setYMname(String yMname) {
		YMname = yMname;
	}
	public String getYMcardNo() {
		return YMcardNo;
	}
	public void setYMcardNo(String yMcardNo) {
		YMcardNo = yMcardNo;
	}
	public String getYMsex() {
		return YMsex;
	}
	public void setYMsex(String yMsex) {
		YMsex = yMsex;
	}
	public String getYMbirthday() {
		return YMbirthday;
	}
	public void setYMbirthday(String yMbirthday) {
		YMbirthday = yMbirthday;
	}
	public String getYMaddress() {
		return YMaddress;
	}
	public void setYMaddress(String yMaddress) {
		YMaddress = yMaddress;
	}
	public String getYMissuaedate() {
		return YMissuaedate;
	}
	public void setYMissuaedate(String yMissuaedate) {
		YMissuaedate = yMissuaedate;
	}
	public String getYMvalidperiod() {
		return YMvalidperiod;
	}
	public void setYMvalidperiod(String yMvalidperiod) {
		YMvalidperiod = yMvalidperiod;
	}
	public String getYMnation() {
		return YMnation;
	}
	public void setYMnation(String yMnation) {
		YMnation = yMnation;
	}
	public String getYMdrivingType() {
		return YMdrivingType;
	}
	public void setYMdrivingType(String yMdrivingType) {
		YMdrivingType = yMdrivingType;
	}
	public String getYMregisterDate() {
		return YMregisterDate;
	}
	public void setYMregisterDate(String yMregisterDate) {
		YMregisterDate = yMregisterDate;
	}
	public String getYMfileNo() {
		return YMfileNo;
	}
	public void setYMfileNo(String yMfileNo) {
		YMfileNo = yMfileNo;
	}
	public String getYMrecord() {
		return YMrecord;
	}
	public void setYMrecord(String yMrecord) {
		YMrecord = yMrecord;
	}
	
	/**
	 * Builds one "label：value" line per field, each ending in "\n", the last line included. The
	 * order is card number, name, sex, nationality and so on, not the field declaration order.
	 * StringBuffer appends a null field as the text "null", so an unset name yields "姓名：null".
	 */
	public String getIDText() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("证号：").append(YMcardNo).append("\n");
		strBuf.append("姓名：").append(YMname).append("\n");
		strBuf.append("性别：").append(YMsex).append("\n");
		strBuf.append("国籍：").append(YMnation).append("\n");
		strBuf.append("住址：").append(YMaddress).append("\n");
		strBuf.append("出生日期：").append(YMbirthday).append("\n");
		strBuf.append("初次领证日期：").append(YMissuaedate).append("\n");
		strBuf.append("准驾车型：").append(YMdrivingType).append("\n");
		strBuf.append("有效起始日期：").append(YMregisterDate).append("\n");
		strBuf.append("有效期限：").append(YMvalidperiod).append("\n");
		strBuf.append("档案编号：").append(YMfileNo).append("\n");
		strBuf.append("记录：").append(YMrecord).append("\n");
		return strBuf.toString();
	}
	

	/**
	 * Despite its name, this parses jsonString into this object and returns nothing. A key absent
	 * from the JSON leaves the field's earlier value, so two calls merge their results.
	 */
	public void toJson(String jsonString) {

		// If parsing or a getString call throws JSONException, fields set before that point keep
		// their new values and later fields keep their old ones.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Each test is a key lookup, so a word that appears only inside a value sets nothing.
			if (jsonObject.has("Name")) {
				this.setYMname(jsonObject.getString("Name"));

			}
			// The key must match exactly, trailing dot included; "CardNo" without the dot is
			// ignored. "FileNo." below works the same way.
			if (jsonObject.has("CardNo.")) {
				this.setYMcardNo(jsonObject.getString("CardNo."));
			}

			if (jsonObject.has("Sex")) {
				this.setYMsex(jsonObject.getString("Sex"));
			}
			if (jsonObject.has("Birthday")) {
				this.setYMbirthday(jsonObject.getString("Birthday"));
			}
			if (jsonObject.has("Address")) {
				this.setYMaddress(jsonObject.getString("Address"));
			}
			if (jsonObject.has("IssueDate")) {
				this.setYMissuaedate(jsonObject.getString("IssueDate"));
			}

			if (jsonObject.has("ValidPeriod")) {
				this.setYMvalidperiod(jsonObject.getString("ValidPeriod"));
			}
			if (jsonObject.has("Nation")) {
				this.setYMnation(jsonObject.getString("Nation"));
			}
			if (jsonObject.has("DrivingType")) {
				this.setYMdrivingType(jsonObject.getString("DrivingType"));
			}
			if (jsonObject.has("RegisterDate")) {
				this.setYMregisterDate(jsonObject.getString("RegisterDate"));
			}
			if (jsonObject.has("FileNo.")) {
				this.setYMfileNo(jsonObject.getString("FileNo."));
			}
			if (jsonObject.has("Record")) {
				this.setYMrecord(jsonObject.getString("Record"));
			}

		} catch (JSONException e) {
			// The error is only printed, so the caller cannot tell that the parse failed.
			e.printStackTrace();
		}	
	}
	
}
