package hec.serversuite.logging;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shared steps of the tests: records what a logger gets, and finds and reads the notice dialogs
 * on the event dispatch thread.
 */
class Dialogs {
	static final long WAIT_MS = 10000;

	/** Runs the action with a handler on the logger and returns the one record it got, an INFO one. */
	static LogRecord onlyRecord(Logger logger, Runnable action) {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}
			@Override
			public void flush() {
			}
			@Override
			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			action.run();
		} finally {
			logger.removeHandler(handler);
		}
		assertEquals(1, records.size());
		assertEquals(Level.INFO, records.get(0).getLevel());
		return records.get(0);
	}

	/** A doLater that counts the latch down. */
	static Runnable countDown(final CountDownLatch latch) {
		return new Runnable() {
			@Override
			public void run() {
				latch.countDown();
			}
		};
	}

	static <T> T onEdt(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Polls up to WAIT_MS until count visible dialogs have this title, and returns those found. */
	static List<JDialog> waitShown(final String title, int count) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		List<JDialog> shown;
		do {
			Thread.sleep(50);
			shown = onEdt(new Callable<List<JDialog>>() {
				@Override
				public List<JDialog> call() {
					List<JDialog> found = new ArrayList<JDialog>();
					for (JDialog dialog : collect(Window.getWindows(), JDialog.class, new ArrayList<JDialog>())) {
						if (dialog.isVisible() && title.equals(dialog.getTitle())) {
							found.add(dialog);
						}
					}
					return found;
				}
			});
		} while (shown.size() < count && System.currentTimeMillis() < end);
		return shown;
	}

	/** Polls up to WAIT_MS until the dialog is hidden, and tells whether it was. */
	static boolean waitHidden(JDialog dialog) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (isVisible(dialog) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return !isVisible(dialog);
	}

	static boolean isVisible(final JDialog dialog) throws Exception {
		return onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog.isVisible();
			}
		});
	}

	/** Tells whether the dialog was disposed of, its window released. */
	static boolean isDisposed(final JDialog dialog) throws Exception {
		return onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isDisplayable();
			}
		});
	}

	/** The texts of the dialog's labels in the order they were added, the icon's empty one left out. */
	static List<String> labels(final JDialog dialog) throws Exception {
		return onEdt(new Callable<List<String>>() {
			@Override
			public List<String> call() {
				List<String> texts = new ArrayList<String>();
				for (JLabel label : collect(dialog.getComponents(), JLabel.class, new ArrayList<JLabel>())) {
					if (label.getText() != null && !label.getText().isEmpty()) {
						texts.add(label.getText());
					}
				}
				return texts;
			}
		});
	}

	/** The first component of the given class inside the dialog. */
	static <T extends Component> T find(final JDialog dialog, final Class<T> type) throws Exception {
		return onEdt(new Callable<T>() {
			@Override
			public T call() {
				return collect(dialog.getComponents(), type, new ArrayList<T>()).get(0);
			}
		});
	}

	private static <T extends Component> List<T> collect(Component[] components, Class<T> type, List<T> found) {
		for (Component component : components) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				collect(((Container) component).getComponents(), type, found);
			}
		}
		return found;
	}

	/** Disposes of every dialog a test left behind. */
	static void disposeAll() throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				for (JDialog dialog : collect(Window.getWindows(), JDialog.class, new ArrayList<JDialog>())) {
					dialog.dispose();
				}
				return null;
			}
		});
	}
}
