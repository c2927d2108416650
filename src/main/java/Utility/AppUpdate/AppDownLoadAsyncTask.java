/*
 * Downloads a patch archive on a background thread into a local file through AppFileDownLoader,
 * which calls setProgress after each chunk so the shared ProgressMgr bar and tip text update on
 * the UI thread. The constructor prepares the bar, and doInBackground returns 1 for success and 0
 * for failure. On failure of any URL other than the patch_0.tar fallback, onPostExecute starts a
 * new task that fetches that fallback into patch.jet under DATA_PATH. A failed fallback ends with
 * a download-error prompt, and success asks FC_UpdateApplications to update the version.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.FC_UpdateApplications;
import cn.torbeRen.uc.R;

public class AppDownLoadAsyncTask extends AsyncTask<String, Integer, Long> 
{	
	private String mfileName = null;
	private String mpatchFile=null;
	private ProgressDialog mloadingProgress = null;
	private TextView  percentLable;
	public static final int DOWNLOAD_TYPE_ICON = 1;
	public static final int DOWNLOAD_TYPE_APP = 2;
	public static final int DOWNLOAD_TYPE_TEN = 3;
	/**
	 * Status text that AppFileDownLoader writes on the worker thread just before each setProgress
	 * call; onProgressUpdate shows it as the tip.
	 */
	public String downLoadingInfo="";
	
	
	/**
	 * Only filename is kept; appid, downtype and bar are accepted but not stored. The constructor
	 * touches the shared views through showProgressBar, so build the task on the UI thread.
	 */
	public AppDownLoadAsyncTask( String filename, Integer appid, int downtype,
								 ProgressDialog bar )
	{ 
		mfileName = filename;
		showProgressBar();
	}
	
	@Override
	protected Long doInBackground(String... params) 
	{
		long totalSize = 0l;
		
		if ( params[0] == "" || params[0] == null )
		{
			return totalSize;
		}
		
		// Remembered so onPostExecute can tell whether the URL that failed was already the
		// fallback archive.
		mpatchFile=params[0];
		AppFileDownLoader downloader=new AppFileDownLoader(mfileName);
		boolean downloadsuccess = downloader.downloadFile(params[0],this);
		
		if ( downloadsuccess )
		{
			totalSize = 1l;
		}
		else
		{
			totalSize = 0l;
		}
		
		return totalSize;
	}
	public void showProgressBar()
	{
		String str= FC_Launcher.MyActivity.getResources().getString(R.string.updating);
		ProgressMgr.setMyTips(str);
		ProgressMgr.setMyProgressMax(100);
	}
	
	public void closePregressbar()
	{
		ProgressMgr.showProgress(false);
	}
	
	
	public void setProgress( int values )
	{
		publishProgress( values );
	}
	@Override  
    protected void onProgressUpdate(Integer... values) 
	{  
		
		ProgressMgr.setMyTips(downLoadingInfo);
		ProgressMgr.setMyProgress(values[0]);
    }  
	
	@Override  
    protected void onPostExecute(Long result) 
	{  
		if ( result.equals( Long.valueOf(0) ) )
		{
			if(mpatchFile.equals(FC_Launcher.patch_addr+"patch_0.tar")==false){
				//下载失败，改为下载 patch_0.tar
				cancel(true);
				AppDownLoadAsyncTask task=new AppDownLoadAsyncTask(FC_UpdateApplications.DATA_PATH+"patch.jet", 0, DOWNLOAD_TYPE_TEN, null);
				task.execute(FC_Launcher.patch_addr+"patch_0.tar");
				closePregressbar();
				return;
			}
			//patch_0.tar 也下载失败了
			FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString( R.string.error_downloadFailed ) );
		}
		else
		{
			FC_UpdateApplications.getInstance().updateVersion();
			closePregressbar();
		}
	}

}
