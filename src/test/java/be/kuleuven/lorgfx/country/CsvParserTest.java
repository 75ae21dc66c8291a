/*
 * Checks CsvParser on in-memory text. It covers the cursor API that walks semicolon-separated
 * fields line by line, and the static helpers that count rows and columns and collect one column's
 * distinct values.
 */
package be.kuleuven.lorgfx.country;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CsvParserTest {

    private static BufferedReader reader(String text) {
        return new BufferedReader(new StringReader(text));
    }

    @Test
    void readsFieldsThroughTheCursor() {
        // startLine moves to the next line and returns false once input ends; peek reads without
        // moving, skip(1) passes over true and returns the parser for chaining, and 3,5 parses as
        // 3.5 with a decimal comma.
        CsvParser parser = new CsvParser(reader("a;1;3,5;true;x\nlast"));
        assertTrue(parser.startLine());
        assertEquals("a", parser.peek());
        assertEquals("a", parser.next());
        assertEquals(1, parser.nextInt());
        assertEquals(3.5, parser.nextDouble());
        assertEquals("x", parser.skip(1).next());
        assertTrue(parser.startLine());
        assertEquals("last", parser.next());
        assertFalse(parser.startLine());
    }

    @Test
    void countsAndCollectsColumns() {
        // A trailing newline adds no row, and in a;b;; the empty trailing fields are not counted.
        assertEquals(3, CsvParser.countRows(reader("a;b\nc;d\ne;f\n")));
        assertEquals(2, CsvParser.countColumns(reader("a;b;;\nc")));
        // Values come back as a set, so the repeated b in column 1 appears once; the blank line
        // and the one-field line c each give the empty string.
        assertEquals(Set.of("b", "d"), CsvParser.getColumnValues(reader("a;b;c\nx;d;y\nz;b;w"), 1));
        assertEquals(Set.of("b", ""), CsvParser.getColumnValues(reader("a;b\n\nc"), 1), "short lines");
        // Opening a file name that does not exist fails with the unchecked UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> new CsvParser("missing.csv", false));
    }
}
