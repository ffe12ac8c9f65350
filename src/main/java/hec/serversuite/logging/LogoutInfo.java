/*
 * Records a logout as one INFO entry in the class's logger and shows the user, server, database
 * and session start in a small non-modal dialog. logIt and showDialog are independent. showDialog
 * works out a title ending in "Logout" and builds the dialog on the Swing event thread. A
 * five-second timer hides the dialog unless the pane was clicked, and any hide runs the optional
 * callback and disposes of the window.
 */
package hec.serversuite.logging;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class LogoutInfo {
	private static final Logger LOGGER = Logger.getLogger(LogoutInfo.class.getName());

	public static Logger getLogger() {
		return LOGGER;
	}
	
	/**
	 * The constructor stores these without any check, so a null goes unchanged into both the log
	 * message and the value label.
	 */
	private String _userName;
	private String _server;
	private String _database;
	private String _loggedInSince;

	/**
	 * Read by the auto-close timer, cleared by showDialog and set by a click on the pane. It is
	 * per instance rather than per dialog, so calling showDialog again on the same object also
	 * clears it for a dialog still open from the earlier call.
	 */
	private boolean _timerCanceled = false;
	
	public LogoutInfo(String userName, String server, String database, String loggedInSince) {
		_userName = userName;
		_server = server;
		_database = database;
		_loggedInSince = loggedInSince;
	}

	/**
	 * The placeholders {1} to {4} select the four strings by array index, so they must keep
	 * positions 1 to 4; the instance at index 0 is not referenced by the pattern.
	 */
	public void logIt() {
		Object parms[] = new Object[5];
		parms[0] = this;
		parms[1] = _userName;
		parms[2] = _server;
		parms[3] = _database;
		parms[4] = _loggedInSince;
		LOGGER.log(Level.INFO, "LOGGED OUT: User: {1} Server: {2} Database: {3} Logged In Since: {4}", parms);
	}

	/**
	 * Same dialog with no callback, so hiding it only disposes of the window.
	 */
	public void showDialog(Component parent, String title) {
		showDialog(parent, title, null);
	}

	/**
	 * Returns at once; the dialog is built later on the event dispatch thread through invokeLater,
	 * whatever thread makes the call.
	 */
	public void showDialog(final Component parent, final String title, final Runnable doLater) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String dlgTitle = "Logout";
				// The check ignores case, so "Server Suite" becomes "Server Suite Logout", while a
				// null title or one like "User Logout" gives just "Logout", not the given text.
				if (title != null && !title.toLowerCase().contains("logout")) {
					dlgTitle = title + " " + dlgTitle;
				}
				// Cleared before the new timer starts, so a click on an earlier dialog from this
				// instance cannot keep this one open.
				_timerCanceled = false;
				JPanel panel = new JPanel();
				panel.setLayout(new GridBagLayout());
				JLabel label = new JLabel("User:");
				Font labelFont = label.getFont();
				// One bold copy of the default label font serves the caption labels in column 0;
				// the value labels keep the plain font.
				Font boldFont = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
				label.setFont(boldFont);
				// Rows 0 to 3 each hold a caption at gridx 0 and its value at gridx 1, both
				// anchored WEST with the same padding.
				GridBagConstraints c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 0;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel(_userName);
				c = new GridBagConstraints();
				c.gridx = 1;
				c.gridy = 0;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel("Server:");
				label.setFont(boldFont);
				c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 1;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel(_server);
				c = new GridBagConstraints();
				c.gridx = 1;
				c.gridy = 1;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel("Database:");
				label.setFont(boldFont);
				c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 2;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel(_database);
				c = new GridBagConstraints();
				c.gridx = 1;
				c.gridy = 2;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel("Logged In Since:");
				label.setFont(boldFont);
				c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 3;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				label = new JLabel(_loggedInSince);
				c = new GridBagConstraints();
				c.gridx = 1;
				c.gridy = 3;
				c.ipadx = 15;
				c.ipady = 5;
				c.anchor = GridBagConstraints.WEST;
				panel.add(label, c);
				final JOptionPane pane = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE);

				// createDialog yields a modal dialog whose OK button hides it, so the listeners
				// below see that hide as well as the timer's.
				final JDialog dialog = pane.createDialog(parent, dlgTitle);

				// The callback runs on the event thread at the first hide, whether from the OK
				// button or the timer.
				if (doLater != null) {
					dialog.addComponentListener(new ComponentListener() {
						@Override
						public void componentHidden(ComponentEvent arg0) {
							doLater.run();
						}

						@Override
						public void componentMoved(ComponentEvent arg0) {
						}

						@Override
						public void componentResized(ComponentEvent arg0) {
						}

						@Override
						public void componentShown(ComponentEvent arg0) {
						}
					});
				}

				// Disposes of the dialog once it is hidden, by the timer or the user, so that no
				// window is left behind.
				dialog.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentHidden(ComponentEvent arg0) {
						dialog.dispose();
					}
				});

				// Non-modal so setVisible returns immediately; if it were modal, the mouse
				// listener and timer would be added only after the user closed the dialog.
				dialog.setModal(false);
				dialog.setVisible(true);

				// A click only sets the flag, so the dialog stays until the user closes it.
				pane.addMouseListener(new MouseListener() {
					@Override
					public void mouseClicked(MouseEvent e) {
						_timerCanceled = true;
					}
					@Override
					public void mouseEntered(MouseEvent e) {					}
					@Override
					public void mouseExited(MouseEvent e) {					}
					@Override
					public void mousePressed(MouseEvent e) {					}
					@Override
					public void mouseReleased(MouseEvent e) {					}
				});
				
				// After 5000 ms on the event thread, hides the dialog unless a click came first;
				// that hide runs doLater if given and disposes of the window.
				final Timer timer = new Timer(5000, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						if (!_timerCanceled) {
							dialog.setVisible(false);
						}
						// Stopping on the first tick turns the repeating Swing timer into a single
						// check, so later clicks have no effect on closing.
						if (evt.getSource() instanceof Timer) {
							((Timer) evt.getSource()).stop();
						}
					}
				});
				timer.start();
			}
		});
	}
}
