package com.ez.internal.model;

import com.ez.internal.id.EZSegment;

import java.util.Objects;

/**
 * ID segment of a workspace resource: its proxy and its name. Two segments are equal when they
 * have the same name and stand for the same resource.
 */
public class EZProxyIDSg extends EZSegment {

	private final EZProxy proxy;

	private final String name;

	public EZProxyIDSg(EZProxy proxy, String name) {
		this.proxy = proxy;
		this.name = name;
	}

	public EZProxy getProxy() {
		return proxy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EZProxyIDSg)) {
			return false;
		}
		EZProxyIDSg other = (EZProxyIDSg) obj;
		return Objects.equals(name, other.name) && Objects.equals(number, other.number)
				&& Objects.equals(proxy == null ? null : proxy.getResource(),
						other.proxy == null ? null : other.proxy.getResource());
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, number);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + '[' + name + ']';
	}
}
