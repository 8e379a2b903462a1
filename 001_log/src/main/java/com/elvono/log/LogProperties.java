/*
 * Loads the logger's settings once, at class initialization, from a properties file and fills a
 * default for each key that is missing or empty. The single instance is created by a static field,
 * and its constructor reads the file and, when welcome is on, prints a summary of the settings to
 * standard output. Logger reads the folder, date format, layout, debug switch and the two minimum
 * levels through the getters, and no shown method changes them after loading.
 */
package com.elvono.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LogProperties {

    private boolean welcome = true;
    private boolean debug = false;
    private String logFolderPath = null;
    private String dateFormat = "";
    private boolean singleLineLog = true;
    private String minLevel2Print = null;
    private String minLevel2File = null;

    /**
     * Returns the same instance as getInstance.
     */
    public static LogProperties getLogprop() {
        return logProp;
    }

    /**
     * Built eagerly during class initialization; the field initializers above run before the
     * constructor body, which then overwrites them from the file.
     */
    private static final LogProperties logProp = new LogProperties();

    private LogProperties(){
        initConfig();
    }

    public static LogProperties getInstance(){
        return logProp;
    }

    private void initConfig() {
        Properties prop = new Properties();
        try {
            InputStream is = getInputStream();
            // Without a file every setting keeps its default.
            if (is != null) prop.load(is);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Boolean.valueOf is true only for the text true in any case, so a value such as yes or 1
        // switches the option off.
        welcome = getBooleanValue(prop.get("welcome"),true);
        debug = getBooleanValue(prop.get("debug"),false);
        singleLineLog = getBooleanValue(prop.get("singleLineLog"),true);
        if (isNull(prop.get("dateFormat"))) {
            dateFormat = "yyyy-MM-dd HH:mm:ss:SSS";
        }
        else {
            dateFormat = (String) prop.get("dateFormat");
        }
        if (isNull(prop.get("logFolderPath"))) {
            // The default is the working directory plus /Log/, with backslashes turned into
            // slashes and spaces into %20: for example, C:\My App becomes C:/My%20App/Log/.
            logFolderPath = new StringBuilder(System.getProperty("user.dir").replaceAll("\\\\", "/")).append("/Log/").toString().replaceAll(" ","%20");
        }
        else {
            // Logger appends file names directly to this path, so a configured folder needs its
            // own trailing separator.
            logFolderPath = (String) prop.get("logFolderPath");
        }
        // Both levels must be keys of Logger's ranks.
        if (isNull(prop.get("minLevel2Print"))) {
            minLevel2Print = Logger.DEBUG;
        }
        else {
            minLevel2Print = (String) prop.get("minLevel2Print");
        }
        if (isNull(prop.get("minLevel2File"))) {
            minLevel2File = Logger.WARN;
        }
        else {
            minLevel2File = (String) prop.get("minLevel2File");
        }
        if (welcome) {
            StringBuilder sb = new StringBuilder();
            sb.append("Welcome!Logger is online.Your config is : ")
                    .append(LogData.LINE_SEPARATOR)
                    .append("1.Folder of log files : ")
                    .append(logFolderPath)
                    .append(".")
                    .append(LogData.LINE_SEPARATOR)
                    .append("2.Debug model is ")
                    .append(debug)
                    .append(".")
                    .append(LogData.LINE_SEPARATOR)
                    .append("3.Show log in ");
            if (singleLineLog) sb.append("single line.");
            else sb.append("multiple lines.");
            sb.append(LogData.LINE_SEPARATOR);
            sb.append("4.DateFormat is ")
                    .append(dateFormat)
                    .append(".")
                    .append(LogData.LINE_SEPARATOR);
            sb.append("5.The minLevel2Print is ")
                    .append(minLevel2Print)
                    .append(".")
                    .append(LogData.LINE_SEPARATOR);
            sb.append("6.The minLevel2File is ")
                    .append(minLevel2File)
                    .append(".")
                    .append(LogData.LINE_SEPARATOR);
            say(sb.toString());
        }
    }

    /**
     * Reads log.properties from the folder named by the BIN_DIR environment variable when that is
     * set and the file exists there. Otherwise it asks the class loader for log.properties beside
     * this class in its package, which yields null when there is none.
     */
    private InputStream getInputStream() throws FileNotFoundException {
        InputStream is = null;
        String binDir = System.getenv("BIN_DIR");
        if (null == binDir || "".equals(binDir)) {
            is = LogProperties.class.getResourceAsStream("log.properties");
        }
        else {
            String p = new StringBuilder(binDir).append(File.separator).append("log.properties").toString();
            File f = new File(p);
            if (f.exists()) {
                is = new FileInputStream(f);
            }
            else {
                is = LogProperties.class.getResourceAsStream("log.properties");
            }
            f = null;
        }
        return is;
    }

    public String getMinLevel2Print() {
        return minLevel2Print;
    }

    public String getMinLevel2File() {
        return minLevel2File;
    }

    /**
     * Treats null and the empty string as unset; any other value, including a string of spaces,
     * counts as set.
     */
    private boolean isNull(Object o){
        if(null==o)return true;
        return o instanceof String && "".equals(o);
    }

    private boolean getBooleanValue(Object k,boolean defaultValue){
        if(isNull(k)){
            return defaultValue;
        }
        return Boolean.valueOf(k.toString());
    }

    private static void say(String s){
        System.out.println(s);
    }

    public boolean isWelcome() {
        return welcome;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getLogFolderPath() {
        return logFolderPath;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public boolean isSingleLineLog() {
        return singleLineLog;
    }

}
