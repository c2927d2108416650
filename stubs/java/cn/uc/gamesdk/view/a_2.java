package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the UC game SDK's view helper: dip to pixels, and a menu
 * item's picture, which here is a plain solid shape of the colour it names.
 */
public class a_2 {
	public static int a(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static Drawable a(String colour) {
		return new ColorDrawable(Color.parseColor(colour));
	}
}
