/*
 * Downloads one file on a background thread through BoxFileDownLoader, which calls setProgress
 * with a percentage after each chunk. doInBackground returns 1 on success and 0 otherwise.
 * onPostExecute then either tells FC_UpdateApplications that the box update finished or shows a
 * download-failed prompt. Progress display and closing act only when the private mloadingProgress
 * dialog is non-null, and this class never assigns it.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.FC_UpdateApplications;
import cn.torbeRen.uc.R;

public class BoxDownLoadAsyncTask extends AsyncTask<String, Integer, Long> 
{
	private String mfileName = null;
	private ProgressDialog mloadingProgress = null;
	private TextView  percentLable;
	
	/**
	 * showProgressBar has an empty body, so construction only records the target path.
	 */
	public BoxDownLoadAsyncTask( String filename )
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
		
		BoxFileDownLoader downloader = new BoxFileDownLoader(mfileName);
		boolean downloadsuccess = downloader.downloadFile(params[0], this);
		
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

	}
	
	public void closePregressbar()
	{
		if( null != mloadingProgress )
		{
			mloadingProgress.dismiss();
		}
	}
	
	public void setProgress( int values )
	{
		publishProgress( values );
	}
	@Override  
    protected void onProgressUpdate(Integer... values) 
	{  
		if( null != mloadingProgress )
		{
			mloadingProgress.setProgress( values[0] );
			int percent = values[0];
			percentLable.setText(percent + "%");
		}
    }  
	
	@Override  
    protected void onPostExecute(Long result) 
	{  
		if ( result.equals( Long.valueOf(0) ) )
		{
			FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString( R.string.error_downloadFailed ) );
		}
		else
		{
			FC_UpdateApplications.getInstance().onFinishBoxUpdate();
			closePregressbar();
		}
	}
}
