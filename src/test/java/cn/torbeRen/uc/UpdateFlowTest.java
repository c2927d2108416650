/*
 * Robolectric tests of the data update that the launcher runs before starting the game: the
 * version check against the server, the export on first run, the download over wifi or after
 * asking on mobile, untarring, and the box download. Each test sets verinfo.txt and boxver.txt in
 * the data folder or the server copy, then launches. It checks the resulting files and the dialog
 * or tip shown.
 */
package cn.torbeRen.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Utility.AppUpdate.ProgressMgr;

import android.app.AlertDialog;

import org.junit.Test;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UpdateFlowTest extends LauncherTestBase {
	@Test
	public void firstRunExportsTheDataAndUntarsTheExportedPatch() throws Exception {
		// With no local version, the launcher exports the data shipped with the app and then
		// applies the version 1 patch that the server version names; the login address follows on
		// the second line.
		write(new File(server, "mxmver.txt"), "1\n127.0.0.1,18766\n");
		launch();
		game();
		assertEquals("base data shipped with the app\n", read(new File(data, "base.txt")));
		assertEquals("data of version 1\n", read(new File(data, "res/v1.txt")));
		assertTrue(new File(data, "mxm.jar").exists());
		assertEquals("1", read(new File(data, "verinfo.txt")));
		assertFalse(new File(data, "res/v2.txt").exists());
	}

	@Test
	public void checkWithNothingNewStartsTheGame() throws Exception {
		// Local data version 2 equals the server's, so nothing is downloaded and the base data is
		// not exported.
		upToDate();
		launch();
		game();
		assertEquals(string(R.string.needNotUpdate), ProgressMgr.MyTip.getText().toString());
		assertFalse(new File(data, "patch.jet").exists());
		assertFalse(new File(data, "base.txt").exists());
	}

	@Test
	public void newDataOnWifiIsDownloadedAndUntarred() throws Exception {
		upToDate();
		write(new File(data, "verinfo.txt"), "1");
		launch();
		Thread.sleep(2000); // the main thread is busy while the check waits for it
		game();
		assertEquals("data of version 2\n", read(new File(data, "res/v2.txt")));
		assertEquals("2", read(new File(data, "verinfo.txt")));
		// updating.mxm must be gone once the update has finished.
		assertFalse(new File(data, "updating.mxm").exists());
	}

	@Test
	public void newDataOnMobileAsksWithThePatchSize() throws Exception {
		upToDate();
		write(new File(data, "verinfo.txt"), "1");
		StartLauncher.phone("mobile", true);
		FC_Launcher activity = launch();
		AlertDialog dialog = dialog();
		// On mobile data the dialog states the patch size in megabytes, and the negative answer
		// finishes the activity without downloading.
		assertEquals(string(R.string.wifi_tip) + "文件大小:0.01M", message(dialog));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(activity::isFinishing);
		assertFalse(new File(data, "patch.jet").exists());
	}

	@Test
	public void unreachableServerShowsItsNoticeElseTheCheckError() throws Exception {
		upToDate();
		new File(server, "mxmver.txt").delete();
		byte[] notice = Files.readAllBytes(new File(server, "notice.txt").toPath());
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Without mxmver.txt the check fails and the launcher fetches notice.txt; this handler
		// holds its reply until the test releases it, and answers 404 if it is not released within
		// 5 s.
		http.createContext("/update/notice.txt", exchange -> {
			// answers once the main thread runs on: a fetch on the main thread gets a 404
			asked.countDown();
			boolean answered = false;
			try {
				answered = answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(answered ? 200 : 404, answered ? notice.length : -1);
			if (answered) {
				exchange.getResponseBody().write(notice);
			}
			exchange.close();
		});
		launch();
		// The reply is released only after the request has arrived, and the notice text must then
		// show; once no notice exists, the check error shows instead.
		settle(() -> asked.getCount() == 0);
		answer.countDown();
		assertEquals("服务器正在维护，请稍后再试。\n", message(dialog()));
		http.removeContext("/update/notice.txt");
		new File(server, "notice.txt").delete();
		launch();
		assertEquals(string(R.string.error_checkingVer), message(dialog()));
	}

	@Test
	public void downloadFallsBackToTheFullPatchThenFails() throws Exception {
		upToDate();
		// From version 7 the launcher must end up with patch_0's version 1 data and a final
		// version 2; once patch_0 is deleted, the download error shows.
		write(new File(data, "verinfo.txt"), "7");
		launch();
		game();
		assertEquals("data of version 1\n", read(new File(data, "res/v1.txt")));
		assertEquals("2", read(new File(data, "verinfo.txt")));

		write(new File(data, "verinfo.txt"), "7");
		new File(server, "patch_0.tar").delete();
		launch();
		assertEquals(string(R.string.error_downloadFailed), message(dialog()));
	}

	@Test
	public void untarRefusesAnEntryOutsideTheDataFolder() throws Exception {
		upToDate();
		write(new File(data, "verinfo.txt"), "1");
		TarOutputStream tar = new TarOutputStream(new File(server, "patch_1.tar"));
		// An entry named ../evil.txt would land beside the data folder; untarring must refuse it,
		// show the export error and leave verinfo at 1.
		tar.putNextEntry(new TarEntry(TarHeader.createHeader("../evil.txt", 4, 0, false, 0644)));
		tar.write("evil".getBytes());
		tar.close();
		launch();
		assertEquals(string(R.string.error_exportUpdateFailed), message(dialog()));
		assertFalse(new File(data.getParentFile(), "evil.txt").exists());
		assertEquals("1", read(new File(data, "verinfo.txt")));
	}

	@Test
	public void boxIsDownloadedBeforeTheGameStartsElseItsFailure() throws Exception {
		// With no local boxver.txt or box jar, the box is fetched before the game starts; raising
		// only boxver.txt to 2 on the server must then fail and keep the local boxver at 1.
		write(new File(data, "verinfo.txt"), "2");
		launch();
		game();
		assertEquals(new File(server, "inkbox_dx.1.jar").length(), new File(data, "inkbox/inkbox_dx.1.jar").length());
		assertEquals("1", read(new File(data, "boxver.txt")));

		write(new File(server, "boxver.txt"), "2");
		launch();
		assertEquals(string(R.string.error_downloadFailed), message(dialog()));
		assertEquals("1", read(new File(data, "boxver.txt")));
	}
}
