// Stand-in for the installer host's LocaleTranslator: only setFont, as a plain setFont.
package com.valbeza.ui;

import java.awt.Font;
import javax.swing.JComponent;

public class LocaleTranslator {
    public static void setFont(JComponent c, Font f) { c.setFont(f); }
}
