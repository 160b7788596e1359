/*
 * Checks that CategoryTree files objects under one node per category value, nested in the order a
 * category comparator gives. It also checks that disabling and re-enabling a category, and
 * removing objects, reshape the tree. Each test object carries one value for "sex" and one for
 * "age", and ORDER puts "sex" above "age".
 */
package de.daltalia.abstracttools.categoryTree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.daltalia.abstracttools.BinaryRelation;

class CategoryTreeTest {
	private static final List<String> ORDER = List.of("sex", "age");

	/**
	 * A minimal category: the identifier comes from the constructor, the name is derived from it,
	 * and comparison goes by identifier. compareTo casts its argument, so it works only against
	 * other Category instances.
	 */
	private static class Category implements ICategory {
		private final String id;

		Category(final String id) {
			this.id = id;
		}

		public String getIdentifier() {
			return id;
		}

		public String getName() {
			return "name of " + id;
		}

		public BinaryRelation objectRelation() {
			return BinaryRelation.getLTRelationForComparables();
		}

		public int compareTo(final Object o) {
			return id.compareTo(((Category) o).id);
		}
	}

	private static final Category SEX = new Category("sex");
	private static final Category AGE = new Category("age");

	private static AbstractCategorizedObject person(final String sex, final String age) {
		final AbstractCategorizedObject o = new AbstractCategorizedObject();
		o.addCategory(SEX, sex);
		o.addCategory(AGE, age);
		return o;
	}

	private static CategoryTree tree() {
		// Categories are ranked by their position in ORDER, so "sex" (0) comes before "age" (1).
		// An identifier missing from ORDER gets -1 from indexOf and ranks first.
		return new CategoryTree(new ICategoryOrder() {
			public int compare(final ICategory c1, final ICategory c2) {
				return ORDER.indexOf(c1.getIdentifier()) - ORDER.indexOf(c2.getIdentifier());
			}

			// A category succeeds another only if it lies strictly later in ORDER.
			public boolean IsSuccessor(final ICategory pred, final ICategory succ) {
				return compare(pred, succ) < 0;
			}
		}, "info");
	}

	@Test
	void objectsAreSortedByTheirCategories() {
		final CategoryTree t = tree();
		final AbstractCategorizedObject m30 = person("m", "30");
		final AbstractCategorizedObject m40 = person("m", "40");
		final AbstractCategorizedObject f30 = person("f", "30");
		t.add(m30);
		t.add(m40);
		t.add(f30);
		// The two sex values m and f give two children under the root.
		assertEquals(2, t.getRootNode().getNumberOfChildren());
		// Child names join the category identifier and the value with "|", and the static getters
		// below split them back apart.
		final CategoryTreeNode male = (CategoryTreeNode) t.getRootNode().getChildWithName("sex|m");
		assertEquals("sex", CategoryTree.getCategoryIdentifier(male));
		assertEquals("m", CategoryTree.getCategorization(male));
		assertEquals("name of sex", CategoryTree.getCategoryName(male));
		// Under m, the ages 30 and 40 give two child nodes.
		assertEquals(2, male.getNumberOfChildren());
		// m40 is reached through two category nodes, one on each level.
		assertEquals(2, t.getCategoryNodesForObject(m40).size());
		assertEquals(3, t.getAllCategorizedObjects().size());
	}

	@Test
	void aDisabledCategoryCanBeEnabledAgain() {
		final CategoryTree t = tree();
		t.add(person("m", "30"));
		// With "age" disabled, the first child under sex|m is the object itself, not an age node.
		t.disableCategory("age");
		final CategoryTreeNode male = (CategoryTreeNode) t.getRootNode().getChildWithName("sex|m");
		assertTrue(CategoryTree.isCategorizedObject((CategoryTreeNode) male.getChildAtPosition(0)));
		t.enableCategory("age");
		// The node is fetched again from the root after enabling, and the age level shows up again
		// under it.
		final CategoryTreeNode again = (CategoryTreeNode) t.getRootNode().getChildWithName("sex|m");
		assertEquals("age|30", again.getChildAtPosition(0).getName());
	}

	@Test
	void removingTheLastObjectEmptiesTheTree() {
		final CategoryTree t = tree();
		final AbstractCategorizedObject a = person("m", "30");
		final AbstractCategorizedObject b = person("m", "40");
		t.add(a);
		t.add(b);
		t.remove(a);
		assertEquals(1, t.getAllCategorizedObjects().size());
		// Removing the last object must leave an empty list, and the tree must still accept a new
		// object afterwards.
		t.remove(b);
		assertFalse(t.isObjectInTree(b));
		assertEquals(List.of(), t.getAllCategorizedObjects());
		t.add(b);
		assertEquals(List.of(b), t.getAllCategorizedObjects());
	}
}
