/*
 * Static entry points that hand off to OrderingSupport. compare returns the compareValues result
 * for two Comparable values, and naturalOrder returns its naturalComparator.
 */
package ordering;

import java.util.Comparator;

public final class Ordering extends OrderingBase {
	public static <T extends Comparable<?>> int compare(T a, T b) {
                                                                int i = OrderingSupport.compareValues(a, b);
                                                                return i;
                                                                        }

	/**
	 * The bound Comparable<? super T> also accepts types whose compareTo is inherited from a
	 * supertype.
	 */
	public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
                                                                                                                                Comparator<T> comparator = OrderingSupport.naturalComparator();
                                                                                                                                                        return comparator;
                                                                                                                                                                        }

	}
