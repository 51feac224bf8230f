import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Developer tool behind "RemoveText from source code...". Each .java file of a folder the user
 * picks is copied into its subfolder "stripped" without comments (SourceText.stripComments) and
 * without the debug write statements below. The original files are not changed.
 */
public class SourceRewriter {
	public static String[] writeCalls = {"Solver.printErrLine", "Solver.printErr"};
	public static int removedCount = 0;

	/**
	 * Errors go to the error dialog, so nothing is thrown out of the menu handler.
	 */
	public static void stripWriteCalls() {
		try {
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			chooser.setDialogTitle("Folder with the .java files");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(Solver.mainWindow) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File dir = chooser.getSelectedFile();
			File outDir = new File(dir, "stripped");
			outDir.mkdirs();
			SourceText filter = new SourceText();
			File[] files = dir.listFiles();
			int fileCount = 0;
			removedCount = 0;
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isFile() || !files[i].getName().endsWith(".java")) {
					continue;
				}
				FileInputStream in = new FileInputStream(files[i]);
				String text;
				try {
					text = filter.readAll(in);
				} finally {
					in.close();
				}
				text = removeCalls(filter.stripComments(text));
				FileWriter out = new FileWriter(new File(outDir, files[i].getName()));
				try {
					out.write(text);
				} finally {
					out.close();
				}
				fileCount++;
			}
			JOptionPane.showMessageDialog(Solver.mainWindow,
				fileCount + " files written to " + outDir.getPath() + ", " + removedCount + " write calls removed.");
		} catch (Throwable e) {
			BoardRenderer.showErrorDialog(e, "");
		}
	}

	/**
	 * Replaces each statement calling one of writeCalls by an empty statement ";", so an if or a
	 * loop whose body it was keeps a body. String and char literals are skipped.
	 */
	public static String removeCalls(String text) {
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '"' || c == '\'') {
				int end = skipLiteral(text, i);
				out.append(text.substring(i, end));
				i = end;
				continue;
			}
			int end = callEnd(text, i);
			if (end != -1) {
				out.append(';');
				removedCount++;
				i = end;
				continue;
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	/**
	 * Index after the literal that starts with the quote at start.
	 */
	private static int skipLiteral(String text, int start) {
		char quote = text.charAt(start);
		int i = start + 1;
		while (i < text.length() && text.charAt(i) != quote) {
			if (text.charAt(i) == '\\') {
				i++;
			}
			i++;
		}
		return Math.min(i + 1, text.length());
	}

	/**
	 * If a write call statement starts at start, the index after its ';', else -1.
	 */
	private static int callEnd(String text, int start) {
		if (start > 0 && (Character.isJavaIdentifierPart(text.charAt(start - 1)) || text.charAt(start - 1) == '.')) {
			return -1;
		}
		for (int k = 0; k < writeCalls.length; k++) {
			if (!text.startsWith(writeCalls[k], start)) {
				continue;
			}
			int i = start + writeCalls[k].length();
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (i == text.length() || text.charAt(i) != '(') {
				continue;
			}
			i++;
			int depth = 1;
			while (i < text.length() && depth > 0) {
				char c = text.charAt(i);
				if (c == '"' || c == '\'') {
					i = skipLiteral(text, i);
					continue;
				}
				if (c == '(') {
					depth++;
				}
				if (c == ')') {
					depth--;
				}
				i++;
			}
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (depth == 0 && i < text.length() && text.charAt(i) == ';') {
				return i + 1;
			}
		}
		return -1;
	}
}
