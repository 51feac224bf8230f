/*
 * Compares version strings part by part, splitting on '.', '-', '_', ':' and space. Parts that are
 * numbers compare by integer difference. A part that is not a number shows an error dialog and
 * falls back to string order. When one string runs out of parts first, it counts as smaller, so
 * "1.2" sorts before "1.2.1". compareVersions wraps both strings and compares them.
 */
import java.util.StringTokenizer;

public class VersionString implements Comparable {
	private String text;

	public static int compareVersions(String s1, String s2) {
		return new VersionString(s1).compareTo(new VersionString(s2));
	}

	public int compareTo(Object o) {
		VersionString v2 = (VersionString)o;
		StringTokenizer t1 = new StringTokenizer(text,".-_: ");
		StringTokenizer t2 = new StringTokenizer(v2.text,".-_: ");
		int result = 0;
		while (result == 0) {
			if (!t1.hasMoreTokens() && !t2.hasMoreTokens()) {
				return 0;
			}
			if (!t2.hasMoreTokens())
				return 1;
			if (!t1.hasMoreTokens()) {
				return -1;
			}
			String sub1 = t1.nextToken();
			String sub2 = t2.nextToken();
			try {
				// For "1.10" against "1.9", the second parts give 10-9 = 1, so the first is larger
				// even though it is smaller as a string.
				result = Integer.parseInt(sub1) - Integer.parseInt(sub2);
			} catch (NumberFormatException e) {
				BoardRenderer.showErrorDialog(e, "Parsing problem during Java version check");
				result = sub1.compareTo(sub2);
			}
		}
		return result;
	}

	public String toString() {
		return text;
	}

	public VersionString(String s) {
		text = s;
	}
}
