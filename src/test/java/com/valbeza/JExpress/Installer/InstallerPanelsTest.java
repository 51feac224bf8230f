/*
 * Checks two installer panels against real files in a temporary folder. The welcome test builds a
 * NoticesPanel twice, without and with a custom before-install panel class, and reads back its
 * name, its label texts, the installer status and the last line of the status log. The release
 * test fills an application folder with files to delete and files to keep, then drives
 * ReleaseBasicPanel through setActive(false) and setActive(true). java.io.tmpdir points at the
 * temporary folder for each test, so every Log made during it writes there.
 */
package com.valbeza.JExpress.Installer;

import static org.junit.Assert.*;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JLabel;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerPanelsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The value java.io.tmpdir had before the test; setProperty returns it, and restoreTempDir
     * puts it back.
     */
    private String oldTmpDir;

    @Before public void useTempDir() {
        oldTmpDir = System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
    }

    @After public void restoreTempDir() {
        System.setProperty("java.io.tmpdir", oldTmpDir);
        // The installer is one shared object, so a custom panel class set by a test would
        // otherwise carry into the next one.
        JExpressInstaller.getInstaller().getProperties().remove("customBeforeInstallWizardPanelClass");
    }

    /**
     * Walks the component tree depth first, in child order, and collects the text of each JLabel
     * that is not blank, so the result follows the order the panel added its labels.
     */
    private static List<String> labels(Container c, List<String> out) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && !((JLabel) k).getText().isBlank()) out.add(((JLabel) k).getText());
            if (k instanceof Container) labels((Container) k, out);
        }
        return out;
    }

    @Test public void welcomePanelShowsNoticesAndLogsFullOrTrialInstall() throws Exception {
        PropertyList props = new PropertyList();
        props.setProperty("packageName", "MyApp");
        props.setProperty("packageVersion", "2.1");
        props.setProperty("author", "Ann Author");
        props.setProperty("packageCopyright", "(c) 2024 Me");
        props.setProperty("webSite", "https://example.org");
        JExpressInstaller installer = JExpressInstaller.getInstaller();
        String custom = "com.valbeza.JExpress.Installer.JExpressCustomClass";
        // Each case is the custom class setting (null removes it), the expected panel name and the
        // word the status log line uses, full or trial.
        String[][] cases = {{null, "WelcomePanel", "full"}, {custom, "TrialWelcomePanel", "trial"}};
        for (String[] c : cases) {
            if (c[0] == null) installer.getProperties().remove("customBeforeInstallWizardPanelClass");
            else installer.getProperties().setProperty("customBeforeInstallWizardPanelClass", c[0]);
            // Clears the status so the check below can only pass if building the panel set it.
            installer.setStatus("");
            NoticesPanel panel = new NoticesPanel(props, new Log("errors"));
            assertEquals(c[1], panel.getName());
            // The name and version are joined by two spaces, as the status and log lines below
            // expect too.
            assertEquals(Arrays.asList("About to install", "MyApp  2.1", "Ann Author", "(c) 2024 Me",
                    "https://example.org", "JExpress Installer (c) 1997-2004 Sample Vendor, Inc.",
                    "All rights reserved."), labels(panel, new ArrayList<>()));
            assertEquals("Installing MyApp  2.1", installer.getStatus());
            // The status log is appended to, so by the second case it holds both lines and only
            // the last one belongs to this panel.
            List<String> log = Files.readAllLines(new File(tmp.getRoot(), "jexstatus.log").toPath());
            assertEquals("Installing " + c[2] + " MyApp  2.1, (c) 2024 Me, https://example.org",
                    log.get(log.size() - 1));
        }
    }

    @Test public void releasePanelDeletesBuilderFilesThenMovesOn() throws Exception {
        File app = tmp.newFolder("app");
        File outside = tmp.newFile("outside.txt");
        String build = "com/valbeza/JExpress/Build/";
        // Directories the panel must remove whole; each gets a file under sub/ below, so none of
        // them is empty.
        List<String> goneDirs = Arrays.asList("JExpressUpdater", "JExpressInstaller/com/l2fprod",
                "JExpressInstaller/com/sun/jimi", "platforms/MacOsX");
        List<String> gone = new ArrayList<>(Arrays.asList(build + "JExpressDeveloper.class",
                build + "JExpressBuilder.class", "jexupd.gif", "jexupd.jpg", "PkgInfo", "Info.plist",
                "AUTORUN.TXT", "JExpressUpdater.jar", "jexbld", "jexdev", "updateJExpressProfessional", "update"));
        // Adds the nine icon files, three names times three extensions.
        for (String icon : new String[] {"jexdev", "jexbld", "jexupd"})
            for (String ext : new String[] {".ico", ".icns", ".png"}) gone.add(icon + ext);
        // Unix branch: the Mac .app bundles stay.
        List<String> kept = Arrays.asList("README", "myapp.jar", build + "Other.class",
                "JExpressInstaller/com/keep/K.class", "platforms/Unix/run", "JExpress Builder.app/x");
        List<String> all = new ArrayList<>(kept);
        all.addAll(gone);
        for (String d : goneDirs) all.add(d + "/sub/f");
        for (String p : all) {
            File f = new File(app, p);
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        // A symbolic link inside a directory that will be removed, pointing at a file outside the
        // application folder; the check on outside at the end shows that the link is removed
        // without its target being deleted.
        Files.createSymbolicLink(new File(app, "JExpressUpdater/sub/link").toPath(), outside.toPath());

        PropertyList props = new PropertyList();
        props.setProperty("applicationDirectory", app.getPath());   // never leave it unset: "" means /
        ReleaseBasicPanel panel = new ReleaseBasicPanel(props, new Log("errors"));
        int[] nextPanels = {0};
        // The navigator counts how many times the panel asks to move to the next panel.
        panel.setNavigator(() -> nextPanels[0]++);

        // Making the panel inactive must neither delete anything nor move on.
        panel.setActive(false);
        assertEquals(0, nextPanels[0]);
        for (String p : all) assertTrue(p, new File(app, p).exists());

        // Activating it deletes the builder files and directories and moves on exactly once.
        panel.setActive(true);
        assertEquals(1, nextPanels[0]);
        gone.addAll(goneDirs);
        for (String p : gone) assertFalse(p, new File(app, p).exists());
        for (String p : kept) assertTrue(p, new File(app, p).exists());
        assertTrue(outside.exists());
    }
}
