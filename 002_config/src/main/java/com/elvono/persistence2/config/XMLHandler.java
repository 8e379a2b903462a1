package com.elvono.persistence2.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton that loads XML documents and finds element children by name. A Document given as
 * parent stands for its root element.
 */
public class XMLHandler {
	private static XMLHandler handler = new XMLHandler();

	private XMLHandler() {
	}

	public static XMLHandler getInstance() {
		return handler;
	}

	public Document loadFile(String path) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}

	public Document loadFile(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		if (inputStream == null)
			throw new IOException("The XML input stream is null.");
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
	}

	/**
	 * Loads a class path resource; null when there is none.
	 */
	public Document loadStreamFile(String name) throws ParserConfigurationException, SAXException, IOException {
		InputStream is = XMLHandler.class.getClassLoader().getResourceAsStream(name);
		if (is == null)
			return null;
		try {
			return loadFile(is);
		} finally {
			is.close();
		}
	}

	/**
	 * The element children of parent named name, in document order.
	 */
	public List<Node> getChildNodes(Node parent, String name) {
		List<Node> nodes = new ArrayList<Node>();
		if (parent instanceof Document)
			parent = ((Document) parent).getDocumentElement();
		if (parent == null)
			return nodes;
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
				nodes.add(n);
		}
		return nodes;
	}

	/**
	 * The children named child of the first child of node named parent.
	 */
	public List<Node> getChildNodes(Node node, String parent, String child) {
		List<Node> parents = getChildNodes(node, parent);
		return parents.isEmpty() ? new ArrayList<Node>() : getChildNodes(parents.get(0), child);
	}

	public List<Node> getNodes(Node parent, String name) {
		return getChildNodes(parent, name);
	}

	/**
	 * The first child of parent named name, or null.
	 */
	public Node getTheOnlyChildNode(Node parent, String name) {
		List<Node> nodes = getChildNodes(parent, name);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	public String getNodeAttribute(Node node, String name) {
		if (node == null || node.getAttributes() == null)
			return null;
		Node attribute = node.getAttributes().getNamedItem(name);
		return attribute == null ? null : attribute.getNodeValue();
	}
}
