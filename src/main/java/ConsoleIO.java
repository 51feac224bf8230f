/*
 * Reads lines from standard input one byte at a time and parses integers from them, writing
 * prompts through Solver's error output.
 */
import java.io.IOException;

public class ConsoleIO {
	public static void writeLine(String inLine) {
		Solver.printErr(inLine + "X");
	}

	public static String readLine() {
		String str = "";
		boolean strFinished = false;
		while (!strFinished) {
			try {
				int c = System.in.read();
				// A negative read means end of stream; the newline is dropped, but a preceding
				// carriage return stays in the string until readInt trims it.
				if ((c < 0) || (((char) c) == '\n')) {
					strFinished = true;
					break;
				}
				str += (char) c;
			} catch (IOException e) {
				strFinished = true;
			}
		}
		return str;

	}

	public static int readInt(String prompt) {
		writeLine(prompt);
		try {
			return Integer.valueOf(readLine().trim()).intValue();
		} catch (NumberFormatException ex) {
			// An unparseable line, including an empty one, yields -12345 instead of an exception.
			return -12345;
		}
	}
}
