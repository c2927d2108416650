/*
 * Robolectric tests of the launch screen's first checks. A phone without an SD card shows its
 * error and a quit button that finishes the activity. A phone without a network shows the progress
 * views, keeps the screen on and shows its own error.
 */
package cn.torbeRen.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

public class LaunchTest extends LauncherTestBase {
	@Test
	public void noSdCardShowsItsErrorAndQuitFinishes() throws Exception {
		// This overrides the wifi and SD card state set before the test.
		StartLauncher.phone("wifi", false);
		FC_Launcher activity = launch();
		AlertDialog dialog = dialog();
		assertEquals(string(R.string.error_NO_SDCard), message(dialog));
		assertEquals(string(R.string.quit), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(activity::isFinishing);
	}

	@Test
	public void launchScreenWithoutNetworkShowsItsError() throws Exception {
		StartLauncher.phone("none", true);
		FC_Launcher activity = launch();
		assertTrue(activity.findViewById(R.id.oahprogressbar) instanceof ProgressBar);
		assertTrue(activity.findViewById(R.id.oaprogresstitle) instanceof TextView);
		assertTrue(activity.findViewById(R.id.desc_text) instanceof TextView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(string(R.string.error_NO_Network), message(dialog()));
	}
}
