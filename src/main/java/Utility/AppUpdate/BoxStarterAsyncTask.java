/*
 * Runs the box's update off the UI thread and turns its boolean into 1 or 0. Back on the UI
 * thread, it starts the box when the result is 1 and shows the download-failed prompt otherwise.
 */
package Utility.AppUpdate;

import android.os.AsyncTask;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.R;

import com.galtalix.box.IBox;

public class BoxStarterAsyncTask extends AsyncTask<String, Integer, Long>
{
	IBox m_box = null;
	
	public BoxStarterAsyncTask( IBox box )
	{
		m_box = box;
	}
	@Override
	protected Long doInBackground(String... params)
	{
		boolean ok = m_box.update();
		if ( ok == false )
		{
			return 0l;
		}
		
		return 1l;
	}

	@Override  
	protected void onPostExecute( Long result ) 
	{  
		if ( result.equals( Long.valueOf(0) ) )
		{
			FC_Launcher.promptError( FC_Launcher.MyActivity.getResources().getString( R.string.error_downloadFailed ) );
		}
		else
		{
			m_box.start();
		}
	}
}
