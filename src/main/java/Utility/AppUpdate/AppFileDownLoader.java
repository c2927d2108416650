/*
 * Fetches one URL over HTTP into a local file using two requests. The first request reads the
 * Content-Length header to learn the size. The second streams the body from byte 0 into the
 * emptied file in 1024-byte chunks. After each chunk it builds a text of bytes done, total and
 * average speed, stores it in the task's downLoadingInfo, and publishes the percentage through the
 * task's setProgress. Any exception, or a status of 400 or above, makes downloadFile return false.
 */
package Utility.AppUpdate;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppFileDownLoader 
{
	private long mfileSize=0;
	private long mDownloadSize = 0;
	private String mhttpVersion="";
	private String mhttpStatus="";
	private long startTime = 0;
	private File mdownloadFile=null;
	
	public AppFileDownLoader( String filepath )
	{ 
		mdownloadFile = new File(filepath);
	}
	
	public long getFileSize()
	{
		return mfileSize;
	}
	
	public String getHttpVersion()
	{
		return mhttpVersion;
	}
	
	public String getHttpStatus()
	{
		return mhttpStatus;
	}
	
	/**
	 * Formats a byte count as megabytes with one truncated decimal once it reaches 90% of a
	 * megabyte, and as whole kilobytes otherwise. Example: 1,500,000 bytes is 1.4305 MB; times 10
	 * truncates to 14, giving "1.4m". 5,000 bytes is 4.88 KB; that truncates to 48, so 4.8, which
	 * rounds to "5k".
	 */
	public String calcSize( long size )
	{
		String returnValue = "";
		
		if ( size >= 1024.0*1024.0*0.9 )
		{
			returnValue = String.valueOf( (int)(size/1024.0f/1024.0f * 10) / 10.0f );
			returnValue += "m";
		}
		else
		{
			returnValue = String.valueOf( Math.round( (int)(size/1024.0f * 10) / 10.0f ) );
			returnValue += "k";
		}
		
		return returnValue;
	}
	
	public boolean downloadFile( String sURL,AppDownLoadAsyncTask task )
	{
		try 
		{
			startTime = System.currentTimeMillis();
			URL url = new URL(sURL);
			
			HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
			httpConnection.setRequestProperty("User-Agent","YYY");
			int responseCode = httpConnection.getResponseCode();
			if (responseCode >= 400)
			{
				return false;
			}
			// Long.parseLong throws when the header is absent or not a number, and the catch below
			// turns that into a false result.
			mfileSize=Long.parseLong(httpConnection.getHeaderField("Content-Length"));
			
			httpConnection.disconnect();
			
			int nStartPos = 0;
			long nEndPos = mfileSize;
			
			httpConnection = (HttpURLConnection)url.openConnection();
	    
		    RandomAccessFile oSavedFile = new RandomAccessFile(mdownloadFile, "rw");
		    // Empties any earlier content so a shorter new download leaves no old bytes at the end
		    // of the file.
		    oSavedFile.setLength(0);
	    
		    httpConnection.setRequestProperty("User-Agent","YYY");
		    
		    String sProperty = "bytes="+nStartPos+"-";
		    
		    httpConnection.setRequestProperty("RANGE", sProperty);
		    
		    InputStream input = httpConnection.getInputStream();
		    byte[] b = new byte[1024];
		    int nRead;
		    
		    // Stops at end of stream or once the written byte count reaches the Content-Length
		    // value.
		    while( ( nRead = input.read(b, 0, 1024) ) > 0 && nStartPos < nEndPos )
		    {
		    	oSavedFile.write(b, 0, nRead);
		    	nStartPos += nRead;
		    	if ( task != null )
		    	{
		    		int percent = (int)( nStartPos / (float)mfileSize * 100.0 );
		    		mDownloadSize = nStartPos;
		    		String str= FC_Launcher.MyActivity.getResources().getString(R.string.updating);
		    		String info = "  " + this.calcSize(mDownloadSize) + "/" + this.calcSize(mfileSize);
		    		long durTime = System.currentTimeMillis() - startTime;
		    		// Average speed since startTime is bytes over elapsed milliseconds, times
		    		// 1000. Example: 512,000 bytes after 2,000 ms gives 256,000 bytes/s, shown as
		    		// "250k".
		    		float speedPerSec = (float)mDownloadSize/durTime*1000.0f;
		    		info += "  " + this.calcSize((long)speedPerSec) + "/s";
		    		str += info;
		    		task.downLoadingInfo = str;
		    		task.setProgress(percent);
		    	}
		    }
		    
		    httpConnection.disconnect();
		    input.close();
		    oSavedFile.close();
		    
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	

}
