// Stand-in for the framework's LangUtilities: getResourceAsFile copies the class-path resource
// named like the file (e.g. WinCmds.exe) to that path; null when absent or on failure.
package com.valbeza.lang;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LangUtilities {
    public static File getResourceAsFile(String path) {
        File f = new File(path);
        try (InputStream in = LangUtilities.class.getResourceAsStream("/" + f.getName())) {
            if (in == null) return null;
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return f;
        } catch (Exception e) {
            return null;
        }
    }
}
