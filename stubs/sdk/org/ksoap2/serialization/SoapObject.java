// Stand-in for ksoap2's SoapObject: a SOAP method (or answer) with named properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace, name;
	final List<String[]> props = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Stores the value's text, null as empty; ksoap2 keeps the object.
	 */
	public SoapObject addProperty(String name, Object value) {
		props.add(new String[] { name, value == null ? "" : value.toString() });
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (String[] p : props)
			sb.append(p[0]).append('=').append(p[1]).append("; ");
		return sb.append('}').toString();
	}
}
