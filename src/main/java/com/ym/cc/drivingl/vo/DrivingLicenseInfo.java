package com.ym.cc.drivingl.vo;

import java.io.Serializable;

/**
 * Carries the engine's char info, GBK-encoded JSON, from the live scan to the result screen.
 */
public class DrivingLicenseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] charInfo;

	public byte[] getCharInfo() {
		return charInfo;
	}
	public void setCharInfo(byte[] charInfo) {
		this.charInfo = charInfo;
	}
}
