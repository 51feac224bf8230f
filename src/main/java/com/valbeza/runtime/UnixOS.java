/*
 * Gives callers one object for Unix desktop setup: launch scripts, KDE and GNOME menu entries,
 * file permissions, links and the system path. Menu and script work goes to a UnixMenus instance,
 * and path, chmod and link work goes to static UnixCommands methods. The constructor gives both
 * the same Log. Error state is read and cleared through static methods on UnixMenus, and chmod
 * records its own failure through the same object.
 */
package com.valbeza.runtime;

import com.valbeza.io.Log;

public class UnixOS {

    /**
     * Log name used by the no-argument constructor when no parent log is given.
     */
    public static final String UnixOsLogFilename = "unixcmds";
    /**
     * Static, so all UnixOS instances share it: each constructor call replaces it with a UnixMenus
     * bound to that call's log, and the instance methods below use whichever was set last.
     */
    private static UnixMenus unixMenus;

    /**
     * Static and delegated to static UnixMenus methods, so it needs no UnixOS instance and is not
     * tied to any one UnixMenus object.
     */
    public static boolean isError() {
        return UnixMenus.isError();
    }

    public static Exception getLastException() {
        return UnixMenus.getLastException();
    }

    public static String getLastError() {
        return UnixMenus.getLastError();
    }

    public static void clearError() {
        UnixMenus.clearError();
    }

    public void setLaunchDirName(String dirName) {
        unixMenus.setLaunchDirName(dirName);
    }

    /**
     * Each addLaunchScript overload passes its arguments unchanged to the UnixMenus overload with
     * the same parameters. The longer forms add Java launch options, KDE and GNOME menu choices
     * and an echo message.
     */
    public void addLaunchScript(String menuName, String dir, String longName, String shortName, String executableFile, String commandLineArguments, String icon) {
        unixMenus.addLaunchScript(menuName, dir, longName, shortName, executableFile, commandLineArguments, icon);
    }

    public void addLaunchScript(String menuName, String dir, String longName, String shortName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing, String javaCommandPrefix, String executableFile, String commandLineArguments, String icon) {
        unixMenus.addLaunchScript(menuName, dir, longName, shortName, useJavaCommandPrefix, useJavaConsole, useSwing, javaCommandPrefix, executableFile, commandLineArguments, icon);
    }

    public void addLaunchScript(String menuName, String dir, String longName, String shortName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing, String javaCommandPrefix, String executableFile, String commandLineArguments, String icon, boolean addKdeMenu, boolean addGnomeMenu) {
        unixMenus.addLaunchScript(menuName, dir, longName, shortName, useJavaCommandPrefix, useJavaConsole, useSwing, javaCommandPrefix, executableFile, commandLineArguments, icon, addKdeMenu, addGnomeMenu);
    }

    public void addLaunchScript(String menuName, String dir, String longName, String shortName, boolean useJavaCommandPrefix, boolean useJavaConsole, boolean useSwing, String javaCommandPrefix, String executableFilename, String commandLineArguments, String icon, boolean addKdeMenu, boolean addGnomeMenu, String echoMessage) {
        unixMenus.addLaunchScript(menuName, dir, longName, shortName, useJavaCommandPrefix, useJavaConsole, useSwing, javaCommandPrefix, executableFilename, commandLineArguments, icon, addKdeMenu, addGnomeMenu, echoMessage);
    }

    public void deleteLaunchScript(String scriptName) {
        unixMenus.deleteLaunchScript(scriptName);
    }

    public void deleteLaunchScript(String scriptName, String folderName, String menuName) {
        unixMenus.deleteLaunchScript(scriptName, folderName, menuName);
    }

    public boolean createKdeMenu(String folderName, String longName, String shortName, String startCommand, String icon) {
        return unixMenus.createKdeMenu(folderName, longName, shortName, startCommand, icon);
    }

    public void deleteKdeMenu(String folderName, String menuName) {
        unixMenus.deleteKdeMenu(folderName, menuName);
    }

    public String getKdeMenuName(String folderName, String longName, String shortName) {
        return unixMenus.getKdeMenuName(folderName, longName, shortName);
    }

    public String getKdeMenuDir() {
        return unixMenus.getKdeMenuDir();
    }

    public boolean createGnomeMenu(String folderName, String longName, String shortName, String startCommand, String icon) {
        return unixMenus.createGnomeMenu(folderName, longName, shortName, startCommand, icon);
    }

    public void deleteGnomeMenu(String folderName, String menuName) {
        unixMenus.deleteGnomeMenu(folderName, menuName);
    }

    public String getGnomeMenuDir() {
        return unixMenus.getGnomeMenuDir();
    }

    public String getSystemPath() {
        return UnixCommands.getSystemPath();
    }

    /**
     * UnixCommands.chmod signals failure by returning false, which is turned into a message passed
     * to unixMenus.rememberError, since this method returns nothing.
     */
    public void chmod(String permissions, String fullpath) {
        if (!UnixCommands.chmod(permissions, fullpath)) {
            unixMenus.rememberError("Unable to change the permissions on " + fullpath);
        }
    }

    public void ln(String existingFilename, String linkedFilename) {

        UnixCommands.ln(existingFilename, linkedFilename);
    }

    public void symbolicallyLinkFile(String existingFilename, String linkedFilename) {

        UnixCommands.symbolicallyLinkFile(existingFilename, linkedFilename);
    }

    /**
     * Must run before any instance method, because they all dereference unixMenus. The same log
     * also goes to the static UnixCommands, so each new UnixOS redirects UnixCommands logging too.
     */
    private final void init(Log log) {

        this.unixMenus = new UnixMenus(log);
        UnixCommands.setLog(log);
    }

    public UnixOS() {
        init(new Log(UnixOS.UnixOsLogFilename));
    }

    /**
     * Reuses the caller's log instead of opening one named by UnixOsLogFilename.
     */
    public UnixOS(Log parentsLog) {
        init(parentsLog);
    }
}
