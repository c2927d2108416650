/*
 * Copies the bundled assets under the data folder into FC_UpdateApplications.DATA_PATH on a
 * background thread, recursing into nested folders, and drives the shared ProgressMgr bar while
 * doing so. The constructor sets the tip and counts the top-level asset entries. For each file,
 * CopyAssets resets the progress maximum to that file's available byte count and publishes bytes
 * copied; onProgressUpdate turns this into a percentage of the current file. On success
 * onPostExecute notifies FC_UpdateApplications and hides the bar; on failure it prompts an export
 * error.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.FC_UpdateApplications;
import cn.torbeRen.uc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataExportToSDCardTask extends AsyncTask<String, Integer, Integer>
{

	private TextView percentLable;
	int curIdx = 0;
	int fileCount = 0;
	String curDoingInfo = null;
	private ProgressDialog mloadingProgress = null;
	
	int fileMaxCount = 0;
	public DataExportToSDCardTask()
	{
		super();
		showProgressBar();
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		boolean ok = CopyAssets("data",FC_UpdateApplications.DATA_PATH);
		if(ok)
			return 1;
		return 0;
	}
	public void showProgressBar()
	{
		String str = FC_Launcher.MyActivity.getResources().getString(
				R.string.initLocalData);
		ProgressMgr.setMyTips(str);
		caleFileCount("data");
		setProgressMax(fileCount);
	}

	public void closePregressbar()
	{
		ProgressMgr.showProgress(false);
		
	}

	public void setProgress( int values )
	{
		publishProgress( values );
	}
	/**
	 * Keeps the maximum for the percentage calculation, while the bar itself is held on a fixed 0
	 * to 100 scale.
	 */
	protected void setProgressMax( int maxProgress )
	{
		fileMaxCount = maxProgress;
		ProgressMgr.setMyProgressMax(100);
	}
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		// Example: 300 of 1,200 bytes gives 100 × 0.25 = 25.
		int percent = (int)(100 * ((float)values[0] / fileMaxCount));
		ProgressMgr.setMyProgress(percent);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if ( result.equals( Integer.valueOf(0) ) )
		{
			FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString( R.string.error_exportDataFailed ) );
		}
		else
		{
			FC_UpdateApplications.getInstance().onExportFinish();
			closePregressbar();
		}
	}

	/**
	 * Counts only the direct entries of the asset folder; it does not inspect names or enter
	 * subfolders.
	 */
	private void caleFileCount( String assetDir )
	{
		try
		{

			String[] files = FC_Launcher.MyActivity.getResources().getAssets()
					.list(assetDir);
			for (String fileName : files)
			{
				fileCount ++;
			}
		}
		catch (IOException e)
		{
			Log.e("--CopyAssets--", e.getMessage());
		}
				
	}
	private boolean CopyAssets( String assetDir, String dir )
	{
		String[] files;
		try
		{
			files = FC_Launcher.MyActivity.getResources().getAssets()
					.list(assetDir);
		}
		catch (IOException e)
		{
			Log.e("--CopyAssets--", e.getMessage());
			return false;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists())
		{
			if (!mWorkingPath.mkdirs())
			{
				Log.e("--CopyAssets--",
						"cannot create directory.");
				return false;
			}
		}

		for (int i = 0; i < files.length; i++)
		{
			try
			{
				String fileName = files[i];
				// names containing '.' are files, the others are folders.
				if (fileName.contains("."))
				{
					curDoingInfo = "export: " + fileName;  
					
					File outFile = new File(mWorkingPath, fileName);
					
					if (outFile.exists())
					{
						outFile.delete();
					}
					InputStream in = null;
					if (assetDir.length() != 0)
					{
						
						in = FC_Launcher.MyActivity.getAssets().open(assetDir + "/" + fileName);
					}
					else
					{
						in = FC_Launcher.MyActivity.getAssets().open(fileName);
					}
					OutputStream out = new FileOutputStream(outFile);
					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					curIdx = 0;
					// Each file restarts curIdx and the maximum, so the bar shows progress within
					// the current file rather than across the whole export.
					setProgressMax( in.available() );
					
					while ((len = in.read(buf)) > 0)
					{
						
						out.write(buf, 0, len);
						curIdx += len;
						setProgress( curIdx );
					}
					in.close();
					out.close();
				}
				else
				{
					// Folders listed at the asset root (empty assetDir) are skipped. A nested
					// folder is copied into dir plus its name plus a slash, so dir is expected to
					// end with a separator.
					if ( assetDir.length() != 0 )
					{
						if (!CopyAssets(assetDir + "/" + fileName, dir + fileName + "/"))
						{
							return false;
						}
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
