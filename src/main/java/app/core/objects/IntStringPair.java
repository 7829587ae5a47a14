/*
 * Pairs an integer id with a display label; the label is what toString returns.
 */
package app.core.objects;

import java.util.List;

public class IntStringPair {

	private int key;
	private String value;

	public IntStringPair(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	@Override
	public String toString() {
		// Controls that render items through toString show the label rather than the id.
		return value;
	}

	/**
	 * Linear scan returning the first pair with a matching key, or null when none matches.
	 */
	public static IntStringPair getPairById(int id, List<IntStringPair> pairs) {
		for (IntStringPair pair : pairs) {
			if (pair.getKey() == id) {
				return pair;
			}
		}
		return null;
	}
}
