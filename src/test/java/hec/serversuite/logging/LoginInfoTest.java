/*
 * Checks the two outputs of a login: the log record that logIt writes and the notice that
 * showDialog puts up. Each test uses the helpers in Dialogs, which read dialogs on the event
 * dispatch thread and poll for them by title, and a CountDownLatch from countDown shows when
 * doLater has run. After every test, disposeAll closes any dialog still open, so later tests find
 * only their own dialogs by title.
 */
package hec.serversuite.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

public class LoginInfoTest {
	/**
	 * JUnit builds a fresh test instance for each test method, so each test gets its own login.
	 */
	private final LoginInfo _info = new LoginInfo("alice", "db01", "PAYROLL", "2026-12-16 08:15");

	@After
	public void disposeDialogs() throws Exception {
		Dialogs.disposeAll();
	}

	@Test
	public void logItWritesOneInfoRecordCarryingTheLogin() {
		LogRecord record = Dialogs.onlyRecord(LoginInfo.getLogger(), new Runnable() {
			@Override
			public void run() {
				_info.logIt();
			}
		});
		// SimpleFormatter.formatMessage fills the record's placeholders from its parameters, so
		// this checks the text as a handler would print it.
		assertEquals("LOGGED IN: User: alice Server: db01 Database: PAYROLL Last Login: 2026-12-16 08:15",
				new SimpleFormatter().formatMessage(record));
		// The first parameter is the login object itself, so a handler can read its fields.
		assertSame(_info, record.getParameters()[0]);
	}

	@Test
	public void showDialogShowsTheLoginThenHidesItselfAndRunsDoLater() throws Exception {
		final CountDownLatch hidden = new CountDownLatch(1);
		_info.showDialog(null, "Login Test", Dialogs.countDown(hidden));
		final JDialog dialog = Dialogs.waitShown("Login Test", 1).get(0);
		// Taken only once the dialog has been found, so the elapsed time measured below can only
		// undercount how long it was up.
		long shownAt = System.currentTimeMillis();
		assertEquals(Arrays.asList("User:", "alice", "Server:", "db01", "Database:", "PAYROLL", "Last Login:",
				"2026-12-16 08:15"), Dialogs.labels(dialog));
		assertTrue(Dialogs.onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isModal() && dialog.isAlwaysOnTop();
			}
		}));

		assertTrue(hidden.await(Dialogs.WAIT_MS, TimeUnit.MILLISECONDS));
		// More than 4000 ms must pass before doLater runs, so the notice stays up at least that
		// long with no user action.
		assertTrue("hid after " + (System.currentTimeMillis() - shownAt) + " ms",
				System.currentTimeMillis() - shownAt > 4000);
		assertFalse(Dialogs.isVisible(dialog));
		assertTrue(Dialogs.isDisposed(dialog));
	}

	@Test
	public void clickKeepsTheDialogOpenUntilOkAndCountsOnlyForThatCall() throws Exception {
		final CountDownLatch hidden = new CountDownLatch(1);
		_info.showDialog(null, "Clicked Login", Dialogs.countDown(hidden));
		JDialog dialog = Dialogs.waitShown("Clicked Login", 1).get(0);
		final JOptionPane pane = Dialogs.find(dialog, JOptionPane.class);
		Dialogs.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// A click on the option pane itself, not on its OK button.
				pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5,
						5, 1, false));
				return null;
			}
		});
		// This waits longer than the self-hiding delay checked in the test above: after the click,
		// the dialog must still be up at 7000 ms and doLater must not have run.
		assertFalse(hidden.await(7000, TimeUnit.MILLISECONDS));
		assertTrue(Dialogs.isVisible(dialog));

		final JButton ok = Dialogs.find(dialog, JButton.class);
		Dialogs.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				ok.doClick();
				return null;
			}
		});
		assertTrue(hidden.await(Dialogs.WAIT_MS, TimeUnit.MILLISECONDS));
		assertFalse(Dialogs.isVisible(dialog));
		assertTrue(Dialogs.isDisposed(dialog));

		// The next call on the same login, here with no doLater, starts with the click forgotten.
		_info.showDialog(null, "Login Again", null);
		// waitHidden returns false if the dialog is still visible after WAIT_MS, so this passes
		// only if the new notice hides itself and a null doLater causes no error.
		assertTrue(Dialogs.waitHidden(Dialogs.waitShown("Login Again", 1).get(0)));
	}
}
