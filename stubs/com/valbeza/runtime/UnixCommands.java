// Stand-in for the framework's UnixCommands: chmod, hard and symbolic links, and the system PATH,
// logging to the Log of the last UnixOS made.
package com.valbeza.runtime;

import com.valbeza.io.Log;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class UnixCommands {
    private static Log log;

    static void setLog(Log l) { log = l; }

    static String getSystemPath() {
        String path = System.getenv("PATH");
        return path == null ? "" : path;
    }

    /** Runs chmod, so both "755" and "u+x" work; true when it exits with 0. */
    static boolean chmod(String permissions, String fullpath) {
        try {
            return Exec.run(log, null, "chmod", permissions, fullpath) == 0;
        } catch (Exception e) {
            log.write("chmod " + fullpath + ": " + e);
            return false;
        }
    }

    static boolean ln(String existing, String linked) { return link(existing, linked, false); }

    static boolean symbolicallyLinkFile(String existing, String linked) { return link(existing, linked, true); }

    private static boolean link(String existing, String linked, boolean symbolic) {
        Path target = Paths.get(existing), link = Paths.get(linked);
        try {
            if (symbolic) Files.createSymbolicLink(link, target);
            else Files.createLink(link, target);
            log.write((symbolic ? "ln -s " : "ln ") + existing + " " + linked);
            return true;
        } catch (Exception e) {
            log.write("unable to link " + linked + " to " + existing + ": " + e);
            return false;
        }
    }
}
