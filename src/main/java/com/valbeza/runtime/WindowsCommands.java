/*
 * Gets Windows system information by running a command that writes its answer to a file in the
 * temp directory, then reading back that file's first line and deleting it. The system path comes
 * from the shell's path command redirected to a file. Free disk space and short names come from
 * the WinCmds.exe helper located by WindowsCmdFile, and their results are read from winspace.txt
 * and winsname.txt. Each method logs or remembers failures instead of throwing, and returns a
 * fallback value.
 */
package com.valbeza.runtime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 *
 * Class for Windows specific commands, such as reading the system path.
 *
 */
public class WindowsCommands implements WindowsConstants {

    /**
     * Returns null if the command fails, the output file cannot be read, or its first line is
     * missing.
     */
    public static String getSystemPath() {
        String systemPath = null;

        try {
            String TempFilename = "zos.zos";
            String PathVariable = "path";
            String tempFullname = WindowsUtils.tempFilename(TempFilename);
            // The command has the form "path >" plus the temp file name in quotes, so a name with
            // spaces stays one redirect target.
            String cmd = PathVariable + " >\"" + tempFullname + "\"";

            // redirect the output of "path" to a temp file and read it back
            Exec.runCommand(cmd, WindowsUtils.getTempDir());

            // The inner try separates read failures from command failures. Both are only logged,
            // leaving systemPath as it stood.
            try {
                java.io.File resultsFile = new java.io.File(tempFullname);
                java.io.FileReader fr = new java.io.FileReader(resultsFile);
                java.io.BufferedReader in = new java.io.BufferedReader(fr);
                String line = in.readLine();
                if (line != null) {
                    String PathPrefix = PathVariable + "=";
                    systemPath = line.trim();
                    // Lowercasing is only for the prefix test, so the returned path keeps its
                    // case. For example, PATH=C:\Windows;C:\Tools matches path= and yields
                    // C:\Windows;C:\Tools.
                    line = line.toLowerCase();
                    if (line.startsWith(PathPrefix)) {
                        systemPath = systemPath.substring(PathPrefix.length());
                    }
                    WindowsUtils.log("system path: " + systemPath);
                }
                fr.close();
                in.close();
                resultsFile.delete();
            } catch (Exception e) {
                WindowsUtils.log("Unable to get system path");
                WindowsUtils.log(e);
            }
        } catch (Exception e) {
            WindowsUtils.log("Unable to get the system's path");
            WindowsUtils.log(e);
        }

        return systemPath;
    }

    /**
     * Returns -1 when not on Windows, when the helper run or the file read fails, or when the
     * first line is missing or not a whole number. Failures are recorded with
     * WindowsUtils.rememberError.
     */
    public static Long getFreeDiskSpace(String rootPath) {
        Long freeDiskSpace = new Long(-1);
        if (OS.isWindows()) {
            // The path arguments are wrapped in double quotes so a root or temp directory with
            // spaces reaches the helper as one argument.
            String[] command = {WindowsCmdFile.getCommandProgramFilename(), "freespace",
                                "\"" + rootPath + '"',
                                "\"" + WindowsUtils.getTempDir() + '"'};
            try {
                WindowsUtils.runCommand(command);
                String resultsFilename = WindowsUtils.tempFilename("winspace.txt");
                try {
                    java.io.File resultsFile = new java.io.File(resultsFilename);
                    java.io.FileReader fr = new java.io.FileReader(resultsFile);
                    java.io.BufferedReader in = new java.io.BufferedReader(fr);
                    String line = in.readLine();
                    // Closed and deleted before parsing, so a line that is not a number leaves
                    // no open reader or temp file behind.
                    fr.close();
                    in.close();
                    resultsFile.delete();
                    if (line != null) {
                        // Whitespace is trimmed before parsing, so a first line of " 52428800 "
                        // gives 52428800.
                        freeDiskSpace = new Long(Long.parseLong(line.trim()));
                    }
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to read " + resultsFilename, e);
                }
            } catch (Exception e) {
                WindowsUtils.rememberError("Unable to execute command " + command, e);
            }
        }
        return freeDiskSpace;
    }

    /**
     *  @param path fullpath of existing file or folder
     *  @return ancient short path, or path if it could not be found
     */
    public static String getAncientShortPath(String path) {
        // Starts as the input, so every failure path returns the path unchanged.
        String ancientPath = path;

        java.io.File f = new java.io.File(path);
        if (f.exists() && OS.isWindows()) {
            boolean ok = false;

            String cmdFilename = WindowsCmdFile.getCommandProgramFilename();
            // An empty name means the helper could not be found. In that case ok stays false and
            // no results file is read.
            if (cmdFilename != null && cmdFilename.length() > 0) {
                String[] command = {cmdFilename, "shortname",
                                    "\"" + path + '"',
                                    "\"" + WindowsUtils.getTempDir() + '"'};
                try {
                    WindowsUtils.runCommand(command);
                    ok = true;
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to execute command " + command, e);
                    ok = false;
                }
            }

            // winsname.txt is read only after the helper ran without throwing.
            if (ok) {
                try {
                    java.io.File resultsFile = new java.io.File(WindowsUtils.tempFilename("winsname.txt"));
                    java.io.FileReader fr = new java.io.FileReader(resultsFile);
                    java.io.BufferedReader in = new java.io.BufferedReader(fr);
                    String line = in.readLine();
                    if (line != null) {
                        ancientPath = line.trim();
                    }
                    fr.close();
                    in.close();
                    resultsFile.delete();
                } catch (Exception e) {
                    WindowsUtils.rememberError("Unable to read " + WindowsCmdFile.getCommandProgramFilename(), e);
                }
            }
        } else {
            ancientPath = path;
        }

        return ancientPath;
    }

}
