/*
 * Callback reporting that the shown view changed, given as an int.
 */
package com.selmezo.eat.view;

public interface OnViewChangeListener {
	public abstract void OnViewChange(int view);
}
