/*
 * Asks the WinCmds.exe helper for Windows directory names. Each public method passes a helper
 * command name to getDirName, which runs the helper with the quoted temp directory and returns the
 * trimmed first line of windir.txt. It extends WindowsCmdFile to reach the protected
 * getCommandProgramFilename.
 */
package com.valbeza.runtime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 *
 * Class for Windows directories, such as the Windows folder name.
 *
 */
public class WindowsDirs extends WindowsCmdFile implements WindowsConstants {

    public static String getWindowsDirectory() {

        return getDirName("windir");
    }

    public static String getProgramManagerDirectory() {

        return getDirName("progmandir");
    }

    /**
     * @param dirCommand name of the command in WinCmds.exe that returns the
     * directory name we're looking for
     */
    private static final String getDirName(String dirCommand) {
        // Stays null when not on Windows, or when the run or the read fails. Those errors are
        // recorded through WindowsUtils.rememberError rather than thrown.
        String dirName = null;
        if (OS.isWindows()) {
            String[] command = new String[] { getCommandProgramFilename(), dirCommand,
                                 "\"" + WindowsUtils.getTempDir() + '"'};
            try {
                WindowsUtils.runCommand(command);
                String resultsFilename = WindowsUtils.tempFilename("windir.txt");
                try {
                    java.io.File resultsFile = new java.io.File(resultsFilename);
                    java.io.FileReader fr = new java.io.FileReader(resultsFile);
                    java.io.BufferedReader in = new java.io.BufferedReader(fr);
                    String line = in.readLine();
                    if (line != null) {
                        dirName = line.trim();
                    }
                    fr.close();
                    in.close();
                    resultsFile.delete();
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to read " + resultsFilename, e);
                }
            } catch (Exception e) {
                WindowsUtils.rememberError("Unable to execute command " + command, e);
            }
        }

        return dirName;
    }

}
