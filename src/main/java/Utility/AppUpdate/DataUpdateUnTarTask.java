/*
 * Unpacks a tar archive into FC_UpdateApplications.DATA_PATH on a background thread with jtar,
 * advancing the shared ProgressMgr bar once per entry. The constructor sets the tip and counts the
 * entries of patch.jet in DATA_PATH as the progress total. It also creates updating.mxm in
 * DATA_PATH to mark that an update has begun; this class does not remove that file. unTar rejects
 * any entry whose canonical path leaves the output directory, and any exception makes it return
 * false, after which onPostExecute prompts an update-export error. On success, onPostExecute
 * notifies FC_UpdateApplications and hides the bar.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.FC_UpdateApplications;
import cn.torbeRen.uc.R;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataUpdateUnTarTask extends AsyncTask<String, Integer, Integer> 
{
	private String sourceFile;
	private TextView  percentLable;
	String curDoingInfo = null;
	int curIdx = 0;
	int fileCount = 0;
	private ProgressDialog mloadingProgress = null;

	
	public DataUpdateUnTarTask( String sourceFileName )
	{ 
		super();
		sourceFile = sourceFileName;
		showProgressBar();
		
		//创建更新标志文件，标志资源更新开始
		String filePath = FC_UpdateApplications.DATA_PATH+"updating.mxm";
		try {
			File file = new File(filePath);
			if(file.exists() == false)
			{
				file.createNewFile();
				Log.i("autopatch", "开始更新，创建更新标志文件");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public void showProgressBar()
	{
		String str = FC_Launcher.MyActivity.getResources().getString( R.string.exporting );
		ProgressMgr.setMyTips(str);
		caleFileCount(FC_UpdateApplications.DATA_PATH+"patch.jet");
	}
	public void setProgress( int values )
	{
		publishProgress( values );
	}
	protected void setProgressMax( int maxProgress )
	{
		mloadingProgress.setMax(maxProgress);
	}
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
	
		// fileCount is the entry total from caleFileCount, so entry 30 of 120 shows 25%.
		int percent = (int)(100 * ((float)values[0] / fileCount));
		ProgressMgr.setMyProgress(percent);
	} 
	@Override
	protected Integer doInBackground(String... params)
	{
		
		String dest = FC_UpdateApplications.DATA_PATH ;
		boolean ok = unTar(sourceFile,dest);
		if ( ok )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	public void closePregressbar()
	{
		ProgressMgr.showProgress(false);
	}
	
	@Override
	protected void onPostExecute(Integer result)
	{
		if ( result.equals( Integer.valueOf(0) ) )
		{
			FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString( R.string.error_exportUpdateFailed ) );
		}
		else
		{
			FC_UpdateApplications.getInstance().onFinishUpdate();
			closePregressbar();
		}
	}
	
	
	
	/**
	 * Counts every entry, directories included, so the total matches unTar, which also counts
	 * directory entries before skipping them.
	 */
	private void caleFileCount(String fileName) 
	{
		try 
		{
			FileInputStream fis = new FileInputStream(fileName);
			TarInputStream tarIn = new TarInputStream( new BufferedInputStream(fis) );
			TarEntry entry = null;
			fileCount = 0;
			while ((entry = tarIn.getNextEntry()) != null) 
			{
				fileCount++;
				if( entry.isDirectory() )
				{
					continue;
				}
			}
			tarIn.close();
		} 
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public boolean unTar( String fileName, String outputDir )
	{
		try 
		{
			FileInputStream fis = new FileInputStream(fileName);
			TarInputStream tarIn = new TarInputStream( new BufferedInputStream(fis) );
			TarEntry entry = null;
			File baseDir = new File( outputDir + "/" );
			
			curIdx = 0;
			
			while ((entry = tarIn.getNextEntry()) != null) 
			{
				// Progress is published before the entry is validated or written, so a rejected
				// entry still advances the bar.
				curIdx++;
	    		setProgress(curIdx);
	    		curDoingInfo = "update: " + entry.getName();
				
				int count;
				byte data[] = new byte[2048];
				
				
				File file = new File( outputDir + "/" + entry.getName() );
				
				// Rejects names whose .. segments would resolve outside outputDir; the exception
				// ends the whole unpack through the catch, so entries already written stay on
				// disk.
				if ( !isInsideDir( baseDir, file ) )
				{
					throw new IOException( "entry outside output directory: " + entry.getName() );
				}
				
				if ( entry.isDirectory() )
				{
					//if dir, just mkdir
					if (file.exists() == false) 
					{
						file.mkdirs();
					}
					continue;
				}
				
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
				// TarInputStream returns -1 at the end of the current entry, so this loop copies
				// exactly one entry's data.
				while ((count = tarIn.read(data, 0, 2048)) != -1) 
				{
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			}
			tarIn.close();
		} 
		catch( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Compares canonical paths, so links and .. segments are resolved first. The separator is
	 * appended before the prefix test so that a sibling such as /data/app2 is not counted as
	 * inside /data/app.
	 */
	private static boolean isInsideDir( File baseDir, File file ) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if ( path.equals( basePath ) )
		{
			return true;
		}
		if ( !basePath.endsWith( File.separator ) )
		{
			basePath += File.separator;
		}
		return path.startsWith( basePath );
	}
	

}
