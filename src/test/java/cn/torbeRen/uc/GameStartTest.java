/*
 * Robolectric tests of the launch path, from the box's ink download to the started game, plus the
 * services that FC_Launcher and FC_UpdateApplications offer the inks. Each test starts from
 * current data, launches and waits for the game ink. It then checks files in the data folder and
 * the server copy, the launcher's static box and config, and the screen.
 */
package cn.torbeRen.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.galtalix.box.AndroidInkLoader;
import com.galtalix.box.inks.GameInk;
import com.galtalix.box.inks.RunInk;
import com.galtalix.box.inks.sdk.SDKInkBase;

import dalvik.system.DexClassLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class GameStartTest extends LauncherTestBase {
	@Test
	public void boxFetchesItsInksAndStartsTheGameInk() throws Exception {
		upToDate();
		FC_Launcher activity = launch();
		GameInk game = game();
		// The game ink receives the app path and login address from the update data, and the
		// desc_text line is built from those same values.
		assertEquals("galtalix/miaojiang", game.appPath);
		assertEquals("127.0.0.1", game.ip);
		assertEquals(Integer.valueOf(18766), game.port);
		assertTrue(game.running);
		assertEquals("GameInk started: galtalix/miaojiang 127.0.0.1:18766",
				((TextView) activity.findViewById(R.id.desc_text)).getText().toString());
		// The config name sdk.SDKInkUC gives the class com.galtalix.box.inks.sdk.SDKInkUC, which
		// findInk finds by that full name; SDKInkOther's jar is fetched but that ink is not
		// started, so the game hears only of the SDK ink.
		assertTrue(FC_Launcher.m_box.findInk("com.galtalix.box.inks.sdk.SDKInkUC") instanceof SDKInkBase);
		assertNull(FC_Launcher.m_box.findInk("com.galtalix.box.inks.sdk.SDKInkOther"));
		assertEquals("[sdk.SDKInkUC]", game.inks.toString());
		assertTrue(new File(data, "inkbox/SDKInkOther.jar").exists());

		// a second start fetches only the inks that are missing or changed
		write(new File(data, "inkbox/GameInk.jar"), "kept");
		write(new File(data, "inkbox/SDKInkUC.jar"), "old");
		write(new File(server, "inkbox.xml"), read(new File(server, "inkbox.xml")).replace("SDKInkUC.jar\" ver=\"1", "SDKInkUC.jar\" ver=\"2"));
		launch();
		game();
		assertEquals("kept", read(new File(data, "inkbox/GameInk.jar")));
		assertEquals(new File(server, "SDKInkUC.jar").length(), new File(data, "inkbox/SDKInkUC.jar").length());

		// Without the server config the box update fails and the download error shows.
		new File(server, "inkbox.xml").delete();
		launch();
		assertEquals(string(R.string.error_downloadFailed), message(dialog()));
	}

	@Test
	public void boxRunsTheInksThatAskToBeRun() throws Exception {
		upToDate();
		RunInk.asked = RunInk.runs = 0;
		write(new File(server, "RunInk.jar"), "run ink");
		// Adds a RunInk entry just before the closing tag of the server config.
		write(new File(server, "inkbox.xml"), read(new File(server, "inkbox.xml"))
				.replace("</inkbox>", "<ink name=\"RunInk\" jar=\"RunInk.jar\" ver=\"1\" />\n</inkbox>"));
		launch();
		game();
		// RunInk answers true three times, so its thread runs three times and stops after the
		// fourth ask; the log must not show a parse failure of the longer config.
		settle(() -> RunInk.asked > 3);
		assertEquals(3, RunInk.runs);
		assertFalse(read(new File(data, "inkbox/box_log.txt")).contains("no ink list"));
	}

	@Test
	public void shortcutIsBroadcastOnce() throws Exception {
		upToDate();
		launch();
		game();
		launch();
		game();
		// Two launches in a row must broadcast the shortcut install only once.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
	}

	@Test
	public void configLogsAndAnswersTheInks() throws Exception {
		upToDate();
		FC_Launcher activity = launch();
		game();
		assertTrue(read(new File(data, "inkbox/box_log.txt")).contains("download inkbox.xml"));
		// With isRelease false, a log line is also shown in desc_text once the main looper has
		// run, and it is appended to box_log.txt.
		FC_Launcher.isRelease = false;
		FC_Launcher.m_config.log("checked");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("checked", ((TextView) activity.findViewById(R.id.desc_text)).getText().toString());
		assertTrue(read(new File(data, "inkbox/box_log.txt")).endsWith("checked"));
		// Argument lookups give AppPath, the Activity itself, the release and SDK flags as
		// strings, and null for an unknown key.
		assertEquals("galtalix/tk", FC_Launcher.m_config.getArg("AppPath"));
		assertSame(activity, FC_Launcher.m_config.getArg("Activity"));
		assertEquals("false", FC_Launcher.m_config.getArg("isRelease"));
		assertEquals("true", FC_Launcher.m_config.getArg("isSdk"));
		assertNull(FC_Launcher.m_config.getArg("other"));
	}

	@Test
	public void launcherServesTheInks() throws Exception {
		upToDate();
		FC_Launcher activity = launch();
		game();
		FC_UpdateApplications launcher = FC_UpdateApplications.getInstance();
		assertNotNull(launcher.getVibrator());
		assertNotNull(launcher.getSensorManager());
		assertSame(activity, launcher.getActitviy());

		File appDir = new File(Environment.getDataDirectory(), "data/" + activity.getPackageName());
		appDir.mkdirs();
		write(new File(data, "mxm.jar"), "game classes");
		// copyMxMJar copies mxm.jar from the data folder into the app's own data folder.
		assertTrue(launcher.copyMxMJar());
		assertEquals("game classes", read(new File(appDir, "mxm.jar")));

		// copyTenData copies the folder named by setTenPath, under external storage, into
		// GaltaLix/tendata in the app's folder.
		write(new File(Environment.getExternalStorageDirectory(), "tenspace/space.txt"), "十");
		launcher.setTenPath("tenspace");
		assertTrue(launcher.copyTenData());
		assertEquals("十", read(new File(appDir, "GaltaLix/tendata/space.txt")));

		write(new File(data, "lines.txt"), "第一\r\n2\n3\r\n");
		// readFile splits on CRLF only: 第一\r\n2\n3\r\n gives two lines, the bare LF stays inside
		// the second, and no empty line follows the last CRLF.
		assertArrayEquals(new String[] {"第一", "2\n3"}, launcher.readFile(data + "/lines.txt").toArray());
	}

	@Test
	public void inkClassesLoadThroughChainedLoaders() throws Exception {
		upToDate();
		launch();
		game();
		ClassLoader before = FC_Launcher.m_box.getLibClassLoader();
		// Loading through AndroidInkLoader puts a new DexClassLoader in the box, chained onto the
		// previous loader as its parent; the returned class is the GameInk already on the test
		// classpath.
		assertSame(GameInk.class, new AndroidInkLoader().loadClassByPath("GameInk.jar", "com.galtalix.box.inks.GameInk"));
		ClassLoader after = FC_Launcher.m_box.getLibClassLoader();
		assertTrue(after instanceof DexClassLoader);
		assertSame(before, after.getParent());
		assertSame(GameInk.class, new AndroidClassLoader().loadClassByPath(data + "/inkbox/GameInk.jar",
				data.getPath(), null, after, "com.galtalix.box.inks.GameInk"));
	}
}
