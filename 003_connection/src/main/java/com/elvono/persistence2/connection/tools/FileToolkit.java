package com.elvono.persistence2.connection.tools;

import java.io.InputStream;

/**
 * File helpers of the persistence layer.
 */
public class FileToolkit {

    /**
     * Opens a class path resource; null when there is none.
     */
    public static InputStream getResourceAsStream(String name) {
        return FileToolkit.class.getClassLoader().getResourceAsStream(name);
    }
}
