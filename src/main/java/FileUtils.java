import java.io.File;

public class FileUtils {
	/**
	 * The text after the last '.' of the file name, or null when there is none.
	 */
	public static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1) {
			return name.substring(i + 1);
		}
		return null;
	}
}
