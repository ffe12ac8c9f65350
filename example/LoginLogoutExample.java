import java.text.SimpleDateFormat;
import java.util.Date;

import hec.serversuite.logging.LoginInfo;
import hec.serversuite.logging.LogoutInfo;

/**
 * Plays the server program's part: logs a login and shows its notice, then, once that notice is
 * hidden, logs the logout of the same session and shows its notice, and exits when that one is
 * hidden.
 *
 * Run after the build: java -cp target/classes example/LoginLogoutExample.java USER SERVER DATABASE LAST_LOGIN
 */
public class LoginLogoutExample {
	public static void main(String[] args) {
		if (args.length != 4) {
			System.err.println("usage: LoginLogoutExample USER SERVER DATABASE LAST_LOGIN");
			System.exit(2);
		}
		final String userName = args[0];
		final String server = args[1];
		final String database = args[2];
		final String loggedInSince = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		LoginInfo login = new LoginInfo(userName, server, database, args[3]);
		login.logIt();
		login.showDialog(null, "Server Suite Login", new Runnable() {
			@Override
			public void run() {
				LogoutInfo logout = new LogoutInfo(userName, server, database, loggedInSince);
				logout.logIt();
				logout.showDialog(null, "Server Suite", new Runnable() {
					@Override
					public void run() {
						System.exit(0);
					}
				});
			}
		});
	}
}
