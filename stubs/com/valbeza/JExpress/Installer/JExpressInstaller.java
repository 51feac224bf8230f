// Stand-in for the installer host (JExpressInstaller): the single installer, holding its configured
// properties, its status line, its log and its English texts.
package com.valbeza.JExpress.Installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import java.util.Map;

public class JExpressInstaller {
    private static final Map<String, String> TEXTS = Map.of(
            "AboutToInstall", "About to install",
            "Installing", "Installing",
            "RightsReserved", "All rights reserved.",
            "UpdatingVersion", "Updating to the new version");
    private static JExpressInstaller installer;

    private final PropertyList properties = new PropertyList();
    private String status = "";

    /** Never null: created on first use. */
    public static synchronized JExpressInstaller getInstaller() {
        if (installer == null) installer = new JExpressInstaller();
        return installer;
    }

    /** The installer's configuration, e.g. customBeforeInstallWizardPanelClass. */
    public PropertyList getProperties() { return properties; }

    public String getProperty(String key, String def) { return properties.getProperty(key, def); }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public void logToInstaller(String message) { new Log("installer").write(message); }

    /** English text for the key, or the key itself when there is none. */
    public String getLocalizedString(String key) { return TEXTS.getOrDefault(key, key); }
}
