// Stand-in for the installer host's UiUtilities: centerLabel, a 1x1 GridLayout panel holding the label.
package com.valbeza.ui;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UiUtilities {
    public static JPanel centerLabel(JLabel label) {
        JPanel p = new JPanel(new GridLayout(1, 1));
        p.add(label);
        return p;
    }
}
