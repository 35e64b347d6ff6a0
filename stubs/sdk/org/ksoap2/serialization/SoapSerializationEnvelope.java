// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request and reads the answer.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** First property of the answer, null when there is none. */
	public Object getResponse() {
		SoapObject in = (SoapObject) bodyIn;
		// Only the first property's text comes back; ksoap2 returns a list of all properties when
		// the answer has several.
		return in == null || in.props.isEmpty() ? null : in.props.get(0)[1];
	}

	/** The request document (used by HttpTransportSE). */
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		String tag = dotNet ? o.name : "n0:" + o.name;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
				.append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(esc(o.namespace)).append("\">");
		for (String[] p : o.props)
			sb.append('<').append(p[0]).append('>').append(esc(p[1])).append("</").append(p[0]).append('>');
		return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
	}

	/** Reads an answer document into bodyIn; a SOAP fault becomes an IOException (used by HttpTransportSE). */
	public void parse(InputStream in) throws IOException {
		Element body = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			body = (Element) f.newDocumentBuilder().parse(in).getDocumentElement()
					.getElementsByTagNameNS("*", "Body").item(0);
		} catch (Exception e) {
			throw new IOException("bad SOAP answer: " + e);
		}
		Element r = first(body);
		if (r == null)
			throw new IOException("SOAP answer without body");
		// The fault is thrown here, during the call, as a plain IOException; ksoap2 instead stores
		// a SoapFault in bodyIn and throws it from getResponse.
		if (r.getLocalName().equals("Fault")) {
			Node s = r.getElementsByTagNameNS("*", "faultstring").item(0);
			throw new IOException("SOAP fault: " + (s == null ? r : s).getTextContent());
		}
		SoapObject o = new SoapObject(r.getNamespaceURI(), r.getLocalName());
		for (Node n = first(r); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				o.addProperty(n.getLocalName(), n.getTextContent());
		bodyIn = o;
	}

	private static Element first(Node n) {
		for (n = n == null ? null : n.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
