/*
 * Reads the connection XML named by setRelativePath from the class path. Each DataSource element
 * under the root becomes a DriverProperties filled by reflection from its parameter children and
 * named by its name attribute. setRelativePath must come before parse, and parse replaces the
 * whole list only when every element succeeds.
 */
package com.elvono.persistence2.connection.pool.parser;

import com.elvono.persistence2.config.XMLHandler;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.Constant;
import com.elvono.persistence2.connection.tools.FileToolkit;
import com.elvono.persistence2.sql.tools.ReflectToolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Parses the DataSource elements of the connection XML (a class path resource) into
 * DriverProperties, in document order.
 */
public class DataSourceConfigParser {

    /**
     * Created eagerly, so all callers share one parser and its last parsed list.
     */
    private static DataSourceConfigParser dscp = new DataSourceConfigParser();

    private String relativePath;

    /**
     * Empty until parse succeeds.
     */
    private List<DriverProperties> dataSources = new ArrayList<DriverProperties>();

    private DataSourceConfigParser() {
    }

    public static DataSourceConfigParser getInstance() {
        return dscp;
    }

    /**
     * Returns the singleton so a parse call can be chained.
     */
    public DataSourceConfigParser setRelativePath(String relativePath) {
        this.relativePath = relativePath;
        return dscp;
    }

    public void parse() throws OperationsException {
        Document doc = null;
        try {
            // A missing resource gives a null stream, which loadFile rejects with an IOException;
            // that becomes an OperationsException.
            doc = XMLHandler.getInstance().loadFile(FileToolkit.getResourceAsStream(relativePath));
        } catch (Exception e) {
            throw new OperationsException("File parsing is failed.", e.fillInStackTrace());
        }
        // A new list is filled and assigned at the end, so a failure part way leaves the previous
        // list in place.
        List<DriverProperties> l = new ArrayList<DriverProperties>();
        for (Node node : XMLHandler.getInstance().getNodes(doc.getDocumentElement(), Constant.DATASOURCE_CONTAINER_NAME)) {
            Map<String, Object> params = new HashMap<String, Object>();
            // Parameters go into a HashMap, so of two with the same name the later one wins.
            ConnectionPoolParserUtil.parseParameter(node, params, Constant.PARAMETER);
            try {
                DriverProperties dp = (DriverProperties) ReflectToolkit.parseMapToObject(params, DriverProperties.class);
                // Without a name attribute the data source name is null.
                dp.setDataSourceName(XMLHandler.getInstance().getNodeAttribute(node, Constant.DATASOURCE_NAME));
                l.add(dp);
            } catch (Exception e) {
                throw new OperationsException("Map Transfering is failed.", e.fillInStackTrace());
            }
        }
        dataSources = l;
    }

    public List<DriverProperties> getDataSources() {
        // The stored list itself, not a copy.
        return dataSources;
    }
}
