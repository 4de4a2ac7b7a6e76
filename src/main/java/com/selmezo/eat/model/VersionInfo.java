/*
 * Plain holder for release details: a numeric version code, a display name, a download address and
 * change notes. It does no parsing or checking of its own.
 */
package com.selmezo.eat.model;

/**
 * 服务器上的版本信息
 */
public class VersionInfo {

	private int verCode;
	private String verName;
	private String downUrl;	// 下载地址
	private String info;	// 更新说明

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
