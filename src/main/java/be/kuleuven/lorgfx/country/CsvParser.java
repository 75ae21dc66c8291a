package be.kuleuven.lorgfx.country;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashSet;

/**
 * Reads semicolon-separated lines one at a time. Fields of the current line are taken left to
 * right through a cursor, so the order of next/skip calls decides which column is read.
 */
public class CsvParser {

    private final BufferedReader reader;

    private String line;
    /**
     * Start of the next unread field in line. It is reset to 0 by startLine.
     */
    private int fromIndex;
    private int toIndex;

    public CsvParser(BufferedReader reader) {
        this.reader = reader;
    }

    public CsvParser(String filePath, boolean skipFirstLine) {
        BufferedReader tmpReader = null;
        try {
            tmpReader = new BufferedReader(new FileReader(filePath));
            // With skipFirstLine set, a header row is read and dropped here, before any startLine
            // call.
            if (skipFirstLine)
                tmpReader.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        this.reader = tmpReader;
    }

    public CsvParser(InputStreamReader inputStreamReader, boolean skipFirstLine) {
        this.reader = new BufferedReader(inputStreamReader);

        if (skipFirstLine) {
            try {
                reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before next, peek or skip on each line. It returns false at end of input or
     * after a read error, which is printed, not thrown.
     */
    public boolean startLine() {
        try {
            line = reader.readLine();
            fromIndex = 0;
            return line != null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void skipLine() {
        try {
            reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String next() {
        // The last field has no trailing ';', so it ends at the line end. For "a;b;c", the calls
        // return "a", "b", "c", and fromIndex goes 2, 4, 6.
        toIndex = line.indexOf(';', fromIndex);
        if (toIndex == -1)
            toIndex = line.length();
        // Calling next again after the last field starts past the line end and gives "", as for an
        // empty field.
        String str = line.substring(Math.min(fromIndex, toIndex), toIndex);
        fromIndex = toIndex + 1;
        return str;
    }

    /**
     * Same lookup as next, but the cursor is not moved.
     */
    public String peek() {
        int tmpToIndex = line.indexOf(';', fromIndex);
        if (tmpToIndex == -1)
            tmpToIndex = line.length();
        return line.substring(Math.min(fromIndex, tmpToIndex), tmpToIndex);
    }

    public int nextInt() {
        return Integer.parseInt(next());
    }

    public double nextDouble() {
        // Accepts a decimal comma, so "3,5" parses as 3.5.
        return Double.parseDouble(next().replace(',', '.'));
    }

    public boolean nextBoolean() {
        // Any text other than "true", in any case, yields false.
        return Boolean.parseBoolean(next());
    }

    public CsvParser skip(int n) {
        for (int i = 0; i < n; i++) {
            skipNext();
        }
        return this;
    }

    public CsvParser skipNext() {
        fromIndex = line.indexOf(';', fromIndex) + 1;
        return this;
    }

    public String currentLine() {
        return line;
    }

    public void printCurrentLine() {
        System.out.println(line);
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the number of lines read from the reader, or returns -1 on a read error.
     * Also automatically closes the buffered reader.
     */
    public static int countRows(BufferedReader reader) {
        try {
            int linesCount = 0;

            String line = reader.readLine();
            while (line != null) {
                linesCount++;
                line = reader.readLine();
            }

            reader.close();

            return linesCount;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Since each column appears only once on each line (otherwise multiple columns would
     * have inserted an additional empty ';'), we can split the whole line on ';'
     */
    public static int countColumns(BufferedReader reader) {
        try {
            // Only the next line is read, and the reader stays open. String.split drops trailing
            // empty fields, so "a;b;;" counts 2. With no line left the count is 0.
            String line = reader.readLine();
            return line == null ? 0 : line.split(";").length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Gets the set of items on a Csv column given its index. Closes the reader afterwards.
     */
    public static HashSet<String> getColumnValues(BufferedReader reader, int cIndex) {
        HashSet<String> values = new HashSet<>();

        CsvParser parser = new CsvParser(reader);
        // cIndex is zero-based: the first next gives column 0 and the loop advances cIndex more
        // times. For cIndex 2 on "a;b;c" the value is "c", and on a shorter line "". Repeated
        // values collapse in the set.
        while (parser.startLine()) {
            String s = parser.next();
            for (int i = 0; i < cIndex; i++) {
                s = parser.next();
            }
            values.add(s);
        }
        parser.close();

        return values;
    }

}
