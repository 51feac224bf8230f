import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import javax.swing.JOptionPane;

public class SystemBrowser {
	/**
	 * Hands url to the desktop's browser. A file URL whose file does not exist is looked up under
	 * the working directory, so "file:///html/doc/index.html" finds user.dir/html/doc/index.html.
	 * If no browser can be started, a message says where to point one.
	 */
	public static void openUrl(String url) {
		String target = url;
		try {
			URI uri = new URI(url);
			if ("file".equals(uri.getScheme())) {
				File file = new File(uri.getPath());
				if (!file.exists()) {
					file = new File(System.getProperty("user.dir"), uri.getPath());
				}
				uri = file.toURI();
				target = file.getPath();
			}
			Desktop.getDesktop().browse(uri);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(Solver.mainWindow,
				"Could not start the system browser.\n" +
				"Please point your browser to:\n" + target);
		}
	}
}
