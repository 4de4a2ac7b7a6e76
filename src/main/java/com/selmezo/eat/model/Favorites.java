/*
 * A shop plus the day it was favorited and the city. These are the two extra columns that
 * FavoritesInfo.add writes to the favorites table.
 */
package com.selmezo.eat.model;

/**
 * 收藏的商户
 */
public class Favorites extends AiBiz {

	private static final long serialVersionUID = 1L;

	private String favTime;	// 收藏日期 yyyyMMdd
	private String city;

	public String getFavTime() {
		return favTime;
	}

	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
