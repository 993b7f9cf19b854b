/*
 * Holds three values of any types, each readable and replaceable; equality and hash code come from
 * all three, nulls included, so triplets built apart with equal values find the same map entry.
 */
package com.ez.internal.utils;

import java.util.Objects;

/**
 * Three values. Triplets holding equal values (nulls included) are equal, so they serve as keys of
 * hash maps.
 */
public class Triplet<A, B, C> {

	private A first;

	private B second;

	private C third;

	public Triplet() {
	}

	public Triplet(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public B getSecond() {
		return second;
	}

	public void setSecond(B second) {
		this.second = second;
	}

	public C getThird() {
		return third;
	}

	public void setThird(C third) {
		this.third = third;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Triplet)) {
			return false;
		}
		Triplet<?, ?, ?> other = (Triplet<?, ?, ?>) obj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second)
				&& Objects.equals(third, other.third);
	}

	/**
	 * Hashes the same three values that equals compares; changing a value of a triplet already
	 * used as a map key changes its hash and can leave the entry unreachable.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(first, second, third);
	}
}
