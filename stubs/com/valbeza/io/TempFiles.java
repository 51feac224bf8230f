// Stand-in for the framework's TempFiles: files in the installer temp dir (java.io.tmpdir),
// deleted when the JVM exits once added.
package com.valbeza.io;

import java.io.File;

public class TempFiles {
    public static File getFile(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name);
    }

    public static void add(File f) { f.deleteOnExit(); }
}
