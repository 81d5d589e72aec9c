/*
 * Holds ten licence fields read once from a JiazInfo and exposes them only through getters, so it
 * stays unchanged after construction. Being Serializable, it can travel as an Intent extra, as the
 * result-screen test passes it under "dirverInfo".
 */
package com.ym.drivingl.bean;

import com.torvilio.vo.JiazInfo;

import java.io.Serializable;

/**
 * The recognized licence fields handed from a recognition screen to the result screen.
 */
public class DirverInfo implements Serializable {

	/**
	 * Pins the serialized form's version, so instances written and read by this class match.
	 */
	private static final long serialVersionUID = 1L;
	private String name;          // 姓名
	private String sex;           // 性别
	private String nation;        // 国籍
	private String birt;          // 出生日期
	private String addr;          // 住址
	private String num;           // 证号
	private String issue;         // 初次领证日期
	private String drivingType;   // 准驾车型
	private String registerDate;  // 有效起始日期
	private String validPeriod;   // 有效期限

	/**
	 * Reads each of the ten YM getters exactly once. A null jiazInfo throws NullPointerException,
	 * and null field values pass through unchanged.
	 */
	public DirverInfo(JiazInfo jiazInfo) {
		name = jiazInfo.getYMname();
		sex = jiazInfo.getYMsex();
		nation = jiazInfo.getYMnation();
		birt = jiazInfo.getYMbirthday();
		addr = jiazInfo.getYMaddress();
		num = jiazInfo.getYMcardNo();
		issue = jiazInfo.getYMissuaedate();
		drivingType = jiazInfo.getYMdrivingType();
		registerDate = jiazInfo.getYMregisterDate();
		validPeriod = jiazInfo.getYMvalidperiod();
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
	public String getNation() {
		return nation;
	}
	public String getBirt() {
		return birt;
	}
	public String getAddr() {
		return addr;
	}
	public String getNum() {
		return num;
	}
	public String getIssue() {
		return issue;
	}
	public String getDrivingType() {
		return drivingType;
	}
	public String getRegisterDate() {
		return registerDate;
	}
	public String getValidPeriod() {
		return validPeriod;
	}
}
