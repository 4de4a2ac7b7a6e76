/*
 * Plain holder for one waterfall item: an id, the image's file name or address, and the item's
 * width, set and read only through its getters and setters.
 */
package com.selmezo.eat.view;

/**
 * 瀑布流中一项的参数：编号、图片地址和宽度
 */
public class FlowTag {
	private int flowId;
	private String fileName;
	private int itemWidth;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
