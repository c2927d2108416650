/*
 * Builds one menu entry as a view: an outer LinearLayout holding a vertical inner layout with a
 * square icon above a single-line label. The padding, icon, selected background, text, size and
 * colours all come from the `menuItem` passed to a constructor. `init` builds the views and keeps
 * the normal and selected styles in fields. `a(boolean)` later swaps between those styles, and
 * `a(int)` resizes the entry to a share of the screen.
 */
package cn.uc.gamesdk.view.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torbeRen.uc.R;
import cn.uc.gamesdk.view.a_2;

public class e extends LinearLayout {
	public static final int a = R.string.dataVer;
	public static final int b = R.string.update_server;

	private LinearLayout itemLayout;
	private TextView label;
	private ImageView icon;

	private Drawable iconDrawable;
	private Drawable selectedBackground;
	private int textColor;
	private int selectedTextColor;
	private int columns;
	private Context context;

	public LinearLayout a() {
		return itemLayout;
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d menuItem) {
		this(context, menuItem, 0);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d menuItem, int columns) {
		super(context);
		this.context = context;
		// `columns` must be set before `init`, because `init` reads it to decide whether the inner
		// layout gets a fixed width.
		this.columns = columns;
		init(menuItem);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d menuItem, String tag) {
		super(context);
		this.context = context;
		// Here `init` runs while `columns` still holds its default 0, so the inner layout keeps
		// the fill-parent width.
		init(menuItem);
		this.columns = 0;
	}

	public e(Context context) {
		this(context, new cn.uc.gamesdk.f.a.a.d());
	}

	private void init(cn.uc.gamesdk.f.a.a.d menuItem) {
		itemLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Left and right padding come from the menu item; top and bottom are the fixed values 3
		// and 1, each passed through `a_2.a`.
		itemLayout.setPadding(a_2.a(menuItem.a()), a_2
				.a(3), a_2.a(menuItem.b()), a_2.a(1));
		lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		lLayoutParams.weight = 1;
		// Any positive column count replaces the fill-parent width with the fixed value
		// `a_2.a(60)`.
		if (this.columns > 0) {
			lLayoutParams.width = a_2.a(60);
		}
		itemLayout.setLayoutParams(lLayoutParams);
		itemLayout.setOrientation(LinearLayout.VERTICAL);

		icon = new ImageView(context);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.setMargins(0, a_2.a(1), 0, 0);
		imageLayoutParams.width = a_2.a(30);
		imageLayoutParams.height = a_2.a(30);
		imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		icon.setLayoutParams(imageLayoutParams);
		// Giving the icon and label the fixed ids `a` and `b` lets other code find them with
		// `findViewById` on this view.
		icon.setId(a);

		// Both drawables are kept in fields so `a(boolean)` can reapply them later without the
		// menu item.
		iconDrawable = a_2.a(menuItem.c());
		selectedBackground = a_2.a(menuItem.j());

		icon.setImageDrawable(iconDrawable);
		itemLayout.addView(icon);

		label = new TextView(context);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.CENTER;

		textColor = menuItem.f();
		selectedTextColor = menuItem.g();

		label.setTextColor(textColor);
		label.setSingleLine(true);
		label.setText(menuItem.d());
		label.setLayoutParams(textLayoutParams);
		label.setTextSize(menuItem.e());
		label.setId(b);

		itemLayout.addView(label);
		addView(itemLayout);
	}

	public ImageView b() {
		return icon;
	}

	public TextView c() {
		return label;
	}

	/**
	 * Selecting changes only the label colour and this view's background; the icon is left alone.
	 * Deselecting restores the normal colour and icon, and removes the background entirely.
	 */
	public void a(boolean selected) {
		if (selected) {
			label.setTextColor(selectedTextColor);
			setBackgroundDrawable(selectedBackground);
		} else {
			label.setTextColor(textColor);
			icon.setImageDrawable(iconDrawable);
			setBackgroundDrawable(null);
		}
	}
	
    // shorter side of the screen
    private int shorterSide()
    {
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a 720x1280 screen this returns 720, whatever the orientation.
        return (dm.widthPixels<dm.heightPixels)?dm.widthPixels:dm.heightPixels;
    }
	
    /**
     * Counts of zero or less are ignored, which avoids dividing by zero. The view must already
     * have layout params, or `getLayoutParams()` returns null. For example, 720 / 4 sets the width
     * to 180 pixels.
     */
    public void a(int pieceCount)
    {
    	if (pieceCount > 0) {
    		this.getLayoutParams().width = shorterSide() / pieceCount;
    	}
    }

}
