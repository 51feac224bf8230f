// Stand-in for the framework's FileSystem: removeDirectory deletes a tree; symbolic links are
// removed, never followed; an absent path is fine.
package com.valbeza.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;

public class FileSystem {
    public static void removeDirectory(File dir) throws IOException {
        if (Files.isDirectory(dir.toPath(), LinkOption.NOFOLLOW_LINKS)) {
            for (File f : dir.listFiles()) removeDirectory(f);
        }
        Files.deleteIfExists(dir.toPath());
    }
}
