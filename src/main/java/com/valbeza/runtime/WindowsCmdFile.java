/*
 * Finds the WinCmds.exe helper by making it available as a temp file the first time it is needed,
 * then caches the File in a static field so later lookups reuse it. getCommandProgramFilename
 * gives the path for building command lines, or an empty string when not on Windows or when the
 * helper cannot be produced.
 */
package com.valbeza.runtime;

import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;

import java.io.File;

/**
 * This class is used to locate WinCmds.exe, a helper program we need
 * to execute some useful Windows commands.
 *
 */
public class WindowsCmdFile implements WindowsConstants {

    /**
     * Stays null until the helper is found, so a failed lookup is retried on the next call.
     */
    protected static File commandProgram = null;

    protected static String getCommandProgramFilename() {
        String filename = "";

        if (OS.isWindows()) {

            if (commandProgram == null) {
                getCommandProgram();
            }
            if (commandProgram != null) {
                try {
                    filename = commandProgram.getCanonicalPath();
                } catch (Exception e) {
                    filename = commandProgram.getAbsolutePath();
                }
            }
        }

        WindowsUtils.log("commandProgramFilename is " + filename);
        return filename;
    }

    protected static File getCommandProgram() {

        if (OS.isWindows()      &&
                commandProgram == null)   {

            commandProgram = getCommandFile();
        }

        return commandProgram;
    }

    private static final File getCommandFile() {
        File commandFile = null;
        // Look for the resource file, and make it available as a temp file
        File f = com.valbeza.io.TempFiles.getFile("WinCmds.exe");
        // Only a missing temp file triggers extraction: it is registered with TempFiles, then
        // getResourceAsFile is asked to produce it at that path, and existence is checked again
        // below.
        if (f != null && !f.exists()) {
            com.valbeza.io.TempFiles.add(f);
            LangUtilities.getResourceAsFile(f.getPath());
        }
        if (f != null && f.exists()) {
            commandFile = f;
            WindowsUtils.log("getCommandFile() is " + commandFile.getPath());
        } else {
            WindowsUtils.log("unable to getCommandFile()");
        }
        
        return commandFile;
    }
}
