/*
 * Robolectric tests of how the started game ink follows the activity: lifecycle calls, the back
 * key, a restart intent and accelerometer shakes. Each test marks the phone's data as current,
 * launches FC_Launcher and waits for the game ink to start. It then drives the activity controller
 * or sends input.
 */
package cn.torbeRen.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCGameSDK;

import com.galtalix.box.inks.GameInk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

public class GameControlTest extends LauncherTestBase {
	@Test
	public void lifecycleReachesTheGameInk() throws Exception {
		upToDate();
		launch();
		GameInk game = game();
		controller.pause();
		assertTrue(game.paused);
		controller.resume();
		assertTrue(game.resumed);
		// Pausing, stopping and then destroying the activity must reach the game ink's onDestroy
		// and also exit the UC SDK.
		controller.pause().stop().destroy();
		assertTrue(game.destroyed);
		assertTrue(UCGameSDK.defaultSDK().exited);
	}

	@Test
	public void backKeyStopsTheGameElseAsksToQuit() throws Exception {
		upToDate();
		FC_Launcher activity = launch();
		GameInk game = game();
		// While a game is running, back is consumed and stops the game without any dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(game.stopped);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With no game set, back asks to quit instead; the negative button must close the dialog
		// and leave the SDK, the activity and the process alone, while the positive one exits the
		// SDK and kills the process.
		FC_Launcher.m_app = null;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = dialog();
		assertEquals(string(R.string.quit_tip), message(dialog));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(() -> !dialog.isShowing());
		assertFalse(UCGameSDK.defaultSDK().exited || activity.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(UCGameSDK.defaultSDK().exited);
	}

	@Test
	public void restartGameIntentStartsTheGameAgain() throws Exception {
		upToDate();
		launch();
		GameInk first = game();
		// An intent without type=restartGame must leave the running game alone.
		controller.newIntent(new Intent().putExtra("from", "shortcut"));
		assertFalse(first.destroyed);
		controller.newIntent(new Intent().putExtra("type", "restartGame"));
		// Waits for the launcher to replace its game, then checks that the old game was destroyed
		// and a new instance took its place.
		settle(() -> FC_Launcher.m_app != first);
		assertTrue(first.destroyed);
		assertNotSame(first, game());
	}

	@Test
	public void shakeOverTheThresholdOnAnyAxisReachesTheGame() throws Exception {
		// The accelerometer is registered before launch so that it already exists when the
		// activity starts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		upToDate();
		launch();
		GameInk game = game();
		// Three readings reach 15 in size on a single axis, the negative one included; the fourth
		// has 14 on every axis and must not count, so the expected total is 3.
		for (float[] values : new float[][] {{15, 0, 0}, {0, -15, 0}, {0, 0, 15}, {14, -14, 14}}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		}
		assertEquals(3, game.shakes);
	}
}
