/*
 * Tests the XML toolkit end to end: writing indented XML and reporting nesting errors, building a
 * TreeNode tree from a SAX parse and navigating it by relative paths, selecting elements with
 * XmlAccessor property expressions, and running the merge demo on two generated files while
 * capturing its standard output. Most tests share the fixed DOC document and the parse helper,
 * which builds the tree with or without namespace awareness.
 */
package de.daltalia.abstracttools.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.daltalia.abstracttools.TreeNode;
import de.daltalia.abstracttools.xml.properties.XmlAccessor;

class XmlTest {
	/**
	 * Seven elements in all (lib, two books, two titles, one note, one shelf), which is the count
	 * the "(true)" query expects; only the first book has a lang attribute and only the second has
	 * a note.
	 */
	private static final String DOC = "<lib><book id=\"1\" lang=\"de\"><title>Faust</title></book>"
			+ "<book id=\"2\"><title>Ulysses</title><note>long</note></book><x:shelf xmlns:x=\"urn:x\"/></lib>";

	/**
	 * The namespaces flag decides whether the parser splits prefixed names, so the shelf's QName
	 * and local name differ only when it is true.
	 */
	private static TreeNode parse(final String xml, final boolean namespaces) throws Exception {
		final SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(namespaces);
		final XmlToTreeHandler h = new XmlToTreeHandler(null);
		f.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), h);
		return h.getRoot();
	}

	/**
	 * Collects each element's text in list order so whole result lists can be compared with
	 * List.of.
	 */
	private static List<String> pcdata(final List<XmlElement> l) {
		final List<String> r = new ArrayList<String>();
		for (final XmlElement e : l) {
			r.add(e.getPCDATA());
		}
		return r;
	}

	@Test
	void writerIndentsAndReportsNestingErrors() throws Exception {
		final StringWriter out = new StringWriter();
		final XmlWriter w = new XmlWriter(out);
		w.setIndentation(2);
		w.writeStartTag("note id=\"1\"");
		w.writeStartTag("to");
		w.writePCData("Tove");
		w.writeEndTag("to");
		w.writeFullTag("br");
		w.writeEndTag("note");
		// close returns the problems it found; an empty list means every start tag was matched.
		assertTrue(w.close().isEmpty());
		// With indentation 2 each child element goes on its own line two spaces in, while an
		// element holding only text stays on one line.
		assertEquals("<note id=\"1\">\n  <to>Tove</to>\n  <br/>\n</note>", out.toString());

		// A mismatched end tag, a name beginning with angle brackets and tags still open at close
		// are expected to add up to three reported problems.
		final XmlWriter bad = new XmlWriter(new StringWriter());
		bad.writeStartTag("a");
		bad.writeEndTag("b");
		bad.writeStartTag("<<note>");
		bad.writeStartTag("open");
		assertEquals(3, bad.close().size());
	}

	@Test
	void parsedTreeKeepsElementsTextAndPaths() throws Exception {
		final TreeNode root = parse(DOC, false);
		final XmlElement lib = (XmlElement) root.getValue();
		// The root's children are the two books and the shelf.
		assertEquals(3, root.getNumberOfChildren());
		final List<XmlElement> titles = lib.getRelativeElements("book/title");
		assertEquals(List.of("Faust", "Ulysses"), pcdata(titles));
		assertEquals("/lib/book/title", titles.get(0).getXmlPath());
		// lib holds only elements and no text of its own, so it has no PCDATA.
		assertNull(lib.getPCDATA());
		// ".." climbs from the second title to its book, whose note is then selected.
		assertEquals(List.of("long"), pcdata(titles.get(1).getRelativeElements("../note")));
		assertEquals("de", lib.getRelativeElements("book").get(0).getAttributes().getValue("lang"));
		// A title has only text, so the wildcard finds no child elements.
		assertEquals(0, lib.getRelativeElements("book/title/*").size());

		// Position 2 counts from zero, so it is the shelf after the two books.
		final XmlElement shelf = (XmlElement) parse(DOC, true).getChildAtPosition(2).getValue();
		assertEquals("x:shelf", shelf.getQName());
		assertEquals("shelf", shelf.getName());
	}

	@Test
	void propertiesSelectElements() throws Exception {
		final XmlAccessor a = new XmlAccessor(parse(DOC, true));
		assertEquals(2, a.produce("(nameequals:'book')").size());
		assertEquals(1, a.produce("(qnameequals:'x:shelf')").size());
		// qnameequals compares the prefixed name, so the bare local name matches nothing.
		assertEquals(0, a.produce("(qnameequals:'shelf')").size());
		assertEquals(2, a.produce("(hasattribute:'id')").size());
		assertEquals(1, a.produce("(hasattributevalue:'id','2')").size());
		assertEquals(2, a.produce("(haspath:'/lib/book/title')").size());
		// Matches both titles and the note, three in all.
		assertEquals(3, a.produce("(pathmatches:'/lib/book/.*')").size());
		final Hashtable<String, String> defs = new Hashtable<String, String>();
		// The definitions table supplies the value that "#p" refers to in the expression.
		defs.put("p", "/lib/book/.*$");
		assertEquals(3, a.produce("(pathmatches:#p)", defs).size());
		assertEquals(7, a.produce("(true)").size());
		// Seven elements minus the two books leaves five.
		assertEquals(5, a.produce("(not (nameequals:'book'))").size());
		assertEquals(1, a.produce("(exists:'note',(true))").size());
		// Only the first book has titles as its sole children; the second fails because of its
		// note.
		assertEquals(1, a.produce("((nameequals:'book') and (forall:'*',(nameequals:'title')))").size());
		assertEquals(3, a.produce("((nameequals:'book') or (nameequals:'note'))").size());
		assertFalse(a.produce("(true)").isEmpty());
	}

	@Test
	void malformedPropertiesThrowParseExceptions() {
		// No tree is given, so each expression must fail while being parsed: an unclosed bracket,
		// an unknown property and an extra argument to nameequals.
		final XmlAccessor a = new XmlAccessor(null);
		assertThrows(ParseException.class, () -> a.produce("(true"));
		assertThrows(ParseException.class, () -> a.produce("(nosuch)"));
		assertThrows(ParseException.class, () -> a.produce("(nameequals:'a','b')"));
	}

	/**
	 * JUnit supplies a fresh temporary directory for each test.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes a minimal AUTOSAR package named Pkg with one SIGNAL per given name and returns the
	 * file's path.
	 */
	private String file(final String name, final String... signals) throws Exception {
		final StringBuilder s = new StringBuilder("<AUTOSAR><AR-PACKAGES><AR-PACKAGE><SHORT-NAME>Pkg</SHORT-NAME><ELEMENTS>");
		for (final String sig : signals) {
			s.append("<SIGNAL><SHORT-NAME>").append(sig).append("</SHORT-NAME></SIGNAL>");
		}
		s.append("</ELEMENTS></AR-PACKAGE></AR-PACKAGES></AUTOSAR>");
		final Path p = dir.resolve(name);
		Files.writeString(p, s.toString());
		return p.toString();
	}

	@Test
	void mergeDemoPrintsTheMergedTreeWithIdPaths() throws Exception {
		final String a = file("a.arxml", "Speed");
		final String b = file("b.arxml", "Speed", "Rpm");
		// System.out is swapped to capture what main prints; finally restores it even if main
		// throws.
		final PrintStream old = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			testXML.main(new String[] { a, b });
		} finally {
			System.setOut(old);
		}
		final String printed = out.toString(StandardCharsets.UTF_8);
		// Splitting with limit -1 keeps trailing empty pieces, so length minus one counts the
		// occurrences; Speed is in both files but must appear once after merging.
		assertEquals(1, printed.split("SIGNAL idPath=\"/Pkg/Speed\"", -1).length - 1, printed);
		assertEquals(1, printed.split("SIGNAL idPath=\"/Pkg/Rpm\"", -1).length - 1, printed);
		assertEquals(1, printed.split("AR-PACKAGE idPath=\"/Pkg\"", -1).length - 1, printed);
		assertFalse(printed.contains("idPath=\"null\""), printed);
		assertEquals(9, printed.split("idPath=").length - 1, printed);
	}
}
