// Stand-in for the framework's Exec: runs a command without a shell and waits for it.
package com.valbeza.runtime;

import com.valbeza.io.Log;
import java.io.File;
import java.util.Arrays;

class Exec {
    /** The command line is split at white space; there is no shell, so no redirection. */
    static int runCommand(String commandLine, String workingDir) throws Exception {
        return run(null, new File(workingDir), commandLine.trim().split("\\s+"));
    }

    /** Runs cmd in dir (null: the current one), waits, and logs command, exit code and output. */
    static int run(Log log, File dir, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        int rc = p.waitFor();
        if (log != null) log.write(Arrays.toString(cmd) + " -> " + rc + (out.isEmpty() ? "" : ": " + out));
        return rc;
    }
}
