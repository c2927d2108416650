/*
 * Runs the startup data-update chain of the app as a lazily created singleton. initData checks for
 * external storage and a network, compares the data version stored on the card with the one packed
 * in the app resources, and then starts either an export task or an update-check task. The other
 * public steps (onExportFinish, updateVersion, startDownload, startBoxDownload, onFinishUpdate,
 * onFinishBoxUpdate) carry the chain forward. They share the version fields and the text files
 * under DATA_PATH, and end in another checkUpdate or FC_Launcher.startGame.
 */
package cn.torbeRen.uc;

import Utility.AppUpdate.AppDownLoadAsyncTask;
import Utility.AppUpdate.BoxDownLoadAsyncTask;
import Utility.AppUpdate.DataExportToSDCardTask;
import Utility.AppUpdate.DataUpdateUnTarTask;
import Utility.AppUpdate.checkVerFileTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

public class FC_UpdateApplications 
{
	/**
	 * File name that copyMxMJar copies from DATA_PATH into the app's private data directory.
	 */
	public static String DATA_JAR = "mxm.jar";
	/**
	 * Computed once when the class loads, so it follows FC_Launcher.isRelease at that moment; it
	 * ends with a slash, so file names are appended directly.
	 */
	public static String DATA_PATH = getPath();
	/**
	 * Static path relative to external storage, set through the instance setter and read by
	 * copyTenData.
	 */
	public static String _ten_path ;
	public Activity MyActivity = null;
	Intent mNetServiceIntent = null;
	private Vibrator vibrator = null;
	private SensorManager mSensorManager = null;
	/**
	 * "0" means no verinfo.txt was found; it also forms part of the patch URL in startDownload.
	 */
	public String curVer = "0";
	public String curBoxVer = "0";
	/**
	 * Version the pending patch or export brings; onFinishUpdate commits it to curVer and
	 * verinfo.txt.
	 */
	public String targetVer = null;
	public int targetFileSize=0;
	public String targetBoxVer = null;
	/**
	 * Decides the end of each finish callback: null runs checkUpdate again, any other value starts
	 * the game.
	 */
	public String serverVer = null;
	public String serverBoxVer = null;
	private boolean m_bResNeedDownload = false;
	public boolean m_bBoxNeedDownload = false;
	
	private FC_UpdateApplications()
	{
		
	}
	/**
	 * Only release builds set the flag; otherwise isResNeedDownload stays false.
	 */
	public void setResNeedDownload(){
		if(FC_Launcher.isRelease){
			m_bResNeedDownload = true;
		}
	}
	public boolean isResNeedDownload(){
		return m_bResNeedDownload;
	}
	private static String getPath()
	{
		if(!FC_Launcher.isRelease){
			return Environment.getExternalStorageDirectory()+"/galtalix/tk/assets/";
		}
		return Environment.getExternalStorageDirectory()+"/galtalix/miaojiang/assets/";
	}
	public void setTenPath(String tenPath)
	{
		_ten_path = tenPath;
	}
	public Vibrator getVibrator(){return vibrator;}
	public SensorManager getSensorManager(){return mSensorManager;}
	public Activity getActitviy(){return MyActivity;}
	static private FC_UpdateApplications mInstance = null;
	/**
	 * The first call creates the instance and later calls return the same one; there is no
	 * locking.
	 */
	public static FC_UpdateApplications getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FC_UpdateApplications();
		}
		return mInstance;
	}
	/**
	 * Needs FC_Launcher.MyActivity to be set; the accelerometer listener is registered before the
	 * storage and network checks, so it stays registered even when those fail.
	 */
	public void initData() throws IOException 
	{	 
		vibrator = (Vibrator) FC_Launcher.MyActivity.getSystemService(Context.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) FC_Launcher.MyActivity.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(FC_Launcher.MyActivity, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
         if ( Environment.getExternalStorageState().equals(
                 Environment.MEDIA_MOUNTED) )
         {

        	 //判断网络是否可用
				boolean bHaveNet = true;
				ConnectivityManager mng = (ConnectivityManager) FC_Launcher.MyActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = mng.getActiveNetworkInfo();
				if(info==null||!info.isAvailable()){
					bHaveNet = false;
				}
				if(bHaveNet){
					// Starts true when verinfo.txt is missing, in which case curVer is "0".
					boolean needBeExport = false;
					if( !readSDVerInfo() )
		        	 {
		        		 needBeExport = true;
		        	 }
					
					// Only the side effect on curBoxVer is used; the return value is ignored.
					ReadBoxVerInfo();
		        	 
		        	//游戏apk中自带的数据版本号
					String dataVerIntApk = FC_Launcher.MyActivity.getResources().getString(R.string.dataVer);
					
					//逐段比较SD卡中版本与游戏apk中自带版本号 如某段小于游戏apk自带版本 则需要export
					//解析SD卡中版本号的字符串
					String[] sd = curVer.split("\\.");
					// Example: card "1.1.9" against apk "1.2.0" fails at the second segment (1 <
					// 2) and exports. A card version with fewer segments, such as "0" against
					// "1.0", also exports. A greater segment does not stop the loop, so "2.0"
					// against "1.5" still exports at 0 < 5.
					String[] num = dataVerIntApk.split("\\.");
					
					if(sd.length >= num.length){
						for(int i=0;i<sd.length&&i<num.length;i++){
							boolean ok = false;
							
							Integer iSD = null;
							Integer iVer = null;
							try{
								iSD = Integer.parseInt(sd[i]);
								iVer = Integer.parseInt(num[i]);
								ok = true;
							}
							catch(Exception ex)
							{
							}
							// A non-numeric segment on either side leaves ok false and forces an
							// export.
							if(!ok ||iSD < iVer){
								needBeExport = true;
								break;
							}
						}
					}
					else{
						needBeExport = true;
					}
					Log.i("启动测试", "initData 检查完成，开始导出数据或检查更新");
		        	 // MyActivity is set only on this path, so getActitviy returns null before it
		        	 // or when storage or network is missing.
		        	 MyActivity = FC_Launcher.MyActivity;
		        	 {
						if( needBeExport){
							exportDatas();
						 }
						 else
						 {
							 checkUpdate();
						 }
					 }
				}
				else{
					FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString(R.string.error_NO_Network) );
				}
         }else{
        	 //没有SD卡 提示错误
        	 FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString(R.string.error_NO_SDCard) );
         }
	}
	public void onFinishUpdate()
	{
		curVer = targetVer;
		updateSDVer(targetVer);
		if (m_bBoxNeedDownload)
		{
			startBoxDownload(targetBoxVer);
		}
		else
		{
			// Removed if present once the data update finishes without a pending box download.
			File delFile = new File(DATA_PATH+"updating.mxm");
			if(delFile.exists())
			{
				delFile.delete();
				Log.i("autopatch","sss");
			}
			if(serverVer==null){checkUpdate();}
			else{FC_Launcher.startGame();}
		}
	}
	public void onFinishBoxUpdate()
	{
		curBoxVer = targetBoxVer;
		updateBoxVer(targetBoxVer);
		File delFile = new File(DATA_PATH+"updating.mxm");
		if(delFile.exists())
		{
			delFile.delete();
			Log.i("autopatch","sss");
		}
		if(serverVer==null){checkUpdate();}
		else{FC_Launcher.startGame();}
	}
	
	//*********************************************
	//****		升级模块（自添加）           ******
	//*********************************************
	//开启asynctask 线程 检查升级文件checkVerFileTask
	public void checkUpdate(){
		//获得补丁包地址
		String updateURL = null;
		if(FC_Launcher.isRelease)
			updateURL = FC_Launcher.MyActivity.getResources().getString(R.string.update_server);
		else
			updateURL = FC_Launcher.MyActivity.getResources().getString(R.string.update_server_debug);
		FC_Launcher.patch_addr = updateURL;
		Log.i("启动测试", "checkUpdate 创建checkVerFileTask线程");
		checkVerFileTask task = new checkVerFileTask();
		task.execute();
	}
	//下载patch.jet补丁包
	public void startDownload(String ver)
	{
		// ver is only remembered for onFinishUpdate; the URL uses curVer, e.g. curVer "1.2.0"
		// gives patch_addr + "patch_1.2.0.tar".
		targetVer = ver;
		String urlAddress = FC_Launcher.patch_addr;
		urlAddress += "patch_";
		urlAddress += curVer;
		urlAddress += ".tar";
		
		//先清除上次下载留下的缓存
		File delPatch = new File(DATA_PATH+"patch.jet");
		// The previous patch.jet is deleted so the new download starts from an empty file.
		if(delPatch.exists())
		{
			delPatch.delete();
			Log.i("autopatch","清除patch.jet");
		}
		
		AppDownLoadAsyncTask task = new AppDownLoadAsyncTask(DATA_PATH+"patch.jet", 0, AppDownLoadAsyncTask.DOWNLOAD_TYPE_TEN, null);
		task.execute(urlAddress);
		String t = FC_Launcher.MyActivity.getResources().getString(R.string.needUpdate);
		t += urlAddress;
		Log.i("autopatch",t);
	}
	public void startBoxDownload(String ver)
	{
		File inkboxDir = new File( DATA_PATH + "inkbox/");
		Log.i("启动测试", "check inkbox dir");
		if(!inkboxDir.exists())
		{
			Log.i("启动测试", "make inkbox dir");
			// mkdir creates only the last level, so DATA_PATH itself must already exist.
			inkboxDir.mkdir();
		}
		targetBoxVer = ver;
		String localFileName = "inkbox_dx.";
		localFileName += targetBoxVer;
		localFileName += ".jar";
		// For ver "3" the name is "inkbox_dx.3.jar"; the same name is appended to patch_addr for
		// the URL and used for the local file in inkbox/.
		BoxDownLoadAsyncTask task = new BoxDownLoadAsyncTask(DATA_PATH + "inkbox/" + localFileName);
		String urlAddress = FC_Launcher.patch_addr;
		urlAddress += (localFileName);
		task.execute(urlAddress);
		
		String t = FC_Launcher.MyActivity.getResources().getString(R.string.needUpdate);
		t += localFileName;
		Log.i("autopatch",t);
	}
	
	//解压下载好的patch.jet补丁包
	public void updateVersion()
	{
		Log.i("autopatch","patch包下载完毕,开始解压");
		DataUpdateUnTarTask task = new DataUpdateUnTarTask(DATA_PATH+"patch.jet");
		task.execute();
	}
	public void exportDatas()
	{
		//导出数据
		DataExportToSDCardTask task = new DataExportToSDCardTask();
		task.execute();
	}
	public void onExportFinish()
	{
		// The apk's dataVer becomes the target; "0" skips unpacking and goes straight to the
		// update check, otherwise patch.jet is unpacked.
		targetVer = FC_Launcher.MyActivity.getResources().getString(R.string.dataVer);
		if(targetVer.equals("0")){
			checkUpdate();
		}else{
			DataUpdateUnTarTask task = new DataUpdateUnTarTask(DATA_PATH+"patch.jet");
			task.execute();
		}
	}
	
	/**
	 * Copies in 5 KB chunks to /data/data/<package>/mxm.jar; the result is true whenever the
	 * method returns normally.
	 */
	public boolean copyMxMJar(){
		String fileSource = DATA_PATH + DATA_JAR;
		String fileTarget = Environment.getDataDirectory().getAbsolutePath()+ "/data" + "/" + FC_Launcher.MyActivity.getPackageName() + "/" + DATA_JAR;
		
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(fileSource);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			File f = new File(fileTarget);
			 fout = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		byte[] b = new byte[5*1024];
		int c;
		try {
			while( (c=fin.read(b))!=-1 ){
				fout.write(b, 0, c);
			}
			fin.close();
			fout.flush();
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}
	/**
	 * Copies only the regular files directly inside the source directory and skips subdirectories;
	 * returns false only when the source directory does not exist.
	 */
	public boolean copyTenData(){
		String file1 = Environment.getExternalStorageDirectory() +"/"+ _ten_path;
		String file2 = Environment.getDataDirectory().getAbsolutePath()
				+ "/data"
				+ "/"
				+ FC_Launcher.MyActivity.getPackageName() + "/GaltaLix/tendata/";
		File in = new File(file1);
		File out  = new File(file2);
		if( in.exists() ){
			if(!out.exists()){
				out.mkdirs();
			}
			File [] file = in.listFiles();
			FileInputStream fin = null;
			FileOutputStream fout = null;
			for( int i=0; i<file.length; i++ ){
				if( file[i].isFile() ){
					try {
						fin = new FileInputStream( file[i] );
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					try {
						File f = new File( file2 + "/" + file[i].getName() );
						 fout = new FileOutputStream(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					byte[] b = new byte[5*1024];
					int c;
					try {
						while( (c=fin.read(b))!=-1 ){
							fout.write(b, 0, c);
						}
						fin.close();
						fout.flush();
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
		return false;
	}
	 /**
     * 读取UTF-8文本文件，按\r\n分行
     * @param FileName
     * @return
     * @throws IOException
     */
	public Vector<String> readFile(String FileName) throws IOException {
		Vector<String> res = new Vector<String>();
		// The whole file is read one character at a time and then split; a file with bare "\n"
		// line ends stays one line.
		StringBuffer buffer = new StringBuffer();
		InputStream is = new FileInputStream(FileName);
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		Reader in = new BufferedReader(isr);
		while (true) {
			int ch = in.read();
			if (ch > -1) {
				buffer.append((char) ch);
			} else {
				break;
			}
		}
		// String.split drops trailing empty strings, so "1.2\r\n" gives ["1.2"], while an empty
		// file gives one empty string.
		String[] lines = buffer.toString().split("\r\n");
		for (int idx = 0; idx < lines.length; ++idx) {
			res.add(lines[idx]);
		}
		return res;
	}
	//读取版本信息  如果SD卡中不存在 则返回false 表示需要重新解压
	public boolean  readSDVerInfo()
	{
		// The result is true whenever the file exists, even if reading it throws and curVer keeps
		// its old value.
		boolean ret = false;
		//从SD卡中读取verinfo.txt 读取数据版本号
		File inverF = new File(DATA_PATH+"verinfo.txt");
		if( inverF.exists() ){
			ret = true;
			try {
				Vector<String> tmp = readFile(DATA_PATH+"verinfo.txt");
				// Only the first line is the version; anything after it is ignored.
				curVer = tmp.get(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String t = "读取本地版本号成功 : ";
			t+= curVer;
			Log.i("autopatch",t);
		}else{
			curVer = "0"; 
		}
		return ret;
	}
	
	public boolean  ReadBoxVerInfo()
	{
		// Same rules as readSDVerInfo, applied to boxver.txt and curBoxVer.
		boolean ret = false;
		//从SD卡中读取boxver.txt 读取版本号
		File inverF = new File(DATA_PATH+"boxver.txt");
		if( inverF.exists() ){
			ret = true;
			try {
				Vector<String> tmp = readFile(DATA_PATH+"boxver.txt");
				curBoxVer = tmp.get(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			curBoxVer = "0"; 
		}
		return ret;
	}
	public void updateSDVer(String ver){
		curVer = ver;
		String filePath = DATA_PATH+"verinfo.txt";
		try {
			File file = new File(filePath);
			if(! file.exists())
			{
				file.createNewFile();
				Log.i("autopatch",filePath+"已创建！");
			}
			// FileWriter truncates the file, and the version is written without a line end, which
			// readFile then returns as a single line.
			FileWriter fw = new FileWriter(filePath);
			fw.write(curVer, 0, curVer.length());
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void updateBoxVer(String ver){
		curBoxVer = ver;
		String filePath = DATA_PATH+"boxver.txt";
		try {
			File file = new File(filePath);
			if(! file.exists())
			{
				file.createNewFile();
			}
			// Overwrites boxver.txt with only the version text, matching what ReadBoxVerInfo reads
			// back as its first line.
			FileWriter fw = new FileWriter(filePath);
			fw.write(curBoxVer, 0, curBoxVer.length());
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
