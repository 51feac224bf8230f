/*
 * Runs as a self-advancing wizard step. When shown, it deletes the developer and builder class
 * files, icons, platform and updater files and some bundled library folders from the installed
 * application directory. It then removes the launchers for the current operating system and moves
 * straight to the next panel. Both navigation buttons stay disabled, so the user can only watch
 * the "UpdatingVersion" notice while this happens. Failures during deletion are swallowed and
 * never stop the move to the next panel.
 */
package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.runtime.OS;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Removes the developer and builder files from the installed application
 * directory, then moves on to the next panel.
 * @see WizardPanel
 */
public class ReleaseBasicPanel extends WizardPanel implements JExpressConstants, InstallerConstants {
    
    /** when activated, deletes the files not needed for the release and shows the next panel */
    public void setActive(boolean active) {
        // Deactivation does nothing; all the work happens when the panel becomes active.
        if (active) {
            // delete what we no longer need for the release installer
            String applicationDirectory = this.getPropertyList().getProperty("applicationDirectory", "");
            if (applicationDirectory != null) {
                // Any exception inside this block skips the remaining deletions, but control still
                // reaches showNextPanel below.
                try {
                    // Resolves to com/valbeza/JExpress/Build/JExpressDeveloper.class under the
                    // application directory, using the platform separator.
                    File f = new File(applicationDirectory, "com" + File.separator + "valbeza" + File.separator + "JExpress" + File.separator + "Build" + File.separator + "JExpressDeveloper.class");
                    // File.delete returns false rather than throwing when the file does not exist,
                    // so files that were never installed are passed over silently.
                    f.delete();
                    f = new File(applicationDirectory, "com" + File.separator + "valbeza" + File.separator + "JExpress" + File.separator + "Build" + File.separator + "JExpressBuilder.class");
                    f.delete();
                    
                    f = new File(applicationDirectory, "jexdev.ico");
                    f.delete();
                    f = new File(applicationDirectory, "jexdev.icns");
                    f.delete();
                    f = new File(applicationDirectory, "jexdev.png");
                    f.delete();
                    f = new File(applicationDirectory, "jexbld.ico");
                    f.delete();
                    f = new File(applicationDirectory, "jexbld.icns");
                    f.delete();
                    f = new File(applicationDirectory, "jexbld.png");
                    f.delete();
                    f = new File(applicationDirectory, "jexupd.ico");
                    f.delete();
                    f = new File(applicationDirectory, "jexupd.icns");
                    f.delete();
                    f = new File(applicationDirectory, "jexupd.png");
                    f.delete();
                    
                    f = new File(applicationDirectory, "jexupd.gif");
                    f.delete();
                    f = new File(applicationDirectory, "jexupd.jpg");
                    f.delete();
                    
                    f = new File(applicationDirectory, "PkgInfo");
                    f.delete();
                    f = new File(applicationDirectory, "Info.plist");
                    f.delete();
                    f = new File(applicationDirectory, "AUTORUN.TXT");
                    f.delete();
                    
                    f = new File(applicationDirectory, "JExpressUpdater.jar");
                    f.delete();
                    // deleteSubdirectory catches its own exceptions, so a failed folder removal
                    // does not stop the deletions that follow it.
                    this.deleteSubdirectory(applicationDirectory, "JExpressUpdater");
                    
                    // These are nested paths under the JExpressInstaller folder, built with the
                    // platform separator.
                    this.deleteSubdirectory(applicationDirectory, "JExpressInstaller" + File.separator + "com" + File.separator + "l2fprod");
                    this.deleteSubdirectory(applicationDirectory, "JExpressInstaller" + File.separator + "com" + File.separator + "sun" + File.separator + "jimi");
                    this.deleteSubdirectory(applicationDirectory, "platforms" + File.separator + "MacOsX");
                    // Only one of these three branches runs. Windows removes executables and their
                    // properties files, Mac removes application bundles, and any other system
                    // removes its launcher scripts.
                    if (OS.isWindows()) {
                        File jexpressDir = new File(applicationDirectory, "JExpress");
                        f = new File(applicationDirectory, "JExpressBuilder.exe");
                        f.delete();
                        f = new File(jexpressDir, "JExpressBuilder.properties");
                        f.delete();
                        // Each properties file is deleted under two spellings, with and without
                        // the apostrophe, because the code handles both names.
                        f = new File(jexpressDir, "J'ExpressBuilder.properties");
                        f.delete();
                        f = new File(applicationDirectory, "JExpressDeveloper.exe");
                        f.delete();
                        f = new File(jexpressDir, "JExpressDeveloper.properties");
                        f.delete();
                        f = new File(jexpressDir, "J'ExpressDeveloper.properties");
                        f.delete();
                        f = new File(applicationDirectory, "UpdateJExpressProfessional.exe");
                        f.delete();
                        f = new File(jexpressDir, "UpdateJExpressProfessional.properties");
                        f.delete();
                    }
                    else if (OS.isMac()) {
                        // Mac application bundles are folders, so they go through
                        // deleteSubdirectory instead of File.delete.
                        this.deleteSubdirectory(applicationDirectory, "JExpress Developer.app");
                        this.deleteSubdirectory(applicationDirectory, "JExpress Builder.app");
                    }
                    else {
                        // linux or unix
                        
                        f = new File(applicationDirectory, "jexbld");
                        f.delete();
                        f = new File(applicationDirectory, "jexdev");
                        f.delete();
                        f = new File(applicationDirectory, "updateJExpressProfessional");
                        f.delete();
                        f = new File(applicationDirectory, "update");
                        f.delete();
                    }
                }
                catch (Exception ignore_this_exception) {}
            }
            // This is the panel's only way forward, since both navigation buttons are disabled.
            this.showNextPanel();
        }
    }
    
    /**
     * Resolves the subdirectory as a relative path under the application directory and hands it to
     * FileSystem.removeDirectory. Any exception is dropped, so the method never fails from the
     * caller's point of view.
     */
    private final void deleteSubdirectory(String applicationDirectory, String subdirectory) {
        try {
            FileSystem.removeDirectory(new File(applicationDirectory, subdirectory));
        }
        catch (Exception ignore_this_exception) {}
    }
    
    /**
     * The user cannot step forward; setActive advances the wizard itself.
     */
    public boolean isNextButtonEnabled() {
        return false;
    }
    
    /**
     * Going back is also blocked while the files are being removed.
     */
    public boolean isPreviousButtonEnabled() {
        return false;
    }
    
    /**
     * Constructs the panel that shows the updating notice.
     */
    public ReleaseBasicPanel(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        
        this.setLayout(new BorderLayout());
        int Margin = 12;
        Border emptyBorder = new EmptyBorder(Margin, Margin, Margin, Margin);
        // The vertical BoxLayout set here is the layout in effect, stacking the notice panel from
        // top to bottom.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(emptyBorder);
        
        JPanel p = new JPanel();
        
        GridBagControl gc = new GridBagControl(p);
        // The notice row sits between two addVerticalSpace calls in the GridBag panel.
        gc.addVerticalSpace();
        
        JLabel updatingNotice;
        
        updatingNotice = new JLabel(JExpressInstaller.getInstaller().getLocalizedString("UpdatingVersion"), JLabel.CENTER);
        LocaleTranslator.setFont(updatingNotice, new Font("BoldFont", Font.BOLD, 12));
        gc.addCentered(updatingNotice);
        gc.endRow();
        
        gc.addVerticalSpace();
        
        this.add(p);
    }
    
}
