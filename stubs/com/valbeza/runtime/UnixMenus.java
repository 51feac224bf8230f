// Stand-in for the framework's UnixMenus: writes and deletes sh launch scripts and .desktop menu
// entries (KDE: ~/.kde/share/applnk, GNOME: $XDG_DATA_HOME or ~/.local/share, /applications), and
// holds the shared, static error state.
package com.valbeza.runtime;

import com.valbeza.io.Log;
import java.io.File;
import java.nio.file.Files;

class UnixMenus {
    private static boolean error;
    private static String lastError;
    private static Exception lastException;

    private final Log log;
    private String launchDirName;

    UnixMenus(Log log) { this.log = log; }

    static boolean isError() { return error; }
    static Exception getLastException() { return lastException; }
    static String getLastError() { return lastError; }

    static void clearError() {
        error = false;
        lastError = null;
        lastException = null;
    }

    void rememberError(String message) { rememberError(message, null); }

    private void rememberError(String message, Exception e) {
        error = true;
        lastError = message;
        lastException = e;
        log.write(e == null ? message : message + ": " + e);
    }

    /** Where launch scripts go; unset, each goes to its application dir. */
    void setLaunchDirName(String dirName) { launchDirName = dirName; }

    void addLaunchScript(String menuName, String dir, String longName, String shortName, String executableFile, String commandLineArguments, String icon) {
        addLaunchScript(menuName, dir, longName, shortName, false, true, false, "", executableFile, commandLineArguments, icon);
    }

    void addLaunchScript(String menuName, String dir, String longName, String shortName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing, String javaCommandPrefix, String executableFile, String commandLineArguments, String icon) {
        addLaunchScript(menuName, dir, longName, shortName, useJavaCommandPrefix, useJavaConsole, useSwing, javaCommandPrefix, executableFile, commandLineArguments, icon, true, true);
    }

    void addLaunchScript(String menuName, String dir, String longName, String shortName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing, String javaCommandPrefix, String executableFile, String commandLineArguments, String icon, boolean addKdeMenu, boolean addGnomeMenu) {
        addLaunchScript(menuName, dir, longName, shortName, useJavaCommandPrefix, useJavaConsole, useSwing, javaCommandPrefix, executableFile, commandLineArguments, icon, addKdeMenu, addGnomeMenu, null);
    }

    /**
     * Writes the sh script [launch dir or dir]/shortName, which cds to dir, echoes echoMessage if
     * given and execs "[javaCommandPrefix] executableFile [commandLineArguments] $@" (the prefix
     * and the arguments are shell words, so they are not quoted; output is discarded unless
     * useJavaConsole). useSwing changes nothing: every runtime has Swing. Then chmod 755 and the
     * menu entries, which start the script.
     */
    void addLaunchScript(String menuName, String dir, String longName, String shortName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing, String javaCommandPrefix, String executableFile, String commandLineArguments, String icon, boolean addKdeMenu, boolean addGnomeMenu, String echoMessage) {
        File script = new File(launchDirName != null ? launchDirName : dir, shortName);
        StringBuilder s = new StringBuilder("#!/bin/sh\n# ").append(longName).append('\n');
        s.append("cd ").append(quote(dir)).append(" || exit 1\n");
        if (echoMessage != null) s.append("echo ").append(quote(echoMessage)).append('\n');
        s.append("exec ");
        if (useJavaCommandPrefix && !javaCommandPrefix.isEmpty()) s.append(javaCommandPrefix).append(' ');
        s.append(quote(executableFile));
        if (commandLineArguments != null && !commandLineArguments.isEmpty()) s.append(' ').append(commandLineArguments);
        s.append(useJavaConsole ? " \"$@\"\n" : " \"$@\" >/dev/null 2>&1\n");
        if (!write(script, s.toString())) return;
        if (!UnixCommands.chmod("755", script.getPath())) {
            rememberError("Unable to change the permissions on " + script);
        }
        if (addKdeMenu) createKdeMenu(menuName, longName, shortName, script.getAbsolutePath(), icon);
        if (addGnomeMenu) createGnomeMenu(menuName, longName, shortName, script.getAbsolutePath(), icon);
    }

    /** A relative name is taken in the launch dir. */
    void deleteLaunchScript(String scriptName) {
        File f = new File(scriptName);
        if (!f.isAbsolute()) f = new File(launchDirName, scriptName);
        log.write("delete " + f + ": " + f.delete());
    }

    void deleteLaunchScript(String scriptName, String folderName, String menuName) {
        deleteLaunchScript(scriptName);
        deleteKdeMenu(folderName, menuName);
        deleteGnomeMenu(folderName, menuName);
    }

    boolean createKdeMenu(String folderName, String longName, String shortName, String startCommand, String icon) {
        return createMenu(getKdeMenuDir(), folderName, longName, shortName, startCommand, icon);
    }

    void deleteKdeMenu(String folderName, String menuName) { deleteMenu(getKdeMenuDir(), folderName, menuName); }

    String getKdeMenuName(String folderName, String longName, String shortName) { return shortName + ".desktop"; }

    String getKdeMenuDir() { return System.getProperty("user.home") + "/.kde/share/applnk"; }

    boolean createGnomeMenu(String folderName, String longName, String shortName, String startCommand, String icon) {
        return createMenu(getGnomeMenuDir(), folderName, longName, shortName, startCommand, icon);
    }

    void deleteGnomeMenu(String folderName, String menuName) { deleteMenu(getGnomeMenuDir(), folderName, menuName); }

    String getGnomeMenuDir() {
        String xdg = System.getenv("XDG_DATA_HOME");
        return (xdg != null && !xdg.isEmpty() ? xdg : System.getProperty("user.home") + "/.local/share") + "/applications";
    }

    /** Writes menuDir/folderName/shortName.desktop. */
    private boolean createMenu(String menuDir, String folderName, String longName, String shortName, String startCommand, String icon) {
        String exec = startCommand.contains(" ") ? "\"" + startCommand + "\"" : startCommand;
        return write(new File(new File(menuDir, folderName), shortName + ".desktop"),
                "[Desktop Entry]\nType=Application\nName=" + longName + "\nExec=" + exec + "\n"
                + (icon == null || icon.isEmpty() ? "" : "Icon=" + icon + "\n") + "Terminal=false\n");
    }

    /** Deletes the entry (".desktop" is added if missing), then its folder if that is now empty. */
    private void deleteMenu(String menuDir, String folderName, String menuName) {
        File folder = new File(menuDir, folderName);
        new File(folder, menuName.endsWith(".desktop") ? menuName : menuName + ".desktop").delete();
        folder.delete();
        log.write("deleted menu entry " + menuName + " in " + folder);
    }

    private boolean write(File f, String text) {
        try {
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), text);
            log.write("wrote " + f);
            return true;
        } catch (Exception e) {
            rememberError("Unable to write " + f, e);
            return false;
        }
    }

    private static String quote(String s) { return "'" + s.replace("'", "'\\''") + "'"; }
}
