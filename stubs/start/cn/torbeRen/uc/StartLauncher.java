package cn.torbeRen.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/**
 * The start: does the phone's part under Robolectric and no more. It marks the
 * SD card mounted and a network connected, serves stubs/server, opens
 * FC_Launcher, runs its main looper until it settles and prints the screen.
 * mvn -q test -Dtest=StartLauncher [-Dnetwork=wifi|mobile|none] [-Dsdcard=none]
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String network = System.getProperty("network", "wifi");
		boolean sdcard = !"none".equals(System.getProperty("sdcard"));
		phone(network, sdcard);
		HttpServer server = UpdateServer.start(app, new File("stubs/server"));
		System.out.println("network: " + network + ", SD card: " + (sdcard ? "mounted" : "none"));

		// the main looper runs one message at a time below, so that each title shows
		FC_Launcher activity = Robolectric.buildActivity(FC_Launcher.class).create().start().postCreate(null).resume().get();
		TextView title = (TextView) activity.findViewById(R.id.oaprogresstitle);
		String shown = null;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 3000; ) {
			// a download's title without its running size and speed
			String now = title.getText().toString().replaceAll("\\s+\\S+/\\S+\\s+\\S+/s$", "");
			if (!now.equals(shown)) {
				System.out.println("title: " + now);
				shown = now;
				quiet = System.currentTimeMillis();
			}
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		System.out.println("desc_text: " + ((TextView) activity.findViewById(R.id.desc_text)).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == View.VISIBLE) {
					System.out.println("  [" + dialog.getButton(which).getText() + "]");
				}
			}
		}
		File data = new File(FC_UpdateApplications.DATA_PATH);
		System.out.println("data folder " + data + ":");
		list(data, "");
		server.stop(0);
	}

	/** The phone's part: the SD card's state and the active network (wifi, mobile or none). */
	public static void phone(String network, boolean sdcard) {
		ShadowEnvironment.setExternalStorageState(sdcard ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		NetworkInfo info = null;
		if (!"none".equals(network)) {
			boolean wifi = !"mobile".equals(network);
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
		}
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private static void list(File folder, String prefix) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			System.out.println("  " + prefix + file.getName() + (file.isDirectory() ? "/" : "  " + file.length() + " bytes"));
			if (file.isDirectory()) {
				list(file, prefix + file.getName() + "/");
			}
		}
	}
}
