/*
 * Hosts the launcher activity and shares its state through static fields: MyActivity, patch_addr,
 * the login address and the loaded box and game objects. onCreate shows the update layout and
 * initialises FC_UpdateApplications. When the version check calls startGame, the box jar for
 * curBoxVer is loaded at runtime, configured, and started by BoxStarterAsyncTask.
 * onLoadInksComplete then posts to mApplicationHandler, which fetches the game ink, sets its path
 * and login server, and starts it. Lifecycle, back-key and shake events reach m_app once it
 * exists.
 */
package cn.torbeRen.uc;

import Utility.AppUpdate.BoxStarterAsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.galtalix.pocketbaby.Fc_Applications;
import cn.uc.gamesdk.UCGameSDK;

import com.galtalix.box.AndroidConfig;
import com.galtalix.box.AndroidInkLoader;
import com.galtalix.box.BoxFactory;
import com.galtalix.box.IBox;
import com.galtalix.box.inks.IGameInk;
import com.galtalix.box.inks.sdk.ISDKInk;

import dalvik.system.DexClassLoader;

import java.io.IOException;

public class FC_Launcher extends Activity implements SensorEventListener {
	/**
	 * Set in onCreate; the static helpers here and the update classes dereference it, so they
	 * depend on onCreate having run first.
	 */
	public static FC_Launcher MyActivity = null;
	
	public static String 	patch_addr;

	public static Fc_Applications myApp = null;
	/**
	 * Threshold compared with each accelerometer axis, in m/s² as Android reports them; a reading
	 * of 15 on any axis counts as a shake.
	 */
	public static Integer minShakeDis = 14;
	/**
	 * Set from a random mxmver.txt entry during the check, then overwritten from resources in
	 * mApplicationHandler.
	 */
	public static String  curLoginIp = null;
	public static Integer   curLoginPort = null;
	private static String channalID = null;

	//面向组件架构的对象
	public static IBox m_box = null;
	public static AndroidConfig m_config = null;
	/**
	 * Null until the handler obtains the game ink; the callbacks test it to tell whether a game is
	 * running.
	 */
	public static IGameInk m_app = null;
	public static ISDKInk m_sdk = null;
	
	/**
	 * Chooses between the release and debug server resources and the app path in startGame and in
	 * the handler.
	 */
	public static boolean isRelease = true;		
	public static String _sdkName = "sdk.SDKInkUC";
	public static boolean isSdk=true;

	public void onCreate(Bundle savedInstanceState) {
		Log.i("xx", "onCreateing.......................................................................................!!");
		super.onCreate(savedInstanceState);
		MyActivity = this;

		
		setContentView(R.layout.update);
		try{
			// An IOException is only logged, and the activity stays on the update screen.
			FC_UpdateApplications.getInstance().initData();			
		}
		catch (IOException e) {
			e.printStackTrace();				
		}					

		MyActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	}	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops a running game, or else asks whether to quit; returning true consumes the key
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(m_app != null) {
				m_app.stop();
			}
			else {
				closeTheApp();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void closeTheApp() {
		String strEndGame = MyActivity.getResources().getString(R.string.quit_tip);
		String strYes     = MyActivity.getResources().getString(R.string.strYes);
		String strNo      = MyActivity.getResources().getString(R.string.strNo);
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setMessage(strEndGame)
		.setPositiveButton(strYes,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			   // Confirming exits the SDK and kills the whole process rather than just finishing
			   // the activity.
			   UCGameSDK.defaultSDK().exitSDK();
			   android.os.Process.killProcess(android.os.Process.myPid());
			}
		})
		.setNegativeButton(strNo,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create();
		dlg.show();
	}

	/**
	 * Shows a message whose only button finishes MyActivity; checkVerFileTask uses it when the
	 * version check fails.
	 */
	public static void promptError(String errorInfo) {
		AlertDialog dlg = new AlertDialog.Builder(MyActivity)
		.setMessage(errorInfo)
		.setPositiveButton(MyActivity.getResources().getString(R.string.quit),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MyActivity.finish();
			}
		}).create();
		dlg.show();
	}

	public void onStart() {
		super.onStart();		

	}

	public void onResume() {
		super.onResume();
		if(m_app != null) 
			m_app.onResume();
	}

	public void onPause() {
		super.onPause();
		if(m_app != null) 
			m_app.onPause();
	}

	public void onDestroy() {            
		// The SDK exit and the game teardown happen only when a game was started.
		if(m_app != null) {					
			UCGameSDK.defaultSDK().exitSDK();	
			m_app.onDestroy();				

		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle b = intent.getExtras();
		// Only a "restartGame" type in the extras relaunches the game; any other intent is just
		// stored.
		if(b == null) return;
		String type = b.getString("type");
		if("restartGame".equals(type)){
			startGame();
		}
	}

	/**
	 * Rebuilds the box from scratch: it destroys any running game, loads the box jar through a
	 * fresh DexClassLoader and hands the box to BoxStarterAsyncTask. For example, curBoxVer "3"
	 * loads inkbox/inkbox_dx.3.jar under DATA_PATH.
	 */
	public  static void  startGame() {
		if(m_app != null) {
			m_app.onDestroy();
		}

		try { 
			String BoxFullPath = FC_UpdateApplications.DATA_PATH + "inkbox/inkbox_dx." + FC_UpdateApplications.getInstance().curBoxVer + ".jar";
			// Optimised dex goes to the app-private "dex" directory; with the activity's loader as
			// parent, IBox resolves to the same class on both sides, so the cast below works.
			DexClassLoader classLoader = new DexClassLoader(BoxFullPath, MyActivity.getDir("dex", MODE_PRIVATE).getAbsolutePath(), null, MyActivity.getClassLoader());

			Class<?> boxClass = classLoader.loadClass("com.galtalix.box.Box");

			m_box = (IBox) boxClass.newInstance();	
			BoxFactory.setBox(m_box);
			// The config is built once and reused on restarts, so a later change to isRelease does
			// not alter its remote path.
			if(m_config == null) {
				m_config = new AndroidConfig();
				String updatePath;
				if(isRelease) {
					updatePath = MyActivity.getResources().getString(R.string.update_server);
				}
				else {
					updatePath = MyActivity.getResources().getString(R.string.update_server_debug);
				}
				m_config.setRemotePath(updatePath);
				m_config.setLocalPath(FC_UpdateApplications.DATA_PATH);
			}
			m_box.setConfig(m_config);
			m_box.setInkLoader(new AndroidInkLoader());

			BoxStarterAsyncTask boxStarter = new BoxStarterAsyncTask(m_box);  
			boxStarter.execute("");  
		} catch (Exception exception) {
			// Any load failure only shows a toast, and the shortcut check below still runs.
			Toast.makeText(MyActivity, exception.getMessage(), Toast.LENGTH_SHORT).show();  
		}

		// The mxm_shortCut preference, which createShortCut sets, limits the shortcut request to
		// the first successful pass here.
		boolean never_check_shortCut = PreferenceManager.getDefaultSharedPreferences(MyActivity).getBoolean("mxm_shortCut", false);
		if(!never_check_shortCut)
			createShortCut(0);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {

			// Any single axis past the threshold counts; gravity alone gives about 9.8, which is
			// below the default of 14.
			if ((Math.abs(values[0]) > minShakeDis || Math.abs(values[1]) > minShakeDis || Math.abs(values[2]) > minShakeDis)) {
				if(m_app != null) 
					m_app.onShakeEvent();
			}

		}

	}

	private static void createShortCut(int channelid) {
		int iconId = R.drawable.ic_launcher_9u;
		// A channel id of 168 gets one icon and every other value gets the other; startGame always
		// passes 0.
		if(channelid != 168)
			iconId = R.drawable.ic_launcher_dl;

		//create the 快捷方式图标
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "喵将传");
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		intent.putExtra("duplicate", false);

		//设置程序入口
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		launchIntent.setComponent(new ComponentName(MyActivity.getPackageName(), MyActivity.getPackageName() + "." + MyActivity.getLocalClassName()));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(MyActivity, iconId));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyActivity);
		SharedPreferences.Editor editor = sp.edit();
		// The flag is saved before the broadcast, so the request is not repeated even if the
		// launcher ignores it.
		editor.putBoolean("mxm_shortCut", true);
		editor.commit();

		MyActivity.sendBroadcast(intent);//then send to system launcher
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			int existFlag = data.getExtras().getInt("code");			
		}
	}
	
	private Handler mApplicationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The code posted by onLoadInksComplete; because this handler was created with the
			// activity, game start-up runs on the main thread.
			case 0x79: {
				
					m_app = (IGameInk) m_box.findInk("com.galtalix.box.inks.GameInk");
					
					if(isRelease) 
						m_app.setAppPath("galtalix/miaojiang");
					else
						m_app.setAppPath("galtalix/tk");
					
					String port_s;
					if (isRelease) {
						curLoginIp = MyActivity.getResources().getString(R.string.gameserver_ip);					
						port_s = MyActivity.getResources().getString(R.string.gameserver_port);
					}
					else {
						curLoginIp = MyActivity.getResources().getString(R.string.gameserver_debugip);
						port_s = MyActivity.getResources().getString(R.string.gameserver_debugport);
					}
					// A non-numeric port string in resources throws NumberFormatException here.
					curLoginPort = new Integer(port_s);
					m_app.setLoginIpAndPort(curLoginIp, curLoginPort);
					m_app.startApplications(MyActivity, isRelease);

				}
				break;
			}
		}
	};


	/**
	 * Only posts a message; the actual start-up work happens in mApplicationHandler.
	 */
	public void onLoadInksComplete() {
		Message msg = new Message();
		msg.what = 0x79;
		mApplicationHandler.sendMessage(msg);
	}

	/**
	 * Logs the new orientation only; no layout or game state changes here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
        
        //检测实属否横屏  
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
        	Log.i("xx", "横屏.......................................................................................!!");
        }  
        else{  
        	Log.i("xx", "竖屏.......................................................................................!!");
        }  
	}



}
