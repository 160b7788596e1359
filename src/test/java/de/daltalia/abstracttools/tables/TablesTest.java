/*
 * Checks the tables package: ListTable storage, iteration and removal, value look-ups, ignore
 * filters that hide records, sorting with key relations, indexed look-ups, unions, projection,
 * intersection, column extension, HashedTables groups, and equality and hash codes. Most checks
 * reduce a table to its first-column values with ids(), so order is compared as well as content.
 * listTable() inserts ids 3, 1, 4, 2, which are unsorted, so every sort shows a change.
 */
package de.daltalia.abstracttools.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.tables.relations.AbstractFilter;
import de.daltalia.abstracttools.tables.relations.BinaryRelationFactory;
import de.daltalia.abstracttools.tables.relations.EqualsRelation;
import de.daltalia.abstracttools.tables.relations.NumericRelations;

class TablesTest {
	private static final Domain INT = new Domain("int", Integer.class);
	private static final Domain TEXT = new Domain("text", String.class);

	private static CartesianProduct type() {
		final CartesianProduct t = new CartesianProduct();
		t.addColumn("id", INT);
		t.addColumn("name", TEXT);
		return t;
	}

	/**
	 * Values are set by column name against the product t.
	 */
	private static DataRecord<Object> row(final CartesianProduct t, final Integer id, final String name) {
		final DataRecord<Object> r = new DataRecord<Object>(t);
		r.set("id", id, t);
		r.set("name", name, t);
		return r;
	}

	/** ids 3, 1, 4, 2 with names c, a, d, b. */
	private static ListTable<Object> listTable() {
		final CartesianProduct t = type();
		final ListTable<Object> lt = new ListTable<Object>(t);
		lt.addRecord(row(t, 3, "c"));
		lt.addRecord(row(t, 1, "a"));
		lt.addRecord(row(t, 4, "d"));
		lt.addRecord(row(t, 2, "b"));
		return lt;
	}

	private static List<Object> ids(final Iterable<DataRecord<Object>> table) {
		final List<Object> l = new ArrayList<Object>();
		for (final DataRecord<Object> r : table) {
			l.add(r.get(0));
		}
		return l;
	}

	@Test
	void listTableHoldsWalksAndRemovesRecords() {
		final ListTable<Object> lt = listTable();
		assertEquals(4, lt.size());
		assertEquals(List.of(3, 1, 4, 2), ids(lt));
		final TwoWayIterator<DataRecord<Object>> it = lt.getRecords();
		assertEquals(3, it.next().get(0));
		// peekNext shows the next record without moving the iterator.
		assertEquals(1, it.peekNext().get(0));
		assertEquals(1, it.next().get(0));
		// Unlike java.util.ListIterator, previous after returning 1 yields 3, the record before
		// the current one. remove then deletes that current record, 3.
		assertEquals(3, it.previous().get(0));
		assertFalse(it.hasPrevious());
		it.remove();
		assertEquals(List.of(1, 4, 2), ids(lt));
		assertEquals(3, lt.size());

		final CartesianProduct t = lt.getType();
		// Removal goes by equal content: a freshly built row with the same values is found and
		// removed.
		assertTrue(lt.remove((Object) row(t, 4, "d")));
		assertFalse(lt.remove((Object) row(t, 9, "z")));
		assertTrue(lt.addAll(List.of(row(t, 5, "e"), row(t, 6, "f"))));
		assertTrue(lt.removeAll(List.of(row(t, 5, "e"))));
		// retainAll keeps only records equal to one of those given, here 1; 6 was already gone.
		assertTrue(lt.retainAll(List.of(row(t, 1, "a"), row(t, 6, "f"))));
		assertEquals(List.of(1, 6), ids(lt));
		assertEquals(2, lt.toArray(new DataRecord[0]).length);
		// Two separately built tables with equal records must share a hash code.
		assertEquals(listTable().hashCode(), listTable().hashCode());
	}

	@Test
	void lookUpsGiveValuesOrNull() {
		final ListTable<Object> lt = listTable();
		// getString(column, keyColumn, keyText) returns the name where id matches "2". The key is
		// given as text even for the int column.
		assertEquals("b", lt.getString("name", "id", "2"));
		assertEquals(4, lt.getInt("id", "name", "d"));
		// getValue returns the column's value in the first record, id 3.
		assertEquals("c", lt.getValue("name"));
		assertEquals(3, lt.getFirst().get(0));
		assertEquals(4, lt.getRecordList().size());
		assertEquals(4, lt.getSubTable().size());
		// Misses give null, except getInt, which gives Integer.MIN_VALUE.
		assertNull(lt.getString("name", "id", "9"));
		assertNull(lt.getFirst("id", "9"));
		assertNull(lt.getTypedFirst("id", "9"));
		assertEquals(Integer.MIN_VALUE, lt.getInt("id", "name", "zz"));

		final CartesianProduct t = lt.getType();
		lt.addRecord(row(t, 7, null));
		// A record with a null name must not disturb the look-up of name b.
		assertEquals(1, lt.getRecordList("name", "b").size());
	}

	@Test
	void filtersHideRecordsUntilRemoved() {
		final ListTable<Object> lt = listTable();
		final EqualsRelation ones = new EqualsRelation(lt.getType(), "id", "1");
		// Matching records are hidden from size and iteration but not deleted, and removeFilter
		// brings them back.
		lt.addIgnoreFilter(ones);
		assertEquals(3, lt.size());
		assertEquals(List.of(3, 4, 2), ids(lt));
		// The manifested table holds only the three visible records.
		final Table<Object> manifested = lt.manifestIgnoreFilters();
		assertEquals(3, manifested.size());
		lt.removeFilter(ones);
		assertEquals(4, lt.size());
		// The filter id > 1 leaves 3, 4 and 2. Its sub-table for id 4, united with lt's sub-table
		// for id 2, yields 4 then 2 in union order.
		assertEquals(List.of(4, 2), ids(lt.filter(new NumericRelations.Greater(lt.getType(), "id", 1)).getSubTable("id", "4").unite(lt.getSubTable("id", "2"))));

		lt.addRecord(row(lt.getType(), -3, "m"));
		// The odd-value filter hides all odd ids, the negative -3 included, leaving 4 and 2.
		lt.addIgnoreFilter(AbstractFilter.getOddConstraint(lt, "id"));
		assertEquals(List.of(4, 2), ids(lt));
	}

	@Test
	void sortingAndIndexes() throws Exception {
		final ListTable<Object> lt = listTable();
		// Sorts ascending by id. The next sort by name uses greater-or-equal, so d, c, b, a give
		// ids 4, 3, 2, 1.
		lt.sort(BinaryRelationFactory.buildBinaryRelationOnKey("id", lt));
		assertEquals(List.of(1, 2, 3, 4), ids(lt));
		lt.sort(BinaryRelationFactory.buildBinaryRelationOnKey(BinaryRelation.getGTOERelationForComparables(), "name", lt.getType()));
		assertEquals(List.of(4, 3, 2, 1), ids(lt));
		// Indexed look-ups run on the reordered table, after sorting.
		assertEquals("c", lt.getStringIndexed("name", "id", "3"));
		assertEquals(2, lt.getUniqueIndexed("name", "b").get(0));
		assertEquals(1, lt.getIndexed("id", "1").size());
		// The clone keeps the same record order.
		final ListTable<Object> copy = (ListTable<Object>) lt.clone();
		assertEquals(ids(lt), ids(copy));
	}

	@Test
	void simpleTablesAndUnions() throws Exception {
		final CartesianProduct t = type();
		final SimpleTable<Object> big = new SimpleTable<Object>(t, listTable().getRecordList());
		final SimpleTable<Object> small = new SimpleTable<Object>(t, List.of(row(t, 5, "e")));
		// unite yields the first table's records, then the second's.
		final Table<Object> united = big.unite(small);
		assertEquals(5, united.size());
		assertEquals(List.of(3, 1, 4, 2, 5), ids(united));
		final TwoWayIterator<DataRecord<Object>> it = united.getRecords();
		for (int i = 0; i < 5; i++) {
			it.next();
		}
		assertFalse(it.hasNext());
		// After all five records the union's iterator is exhausted, and next throws.
		assertThrows(NoSuchElementException.class, it::next);

		final UnitedTable<Object> filtered = new UnitedTable<Object>(big, small);
		// The filter hides id 5, which lives only in the second part of the union.
		filtered.addIgnoreFilter(new EqualsRelation(t, "id", "5"));
		assertEquals(4, filtered.size());
		assertEquals(List.of(3, 1, 4, 2), ids(filtered));
		// Sorting a UnitedTable orders the records across both parts.
		filtered.sort(BinaryRelationFactory.buildBinaryRelationOnKey("id", t));
		assertEquals(List.of(1, 2, 3, 4), ids(filtered));
	}

	@Test
	void projectionIntersectionAndExtension() {
		final ListTable<Object> lt = listTable();
		final CartesianProduct base = lt.getType();
		// The projection puts name in the first column, so ids() reads names here.
		assertEquals(List.of("c", "a", "d", "b"), ids(lt.projection("name")));
		final ListTable<Object> other = new ListTable<Object>(base);
		other.addRecord(row(base, 4, "d"));
		// Only the record with id 4 is in both tables.
		assertEquals(List.of(4), ids(lt.intersect(other)));

		// extend returns a new product with the extra column and leaves base at two columns.
		final CartesianProduct extended = base.extend("both", TEXT);
		assertEquals(2, base.size());
		assertEquals(3, extended.size());
		// The new column joins each record's id and name, for example 3 and "c" give "3c".
		final Table<Object> ext = lt.extend(extended, GeneralFunction.stringConcatinator(), "id", "name");
		assertEquals("3c", ext.getString("both", "id", "3"));
	}

	@Test
	void removingARecordThatIsNotThereChangesNothing() {
		final CartesianProduct t = type();
		final ListTable<Object> lt = new ListTable<Object>(t);
		lt.addRecord(row(t, 5, "Eva"));
		// Removing a record that is not there leaves the size at 1.
		lt.removeRecord(row(t, 9, "Bob"));
		assertEquals(1, lt.size());

		final HashedTables h = new HashedTables(lt);
		// Group a receives two records and group b one. Removing one equal record from a leaves
		// two values in total.
		h.put("a", row(t, 5, "Eva"));
		h.put("a", row(t, 2, "Ali"));
		h.put("b", row(t, 9, "Bob"));
		h.removeValue(row(t, 5, "Eva"));
		assertEquals(2, h.valueSize());
		assertTrue(h.contains(row(t, 9, "Bob")));
	}

	@Test
	void equalProductsHashAlikeAndGroupsWithOtherKeysDiffer() {
		// Two separately built products with the same columns must be equal and hash alike, or the
		// HashSet look-up fails.
		assertTrue(new HashSet<CartesianProduct>(List.of(type())).contains(type()));

		final CartesianProduct t = type();
		final HashedTables h = new HashedTables(new ListTable<Object>(t));
		// h sees key a only through get and receives just b's record, while other holds b and c,
		// so the two must not be equal.
		h.get("a");
		h.put("b", row(t, 5, "Eva"));
		final HashedTables other = new HashedTables(new ListTable<Object>(t));
		other.put("b", row(t, 5, "Eva"));
		other.put("c", row(t, 9, "Bob"));
		assertFalse(h.equals(other));
		// keySize counts the two keys b and c.
		assertEquals(2, other.keySize());
	}

	private static List<Object> backwards(final TwoWayIterator<DataRecord<Object>> it) {
		final List<Object> l = new ArrayList<Object>();
		while (it.hasPrevious()) {
			l.add(it.previous().get(0));
		}
		return l;
	}

	@Test
	void aUnitedTableWalksBackAcrossItsParts() {
		final CartesianProduct t = type();
		final Table<Object> united = new SimpleTable<Object>(t, List.of(row(t, 5, "Eva"), row(t, 2, "Ali"), row(t, 9, "Bob")))
				.unite(new SimpleTable<Object>(t, List.of(row(t, 4, "Cem"), row(t, 7, "Dan"))));
		final TwoWayIterator<DataRecord<Object>> it = united.getRecords();
		// The parts hold 5, 2, 9 and 4, 7. Four next calls reach 4, and previous then crosses back
		// to 9 at the end of the first part.
		for (int i = 0; i < 4; i++) {
			it.next();
		}
		assertEquals(9, it.previous().get(0));
		// From 9, two next calls reach 4 and then 7. The backward walk from 7 yields 4, 9, 2, 5.
		it.next();
		it.next();
		assertEquals(List.of(4, 9, 2, 5), backwards(it));
		// The lambda reuses the same iterator, so the forward walk resumes after 5 without
		// repeating it.
		assertEquals(List.of(2, 9, 4, 7), ids(() -> it));

		// After sorting, a fresh iterator yields 2, 4, 5, 7, 9. Walking back from 9 gives 7, 5, 4,
		// 2, and forward again from 2 gives 4, 5, 7, 9.
		united.sort(BinaryRelationFactory.buildBinaryRelationOnKey("id", t));
		final TwoWayIterator<DataRecord<Object>> sorted = united.getRecords();
		assertEquals(List.of(2, 4, 5, 7, 9), ids(() -> sorted));
		assertEquals(List.of(7, 5, 4, 2), backwards(sorted));
		assertEquals(List.of(4, 5, 7, 9), ids(() -> sorted));
	}

	@Test
	void hashCodesCountOnlyVisibleRecords() {
		final CartesianProduct t = type();
		final ListTable<Object> a = new ListTable<Object>(t);
		// A filter added before the records still hides id 9 when that record is added later.
		a.addIgnoreFilter(new EqualsRelation(t, "id", "9"));
		a.addRecord(row(t, 5, "Eva"));
		a.addRecord(row(t, 9, "Bob"));
		final ListTable<Object> b = new ListTable<Object>(t);
		b.addRecord(row(t, 5, "Eva"));
		// The unions compare equal, so equality depends only on visible records: a with 9 hidden
		// matches b.
		assertEquals(b.unite(new ListTable<Object>(t)), a.unite(new ListTable<Object>(t)));

		final ListTable<Object> twiceB = new ListTable<Object>(t);
		final ListTable<Object> twiceA = new ListTable<Object>(t);
		twiceB.addAll(List.of(row(t, 1, "b"), row(t, 1, "b"), row(t, 2, "a")));
		twiceA.addAll(List.of(row(t, 1, "b"), row(t, 2, "a"), row(t, 2, "a")));
		// Both tables hold the same distinct records with different counts, 1 twice versus 2
		// twice, and must not be equal.
		assertFalse(twiceB.equals(twiceA));
	}
}
