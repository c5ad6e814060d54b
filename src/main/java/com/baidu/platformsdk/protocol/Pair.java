/*
 * Mutable pair that the requests use as their result slot, with a status text in first and data in
 * second.
 */
package com.baidu.platformsdk.protocol;

public final class Pair<First, Second> {
	public First first;
	public Second second;

	public Pair(First f, Second s) {
		this.first = f;
		this.second = s;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof Pair)) {
			return false;
		}

		@SuppressWarnings("rawtypes") Pair pair;
		try {
			pair = (Pair) o;
		} catch (ClassCastException ex) {
			return false;
		}
		// Equality and hashCode both use the two fields' own methods, keeping them consistent.
		return this.first.equals(pair.first) && this.second.equals(pair.second);
	}

	@Override
	public final int hashCode() {
		// With field hashes h1 and h2, the result is 31*(31*17+h1)+h2.
		int value = 17;
		value = 31 * value + this.first.hashCode();
		value = 31 * value + this.second.hashCode();
		return value;
	}
}
