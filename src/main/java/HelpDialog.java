/*
 * Shows help pages in a dialog owned by Solver.mainWindow, where a read-only JEditorPane loads
 * each URL through loadPage. loadPage reports a failed load in a message box instead of throwing.
 * A Vector of URLs is the history: the Back listener and the hyperlink listener share it, and its
 * last entry is the page last requested. Following a link appends to the history and enables Back;
 * Back drops the last entry and reloads the new last one. The URL label at the bottom always shows
 * that same entry.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpDialog {
    /**
     * An IOException from setPage goes to stderr and to a message dialog, so callers of loadPage
     * never see an exception.
     */
    public static void loadPage(JEditorPane pane, String url) {
        try {
            pane.setPage(url);
        } catch (IOException e) {
            System.err.println(e);
            JOptionPane.showMessageDialog(Solver.mainWindow, "Could not locate this file ("+url+"). \n If you are reading the local help files, \n You may prefer to point your own Internet browser to \n www.docs-host.example/doc instead.");
        }    
    }

    public HelpDialog(String url) {
        // The history starts with the opening URL so Back always has a page to return to; Back
        // stays disabled until a link adds a second entry.
        final Vector history = new Vector();
        history.add(url);
        final JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        loadPage(pane, url);
        JScrollPane scrollPane = new JScrollPane(pane);
        final JDialog dialog = new JDialog(Solver.mainWindow, "MadLab help");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Closing is handled by DISPOSE_ON_CLOSE, so this windowClosing handler has nothing to do.
        dialog.addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
           }
        });
        final JLabel label = new JLabel("<html><b>URL:</b> "+url);
        
        final JButton backButton = new JButton("Back");
        backButton.setActionCommand("back");
        backButton.setToolTipText("Go to previous page");
        backButton.setEnabled(false);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	try {
            		// Removes the page now shown, so the previous page becomes the last element
            		// and is reloaded.
            		pages.remove(pages.size() - 1);
            		String previous = (String)pages.lastElement();
            		System.out.println("Back to "+previous);
            		loadPage(editor, previous);
            		urlLabel.setText("<html><b>URL:</b> "+previous);
            		// Once only the start page remains, Back is disabled so that the history
            		// cannot be emptied.
            		if (pages.size() == 1) {
            			back.setEnabled(false);
            		}
            	} catch(Exception ex) {
            		System.out.println("Exception "+ex);
            	}
            }
            // These fields of the anonymous listener hold the final locals, so this listener and
            // the hyperlink listener work on the same history Vector and the same label.
            Vector pages = history;
            JLabel urlLabel = label;
            JButton back = backButton;
            JEditorPane editor = pane;
        });
        JButton exitButton = new JButton("Exit");
        exitButton.setActionCommand("exit");
        exitButton.setToolTipText("Quit this application");
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

            }
        });
        
        JToolBar toolBar = new JToolBar();
        toolBar.add(backButton);
        pane.addHyperlinkListener(new HyperlinkListener() {
            // Follows an activated link and records it in the history.
            public void hyperlinkUpdate(HyperlinkEvent e) {
            	// Only ACTIVATED events follow a link; the ENTERED and EXITED hover events are
            	// ignored.
            	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            		try {
            			String url = e.getURL().toString();
            			// The URL is recorded before loading, so a page that fails to load still
            			// stays in the history and still enables Back.
            			pages.add(url);
            			back.setEnabled(true);
            			System.out.println("Going to "+url);
            			loadPage(editor, url);
            			urlLabel.setText("<html><b>URL:</b> "+url);
            		} catch (Exception ex) {
            			System.out.println("ERROR: Trouble fetching url");
            		}
                }
            }
            Vector pages = history;
            JLabel urlLabel = label;
            JButton back = backButton;
            JEditorPane editor = pane;
        });
        JPanel contentPane = (JPanel)(dialog.getContentPane());
        contentPane.setLayout(new BorderLayout());
        contentPane.setPreferredSize(new Dimension(400, 100));
        contentPane.add(toolBar, BorderLayout.NORTH);
        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(label, BorderLayout.SOUTH);
        
        // pack uses the 400x100 preferred size, and setSize then overrides it, so the dialog opens
        // at 640x360.
        dialog.pack();
        dialog.setSize(640, 360);

        dialog.setVisible(true);
    }
}
