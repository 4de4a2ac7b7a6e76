/*
 * Serializable shop record that is passed between screens as an Intent extra and copied into both
 * database tables. Every field is a String, including rating, cost, distance and coordinates, so
 * any code that needs numbers parses them itself.
 */
package com.selmezo.eat.model;

import java.io.Serializable;

/**
 * 商户信息（搜索结果、访问记录）
 */
public class AiBiz implements Serializable {

	/**
	 * Serialized instances stay readable only while this value is unchanged; Favorites declares
	 * its own.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Written as shop_id and matched by the by-id queries of both tables.
	 */
	private String id;
	private String name;
	private String addr;	// 地址
	private String tel;
	private String cate;	// 分类
	private String rate;	// 星级
	private String cost;	// 人均消费
	private String desc;	// 描述
	private String dist;	// 距离(公里)
	private String lng;
	private String lat;
	private String imgUrl;
	/**
	 * VisitInfo.add ignores this field and stamps its own time. DetailActivity shows it only when
	 * it is non-empty and not made up entirely of digits.
	 */
	private String visitTime;	// 访问时间(毫秒)，详情查询时为营业时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
}
