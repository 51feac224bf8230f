import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Filter that reads a sequence of bytes from the input stream and
// creates a String containing the same sequence, but with the
// comments all removed.
public class SourceText {
    public boolean enabled = true;
    public static String lineSeparator;
    static {
        try {
            // Falls back to "\n" when the property is absent or reading it throws.
            lineSeparator = System.getProperty("line.separator");
        } catch (RuntimeException e) {
        } finally {
          if (lineSeparator == null) {
              lineSeparator = "\n";
          }
        }
    }
    
    public String stripComments(String text) {
        int segBegin = 0;
        int input = 0;
        int blocklen = text.length();
        StringBuffer out = new StringBuffer();

        while (input <= blocklen) {
            while (input < blocklen && text.charAt(input) != '/') {
                if (text.charAt(input) == '\'') {
                    input++;
                    if (input < blocklen && text.charAt(input) == '\\') {
                        // Escape sequence: known valid formats are:
                        // uXXXX  (4-digit hex number)
                        // \000  (octal 0 through octal 377)
                        // \n  (letter code recognized by Java)
                        input = skipEscape(text, input, blocklen);
                        if (input < blocklen) {input++;} // skip end quote of the char
                    } else if (input + 2 <= blocklen) {
                        // Normal character embedded in quote mark: skip it and the end quote
                        input += 2;
                    } else {
                        // Length discrepancy
                        input = blocklen; // reject
                    }
                } else if (text.charAt(input) == '"') {
                    // Find end of Java string
                    input = skipString(text, input + 1, blocklen);
                } else {
                    ++input;
                }
            }

            if (input == blocklen) {
                out.append(text.substring(segBegin, input));
                break;
            } else if (input + 1 >= blocklen) {
                out.append(text.substring(segBegin, input));
                out.append(lineSeparator);
                break;
            }

            if (text.charAt(input + 1) == '/') {
                // line comment: drop the text up to the next line separator
                out.append(text.substring(segBegin, input));
                // The separator itself is kept, because segBegin points at it. With "\n", "a //
                // b\nc" gives "a \nc".
                segBegin = text.indexOf(lineSeparator, input);
                if (segBegin == -1) {
                    // Missing line separator at end of file
                    out.append(lineSeparator);
                    break;
                }
                input = segBegin;
            } else if (text.charAt(input + 1) == '*') {
                // KLUDGE: Append a space to prevent merger of comment-around alphanumeric chars
                out.append(text.substring(segBegin, input));
                out.append(" ");
                // block comments
                ++input;
                charloop: while (++input < blocklen) {
                    while (input < blocklen && text.charAt(input) != '*') {
                        ++input;
                    }
                    if (input == blocklen) {
                        // KLUDGE: Append a line separator to assure output ends with newline.
                        // The unterminated comment is dropped: nothing is left to copy.
                        out.append(lineSeparator);
                        segBegin = input;
                        break charloop;
                    } else if ((input + 1) == blocklen) {
                        // KLUDGE: Append a line separator to assure output ends with newline.
                        out.append(lineSeparator);
                        segBegin = input = blocklen;
                        break charloop;
                    } else if (text.charAt(input+1) == '/') {
                        // found comment close
                        segBegin = input += 2;
                        break charloop;
                    }
                }
            } else {
                // false comment start
                ++input;
            }
        }
        
        return out.toString();
    }

    /**
     * input points at the backslash. Returns the index after the escape, or blocklen if the text
     * ends first. A 'u' escape skips 'u' plus four hex digits (input + 5).
     */
    private int skipEscape(String text, int input, int blocklen) {
        input++; // pass backslash
        
        if (input < blocklen) {
            if (text.charAt(input) == 'u') {
                if (input + 5 < blocklen) {
                    input += 5;
                } else {
                    input = blocklen;
                }
            } else if (Character.isDigit(text.charAt(input))) {
                // Escaped octal value of up to three digits
                input++;
                if (input < blocklen
                        && Character.isDigit(text.charAt(input))) {
                    input++;
                    if (input < blocklen
                            && Character.isDigit(text.charAt(input))) {
                        input++;
                    }
                }
            } else {
                // standard backslash followed by known character
                input++;
            }
        }
        // else leave input at the end of the text
        return input;
    }

    /**
     * input starts just after the opening quote. Returns the index after the closing quote, or
     * blocklen for an unterminated string.
     */
    private int skipString(String text, int input, int blocklen) {
        while (input < blocklen && text.charAt(input) != '"') {
            if ( text.charAt(input) == '\\') {
                input = skipEscape(text, input, blocklen);
            } else {
                ++input;
            }
        }
        if (input == blocklen) {
            return input;
        } else {
            return input + 1;
        }
    }

    /**
     * Decodes with the platform default charset. The trailing separator gives a final line comment
     * a terminator for stripComments to find.
     */
    public String readAll(InputStream inStream) throws IOException {
        final int bufsize = 4096;
        char[] buffer = new char[bufsize];
        int bytesRead = 0;
        InputStreamReader in = new InputStreamReader(inStream); 
        StringBuffer out = new StringBuffer();
        // A read may return fewer chars than asked before the end of the stream.
        while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
            out.append(buffer, 0, bytesRead);
        }
        out.append(lineSeparator); // safety newline
        return out.toString();
    }
}
