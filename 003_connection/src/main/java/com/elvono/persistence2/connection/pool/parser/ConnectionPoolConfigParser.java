/*
 * Loads an XML connection-pool configuration and turns each pool element into a
 * ConnectionPoolProperties, stored in a static map keyed by the element's name attribute. Callers
 * take the single instance from getInstance and pick a source with one of the three set methods,
 * which return that instance so calls can be chained. They then call parse and read pools back
 * with getConnectionPool. The set methods and parse share the flag fields, so only the source
 * chosen last is read. parse only adds to the map, so calling it again keeps earlier pools and
 * replaces any with the same name.
 */
package com.elvono.persistence2.connection.pool.parser;

import com.elvono.persistence2.config.XMLHandler;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.Constant;
import com.elvono.persistence2.connection.tools.FileToolkit;
import com.elvono.persistence2.sql.tools.ReflectToolkit;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * parse an XML document that stands for connection pool info, and finally get
 * ConnectionPoolProperties
 */
public class ConnectionPoolConfigParser {

    /**
     * Single shared instance created eagerly, so every caller of getInstance sees the same source
     * settings and the same parsed pools.
     */
    private static ConnectionPoolConfigParser cpcp = new ConnectionPoolConfigParser();

    // XML path

    private String absolutePath;

    private boolean isAbsolutePath = false;

    private String relativePath;

    private boolean isRelativePath = false;

    private InputStream xmlInputStream;

    private boolean isInputStream = false;

    // Connection Pool pool

    private static Map<String, ConnectionPoolProperties> CONNECTION_POOL_MAP = new HashMap<String, ConnectionPoolProperties>();

    private ConnectionPoolConfigParser() {

    }

    public static ConnectionPoolConfigParser getInstance() {
        return cpcp;
    }

    /**
     * set absolute path of XML , which stands for connection pool config
     * information
     */
    public ConnectionPoolConfigParser setAbsolutePath(String absolutePath) {

        this.absolutePath = absolutePath;
        // At most one of the three source flags is true at a time; each setter raises its own flag
        // and clears the other two.
        isAbsolutePath = true;
        isInputStream = false;
        isRelativePath = false;

        return cpcp;
    }

    /**
     * set relative path of XML , which stands for connection pool config info
     */
    public ConnectionPoolConfigParser setRelativePath(String relativePath) {

        this.relativePath = relativePath;
        isAbsolutePath = false;
        isInputStream = false;
        isRelativePath = true;

        return cpcp;
    }

    /**
     * if InputStream of connection pool XML pool is achieved, use it directly.
     */
    public ConnectionPoolConfigParser setInputStream(InputStream inputStream) {

        this.xmlInputStream = inputStream;
        isAbsolutePath = false;
        isInputStream = true;
        isRelativePath = false;

        return cpcp;
    }

    /**
     * parse configuration XML file of connection pool
     * 
     * @throws OperationsException
     */
    public final void parse() throws OperationsException {

        Document doc = null;
        try {
            // The flags are checked in a fixed order, but only one can be set, so the order never
            // decides between sources.
            if (isAbsolutePath) {
                doc = XMLHandler.getInstance().loadFile(absolutePath);
            } else if (isRelativePath) {
                InputStream stream = FileToolkit.getResourceAsStream(relativePath);
                doc = XMLHandler.getInstance().loadFile(stream);
            } else if (isInputStream) {
                doc = XMLHandler.getInstance().loadFile(xmlInputStream);
            } else {
                // Reached when no setter has been called, since all three flags start false.
                throw new OperationsException("XML file of config is null.");
            }
        } catch (Exception e) {
            throw new OperationsException("File parsing is failed.", e.fillInStackTrace());
        }

        Node root = doc.getDocumentElement();
        List<Node> nodes = XMLHandler.getInstance().getNodes(root, Constant.CONNECTION_POOL_CONTAINER_NAME);
        // Only a null list is rejected here; an empty list passes and the loop below adds no
        // pools.
        if (nodes == null) {
            throw new OperationsException("Config file has no config information.");
        }

        for (Node node : nodes) {
            // A pool element without the name attribute makes getNamedItem return null, so this
            // lookup throws NullPointerException instead of OperationsException.
            CONNECTION_POOL_MAP.put(node.getAttributes().getNamedItem(Constant.CONNECTION_POOL_NAME).getNodeValue(),
                    parseParameter(node));
        }

    }

    /**
     * parse parameter of connection pool
     * 
     * @throws OperationsException
     */
    private final ConnectionPoolProperties parseParameter(Node n) throws OperationsException {

        Map<String, Object> params = new HashMap<String, Object>();

        // parameter
        ConnectionPoolParserUtil.parseParameter(n, params, Constant.PARAMETER);

        try {
            ConnectionPoolProperties dp = (ConnectionPoolProperties) ReflectToolkit.parseMapToObject(params,
                    ConnectionPoolProperties.class);
            // connection pool name
            dp.setPoolConfigName(n.getAttributes().getNamedItem(Constant.CONNECTION_POOL_NAME).getNodeValue());
            return dp;
        } catch (Exception e) {
            throw new OperationsException("Map Transfering is failed.", e.fillInStackTrace());
        }
    }

    /**
     * return Connection Pool Properties
     */
    public final ConnectionPoolProperties getConnectionPool(String poolName) {
        if (CONNECTION_POOL_MAP == null) {
            return null;
        }
        // Returns null for an unknown name or before parse has added anything.
        return CONNECTION_POOL_MAP.get(poolName);
    }

}
