// Stand-in for ksoap2's SoapEnvelope: the SOAP version constant and the body slots.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
