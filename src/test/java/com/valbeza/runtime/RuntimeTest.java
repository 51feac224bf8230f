/*
 * Tests UnixOS launch scripts, menu entries and file commands, and checks that the Windows helpers
 * give no result on another system. user.home and java.io.tmpdir point at a temporary folder for
 * each test, so the KDE menu folder and the logs land there. The error state is static and shared,
 * so each test starts by clearing it and fileCommandsAndErrorState checks how it is set and
 * cleared.
 */
package com.valbeza.runtime;

import static org.junit.Assert.*;

import com.valbeza.io.Log;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RuntimeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String oldHome, oldTmpDir;

    @Before public void useTempDirs() {
        oldHome = System.setProperty("user.home", tmp.getRoot().getPath());
        oldTmpDir = System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        // Clears any error left by an earlier test, since isError reads static state.
        UnixOS.clearError();
    }

    @After public void restore() {
        System.setProperty("user.home", oldHome);
        System.setProperty("java.io.tmpdir", oldTmpDir);
    }

    private static String perms(File f) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    @Test public void launchScriptRunsCommandAndHasMenuEntriesUntilDeleted() throws Exception {
        File d = tmp.getRoot(), app = tmp.newFolder("app");
        UnixOS os = new UnixOS(new Log("unixtest"));
        // The script goes to d/bin instead of the application folder.
        os.setLaunchDirName(d + "/bin");
        // The command prefix and the arguments reach the shell as words: the script cds to app and
        // runs env GREETING=Hi sh -c 'echo "$GREETING $PWD $*"' sh --x with its own arguments
        // appended. With argument a1, $0 is sh and $* is "--x a1", so the output is "Hi <app> --x
        // a1" after the echoed start message.
        os.addLaunchScript("MyApp", app.getPath(), "My Application", "myapp", true, true, false,
                "env GREETING=Hi", "sh", "-c 'echo \"$GREETING $PWD $*\"' sh --x", "", true, true,
                "Starting My Application");
        assertFalse(UnixOS.getLastError(), UnixOS.isError());

        File script = new File(d, "bin/myapp");
        // The permissions 755 as text.
        assertEquals("rwxr-xr-x", perms(script));
        Process p = new ProcessBuilder(script.getPath(), "a1").start();
        assertEquals("Starting My Application\nHi " + app + " --x a1\n",
                new String(p.getInputStream().readAllBytes()));
        File kde = new File(d, ".kde/share/applnk/MyApp/myapp.desktop");
        // The GNOME folder depends on XDG_DATA_HOME, so the test asks for it instead of building
        // the path.
        File gnome = new File(os.getGnomeMenuDir(), "MyApp/myapp.desktop");
        for (File entry : new File[] {kde, gnome}) {
            List<String> lines = Files.readAllLines(entry.toPath());
            assertTrue(lines.contains("Name=My Application"));
            assertTrue(lines.contains("Exec=" + script));
        }

        // Each menu folder held only this entry, so deleting the entry also lets the folder be
        // removed.
        os.deleteLaunchScript("myapp", "MyApp", os.getKdeMenuName("MyApp", "My Application", "myapp"));
        assertFalse(script.exists());
        assertFalse(kde.getParentFile().exists());
        assertFalse(gnome.getParentFile().exists());
    }

    @Test public void fileCommandsAndErrorState() throws Exception {
        UnixOS os = new UnixOS(new Log("unixtest"));
        File a = tmp.newFile("a");
        os.chmod("600", a.getPath());
        assertEquals("rw-------", perms(a));
        assertFalse(UnixOS.isError());

        String missing = tmp.getRoot() + "/nofile";
        // chmod on a path that does not exist fails and sets the static error with a message
        // naming that path.
        os.chmod("600", missing);
        assertTrue(UnixOS.isError());
        assertEquals("Unable to change the permissions on " + missing, UnixOS.getLastError());
        UnixOS.clearError();
        assertFalse(UnixOS.isError());

        Path b = tmp.getRoot().toPath().resolve("b"), c = tmp.getRoot().toPath().resolve("c");
        os.ln(a.getPath(), b.toString());
        // A hard link gives the file a second name, so its link count becomes 2.
        assertEquals(2, Files.getAttribute(b, "unix:nlink"));
        os.symbolicallyLinkFile(a.getPath(), c.toString());
        assertEquals(a.toPath(), Files.readSymbolicLink(c));
        // Holds when PATH is set in the environment.
        assertEquals(System.getenv("PATH"), os.getSystemPath());
    }

    /**
     * Expects a host that is not Windows: the helpers give null, -1, the path unchanged or an
     * empty string instead of running Windows commands.
     */
    @Test public void windowsHelpersOffWindowsGiveNoResult() throws Exception {
        assertFalse(OS.isWindows());
        String p = tmp.newFile("some file").getPath();
        assertNull(WindowsDirs.getWindowsDirectory());
        assertNull(WindowsDirs.getProgramManagerDirectory());
        assertEquals(Long.valueOf(-1), WindowsCommands.getFreeDiskSpace(tmp.getRoot().getPath()));
        assertEquals(p, WindowsCommands.getAncientShortPath(p));
        assertNull(WindowsCommands.getSystemPath());
        assertEquals("", WindowsCmdFile.getCommandProgramFilename());
    }
}
