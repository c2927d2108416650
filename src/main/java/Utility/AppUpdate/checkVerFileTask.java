/*
 * Runs the startup version check off the UI thread. doInBackground reads the resource version and
 * a list of login servers from mxmver.txt and the box version from boxver.txt. It compares them
 * with the current versions held in FC_UpdateApplications and records the verdict in needDownload
 * as YES, CHOOSE or NO. Progress text passes through curDoingInfo and publishProgress to
 * ProgressMgr. If the check throws or a version file is empty, BulletinCheck fetches notice.txt so
 * onPostExecute can show it as an error. Otherwise onPostExecute starts a download, asks the user
 * first, or launches the game.
 */
package Utility.AppUpdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.FC_UpdateApplications;
import cn.torbeRen.uc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * The parameters passed to execute are ignored; the Integer result is 1 when downLoadFile
 * completed and 0 otherwise.
 */
public class checkVerFileTask extends AsyncTask<String, Integer, Integer> {
	private TextView TitleLable;
	/**
	 * Verdict written by downLoadFile: "YES" downloads at once on Wi-Fi, "CHOOSE" asks first on
	 * other networks, and "NO" means both versions already match.
	 */
	private String needDownload = null;

	public checkVerFileTask() {
		super();	

		// Puts up the checking-version tip as soon as the task is built, before execute runs
		// anything.
		showProgressBar();

		Log.i("启动测试", "checkVerFileTask 初始化完成");
	}

	public void showProgressBar() {
		String updating = FC_Launcher.MyActivity.getResources().getString(R.string.checkingVer);
		ProgressMgr.setMyTips(updating);
		ProgressMgr.showProgress(false);
	}

	public void closePregressbar() {
		ProgressMgr.showProgress(false);
	}

	/**
	 * The value goes through publishProgress, but onProgressUpdate never reads it and only copies
	 * curDoingInfo.
	 */
	public void setProgress(int values) {
		publishProgress(values);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Shows whichever curDoingInfo the background thread set last.
		ProgressMgr.setMyTips(curDoingInfo);
		// Completes the handshake started at the end of downLoadFile: only a pending false flips
		// to true, so updates while msgFinish is still null leave it unchanged.
		if (msgFinish != null && msgFinish == false) {
			msgFinish = true;
		}
	}

	/**
	 * Form used by downLoadFile after each change to curDoingInfo.
	 */
	public void setProgress() {
		publishProgress(0);
	}

	/**
	 * Checks the resource and box versions on the update server.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		
		// An exception from downLoadFile is logged and handled like a false return: control falls
		// through to fetch the notice and report 0.
		try {
			if(downLoadFile()) {
				return 1;
			}
		} catch (Exception e) {				
			e.printStackTrace();
		}
		// Reached only on failure, so notice is filled before onPostExecute shows its error
		// dialog.
		BulletinCheck();
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.i("启动测试", "checkVerFileTask 完成，开始下载或启动游戏");
		Log.i("启动测试", "needDownload=" + this.needDownload);

		setProgress();
		if (mloadingProgress != null) {
			mloadingProgress.dismiss();
		}

		// A result of 0 means the check failed; notice then holds either the notice.txt text or
		// the error_checkingVer string.
		if (result.equals(0)) {
			FC_Launcher.promptError(notice);
		}
		else {
			// On Wi-Fi the download starts at once; resources take priority, and the box download
			// runs only when resources are current.
			if (this.needDownload.equals("YES")) {
				if(FC_UpdateApplications.getInstance().isResNeedDownload()) {
					FC_UpdateApplications.getInstance().startDownload(FC_UpdateApplications.getInstance().targetVer);
				}
				else {
					FC_UpdateApplications.getInstance().startBoxDownload(FC_UpdateApplications.getInstance().targetBoxVer);
				}
			}
			else if (this.needDownload.equals("CHOOSE")) {							
				// Converts targetFileSize from bytes to megabytes for the prompt, e.g. 5,242,880
				// bytes shows as 5.00M.
				double targetFileSize = FC_UpdateApplications.getInstance().targetFileSize / 1024.0 / 1024.0;
				String wifi =FC_Launcher.MyActivity.getResources().getString(R.string.wifi_tip);
				wifi += "文件大小:"+(new DecimalFormat("0.00")).format(targetFileSize)+"M";
				String strYes = FC_Launcher.MyActivity.getResources().getString(R.string.strYes);
				String strNo = FC_Launcher.MyActivity.getResources().getString(R.string.strNo);
				// Yes starts the same download as the YES branch, and No closes the launcher
				// activity.
				AlertDialog dlg = new AlertDialog.Builder(FC_Launcher.MyActivity).setMessage(wifi)
						.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if(FC_UpdateApplications.getInstance().isResNeedDownload()) {
									FC_UpdateApplications.getInstance().startDownload(FC_UpdateApplications.getInstance().targetVer);
								}
								else {
									FC_UpdateApplications.getInstance().startBoxDownload(FC_UpdateApplications.getInstance().targetBoxVer);
								}
							}
						})
						.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								FC_Launcher.MyActivity.finish();
							}
						})
						.create();
				dlg.show();
			}
			else if (this.needDownload.equals("NO")) {
				// Both versions match, so the game box is loaded directly.
				FC_Launcher.startGame();
			}
		}
	}

	/**
	 * Text for the next progress update; the background thread writes it and the UI thread reads
	 * it.
	 */
	String curDoingInfo = null;
	private String notice = null;
	/**
	 * Handshake flag: null when idle, false while downLoadFile waits, and true once
	 * onProgressUpdate has run; volatile so the waiting loop sees the UI thread's write.
	 */
	private volatile Boolean msgFinish = null;
	private ProgressDialog mloadingProgress = null;
	/**
	 * Returns false when either version file yields no line. Otherwise it sets the target
	 * versions, the download flags and needDownload, then returns true. Network errors propagate
	 * to doInBackground.
	 */
	public boolean downLoadFile() throws Exception {	
		// A leftover updating.mxm marker resets both current versions to "0", so both comparisons
		// below report an update unless the server also reports "0".
		File f = new File(FC_UpdateApplications.DATA_PATH + "updating.mxm");
		if (f.exists()){
			FC_UpdateApplications.getInstance().curVer = "0";
			FC_UpdateApplications.getInstance().curBoxVer = "0";
		}

		//獲取資源版本
		String resultData = null;
		// In mxmver.txt the first line is the resource version and each later line is a login
		// server written as ip,port.
		String patchTarget = FC_Launcher.patch_addr + "mxmver.txt";
		URL urlPatchVer = new URL(patchTarget);
		HttpURLConnection urlConn = (HttpURLConnection) urlPatchVer.openConnection();
		InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
		BufferedReader buffer = new BufferedReader(in);

		String inputLine = null, info = null;
		int lastRandNum = -1;
		Vector<String> servers = new Vector<String>();
		while ((inputLine = buffer.readLine()) != null) {
			// lastRandNum serves first as a marker, -1 until the version line is read, and is
			// later reused as the random index.
			if (lastRandNum == -1) {
				lastRandNum++;
				resultData = inputLine;
				info = FC_Launcher.MyActivity.getResources().getString(R.string.getVer_OK);
				info += inputLine;
				Log.i("autopatch", info);
				this.curDoingInfo = info;
				setProgress();
			}
			else {
				servers.add(inputLine);
			}
		}

		//随机登录服务器
		if (servers.size() > 0) {
			// Math.random() is below 1, so the index stays within 0..size-1; three servers give 0,
			// 1 or 2.
			lastRandNum = (int)(Math.random() * servers.size());		
			String serverinfo = servers.get(lastRandNum);
			String[] infos = serverinfo.split(",");
			// A line with no comma or with a non-numeric port throws here, and doInBackground
			// treats that as a failed check.
			FC_Launcher.curLoginIp = infos[0];
			FC_Launcher.curLoginPort = Integer.valueOf(infos[1]);
		}

		in.close();
		urlConn.disconnect();	
		// Both fields receive the first line, or null when mxmver.txt was empty.
		FC_UpdateApplications.getInstance().targetVer = resultData;
		FC_UpdateApplications.getInstance().serverVer = resultData;
		String newVer = FC_UpdateApplications.getInstance().targetVer;

		//獲取容器版本
		resultData = null;
		// Only the first line of boxver.txt is read, as the box version.
		patchTarget = FC_Launcher.patch_addr + "boxver.txt";
		urlPatchVer = new URL(patchTarget);
		urlConn = (HttpURLConnection) urlPatchVer.openConnection();
		in = new InputStreamReader(urlConn.getInputStream());
		buffer = new BufferedReader(in);

		inputLine = buffer.readLine();
		if (inputLine != null) {
			resultData = inputLine;				
		}
		in.close();
		urlConn.disconnect();	
		FC_UpdateApplications.getInstance().targetBoxVer = resultData;
		FC_UpdateApplications.getInstance().serverBoxVer = resultData;

		if (FC_UpdateApplications.getInstance().targetVer == null || FC_UpdateApplications.getInstance().targetBoxVer == null) {
			return false;
		}

		String newBoxVer = FC_UpdateApplications.getInstance().targetBoxVer;
		// Any difference counts, not only a newer server version, because this is plain string
		// equality.
		if (!newVer.equals(FC_UpdateApplications.getInstance().curVer)) {
			FC_UpdateApplications.getInstance().setResNeedDownload();
			//获取patch大小
			try
			{
				// Asks for the size of the incremental patch named after the current version, e.g.
				// curVer "12" requests patch_12.tar.
				String patchFile = FC_Launcher.patch_addr;
				patchFile += "patch_";
				patchFile += FC_UpdateApplications.getInstance().curVer;
				patchFile += ".tar";				

				URL url=new URL(patchFile);
				// 通过URL取得HttpURLConnection  
				HttpURLConnection conn=(HttpURLConnection) url.openConnection();  
				// 超时间5秒  
				conn.setConnectTimeout(5*1000);  
				// 设置请求方式为GET  
				conn.setRequestMethod("GET");  
				// 连接--获取文件长度  
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){  					
					// 获得文件长度  
					FC_UpdateApplications.getInstance().targetFileSize = conn.getContentLength();					 				
				} 				
				else {
					// A non-200 reply becomes an exception, so the catch block falls back to the
					// full package size.
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				conn.disconnect();
			} 
			catch(Exception e){
				//获取全量更新包的大小
				String patchFile = FC_Launcher.patch_addr;
				patchFile += "patch_";
				patchFile += 0;
				patchFile += ".tar";

				URL url=new URL(patchFile);
				// 通过URL取得HttpURLConnection  
				HttpURLConnection conn=(HttpURLConnection) url.openConnection();  
				// 超时间5秒  
				conn.setConnectTimeout(5*1000);  
				// 设置请求方式为GET  
				conn.setRequestMethod("GET");  
				// 连接--获取文件长度  
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){  					
					// 获得文件长度  
					FC_UpdateApplications.getInstance().targetFileSize = conn.getContentLength();					 				
				} 
				conn.disconnect();
			}
		}
		//判断容器是否更新
		if (!newBoxVer.equals(FC_UpdateApplications.getInstance().curBoxVer)) {
			FC_UpdateApplications.getInstance().m_bBoxNeedDownload = true;
		}
		//判断是否已是最新版本
		if (!FC_UpdateApplications.getInstance().isResNeedDownload() && !FC_UpdateApplications.getInstance().m_bBoxNeedDownload) {
			Log.i("autopatch", "已经是最新版本");
			this.curDoingInfo = FC_Launcher.MyActivity.getResources().getString(R.string.needNotUpdate);
			setProgress();
			this.needDownload = "NO";
		}
		else {
			//先判断是否是wifi	        
			ConnectivityManager connec =  (ConnectivityManager)(FC_Launcher.MyActivity.getSystemService(Context.CONNECTIVITY_SERVICE));        	
	        // Any connection other than Wi-Fi leads to a confirmation dialog that shows the
	        // download size.
	        if (!connec.getActiveNetworkInfo().getTypeName().equals("WIFI"))
	        	this.needDownload = "CHOOSE";
	        else {
	        	this.needDownload = "YES";
	        }
		}		

		//等待界面线程处理完进度更新
		msgFinish = false;
		setProgress();
		while(true){
			if (msgFinish)
				break;
		}

		return true;		
	}

	/**
	 * Reads notice.txt whole and keeps its line breaks; on any failure notice gets the
	 * error_checkingVer string instead, so it is set either way.
	 */
	private void BulletinCheck() {
		try {
			URL url = new URL(FC_Launcher.patch_addr + "notice.txt");
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer line = new StringBuffer();
			while (((inputLine = buffer.readLine()) != null)) {
				line.append(inputLine);
				line.append("\n");
			}
			in.close();
			urlConn.disconnect();
			notice = line.toString();
		} catch (Exception e) {
			notice = FC_Launcher.MyActivity.getResources().getString(R.string.error_checkingVer);
			e.printStackTrace();
		}
	}
}
