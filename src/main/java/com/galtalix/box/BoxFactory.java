/*
 * Keeps one static `IBox`; `getBox` returns null until `setBox` has been called.
 */
package com.galtalix.box;

public class BoxFactory {
	private static IBox m_instance = null;

	public static IBox getBox() {
		return m_instance;
	}

	public static void setBox(IBox box) {
		m_instance = box;
	}
}
