/*
 * Keys for the shared preferences file holding the logged-in user.
 */
package info.android.bdai;

public class Constants {
	public static final String PREFERENCE="myprefs";
	public static final String USERID="userid";
	public static final String USERNAME="username";

}
