/*
 * Holds the pad size and the coordinate lists it is given. The lists are stored and returned as
 * they are, not copied, so they are shared with whoever built the object.
 */
package com.gallatix.bank.view.sign;

import java.util.List;

/**
 * 手写签名：画板宽高和按顺序的笔迹点，(-1,-1) 表示一笔结束
 */
public class SignData {

	private int width;
	private int height;
	private List<Short> xPoints;
	private List<Short> yPoints;

	public SignData(int width, int height, List<Short> xPoints, List<Short> yPoints) {
		this.width = width;
		this.height = height;
		this.xPoints = xPoints;
		this.yPoints = yPoints;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public List<Short> getXPoints() {
		return xPoints;
	}

	public List<Short> getYPoints() {
		return yPoints;
	}
}
