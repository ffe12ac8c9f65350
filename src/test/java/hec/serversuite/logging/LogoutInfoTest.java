/*
 * Checks the log record of a logout and how showDialog titles and hides its notice. The title
 * passed in decides the dialog's title: "Server Suite" becomes "Server Suite Logout", while null
 * and another tool's title both give "Logout". All three dialogs are shown before any is looked up
 * by title.
 */
package hec.serversuite.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class LogoutInfoTest {
	private final LogoutInfo _info = new LogoutInfo("bob", "db02", "LEDGER", "2026-12-17 09:00");

	@After
	public void disposeDialogs() throws Exception {
		Dialogs.disposeAll();
	}

	@Test
	public void logItWritesOneInfoRecordCarryingTheLogout() {
		LogRecord record = Dialogs.onlyRecord(LogoutInfo.getLogger(), new Runnable() {
			@Override
			public void run() {
				_info.logIt();
			}
		});
		assertEquals("LOGGED OUT: User: bob Server: db02 Database: LEDGER Logged In Since: 2026-12-17 09:00",
				new SimpleFormatter().formatMessage(record));
		assertSame(_info, record.getParameters()[0]);
	}

	@Test
	public void showDialogNamesTheLogoutAndHidesItself() throws Exception {
		_info.showDialog(null, "Server Suite");
		new LogoutInfo("bob", "db02", "LEDGER", "2026-12-17 09:00").showDialog(null, null);
		new LogoutInfo("bob", "db02", "LEDGER", "2026-12-17 09:00").showDialog(null, "Admin LogOut Tool");

		JDialog suite = Dialogs.waitShown("Server Suite Logout", 1).get(0);
		assertEquals(Arrays.asList("User:", "bob", "Server:", "db02", "Database:", "LEDGER", "Logged In Since:",
				"2026-12-17 09:00"), Dialogs.labels(suite));
		// Both the null title and the other tool's title give this title, so exactly two dialogs
		// must carry it.
		List<JDialog> plain = Dialogs.waitShown("Logout", 2);
		assertEquals(2, plain.size());

		// This form of showDialog takes no doLater, yet each notice must still hide itself within
		// WAIT_MS.
		assertTrue(Dialogs.waitHidden(suite));
		assertTrue(Dialogs.waitHidden(plain.get(0)));
		assertTrue(Dialogs.waitHidden(plain.get(1)));
		assertTrue(Dialogs.isDisposed(suite));
		assertTrue(Dialogs.isDisposed(plain.get(0)));
	}
}
