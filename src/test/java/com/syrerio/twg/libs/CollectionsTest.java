/*
 * Exercises the library's collection types: sorted unique value sets with union, intersection and
 * difference, sort sets that pair each value with an object, int-keyed tables, a reference-counted
 * string cache, RcHashtable, StringList, TWGTree, and MergeSort over parallel arrays.
 * RcHashtable's main is also run as a child process, and the lines it prints are checked.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import com.syrerio.twg.Program;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Collections and RcHashtable's self-check. */
public class CollectionsTest
{
	@Test
	public void valueSetsUnionIntersectDifference()
	{
		// The constructor takes an array, an offset and a count; the duplicate 3 is kept once and
		// the values come back sorted.
		IntValueSet a = new IntValueSet(new int[] { 5, 1, 3, 3, 7 }, 0, 5);
		IntValueSet b = new IntValueSet();
		for (int v : new int[] { 9, 3, 5, 2 })
			b.InsertValue(v);
		assertArrayEquals(new int[] { 1, 3, 5, 7 }, a.GetValues());
		// InsertValue returns false for a value already present.
		assertFalse(a.InsertValue(3));
		assertArrayEquals(new int[] { 1, 2, 3, 5, 7, 9 }, IntValueSet.Union(a, b).GetValues());
		assertArrayEquals(new int[] { 3, 5 }, IntValueSet.Intersect(a, b).GetValues());
		assertArrayEquals(new int[] { 1, 7 }, IntValueSet.Difference(a, b).GetValues());
		// DifferenceSet changes a in place, removing 3 and 5, and returns true here.
		assertTrue(a.DifferenceSet(b));
		assertArrayEquals(new int[] { 1, 7 }, a.GetValues());

		StringValueSet s = new StringValueSet(new String[] { "pear", "apple", "fig" }, 0, 3);
		StringValueSet t = new StringValueSet(new String[] { "fig", "kiwi" }, 0, 2);
		assertArrayEquals(new String[] { "apple", "fig", "kiwi", "pear" }, StringValueSet.Union(s, t).GetValues());
		assertArrayEquals(new String[] { "fig" }, StringValueSet.Intersect(s, t).GetValues());
		assertTrue(s.RemoveValue("fig"));
		// Find returns -1 for a value that is absent.
		assertEquals(-1, s.Find("fig"));
	}

	@Test
	public void sortSetsKeepValueObjectPairsInOrder()
	{
		IntSortSet set = new IntSortSet();
		Object x = "x", y = "y", z = "z";
		set.InsertValue(4, x);
		set.InsertValue(1, y);
		// Equal values are kept when their objects differ, so 4 appears twice.
		set.InsertValue(4, z);
		assertArrayEquals(new int[] { 1, 4, 4 }, set.GetValues());
		// The two objects for 4 are compared as a set because the test fixes no order among equal
		// values.
		assertEquals(new HashSet<>(Arrays.asList(x, z)), new HashSet<>(Arrays.asList(set.FindAll(4))));
		assertTrue(set.RemoveValue(4, x));
		// Removing the pair (4, x) leaves the objects in value order: y for 1, then z for 4.
		assertArrayEquals(new Object[] { y, z }, set.GetObjects());

		// values compare through the comparator: equal values need not be the same object
		ObjectComparator byText = (l, r) -> Integer.signum(((String) l).compareTo((String) r)) * 2;
		ObjectSortSet objects = new ObjectSortSet(byText);
		// new String makes distinct objects with the same text, so the set's matches must come
		// from the comparator.
		objects.InsertValue(new String("k"), x);
		objects.InsertValue("b", y);
		objects.InsertValue(new String("k"), z);
		assertArrayEquals(new Object[] { "b", "k", "k" }, objects.GetValues());
		// Find takes both a value and an object, and each k pair is found through a fresh string.
		assertTrue(objects.Find(new String("k"), x) >= 0 && objects.Find(new String("k"), z) >= 0);
		assertTrue(objects.RemoveValue(new String("k"), z));
		// Removing (k, z) leaves y for b and x for k.
		assertArrayEquals(new Object[] { y, x }, objects.GetObjects());
		// Sorting the values k, b, c to b, c, k moves their objects from x, y, z to y, z, x.
		ObjectSortSet fromArrays = new ObjectSortSet(new Object[] { "k", "b", "c" }, 0, new Object[] { x, y, z }, 0, 3, byText);
		assertArrayEquals(new Object[] { y, z, x }, fromArrays.GetObjects());
		assertTrue(fromArrays.Find("c", z) >= 0);

		LocalizedStringSortSet names = new LocalizedStringSortSet(new String[] { "zeta", "Alpha" }, 0, new Object[] { z, x }, 0, 2);
		assertArrayEquals(new String[] { "Alpha", "zeta" }, names.GetValues());
	}

	@Test
	public void keyTablesAndReferenceCountedCaches()
	{
		IntKeyTable table = new IntKeyTable();
		// Keys 0, 7, ... 3493 fill the table with 500 entries.
		for (int i = 0; i < 500; i++)
			table.InsertObject(i * 7, "v" + i);
		// Inserting key 7 again replaces its object, so the count stays 500.
		table.InsertObject(7, "seven");
		assertEquals(500, table.Count());
		assertEquals("seven", table.FindObject(7));
		assertEquals("v499", table.RemoveObject(499 * 7));
		assertNull(table.FindObject(499 * 7));
		assertEquals(499, table.GetAllKeys().length);

		StringCache cache = new StringCache();
		// Each fresh "name" string returns the first cached instance, and each of the three get
		// calls counts a reference.
		String first = cache.getCachedValue(new String("name"));
		int index = cache.getCachedValueIndex(new String("name"));
		assertSame(first, cache.getCachedValue(new String("name")));
		assertSame(first, cache.getCachedValueByIndex(index));
		// Each drop returns the index; the first two leave the entry in place with size 1, and the
		// third removes it.
		assertEquals(index, cache.dropCachedValue("name"));
		assertEquals(index, cache.dropCachedValue("name"));
		assertEquals(1, cache.size());
		assertEquals(index, cache.dropCachedValue("name"));
		assertEquals(0, cache.size());
		assertNull(cache.getCachedValueByIndex(index));
		// Dropping a string that is no longer cached returns -1.
		assertEquals(-1, cache.dropCachedValue("name"));
	}

	@Test
	public void rcHashtableCountsReferencesAndYieldsValues() throws Exception
	{
		RcHashtable table = new RcHashtable();
		table.rcPut("k");
		table.rcPut("k");
		// Adding a value attaches it to the existing key without a new reference, so the count
		// stays at 2.
		table.rcPut("k", "value");
		table.put("other", "second");
		assertEquals(2, table.getCount("k"));
		assertTrue(table.contains("value"));
		assertFalse(table.contains("missing"));
		Set<Object> values = new HashSet<>();
		for (Enumeration e = table.elements(); e.hasMoreElements();)
			values.add(e.nextElement());
		assertEquals(new HashSet<>(Arrays.asList("value", "second")), values);
		// Each rcRemove returns the value; the second drops the last reference and the key is
		// gone.
		assertEquals("value", table.rcRemove("k"));
		assertEquals("value", table.rcRemove("k"));
		assertNull(table.get("k"));
		try
		{
			// Giving a value to a key that has no references throws NoSuchKeyException.
			table.rcPut("none", "x");
			fail("a key without references takes no value");
		}
		catch (NoSuchKeyException e)
		{
		}
	}

	@Test
	public void rcHashtableSelfCheck() throws Exception
	{
		// The twg.root system property names the working directory, which is created if missing.
		File root = new File(System.getProperty("twg.root"));
		root.mkdirs();
		Program p = Program.run(root, "com.syrerio.twg.libs.RcHashtable");
		assertEquals(p.output, 0, p.exitCode);
		// \R splits on any line break, so the check holds on every platform.
		List<String> lines = Arrays.asList(p.output.split("\\R"));
		assertEquals(Arrays.asList("No key found: test correct.", "k1: data1", "k2: null", "false", "false", "true", "true"),
			lines.subList(0, 7));
		// The eighth line lists the elements in no fixed order, so each one is checked with
		// contains.
		for (String element : new String[] { "data1", "data2", "data3", "null" })
			assertTrue(p.output, lines.get(7).contains(" element: " + element));
		assertTrue(p.output, p.output.contains("k1: null\nk3: null\nk4: null\n"));
		assertTrue(p.output, p.output.endsWith("Size: 1\n"));
	}

	@Test
	public void stringListAndTreeLookup()
	{
		StringList list = new StringList();
		for (int i = 0; i < 100; i++)
			list.InsertString("s" + i);
		// After s5 is inserted twice, removing it once leaves it absent and 99 strings left, so
		// the duplicate was stored only once.
		list.InsertString("s5");
		assertTrue(list.ContainsString("s99"));
		assertEquals("s5", list.RemoveString("s5"));
		assertFalse(list.ContainsString("s5"));
		assertEquals(99, Collections.list(list.GetStrings()).size());

		TWGTree tree = new TWGTree();
		assertTrue(tree.addElement(new Object[] { "net", "eth0", "mtu" }, "1500"));
		// A node on the path can carry its own value as well as children.
		assertTrue(tree.addElement(new Object[] { "net", "eth0" }, "up"));
		assertTrue(tree.addElement(new Object[] { "net", "lo", "mtu" }, "65536"));
		// A null in the path is rejected with false.
		assertFalse(tree.addElement(new Object[] { "net", null }, "x"));
		assertEquals("1500", tree.getValue(new Object[] { "net", "eth0", "mtu" }));
		assertNull(tree.getValue(new Object[] { "net", "eth0", "speed" }));
		// With true, a missing path falls back to the value of its deepest existing ancestor:
		// speed is absent, so eth0's up is returned.
		assertEquals("up", tree.getValue(new Object[] { "net", "eth0", "speed" }, true));
		assertArrayEquals(new Object[] { "eth0", "lo" }, tree.getChildren(new Object[] { "net" }));
	}

	@Test
	public void mergeSortCarriesTheParallelArray()
	{
		int[] keys = { 99, 5, 3, 9, 1, 4, 99 };
		Object[] objects = { "-", "-", "five", "three", "nine", "one", "four" };
		// Sorts the 5 keys from index 1 (5, 3, 9, 1, 4) and moves the objects from index 2 with
		// them, so 1 brings one to the front; the 99 keys and "-" entries outside the ranges stay
		// put.
		MergeSort.sort(keys, 1, objects, 2, 5);
		assertArrayEquals(new int[] { 99, 1, 3, 4, 5, 9, 99 }, keys);
		assertArrayEquals(new Object[] { "-", "-", "one", "three", "four", "five", "nine" }, objects);
	}
}
