/*
 * Sorts part of an array in place with a top-down merge sort, given a start index and an element
 * count, for String, long, int, short, float, double and Object values. Each public sort allocates
 * scratch arrays half the array's length and passes an inclusive index range to a recursive
 * do_sort. That method splits the range, sorts both halves and calls merge only when the halves
 * are out of order. Most overloads also carry a parallel Object array, reached through an offset,
 * so each value's companion moves with it. The String overloads can compare with compareTo, a
 * Collator or precomputed CollationKeys, and main times the sorts and checks their order.
 */
package com.syrerio.twg.libs;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Random;

/**
 * Every member is static and the class holds no fields. Each sort call allocates its own scratch
 * arrays, so calls on different arrays share no state.
 */
public class MergeSort
{
	/*
	 * Do simple sort
	 */
	public static void sort(String[] array, int start_index, int count)
	{
		// (length + 1) / 2 rounds up. merge only ever copies the left half of a range into this
		// buffer, and for a range of n elements that half holds ceil(n/2) of them, so any range
		// inside the array fits. For example, length 7 gives 4 slots, and sorting all 7 copies
		// indices 0..3.
		String[] tmparray = new String[(array.length + 1)/2];

		// The end index is inclusive, so start 3 with count 4 sorts indices 3..6. A count of 0 or
		// less puts end below start, and do_sort returns without touching the array.
		do_sort(array, tmparray, start_index, start_index + count - 1);
	}

	/**
	 * Sorts the inclusive range [start_index, end_index]. Three or more elements are split and
	 * merged, two are settled by a single compare and swap, and one or none are left alone.
	 */
	private static void do_sort(String[] array, String[] tmparray, int start_index, int end_index)
	{
		// This is the element count minus one: 0 for one element, 1 for two, and negative for an
		// empty range. Only the two positive cases do any work.
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			// The midpoint rounds down, so the left half takes the extra element. For example,
			// range 0..4 gives mid 2, with halves 0..2 and 3..4.
			int mid = (start_index + end_index)/2;
			do_sort(array, tmparray, start_index, mid);
			do_sort(array, tmparray, mid + 1, end_index);
			// Both halves are now sorted. If the left half's last element is not greater than the
			// right half's first, the whole range is already in order and the merge is skipped. On
			// already sorted input no merge ever runs, and only these comparisons remain.
			if (array[mid].compareTo(array[mid + 1]) > 0)
			{
				merge(array, tmparray, start_index, mid, end_index);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// The swap happens only when the first string is strictly greater, so an equal pair
			// stays as it was. A null string here makes compareTo throw NullPointerException.
			if (array[start_index].compareTo(array[end_index]) > 0)
			{
				String tmp = array[start_index];
				array[start_index] = array[end_index];
				array[end_index] = tmp;
			}
		}
	}

	/**
	 * Merges the sorted runs [left..mid] and [mid+1..right] back into array. Only the left run is
	 * moved to tmparray; the right run is read where it lies while the output fills in from left
	 * upward. It is reached only from do_sort with three or more elements, so both runs are
	 * non-empty.
	 */
	private static void merge(String[] array, String[] tmparray,  int left, int mid, int right)
	{
		// Because mid rounds down, this is ceil(n/2) for a range of n elements. That is never more
		// than tmparray's length.
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index++];
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
		}
		// left_unmerged indexes tmparray from 0, right_unmerged indexes array directly, and index
		// is the next slot to write in array.
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		// index equals left plus the items taken from both runs, while right_unmerged equals left
		// + left_len plus the right items taken. So index stays below right_unmerged while any
		// left item remains, and a write never overwrites a right element that has not yet been
		// read.
		for (;;)
		{
			// The test is strict, so on a tie the right-hand string is written first. Equal
			// strings from the right run therefore land ahead of equal ones from the left run, and
			// the input order of equal keys is not kept.
			if (tmparray[left_unmerged].compareTo(array[right_unmerged]) < 0)
			{
				array[index++] = tmparray[left_unmerged++];
				// Once the left run is used up, the right elements not yet taken already sit in
				// their final slots at the top of the range. The loop can stop with nothing left
				// to copy.
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index++] = array[right_unmerged++];				
				// Once the right run is used up, the leftover left items are still in tmparray,
				// and the loop below copies them to the end of the range. For example, left
				// [4,7,9] and right [5,6] give 4, 5, 6, and then 7 and 9 come from the tail loop.
				if (right_unmerged > right)
					break;
			}
		}

		// This runs zero times when the loop ended because the left run ran out.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index++] = tmparray[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 */
	public static void sort(String[] array, int start_index, Object[] objset, int obj_index, int count)
	{
		String[]	tmparray;
		Object[]	tmpobjset;
		int			objoff;

		// The object scratch buffer is also sized from array's length, not from objset's length.
		// It only ever holds a copy of the left half's companions.
		tmparray = new String[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// objoff turns an index into array into the matching index into objset. For example,
		// start_index 10 and obj_index 0 give objoff -10, so array[10] pairs with objset[0].
		// objset must hold count entries starting at obj_index.
		objoff = obj_index - start_index;

		// The same inclusive range is used as in the plain string sort; the offset travels through
		// every recursive call unchanged.
		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, objoff);
	}

	/**
	 * Same recursion as the plain string do_sort. Every move of a string is repeated on objset at
	 * index + objoff, so each value and its companion stay paired.
	 */
	private static void do_sort(String[] array, Object[] objset, String[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff);
			// Only the strings are compared; the objects in objset never affect the order.
			if (array[mid].compareTo(array[mid + 1]) > 0)
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index].compareTo(array[end_index]) > 0)
			{
				String tmp = array[start_index];
				// The companion is saved before either slot is overwritten, mirroring the string
				// swap.
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges as the plain string merge does, carrying each string's companion object through
	 * tmpobjset at the same zero-based position.
	 */
	private static void merge(String[] array, Object[] objset, String[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				// Copying the companions in the same loop keeps tmparray[i] and tmpobjset[i]
				// describing the same entry.
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// Ties go to the right run here too, with the same effect on the order of equal keys.
			if (tmparray[left_unmerged].compareTo(array[right_unmerged]) < 0)
			{
				array[index] = tmparray[left_unmerged];
				// index is advanced only on the second write of each step, so the string and its
				// companion land at the same position. Moving the ++ to the string line would
				// shift every object by one slot.
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				// right_unmerged is an index into array, so objoff is added when reading its
				// companion from objset.
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// These are the leftover left entries from both scratch arrays, written in step.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}
	/*
	 * Sort a list of values and an associated object set
	 *   use a Collator for comparison
	 */
	public static void sort(String[] array, int start_index, Object[] objset, int obj_index, int count, Collator col)
	{
		String[]	tmparray;
		Object[]	tmpobjset;
		int			objoff;

		// The scratch sizes follow the same rule as the other overloads; the Collator only changes
		// how strings are compared.
		tmparray = new String[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// This has the same meaning as in the overload without a Collator: array[i] pairs with
		// objset[i + objoff].
		objoff = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, objoff, col);
	}

	/**
	 * Same recursion as the compareTo version, with every ordering decision delegated to
	 * col.compare.
	 */
	private static void do_sort(String[] array, Object[] objset, String[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff, Collator col)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff, col);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff, col);
			// The Collator's rules decide the order here, instead of String.compareTo's comparison
			// by char value.
			if (col.compare(array[mid], array[mid + 1]) > 0)
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff, col);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// A Collator may return 0 for strings that are not identical, and such a pair is not
			// swapped.
			if (col.compare(array[start_index], array[end_index]) > 0)
			{
				String tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges with col.compare as the only ordering test, moving strings and companions together.
	 */
	private static void merge(String[] array, Object[] objset, String[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff, Collator col)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// A zero result from the Collator counts as a tie, and the right-hand entry is written
			// first.
			if (col.compare(tmparray[left_unmerged], array[right_unmerged]) < 0)
			{
				array[index] = tmparray[left_unmerged];
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		for (int i = left_unmerged; i < left_len; i++)
		{
			// This finishes with whatever left entries remain after the right run ran out.
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 *   use the supplied collation keys for comparison; the keys
	 *   are reordered along with the values
	 */
	public static void sort(String[] array, int start_index, Object[] objset, int obj_index, CollationKey[] colkeyset, int col_index, int count)
	{
		String[]			tmparray;
		Object[]			tmpobjset;
		CollationKey[]		tmpkeyset;
		int					objoff;
		int					coloff;

		tmparray = new String[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// All three scratch arrays are sized from array's length, so the key buffer also holds the
		// left half of a range.
		tmpkeyset = new CollationKey[(array.length + 1)/2];
		objoff = obj_index - start_index;
		// Keys can sit at their own offset. array[i], objset[i + objoff] and colkeyset[i + coloff]
		// describe one entry, and colkeyset must cover count entries from col_index.
		coloff = col_index - start_index;

		// The inclusive range is as in the other overloads; both offsets pass unchanged through
		// the recursion.
		do_sort(array, objset, colkeyset, tmparray, tmpobjset, tmpkeyset, start_index, start_index + count - 1, objoff, coloff);
	}

	/**
	 * Orders entries by their CollationKeys alone; the strings are never compared. It relies on
	 * each key matching its string, and it moves the string, the object and the key together so
	 * that this stays true.
	 */
	private static void do_sort(String[] array, Object[] objset, CollationKey[] colset, String[] tmparray, Object[] tmpobjset, CollationKey[] tmpcolset, int start_index, int end_index, int objoff, int coloff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, colset, tmparray, tmpobjset, tmpcolset, start_index, mid, objoff, coloff);
			do_sort(array, objset, colset, tmparray, tmpobjset, tmpcolset, mid + 1, end_index, objoff, coloff);
			// The keys at the boundary are compared, with coloff added because mid is an index
			// into array.
			if (colset[mid + coloff].compareTo(colset[mid + 1 + coloff]) > 0)
			{
				merge(array, objset, colset, tmparray, tmpobjset, tmpcolset, start_index, mid, end_index, objoff, coloff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// Only the keys decide whether this pair is swapped.
			if (colset[start_index + coloff].compareTo(colset[end_index + coloff]) > 0)
			{
				String tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				// All three values from the lower slot are saved before any slot is overwritten.
				CollationKey tmpk = colset[start_index + coloff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				colset[start_index + coloff] = colset[end_index + coloff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
				colset[end_index + coloff] = tmpk;
			}
		}
	}

	/**
	 * Merges by key, copying the left run's strings, objects and keys into three zero-based
	 * scratch arrays, then writing all three arrays in step.
	 */
	private static void merge(String[] array, Object[] objset, CollationKey[] colset, String[] tmparray, Object[] tmpobjset, CollationKey[] tmpcolset, int left, int mid, int right, int objoff, int coloff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				// The left half's keys are copied alongside the strings, so tmpcolset[i] is the
				// key of tmparray[i].
				tmpcolset[i] = colset[src_index + coloff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
			System.arraycopy(colset, left + coloff, tmpcolset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// tmpcolset is zero-based, while right_unmerged is an index into array, so coloff is
			// added only on the colset side.
			if (tmpcolset[left_unmerged].compareTo(colset[right_unmerged + coloff]) < 0)
			{
				array[index] = tmparray[left_unmerged];
				objset[objoff + index] = tmpobjset[left_unmerged];
				// index and left_unmerged are advanced only on the key write, the last of the
				// three, so all three values go to the same slot.
				colset[coloff + index++] = tmpcolset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index] = objset[objoff + right_unmerged];
				// right_unmerged is advanced on the last write so the string, object and key come
				// from the same source slot.
				colset[coloff + index++] = colset[coloff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// This copies the remaining left entries, keeping the three arrays aligned.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index] = tmpobjset[i];
			colset[coloff + index++] = tmpcolset[i];
		}
	}

	/*
	 * Do simple primitive sort
	 */
	public static void sort(long[] array, int start_index, int count)
	{
		// The primitive buffer is sized the same way as the String one, so it fits the largest
		// left half for any range inside the array.
		long[] tmparray = new long[(array.length + 1)/2];

		do_sort(array, tmparray, start_index, start_index + count - 1);
	}

	/**
	 * Same recursion as the string version, with the primitive > operator as the only comparison.
	 */
	private static void do_sort(long[] array, long[] tmparray, int start_index, int end_index)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, tmparray, start_index, mid);
			do_sort(array, tmparray, mid + 1, end_index);
			// An already ordered pair of halves skips the merge, just as in the String sort.
			if (array[mid] > array[mid + 1])
			{
				merge(array, tmparray, start_index, mid, end_index);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// The swap is strict, so equal longs are left in place.
			if (array[start_index] > array[end_index])
			{
				long tmp = array[start_index];
				array[start_index] = array[end_index];
				array[end_index] = tmp;
			}
		}
	}

	/**
	 * Merges the two sorted long runs in place, using tmparray for the left run only.
	 */
	private static void merge(long[] array, long[] tmparray,  int left, int mid, int right)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index++];
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// With strict < the right run wins ties. For plain longs this cannot be seen, since
			// equal values are identical.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index++] = tmparray[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index++] = array[right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// This copies the leftover left values once the right run is exhausted.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index++] = tmparray[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 */
	public static void sort(long[] array, int start_index, Object[] objset, int obj_index, int count)
	{
		long[] tmparray;
		Object[] tmpobjset;
		int off;

		tmparray = new long[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// This is the same mapping as objoff in the String overloads: a long at array[i] pairs
		// with objset[i + off].
		off = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, off);
	}

	/**
	 * Every swap or move of a long is mirrored in objset at the same offset, so the pairs stay
	 * together.
	 */
	private static void do_sort(long[] array, Object[] objset, long[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff);
			// Only the longs are compared; the companions ride along.
			if (array[mid] > array[mid + 1])
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// A swap exchanges both the values and their companions.
			if (array[start_index] > array[end_index])
			{
				long tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges by long value while carrying companions through tmpobjset.
	 */
	private static void merge(long[] array, Object[] objset, long[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// On equal longs the right-hand entry goes first, so companions of equal keys may come
			// out in a different order from the input.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index] = tmparray[left_unmerged];
				// index moves only after the companion write, which keeps the value and its object
				// in one slot.
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// The leftover left values and companions are written in step.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}
	/*
	 * Do simple primitive sort
	 */
	public static void sort(int[] array, int start_index, int count)
	{
		// Same buffer rule as the other primitive sorts: ceil(length/2) ints.
		int[] tmparray = new int[(array.length + 1)/2];

		do_sort(array, tmparray, start_index, start_index + count - 1);
	}

	/**
	 * An int copy of the long do_sort: split, sort both halves, and merge only when out of order.
	 */
	private static void do_sort(int[] array, int[] tmparray, int start_index, int end_index)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, tmparray, start_index, mid);
			do_sort(array, tmparray, mid + 1, end_index);
			// This boundary check is what makes already sorted int input cost only comparisons.
			if (array[mid] > array[mid + 1])
			{
				merge(array, tmparray, start_index, mid, end_index);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// Two elements are settled here without calling merge.
			if (array[start_index] > array[end_index])
			{
				int tmp = array[start_index];
				array[start_index] = array[end_index];
				array[end_index] = tmp;
			}
		}
	}

	/**
	 * Merges two sorted int runs, buffering only the left run.
	 */
	private static void merge(int[] array, int[] tmparray,  int left, int mid, int right)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index++];
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// The strict test lets the right run win ties.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index++] = tmparray[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index++] = array[right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// This runs only when the right run ran out first.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index++] = tmparray[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 */
	public static void sort(int[] array, int start_index, Object[] objset, int obj_index, int count)
	{
		int[]		tmparray;
		Object[]	tmpobjset;
		int			off;

		tmparray = new int[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// Maps array index i to objset index i + off for the whole recursion.
		off = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, off);
	}

	/**
	 * Sorts ints and keeps each int's companion object next to it through every swap and merge.
	 */
	private static void do_sort(int[] array, Object[] objset, int[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff);
			// The merge is skipped when the halves already join in order.
			if (array[mid] > array[mid + 1])
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				int tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges by int value, copying the left run's values and companions into scratch arrays.
	 */
	private static void merge(int[] array, Object[] objset, int[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// On a tie the right-hand entry and its companion are taken first.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index] = tmparray[left_unmerged];
				// The post-increments sit on the last write of the step so both arrays use the
				// same positions.
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// This copies the leftover left entries and their companions.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}

	/*
	 * Do simple primitive sort
	 */
	public static void sort(short[] array, int start_index, int count)
	{
		// A short buffer of ceil(length/2) slots, sized as in the other primitive sorts.
		short[] tmparray = new short[(array.length + 1)/2];

		do_sort(array, tmparray, start_index, start_index + count - 1);
	}

	/**
	 * Same structure as the int do_sort, applied to shorts.
	 */
	private static void do_sort(short[] array, short[] tmparray, int start_index, int end_index)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, tmparray, start_index, mid);
			do_sort(array, tmparray, mid + 1, end_index);
			// Both shorts are promoted to int for the comparison, which gives the same order as
			// comparing the shorts directly.
			if (array[mid] > array[mid + 1])
			{
				merge(array, tmparray, start_index, mid, end_index);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				short tmp = array[start_index];
				array[start_index] = array[end_index];
				array[end_index] = tmp;
			}
		}
	}

	/**
	 * Merges two sorted short runs in place with the left run buffered.
	 */
	private static void merge(short[] array, short[] tmparray,  int left, int mid, int right)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index++];
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// Ties take the right-hand short.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index++] = tmparray[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index++] = array[right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index++] = tmparray[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 */
	public static void sort(short[] array, int start_index, Object[] objset, int obj_index, int count)
	{
		short[]		tmparray;
		Object[]	tmpobjset;
		int			off;

		tmparray = new short[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// off links array[i] to objset[i + off].
		off = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, off);
	}

	/**
	 * Sorts shorts and moves each companion object with its value.
	 */
	private static void do_sort(short[] array, Object[] objset, short[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff);
			if (array[mid] > array[mid + 1])
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				short tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges by short value while carrying companions.
	 */
	private static void merge(short[] array, Object[] objset, short[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// Equal shorts take the right-hand entry and its companion first.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index] = tmparray[left_unmerged];
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}
	/*
	 * Do simple primitive sort
	 */
	public static void sort(float[] array, int start_index, int count)
	{
		// A float buffer sized to the largest left half.
		float[] tmparray = new float[(array.length + 1)/2];

		do_sort(array, tmparray, start_index, start_index + count - 1);
	}

	/**
	 * Same merge sort shape, using the float > and < operators.
	 */
	private static void do_sort(float[] array, float[] tmparray, int start_index, int end_index)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, tmparray, start_index, mid);
			do_sort(array, tmparray, mid + 1, end_index);
			// Any comparison involving NaN is false, so a NaN at the boundary never triggers a
			// merge.
			if (array[mid] > array[mid + 1])
			{
				merge(array, tmparray, start_index, mid, end_index);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				float tmp = array[start_index];
				array[start_index] = array[end_index];
				array[end_index] = tmp;
			}
		}
	}

	/**
	 * Merges two sorted float runs with the left run buffered.
	 */
	private static void merge(float[] array, float[] tmparray,  int left, int mid, int right)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index++];
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// When this test is false, whether from a tie or a NaN, the right-hand value is taken.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index++] = tmparray[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index++] = array[right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index++] = tmparray[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 */
	public static void sort(float[] array, int start_index, Object[] objset, int obj_index, int count)
	{
		float[]		tmparray;
		Object[] 	tmpobjset;
		int			off;

		tmparray = new float[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// off links array[i] to objset[i + off].
		off = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, off);
	}

	/**
	 * Sorts floats and keeps each companion object paired with its value.
	 */
	private static void do_sort(float[] array, Object[] objset, float[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff);
			if (array[mid] > array[mid + 1])
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				float tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges by float value while carrying companions.
	 */
	private static void merge(float[] array, Object[] objset, float[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// The right-hand entry goes first on ties and whenever a NaN makes the test false.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index] = tmparray[left_unmerged];
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}

	/*
	 * Do simple primitive sort
	 */
	public static void sort(double[] array, int start_index, int count)
	{
		// A double buffer sized to the largest left half.
		double[] tmparray = new double[(array.length + 1)/2];

		do_sort(array, tmparray, start_index, start_index + count - 1);
	}

	/**
	 * Same structure as the float do_sort, for doubles.
	 */
	private static void do_sort(double[] array, double[] tmparray, int start_index, int end_index)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, tmparray, start_index, mid);
			do_sort(array, tmparray, mid + 1, end_index);
			// As with floats, a NaN makes this false and the merge is skipped.
			if (array[mid] > array[mid + 1])
			{
				merge(array, tmparray, start_index, mid, end_index);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				double tmp = array[start_index];
				array[start_index] = array[end_index];
				array[end_index] = tmp;
			}
		}
	}

	/**
	 * Merges two sorted double runs with the left run buffered.
	 */
	private static void merge(double[] array, double[] tmparray,  int left, int mid, int right)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index++];
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// A false test, from a tie or a NaN, takes the right-hand value.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index++] = tmparray[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index++] = array[right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index++] = tmparray[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set
	 */
	public static void sort(double[] array, int start_index, Object[] objset, int obj_index, int count)
	{
		double[]	tmparray;
		Object[]	tmpobjset;
		int			off;

		tmparray = new double[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// off links array[i] to objset[i + off].
		off = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, off);
	}

	/**
	 * Sorts doubles and keeps each companion object paired with its value.
	 */
	private static void do_sort(double[] array, Object[] objset, double[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff);
			if (array[mid] > array[mid + 1])
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			if (array[start_index] > array[end_index])
			{
				double tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges by double value while carrying companions.
	 */
	private static void merge(double[] array, Object[] objset, double[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// Equal doubles put the right-hand entry and its companion first.
			if (tmparray[left_unmerged] < array[right_unmerged])
			{
				array[index] = tmparray[left_unmerged];
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// This copies the leftover left values and companions.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}

	/*
	 * Sort a list of values and an associated object set using an object
	 * comparator
	 */
	public static void sort(Object[] array, int start_index, Object[] objset, int obj_index, int count, ObjectComparator rsi)
	{
		Object[]	tmparray;
		Object[]	tmpobjset;
		int			objoff;

		// The key buffer holds Object references, sized from array's length as in the other
		// overloads.
		tmparray = new Object[(array.length + 1)/2];
		tmpobjset = new Object[(array.length + 1)/2];
		// objoff links array[i] to objset[i + objoff].
		objoff = obj_index - start_index;

		do_sort(array, objset, tmparray, tmpobjset, start_index, start_index + count - 1, objoff, rsi);
	}

	/**
	 * Same recursion as the other paired sorts. The order is decided only by the sign of
	 * rsi.getRelationship, where a positive result means the first argument belongs after the
	 * second.
	 */
	private static void do_sort(Object[] array, Object[] objset, Object[] tmparray, Object[] tmpobjset, int start_index, int end_index, int objoff, ObjectComparator rsi)
	{
		int len_minus_1 = end_index - start_index;
		if (len_minus_1 > 1)
		{
			int mid = (start_index + end_index)/2;
			do_sort(array, objset, tmparray, tmpobjset, start_index, mid, objoff, rsi);
			do_sort(array, objset, tmparray, tmpobjset, mid + 1, end_index, objoff, rsi);
			// A positive result at the boundary is the only case that calls merge.
			if (rsi.getRelationship(array[mid], array[mid + 1]) > 0)
			{
				merge(array, objset, tmparray, tmpobjset, start_index, mid, end_index, objoff, rsi);
			}
		}
		else if (len_minus_1 == 1) /* base case */
		{
			// The pair is swapped only on a positive result; zero or negative keeps it as it is.
			if (rsi.getRelationship(array[start_index], array[end_index]) > 0)
			{
				Object tmp = array[start_index];
				Object tmpo = objset[start_index + objoff];
				array[start_index] = array[end_index];
				objset[start_index + objoff] = objset[end_index + objoff];
				array[end_index] = tmp;
				objset[end_index + objoff] = tmpo;
			}
		}
	}

	/**
	 * Merges the two runs by rsi.getRelationship, moving keys and companions together.
	 */
	private static void merge(Object[] array, Object[] objset, Object[] tmparray, Object[] tmpobjset, int left, int mid, int right, int objoff, ObjectComparator rsi)
	{
		int left_len = (mid - left + 1);
		if (left_len <= 10)
		{
			/* copying a small number of elements in a loop is faster than
			 * System.arraycopy()
			 */
			for (int i = 0, src_index = left; i < left_len; i++)
			{
				tmparray[i] = array[src_index];
				tmpobjset[i] = objset[src_index + objoff];
				src_index++;
			}
		}
		else
		{
			System.arraycopy(array, left, tmparray, 0, left_len);
			System.arraycopy(objset, left + objoff, tmpobjset, 0, left_len);
		}
		int left_unmerged = 0;
		int right_unmerged = mid + 1;
		int index = left;

		for (;;)
		{
			// Only a negative result takes the left entry; zero takes the right one first.
			if (rsi.getRelationship(tmparray[left_unmerged], array[right_unmerged]) < 0)
			{
				array[index] = tmparray[left_unmerged];
				objset[objoff + index++] = tmpobjset[left_unmerged++];
				if (left_unmerged >= left_len)
					break;
			}
			else
			{
				array[index] = array[right_unmerged];
				objset[objoff + index++] = objset[objoff + right_unmerged++];				
				if (right_unmerged > right)
					break;
			}
		}

		// This copies the remaining left keys and companions once the right run is used up.
		for (int i = left_unmerged; i < left_len; i++)
		{
			array[index] = tmparray[i];
			objset[objoff + index++] = tmpobjset[i];
		}
	}

	/*
	 * Driver to test this stuff.
	 */

	public static void main(String args[])
	{
		// Six test arrays of 100000 values each, one for each primitive or String overload without
		// companions.
		String array[] = new String[100000];
		long longarray[] = new long[100000];
		int intarray[] = new int[100000];
		short shortarray[] = new short[100000];
		float floatarray[] = new float[100000];
		double doublearray[] = new double[100000];

		/* make some silly strings to sort */
		Random rnd = new Random(1234);
		// The first argument picks the input: "sorted", "partialsorted", or random values from a
		// fixed seed of 1234 when it is missing or anything else.
		if (args.length > 0 && args[0].equals("sorted"))
		{
			for (int i = 0; i < array.length; i++)
			{
				// The values run from 1000000 to 1099999, all seven digits long, so string order
				// matches numeric order. For example, "1000000" precedes "1099999", and the input
				// is already sorted.
				array[i] = String.valueOf(array.length*10+i);
				longarray[i] = i;
				intarray[i] = i;
				shortarray[i] = (short)i;
				floatarray[i] = i;
				doublearray[i] = i;
			}
		}
		else if (args.length > 0 && args[0].equals("partialsorted"))
		{
			for (int i = 0; i < array.length; i++)
			{
				// Every hundredth slot gets the small value i, while the rest get 1000000 + i. The
				// small values break the order in a few places.
				if (i % 100 == 0)
				{
					array[i] = String.valueOf(i);
					longarray[i] = i;
					intarray[i] = i;
					shortarray[i] = (short)i;
					floatarray[i] = i;
					doublearray[i] = i;
				}
				else
				{
					array[i] = String.valueOf(array.length*10+i);
					longarray[i] = array.length*10+i;
					intarray[i] = array.length*10+i;
					shortarray[i] = (short)(array.length*10+i);
					floatarray[i] = array.length*10+i;
					doublearray[i] = array.length*10+i;
				}
			}
		}
		else
		{
			for (int i = 0; i < array.length; i++)
			{
				// These strings are compared as text, not as numbers, so "10" would sort before
				// "9".
				array[i] = String.valueOf(rnd.nextLong());
				longarray[i] = rnd.nextLong();
				intarray[i] = rnd.nextInt();
				shortarray[i] = (short)rnd.nextInt();
				floatarray[i] = rnd.nextFloat();
				doublearray[i] = rnd.nextDouble();
			}
		}

		/* start string sort
		 */
		System.out.println("Start string sort");
		// The unsorted strings are copied first because sort rearranges array in place.
		String[] array2 = new String[array.length];
		System.arraycopy(array, 0, array2, 0, array.length);
		long t = System.currentTimeMillis();
		// This is the timed in-place sort of the whole string array.
		sort(array, 0, array.length);
		t = System.currentTimeMillis() - t;
		System.out.println("Sort string done, t=" + t + "msec");
		
		t = System.currentTimeMillis();		
		// Only the construction time is measured, on the unsorted copy; the object itself is
		// discarded.
		new StringValueSet(array2, 0, array2.length);
		t = System.currentTimeMillis() - t;
		System.out.println("StringValueSet done, t=" + t + "msec");

		/*
		 * start long sort
		 */
		System.out.println("Start long sort");
		long[] longarray2 = new long[longarray.length];
		// The unsorted longs are copied first, for the same reason as the strings.
		System.arraycopy(longarray, 0, longarray2, 0, longarray.length);
		t = System.currentTimeMillis();
		sort(longarray, 0, longarray.length);
		t = System.currentTimeMillis() - t;
		System.out.println("Sort long done, t=" + t + "msec");

		t = System.currentTimeMillis();		
		// As for strings, this times building the set from the unsorted copy.
		new LongValueSet(longarray2, 0, longarray2.length);
		t = System.currentTimeMillis() - t;
		System.out.println("LonvValueSet done, t=" + t + "msec");

		/*
		 * start int sort
		 */
		System.out.println("Start int sort");
		// The int, short, float and double arrays get no copy, since nothing else uses their
		// unsorted contents.
		t = System.currentTimeMillis();
		sort(intarray, 0, intarray.length);
		t = System.currentTimeMillis() - t;
		System.out.println("Sort int done, t=" + t + "msec");

		/*
		 * start short sort
		 */
		System.out.println("Start short sort");
		t = System.currentTimeMillis();
		sort(shortarray, 0, shortarray.length);
		t = System.currentTimeMillis() - t;
		System.out.println("Sort short done, t=" + t + "msec");

		/*
		 * start float sort
		 */
		System.out.println("Start float sort");
		t = System.currentTimeMillis();
		sort(floatarray, 0, floatarray.length);
		t = System.currentTimeMillis() - t;
		System.out.println("Sort float done, t=" + t + "msec");

		/*
		 * start double sort
		 */
		System.out.println("Start double sort");
		t = System.currentTimeMillis();
		sort(doublearray, 0, doublearray.length);
		t = System.currentTimeMillis() - t;
		System.out.println("Sort double done, t=" + t + "msec");

		/* check sort order */
		for (int i = 1; i < array.length; i++)
		{
			// Any adjacent pair in descending order reports an error.
			if (array[i-1].compareTo(array[i]) > 0)
			{
				System.out.println("String sort error");
				// The loop stops at the first bad pair, so each type prints at most one error
				// line.
				break;
			}
		}
		for (int i = 1; i < longarray.length; i++)
		{
			// Same check for longs. Since String.compareTo and > are the orders the sorts
			// themselves use, these loops check each sort against its own order.
			if (longarray[i-1] > longarray[i])
			{
				System.out.println("Long sort error");
				break;
			}
		}
		for (int i = 1; i < intarray.length; i++)
		{
			if (intarray[i-1] > intarray[i])
			{
				System.out.println("Int sort error");
				break;
			}
		}
		for (int i = 1; i < shortarray.length; i++)
		{
			if (shortarray[i-1] > shortarray[i])
			{
				System.out.println("Short sort error");
				break;
			}
		}
		for (int i = 1; i < floatarray.length; i++)
		{
			// For floats, a NaN makes this test false, so a NaN out of place would not be
			// reported.
			if (floatarray[i-1] > floatarray[i])
			{
				System.out.println("Float sort error");
				break;
			}
		}
		for (int i = 1; i < doublearray.length; i++)
		{
			if (doublearray[i-1] > doublearray[i])
			{
				System.out.println("Double sort error");
				break;
			}
		}
	}
}
