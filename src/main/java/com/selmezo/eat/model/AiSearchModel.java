/*
 * One page of shop search results: the total number of matches, the count returned in this page
 * and the shops themselves. No check ties num to the list size.
 */
package com.selmezo.eat.model;

import java.util.List;

/**
 * 商户搜索结果
 */
public class AiSearchModel {

	private int total;	// 结果总数
	private int num;	// 本次返回数
	private List<AiBiz> aiList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<AiBiz> getAiList() {
		return aiList;
	}

	public void setAiList(List<AiBiz> aiList) {
		this.aiList = aiList;
	}
}
