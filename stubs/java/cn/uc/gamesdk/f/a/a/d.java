package cn.uc.gamesdk.f.a.a;

import android.graphics.Color;

/**
 * Stand-in for the UC game SDK's menu item: paddings, icon, label, text size,
 * normal and selected text colours, selected background.
 */
public class d {
	public int a() {
		return 4;
	}

	public int b() {
		return 4;
	}

	public String c() {
		return "#3F7FBF";
	}

	public String d() {
		return "菜单";
	}

	public float e() {
		return 12;
	}

	public int f() {
		return Color.DKGRAY;
	}

	public int g() {
		return Color.WHITE;
	}

	public String j() {
		return "#E07020";
	}
}
