/*
 * JFileChooser filter that shows every directory, so the user can browse, plus files whose
 * extension from FileUtils.getExtension is exactly "sgf", matched case-sensitively.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SgfFileFilter extends FileFilter {

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = FileUtils.getExtension(f);
        // A file with no extension gives null here and is rejected.
        if (extension != null) {
            if (extension.equals("sgf")) {
                	return true;
            } else {
                return false;
            }
        }

        return false;
    }

    //The description of this filter
    public String getDescription() {
        return "SGF Files";
    }
}
