// Stand-in for the installer host's wizard panel base class: a JPanel holding the page's
// PropertyList and Log, with the hooks the host calls and showNextPanel() handed on to the host.
package com.valbeza.ui;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import javax.swing.JPanel;

public class WizardPanel extends JPanel {
    private final PropertyList properties;
    private final Log errorLog;
    private Runnable navigator;

    public WizardPanel(PropertyList properties, Log errorLog) {
        this.properties = properties;
        this.errorLog = errorLog;
    }

    public PropertyList getPropertyList() { return properties; }

    /** The host registers what "next panel" means for it. */
    public void setNavigator(Runnable navigator) { this.navigator = navigator; }

    public void showNextPanel() {
        if (navigator != null) navigator.run();
    }

    public void setActive(boolean active) {}
    public boolean isNextButtonEnabled() { return true; }
    public boolean isPreviousButtonEnabled() { return true; }
    public void userCanceled() {}
}
