import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu {
    /**
     * Items are rebuilt each time the menu opens and removed when it closes, so the list always
     * matches the desktop's current frames.
     */
    private void rebuildWindowList() {
        JInternalFrame[] frameList = Solver.mainWindow.desktopPane.getAllFrames(); // frameList contains all JInternalFrames on the desktop

        if (frameList.length > 0) {
            addSeparator(); // if there is at least one internal frame on the desktop, add a separator to the menu before we add any items
        }
        for (int i = 0; i < frameList.length; i++) {
            FrameMenuItem internalFrameMenuItem = new FrameMenuItem(this, frameList[i]);
            internalFrameMenuItem.setState(i == 0); // check the first item in the list of menu items
            internalFrameMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The source is the FrameMenuItem this listener was added to.
                    JInternalFrame frame = ((FrameMenuItem)e.getSource()).getFrame();
                    frame.moveToFront(); // move the desired frame to the front
                    try {
                        // The selection may be vetoed. The frame then stays in front but
                        // unselected, and the trace is printed.
                        frame.setSelected(true);
                    } catch (PropertyVetoException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            add(internalFrameMenuItem); // add the menu item to the JMenu
        }
    }

    public static void refreshWindowMenu(WindowMenu menu) {
        menu.rebuildWindowList();
    }

    public WindowMenu() {
        super();
        setText("Window");
        this.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
                // removeAll also drops the separator, so the next rebuild starts from an empty
                // menu.
                menu.removeAll(); // clear the items when the menu is deselected
            }

            public void menuSelected(MenuEvent e) {
                refreshWindowMenu(menu);
            }

            // Set to the enclosing menu in the initializer below.
            WindowMenu menu;
        {
            menu = WindowMenu.this;
        }
        });
    }
}
