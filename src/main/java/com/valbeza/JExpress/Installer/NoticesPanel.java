package com.valbeza.JExpress.Installer;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.JExpress.JExpressStatusLog;
import com.valbeza.io.Log;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiUtilities;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class NoticesPanel extends WizardPanel implements JExpressConstants, InstallPropertyNames, InstallerConstants {
    
    JPanel borderPanel;
    JPanel noticesPanel;
    
    JLabel installingLabel;
    JLabel packageName;
    JLabel packageCopyright;
    JLabel author;
    JLabel packageRights;
    JLabel webSite;
    JLabel installerCopyrightNotice;
    JLabel installerAllRightsReserved;
    
    /**
     * These are filled in by aboutPanel and productPanel and read again by the constructor's log
     * message, so they stay null until those methods have run.
     */
    String packageString;
    String packageCopyrightString;
    String authorString;
    String webSiteString;
    
    /**
     * One constraints object is shared by every row of productPanel. The constructor sets its
     * anchor to CENTER before productPanel is called, so the labels are centred in their cells.
     */
    public GridBagConstraints centeredLabelConstraints = GridBagControl.getDefaultConstraints();
    
    private final JPanel aboutPanel() {
        JPanel aboutPanel = new JPanel();
        aboutPanel.setLayout(new BorderLayout());
        
        Font bigFont = new Font("Big", Font.BOLD, 12);
        
        // A label holding one space reserves a blank line of text height above the heading.
        aboutPanel.add(new JLabel(" "), BorderLayout.NORTH);
        
        this.installingLabel = new JLabel(this.getLocalizedString("AboutToInstall"), JLabel.CENTER);
        LocaleTranslator.setFont(this.installingLabel, bigFont);
        aboutPanel.add(centerLabel(this.installingLabel), BorderLayout.CENTER);
        
        // The name and version are joined with two spaces, so packageName "Demo" with
        // packageVersion "2.1" gives "Demo  2.1". When both properties are missing the result is
        // just the two spaces.
        this.packageString = this.getPropertyList().getProperty("packageName", "") + "  " + this.getPropertyList().getProperty("packageVersion", "");
        this.packageName = new JLabel(this.packageString, JLabel.CENTER);
        LocaleTranslator.setFont(this.packageName, bigFont);
        aboutPanel.add(centerLabel(this.packageName), BorderLayout.SOUTH);
        
        // The installer's status is set as a side effect of building this label, so it changes as
        // soon as the panel is constructed.
        JExpressInstaller.getInstaller().setStatus(getLocalizedString("Installing") + ' ' + packageString);
        
        return aboutPanel;
    }
    
    private final JPanel productPanel() {
        Font boldFont = new Font("Bold", Font.BOLD, 12);
        this.authorString = this.getPropertyList().getProperty("author", "");
        this.author = new JLabel(this.authorString, JLabel.CENTER);
        LocaleTranslator.setFont(this.author, boldFont);
        this.packageCopyrightString = this.getPropertyList().getProperty("packageCopyright", "");
        this.packageCopyright = new JLabel(this.packageCopyrightString, JLabel.CENTER);
        LocaleTranslator.setFont(this.packageCopyright, boldFont);
        this.webSiteString = this.getPropertyList().getProperty("webSite", "");
        this.webSite = new JLabel(this.webSiteString, JLabel.CENTER);
        LocaleTranslator.setFont(this.webSite, boldFont);
        
        JPanel productPanel = new JPanel();
        
        GridBagControl gc = new GridBagControl(productPanel);
        gc.addVerticalSpace();
        if (this.authorString.length() > 0) {
            gc.add(this.centeredLabelConstraints, this.author);
            gc.endRow();
        }
        else {
            gc.addVerticalSpace();
        }
        gc.add(this.centeredLabelConstraints, this.packageCopyright);
        gc.endRow();
        gc.add(this.centeredLabelConstraints, this.webSite);
        gc.endRow();
        gc.addVerticalSpace();
        
        return productPanel;
    }
    
    private final JPanel copyrightPanel() {
        int Margin = 20;
        // With Margin at 20 this border is 40 pixels on top, 20 on each side and 0 at the bottom,
        // which separates the notice from the product rows above it.
        Border emptyBorder = new EmptyBorder(Margin * 2, Margin, 0, Margin);
        JPanel copyrightPanel = new JPanel();
        copyrightPanel.setLayout(new BorderLayout());
        copyrightPanel.setBorder(emptyBorder);
        Font smallFont = new Font("Small", Font.PLAIN, 10);
        
        copyrightPanel.add(new JLabel(" "), BorderLayout.NORTH);
        
        // This is a fixed text, unlike the localized "RightsReserved" line below it.
        this.installerCopyrightNotice = new JLabel("JExpress Installer (c) 1997-2004 Sample Vendor, Inc.", JLabel.CENTER);
        LocaleTranslator.setFont(this.installerCopyrightNotice, smallFont);
        copyrightPanel.add(UiUtilities.centerLabel(this.installerCopyrightNotice), BorderLayout.CENTER);
        
        this.installerAllRightsReserved = new JLabel(this.getLocalizedString("RightsReserved"), JLabel.CENTER);
        LocaleTranslator.setFont(this.installerAllRightsReserved, smallFont);
        copyrightPanel.add(UiUtilities.centerLabel(this.installerAllRightsReserved), BorderLayout.SOUTH);
        
        return copyrightPanel;
    }
    
    /**
     * Wraps the label in a 1x1 GridLayout so that it stretches to the panel's width, and its
     * CENTER alignment then centres the text across the whole row.
     */
    JPanel centerLabel(JLabel l) {
        JPanel p = new JPanel();
        p.setLayout(new GridLayout(1, 1));
        p.add(l);
        return p;
    }
    
    public void userCanceled() {
        JExpressInstaller.getInstaller().logToInstaller("User cancelled installation.");
    }
    
    /**
     * Trial status is decided only by the prefix of the installer's
     * customBeforeInstallWizardPanelClass property. For example,
     * "com.valbeza.JExpress.Installer.JExpressCustomClass" followed by any suffix counts as trial.
     * A missing property defaults to "", which is never a match.
     */
    private final boolean trialCopy() {
        // a trial copy still names the JExpress custom class
        // to run before the install wizard panels
        String command = JExpressInstaller.getInstaller().getProperty("customBeforeInstallWizardPanelClass", "");
        return command.startsWith("com.valbeza.JExpress.Installer.JExpressCustomClass");
    }
    
    private final String getLocalizedString(String key) {
        return JExpressInstaller.getInstaller().getLocalizedString(key);
    }
    
    /**
     * The name depends on trialCopy, so the same panel reports "TrialWelcomePanel" or
     * "WelcomePanel" according to the installer's property.
     */
    public String getName() {
        String name = "WelcomePanel";
        if (this.trialCopy()) {
            name = "TrialWelcomePanel";
        }
        return name;
    }
    
    public NoticesPanel(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        
        // This must be set before productPanel runs below, because that method adds its rows with
        // these constraints.
        this.centeredLabelConstraints.anchor = GridBagConstraints.CENTER;
        
        int Margin = 20;
        Border emptyBorder = new EmptyBorder(Margin, Margin, Margin, Margin);
        this.setLayout(new BorderLayout());
        this.setBorder(emptyBorder);
        
        this.borderPanel = new JPanel();
        this.borderPanel.setLayout(new BorderLayout());
        
        // The order matters: aboutPanel sets packageString and productPanel sets
        // packageCopyrightString and webSiteString, and the message built below uses all three.
        this.borderPanel.add(aboutPanel(), BorderLayout.NORTH);
        this.borderPanel.add(productPanel(), BorderLayout.CENTER);
        this.borderPanel.add(copyrightPanel(), BorderLayout.SOUTH);
        
        this.add(this.borderPanel);
        
        String message;
        if (this.trialCopy()) {
            message = "Installing trial ";
        }
        else {
            message = "Installing full ";
        }
        message = message + this.packageString + ", " + this.packageCopyrightString + ", " + this.webSiteString;
        new JExpressStatusLog(message);
    }
}
