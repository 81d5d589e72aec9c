package com.ym.drivingl.updateutils;

/**
 * The newest version that the server announces. versionCode arrives as a string.
 */
public class VersionEntity {

	private String versionCode;
	private String content;
	private String url;

	public VersionEntity(String versionCode, String content, String url) {
		this.versionCode = versionCode;
		this.content = content;
		this.url = url;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public String getContent() {
		return content;
	}
	public String getUrl() {
		return url;
	}
}
