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

	private LinearLayout k;
	private TextView e;
	private ImageView d;

	private Drawable g;
	private Drawable h;
	private int i;
	private int j;
	private int f;
	private Context c;

	public LinearLayout a() {
		return k;
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d menuItem) {
		this(context, menuItem, 0);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d menuItem, int columns) {
		super(context);
		c = context;
		this.f = columns;
		a(menuItem);
	}

	public e(Context context, cn.uc.gamesdk.f.a.a.d menuItem, String tag) {
		super(context);
		c = context;
		a(menuItem);
		this.f = 0;
	}

	public e(Context context) {
		this(context, new cn.uc.gamesdk.f.a.a.d());
	}

	private void a(cn.uc.gamesdk.f.a.a.d menuItem) {
		k = new LinearLayout(c);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		k.setPadding(a_2.a(menuItem.a()), a_2
				.a(3), a_2.a(menuItem.b()), a_2.a(1));
		lLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		lLayoutParams.weight = 1;
		if (this.f > 0) {
			lLayoutParams.width = a_2.a(60);
		}
		k.setLayoutParams(lLayoutParams);
		k.setOrientation(LinearLayout.VERTICAL);

		d = new ImageView(c);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLayoutParams.setMargins(0, a_2.a(1), 0, 0);
		imageLayoutParams.width = a_2.a(30);
		imageLayoutParams.height = a_2.a(30);
		imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		d.setLayoutParams(imageLayoutParams);
		d.setId(a);

		g = a_2.a(menuItem.c());
		h = a_2.a(menuItem.j());

		d.setImageDrawable(g);
		k.addView(d);

		e = new TextView(c);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.CENTER;

		i = menuItem.f();
		j = menuItem.g();

		e.setTextColor(i);
		e.setSingleLine(true);
		e.setText(menuItem.d());
		e.setLayoutParams(textLayoutParams);
		e.setTextSize(menuItem.e());
		e.setId(b);

		k.addView(e);
		addView(k);
	}

	public ImageView b() {
		return d;
	}

	public TextView c() {
		return e;
	}

	public void a(boolean selected) {
		if (selected) {
			e.setTextColor(j);
			setBackgroundDrawable(h);
		} else {
			e.setTextColor(i);
			d.setImageDrawable(g);
			setBackgroundDrawable(null);
		}
	}
	
    // shorter side of the screen
    private int d()
    {
    	DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int w_screen = (dm.widthPixels<dm.heightPixels)?dm.widthPixels:dm.heightPixels;    
        return w_screen;
    }
	
    public void a(int pieceCount)
    {
    	if (pieceCount > 0) {
    		this.getLayoutParams().width = d() / pieceCount;
    	}
    }

}
