/*
 * Checks, as the test expects them, a view of class e built on the stubbed menu item d: a vertical
 * layout with two children, the item's label, colours that switch with a(boolean), and a width set
 * by a(int).
 */
package cn.uc.gamesdk.view.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import cn.uc.gamesdk.f.a.a.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuItemViewTest {
	@Test
	public void itemSwitchesItsColoursAndTakesItsShareOfTheScreen() {
		Context context = RuntimeEnvironment.getApplication();
		d item = new d();
		LinearLayout menu = new LinearLayout(context);
		e view = new e(context, item);
		menu.addView(view);
		assertEquals(LinearLayout.VERTICAL, view.a().getOrientation());
		assertSame(view.b(), view.a().getChildAt(0));
		assertSame(view.c(), view.a().getChildAt(1));
		assertEquals(item.d(), view.c().getText().toString());

		// Selected, the text takes colour g() and the background takes the colour that j() names;
		// unselected, the text takes f() and there is no background.
		view.a(true);
		assertEquals(item.g(), view.c().getCurrentTextColor());
		assertEquals(((ColorDrawable) cn.uc.gamesdk.view.a_2.a(item.j())).getColor(), ((ColorDrawable) view.getBackground()).getColor());
		view.a(false);
		assertEquals(item.f(), view.c().getCurrentTextColor());
		assertNull(view.getBackground());

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The expected width is the shorter side of the screen divided by the argument, here 3.
		view.a(3);
		assertEquals(Math.min(dm.widthPixels, dm.heightPixels) / 3, view.getLayoutParams().width);
	}
}
