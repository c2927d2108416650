/*
 * Downloads a URL into a local file with two HTTP requests. The first reads Content-Length for the
 * size; the second requests the body from byte 0 and copies it into the emptied file in 1024-byte
 * chunks. After each chunk it reports the integer percentage to the owning task, when one is
 * given. A status of 400 or higher, a missing or malformed length header, or any I/O error yields
 * false. The version and status getters return their initial empty strings, since downloadFile
 * never sets them.
 */
package Utility.AppUpdate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BoxFileDownLoader 
{
	private long mfileSize = 0;
	private String mhttpVersion = "";
	private String mhttpStatus = "";
	private File mdownloadFile = null;
	
	public BoxFileDownLoader( String filepath )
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
	
	public boolean downloadFile( String sURL, BoxDownLoadAsyncTask task )
	{
		try 
		{
			URL url = new URL(sURL);
			
			HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
			httpConnection.setRequestProperty("User-Agent","YYY");
			int responseCode = httpConnection.getResponseCode();
			if (responseCode >= 400)
			{
				return false;
			}
			mfileSize=Long.parseLong(httpConnection.getHeaderField("Content-Length"));
			
			httpConnection.disconnect();
			
			int nStartPos = 0;
			long nEndPos = mfileSize;
			
			httpConnection = (HttpURLConnection)url.openConnection();
	    
		    RandomAccessFile oSavedFile = new RandomAccessFile(mdownloadFile, "rw");
		    oSavedFile.setLength(0);
	    
		    httpConnection.setRequestProperty("User-Agent","YYY");
		    
		    String sProperty = "bytes="+nStartPos+"-";
		    
		    httpConnection.setRequestProperty("RANGE", sProperty);
		    
		    InputStream input = httpConnection.getInputStream();
		    
		    byte[] b = new byte[1024];
		    int nRead;
		    
		    while( ( nRead = input.read(b, 0, 1024) ) > 0 && nStartPos < nEndPos )
		    {
		    	oSavedFile.write(b, 0, nRead);
		    	nStartPos += nRead;
		    	if ( task != null )
		    	{
		    		// Percentage of the announced size; for example, 3,072 of 10,240 bytes gives
		    		// 30.
		    		int percent = (int)( nStartPos / (float)mfileSize * 100.0 );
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
