// Stand-in for the framework's Log: appends lines to <java.io.tmpdir>/<name>.log (the directory is
// read when the Log is made); never throws, falls back to stderr.
package com.valbeza.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log {
    private final File file;

    public Log(String name) {
        file = new File(System.getProperty("java.io.tmpdir"), name + ".log");
    }

    public void write(String line) {
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line + System.lineSeparator());
        } catch (IOException e) {
            System.err.println(file + ": " + line);
        }
    }
}
