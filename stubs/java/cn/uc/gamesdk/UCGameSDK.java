package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK (sign-in and billing), which no registry serves.
 * Plain: it only records that the launcher exited it.
 */
public class UCGameSDK {
	private static UCGameSDK m_instance = new UCGameSDK();
	public boolean exited = false;

	public static UCGameSDK defaultSDK() {
		return m_instance;
	}

	public void exitSDK() {
		exited = true;
	}
}
