/*
 * Common setup for the launcher tests: each test gets a fresh temporary SD card folder for the
 * launcher's data, its own copy of the server files served over HTTP, and helpers that relaunch
 * the activity and wait on its main looper. Tests change the phone with StartLauncher.phone and
 * edit the server copy or the data folder with write. They then call launch and wait with game()
 * or dialog().
 */
package cn.torbeRen.uc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.galtalix.box.inks.GameInk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** A phone with an SD card, WIFI and the update server stand-in serving a copy of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Writable copy of stubs/server that UpdateServer serves; tests edit or delete files in it.
	 */
	protected File server;
	/**
	 * The launcher's data folder; DATA_PATH points to it before each test.
	 */
	protected File data;
	protected HttpServer http;
	/**
	 * The controller of the latest launch, which lifecycle tests drive.
	 */
	protected ActivityController<FC_Launcher> controller;

	@Before
	public void freshPhone() throws Exception {
		// Static flags carry over from one test to the next, so they are reset here.
		FC_Launcher.isRelease = true;
		UCGameSDK.defaultSDK().exited = false;
		FC_UpdateApplications.DATA_PATH = tmp.newFolder("sdcard") + "/galtalix/miaojiang/assets/";
		data = new File(FC_UpdateApplications.DATA_PATH);
		StartLauncher.phone("wifi", true);
		server = tmp.newFolder("server");
		// Copying keeps the tests' edits away from stubs/server itself.
		for (File f : new File("stubs/server").listFiles()) {
			Files.copy(f.toPath(), new File(server, f.getName()).toPath());
		}
		http = UpdateServer.start(RuntimeEnvironment.getApplication(), server);
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	/** Opens FC_Launcher in a new process: the launcher's static state starts over. */
	protected FC_Launcher launch() {
		FC_Launcher.m_app = null;
		FC_Launcher.m_box = null;
		FC_Launcher.m_config = null;
		ReflectionHelpers.setStaticField(FC_UpdateApplications.class, "mInstance", null);
		// Dismissing the last dialog makes dialog() wait for one shown by this launch, not an
		// earlier one.
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// setup() takes the activity through create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(FC_Launcher.class).setup();
		return controller.get();
	}

	protected static void settle(BooleanSupplier until) throws InterruptedException {
		// Polls every 5 ms for up to 20 s, idling the main looper each round so that work posted
		// from background threads runs; past the limit the test fails.
		for (long end = System.currentTimeMillis() + 20000; !until.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) {
				fail("the launcher did not settle");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static GameInk game() throws InterruptedException {
		// Ready once m_app is set and its startApplications call has marked it started.
		settle(() -> FC_Launcher.m_app != null && ((GameInk) FC_Launcher.m_app).started);
		return (GameInk) FC_Launcher.m_app;
	}

	protected static AlertDialog dialog() throws InterruptedException {
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Nothing new on the phone: data version 2 and box 1, as the server has them. */
	protected void upToDate() throws Exception {
		write(new File(data, "verinfo.txt"), "2");
		write(new File(data, "boxver.txt"), "1");
		write(new File(data, "inkbox/inkbox_dx.1.jar"), "box");
	}

	protected static void write(File file, String text) throws Exception {
		// Parent folders are created first, and the text is written as UTF-8, which read expects.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
