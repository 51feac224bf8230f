// Stand-in for the framework's WindowsUtils: temp file names, run-and-wait, the Windows-commands
// log <java.io.tmpdir>/wincmds.log, and the last error.
package com.valbeza.runtime;

import com.valbeza.io.Log;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

class WindowsUtils {
    static String lastError;
    static Exception lastException;

    static String getTempDir() { return System.getProperty("java.io.tmpdir"); }

    static String tempFilename(String name) { return new File(getTempDir(), name).getPath(); }

    /** Runs and waits; a non-zero exit code becomes an IOException. */
    static void runCommand(String[] cmd) throws Exception {
        int rc = Exec.run(new Log("wincmds"), null, cmd);
        if (rc != 0) throw new IOException(Arrays.toString(cmd) + " exited with " + rc);
    }

    static void log(String message) { new Log("wincmds").write(message); }

    static void log(Exception e) { log(e.toString()); }

    static void rememberError(String message, Exception e) {
        lastError = message;
        lastException = e;
        log(message);
        log(e);
    }
}
