/*
 * Round-trips records through a live database. A table is created from a CartesianProduct, rows
 * are copied in from a SimpleTable, and rows are read back both by building a table from a
 * ResultSet and by re-reading into an existing table. The columns cover integer, text of at most
 * 20, real and date types. The rows include an apostrophe and a null.
 */
package de.daltalia.abstracttools.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs against a MariaDB server. The connection URL comes from the system property mariadb.url or
 * the environment variable MARIADB_URL; the default is the server that .ci/run starts on loopback.
 */
class DatabaseTest {
	private static String url() {
		// The system property wins. The environment variable serves as its default, and the fixed
		// URL is used only when both are absent.
		final String url = System.getProperty("mariadb.url", System.getenv("MARIADB_URL"));
		return url != null ? url : "jdbc:mariadb://127.0.0.1:3306/abstracttools?user=tools&password=tools";
	}

	private static CartesianProduct type() {
		final CartesianProduct t = new CartesianProduct();
		t.addColumn("id", new Domain("int", Integer.class));
		t.addColumn("name", new Domain("text", String.class, 20));
		t.addColumn("price", new Domain("real", Double.class));
		t.addColumn("day", new Domain("date", Date.class));
		return t;
	}

	private static DataRecord<Object> row(final CartesianProduct t, final Object... values) {
		final DataRecord<Object> r = new DataRecord<Object>(t);
		for (int i = 0; i < values.length; i++) {
			// Values are set by column position, so they must follow the column order of type().
			r.set(i, values[i]);
		}
		return r;
	}

	private static ResultSet query(final Connection con, final String sql) throws Exception {
		// The ResultSet is scrollable and read-only.
		return con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sql);
	}

	@Test
	void createInsertAndLoadBack() throws Exception {
		final CartesianProduct t = type();
		final List<DataRecord<Object>> rows = List.of(
				row(t, 1, "eins", 1.5, Date.valueOf("2024-01-02")),
				row(t, 2, "zwei's", 2.25, Date.valueOf("2024-02-03")),
				row(t, 3, null, -3.0, Date.valueOf("2024-03-04")));
		try (Connection con = DriverManager.getConnection(url())) {
			try (Statement s = con.createStatement()) {
				// Dropping the table first lets the test run again on a database left over from an
				// earlier run.
				s.executeUpdate("DROP TABLE IF EXISTS tabletest");
			}
			// "id" is passed as the key column.
			t.createTableInDatabase(con, "tabletest", "id");
			new SimpleTable<Object>(t, rows).copyToDatabase(con, "tabletest");

			final SimpleTable<Object> firstTwo = new SimpleTable<Object>(t,
					query(con, "SELECT * FROM tabletest WHERE id <= 2 ORDER BY id"));
			assertEquals(2, firstTwo.size());
			// The apostrophe in the stored name survives the insert and the select.
			assertEquals("zwei's", firstTwo.getString("name", "id", "2"));

			// Re-reading gives 3 records, not 2 + 3 = 5, so readDataFromResultSet replaces the
			// earlier content.
			firstTwo.readDataFromResultSet(query(con, "SELECT * FROM tabletest ORDER BY id"));
			assertEquals(3, firstTwo.size());
			// The loaded records equal the originals, null name and dates included.
			assertEquals(rows, firstTwo.getRecordList());
		}
	}
}
