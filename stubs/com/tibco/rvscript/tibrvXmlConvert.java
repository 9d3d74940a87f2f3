/*
 * Stand-in for the rvscript XML converter (see README): a message's string and long fields as
 * XML, and back, with the JDK's XML parser.
 */
package com.tibco.rvscript;

import com.tibco.tibrv.TibrvMsg;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class tibrvXmlConvert {

	/**
	 * @return text of a msg element with one field element a line, ending "&lt;/msg&gt;" and a
	 *         line break. Line breaks in a field are written as character references.
	 */
	public Object rvmsgToXml(TibrvMsg msg) {
		StringBuffer xml = new StringBuffer("<msg>\n");
		for (Map.Entry<String, Object> field : msg.getFields().entrySet()) {
			xml.append("<field name=\"").append(escape(field.getKey()));
			xml.append("\" type=\"").append(field.getValue() instanceof Long ? "long" : "string");
			xml.append("\">").append(escape(String.valueOf(field.getValue()))).append("</field>\n");
		}
		return xml.append("</msg>\n").toString();
	}

	/**
	 * Parses the text of rvmsgToXml, also with its lines joined.
	 */
	public TibrvMsg xmlToRvmsg(String xml) {
		try {
			NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("field");
			TibrvMsg msg = new TibrvMsg();
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				String name = field.getAttribute("name");
				if ("long".equals(field.getAttribute("type"))) {
					msg.update(name, Long.parseLong(field.getTextContent()));
				}
				else {
					msg.update(name, field.getTextContent());
				}
			}
			return msg;
		}
		catch (Exception e) {
			throw new IllegalArgumentException("Not a message in XML: " + e.getMessage(), e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\n", "&#10;").replace("\r", "&#13;");
	}
}
