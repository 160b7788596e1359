/*
 * Checks CsvReader.read on files written to a temporary directory: Windows line ends, quoted
 * fields that hold separators and line breaks, blank lines, and trailing empty values. It also
 * checks sorting of the resulting DataCollection by a key and the console output of main. column()
 * collects one key's values in record order.
 */
package de.daltalia.abstracttools.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvReaderTest {
	@TempDir
	Path dir;

	/**
	 * Writes the content as UTF-8 and returns the path as a string, since read takes a file name.
	 */
	private String write(final String name, final String content) throws Exception {
		final Path p = dir.resolve(name);
		Files.write(p, content.getBytes(StandardCharsets.UTF_8));
		return p.toString();
	}

	private static List<String> column(final DataCollection c, final String key) {
		final List<String> l = new ArrayList<String>();
		for (final DataRecord r : c.getRecordList()) {
			l.add(r.get(key));
		}
		return l;
	}

	@Test
	void windowsLineEndsAndNumericSort() throws Exception {
		// The separator is ";" and the record end is "\n". The \r before each \n must leak into
		// neither keys nor values.
		final DataCollection c = CsvReader.read(write("w.csv", "name;count\r\nb;10\r\na;9\r\nc;100\r\n"), ";", "\n");
		assertEquals(List.of("name", "count"), c.getKeys());
		assertEquals(List.of("10", "9", "100"), column(c, "count"));
		// Sorting by count orders 9, 10, 100 numerically. A text sort would give 10, 100, 9, and
		// so names b, c, a.
		c.sort("count");
		assertEquals(List.of("a", "b", "c"), column(c, "name"));
		c.sort("name");
		assertEquals(List.of("a", "b", "c"), column(c, "name"));
		// toString writes each record as "key: value;" pairs followed by a newline.
		assertEquals("name: a;count: 9;\nname: b;count: 10;\nname: c;count: 100;\n", c.toString());
	}

	@Test
	void quotedFieldsHoldSeparatorsAndLineBreaks() throws Exception {
		// The quoted field spans a ";" and a newline but counts as one value, so only two records
		// result.
		final DataCollection c = CsvReader.read(write("q.csv", "id;text;note\n1;\"a;b\nc\";x\n2;plain;y\n"), ";", "\n");
		assertEquals(2, c.size());
		assertEquals(List.of("a;b\nc", "plain"), column(c, "text"));
		assertEquals(List.of("x", "y"), column(c, "note"));

		// Blank lines are skipped, and a line ending in the separator yields an empty string
		// rather than null.
		final DataCollection b = CsvReader.read(write("b.csv", "k;v\n1;a\n\n2;b\n3;\n\n"), ";", "\n");
		assertEquals(List.of("1", "2", "3"), column(b, "k"));
		assertEquals(List.of("a", "b", ""), column(b, "v"));
	}

	@Test
	void mainPrintsTheNamedFile() throws Exception {
		final String file = write("m.csv", "k;v\n1;eins\n");
		final PrintStream old = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a capture stream and restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			CsvReader.main(new String[] { file });
		} finally {
			System.setOut(old);
		}
		// main prints the collection followed by one extra newline.
		assertEquals("k: 1;v: eins;\n\n", out.toString(StandardCharsets.UTF_8));
	}
}
