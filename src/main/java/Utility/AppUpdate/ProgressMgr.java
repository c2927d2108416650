/*
 * Holds one progress bar and one tip text view, found by id in FC_Launcher.MyActivity when the
 * class is first used, and exposes static setters shared by the update tasks. The static block
 * therefore needs that activity's layout to be set before first use. Setting progress or its
 * maximum also makes the bar visible; showProgress(false) hides the bar while keeping its layout
 * space.
 */
package Utility.AppUpdate;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torbeRen.uc.FC_Launcher;
import cn.torbeRen.uc.R;

public class ProgressMgr
{

	public static ProgressBar MyProgress = null;
	public static TextView MyTip = null;

	static
	{

		MyProgress = (ProgressBar) FC_Launcher.MyActivity
				.findViewById(R.id.oahprogressbar);
		MyProgress.setMax(100);
		MyProgress.setProgress(0);

		MyTip = (TextView) FC_Launcher.MyActivity.findViewById(R.id.oaprogresstitle);
		MyTip.getPaint().setFakeBoldText(true);
		MyTip.setText("");
	}

	public static void setMyProgress(int pro)
	{
		MyProgress.setProgress(pro);
		showProgress(true);
	}

	public static void setMyProgressMax(int pro)
	{
		MyProgress.setMax(pro);
		showProgress(true);
	}

	public static void setMyTips(String info)
	{
		MyTip.setText(info);
	}
	
	public static void showProgress(boolean visible)
	{
		if(visible)
		{
			MyProgress.setVisibility(ProgressBar.VISIBLE);
		}
		else
		{
			MyProgress.setVisibility(ProgressBar.INVISIBLE);
		}
	}
}
