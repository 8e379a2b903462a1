/*
 * Renders log records and sends each one to a per-type daily file and, in debug mode, to standard
 * output, depending on how its type ranks against two minimum levels from LogProperties. Every
 * public level method wraps a plain message in a LogData, stamps the type (sometimes combined as
 * parent:child) and passes it to the synchronized log method. That method dates, formats and
 * routes the record. One shared instance serves all callers.
 */
package com.elvono.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Logger {

    private LogProperties prop = null;
    private String dateFormat = "";
    private boolean singleLineLog = true;
    private static ThreadLocal<Logger> loggerThread = null;
    private static Logger logger = null;
    /**
     * Rank per type name, from 1 for debug to 13; log compares these numbers, so the order of the
     * puts decides what reaches the file and the console.
     */
    private static Map<String,Integer> ranks = null;

    static{
        // Creating the instance also loads LogProperties. That class's use of Logger.DEBUG and
        // Logger.WARN does not restart this class's initialization, because those are compile-time
        // string constants copied into it.
        logger = new Logger();
    }

    private Logger(){
        loggerThread = new ThreadLocal<Logger>();
        prop = LogProperties.getInstance();
        // Copies the date format and layout once; setDateFormat later changes only this copy,
        // while the folder, debug switch and levels are read from prop on every call.
        dateFormat = prop.getDateFormat();
        singleLineLog = prop.isSingleLineLog();
        ranks = new HashMap<String, Integer>();
        ranks.put(DEBUG,1);
        ranks.put(INFO,2);
        ranks.put(WARN,3);
        ranks.put(ERROR,4);
        ranks.put(FATAL,5);
        ranks.put(LOGIN,6);
        ranks.put(VISIT,7);
        ranks.put(DANGEROUS_LOGIN,8);
        ranks.put(SECURITY,9);
        ranks.put(ATTACK_XSS,10);
        ranks.put(ATTACK_SQL_INJECTION,11);
        ranks.put(IMG_HOTLINK,12);
        ranks.put(COOKIE_DIFFERENT_IP,13);
    }

    /**
     * Every thread receives the one shared logger; the thread-local only caches that same
     * reference.
     */
    public static Logger getInstance(){
        if(null==loggerThread.get()){
            loggerThread.set(logger);
        }
        return loggerThread.get();
    }

    /**
     * Synchronized on the shared instance, so records from different threads pass through here one
     * at a time and are not interleaved by this logger.
     */
    private synchronized void log(LogData data,Exception e){
        data.setDate(now());
        StringBuilder logString = new StringBuilder();
        if(singleLineLog){
            logString.append(data.toSingleLineString());
        }
        else{
            logString.append(data.toMultipleLineString());
        }
        String result = logString.toString();
        // With the default minLevel2File "warn" (rank 3), warn, error and fatal are written to
        // file while debug and info are not. A combined type such as "security:xss" takes the rank
        // of its last part. Both it and the level must be keys of ranks, as the ranks are unboxed
        // for the comparison.
        int rank = ranks.get(data.getType().substring(data.getType().lastIndexOf(":") + 1));
        // For security:xss, lastIndexOf finds the colon at 8, so substring(9) is xss with rank 10.
        // A plain warn has no colon, so lastIndexOf gives -1 and the whole name is used. This is
        // why info:visit ranks 7 and reaches the file, even though plain info, at rank 2, does
        // not.
        if(rank>=ranks.get(prop.getMinLevel2File())){
            // The folder must exist before the file is created. The file is named by the folder
            // path, the full type, an underscore and today's date in yyyy-MM-dd, so each type gets
            // a new file each day.
            newFolder(prop.getLogFolderPath());
            String logFilePath = newLogFile(prop.getLogFolderPath(), data);
            try {
                // Opens in append mode so earlier records of the day are kept; the writer uses the
                // platform default charset, and any stack trace follows the record text.
                OutputStream fos = new FileOutputStream(logFilePath, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                PrintWriter writer = new PrintWriter(osw);
                writer.write(result);
                if(e!=null)e.printStackTrace(writer);
                writer.close();
                osw.close();
                fos.close();
                writer = null;
                osw = null;
                fos = null;
            }
            catch (IOException fe) {
                fe.printStackTrace();
            }
        }
        // Console output needs both debug mode and a rank at or above minLevel2Print, whose
        // default of debug, rank 1, lets every type through.
        if(prop.isDebug()&&(rank>=ranks.get(prop.getMinLevel2Print()))){
            System.out.print(result);
            if(e!=null)e.printStackTrace();
        }
    }

    /**
     * Sets only the description; the type and date are filled later by the level method and log. A
     * null or empty message becomes a fixed placeholder, so the record never has a blank
     * description.
     */
    private LogData str2LogData(String log){
        LogData data = new LogData();
        if(isNull(log)){
            log = "Log info is null.";
        }
        data.setDescription(log);
        return data;
    }

    public static final String INFO = "info";
    public static final String LOGIN = "login";
    public static final String VISIT = "visit";
    public static final String WARN = "warn";
    public static final String DANGEROUS_LOGIN = "dangerous-login";
    public static final String ERROR = "error";
    public static final String FATAL = "fatal";
    public static final String DEBUG = "debug";
    public static final String SECURITY = "security";
    public static final String ATTACK_XSS = "xss";
    public static final String ATTACK_SQL_INJECTION = "sql-injection";
    public static final String IMG_HOTLINK = "img-hotlink";
    public static final String COOKIE_DIFFERENT_IP = "cookie-different-ip";

    public void debug(String log,Exception e){
        debug(str2LogData(log),e);
    }

    /**
     * Each level method ignores a null record and overwrites the record's type, so a type set by
     * the caller does not survive.
     */
    public void debug(LogData data,Exception e){
        if(null!=data){
            data.setType(DEBUG);
            log(data,e);
        }
    }

    public void info(String log,Exception e){
        info(str2LogData(log),e);
    }

    public void info(LogData data,Exception e){
        if(null!=data){
            data.setType(INFO);
            log(data,e);
        }
    }

    public void warn(String log,Exception e){
        warn(str2LogData(log),e);
    }

    public void warn(LogData data,Exception e){
        if(null!=data){
            data.setType(WARN);
            log(data,e);
        }
    }

    public void error(String log,Exception e){
        error(str2LogData(log),e);
    }

    public void error(LogData data,Exception e){
        if(null!=data){
            data.setType(ERROR);
            log(data,e);
        }
    }

    public void fatal(String log,Exception e){
        fatal(str2LogData(log),e);
    }

    public void fatal(LogData data,Exception e){
        if(null!=data){
            data.setType(FATAL);
            log(data,e);
        }
    }

    /**
     * A null or empty pattern keeps the current one. A pattern that SimpleDateFormat rejects is
     * stored anyway and throws IllegalArgumentException from formatDate on the next log call.
     */
    public Logger setDateFormat(String format){
        if(isNull(format))return this;
        this.dateFormat = format;
        return this;
    }

    public Logger setMultipleLineLog(){
        return this;
    }

    /**
     * Lists only the frames, one per line; the exception's message and causes are not included.
     */
    public String getStackMessage(Exception e){
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackArray = e.getStackTrace();
        for (int i = 0; i < stackArray.length; i++){
            StackTraceElement element = stackArray[i];
            sb.append(element.toString()).append(LogData.LINE_SEPARATOR);
        }
        return sb.toString();
    }

    public static String getStackMessage(Throwable e){
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackArray = e.getStackTrace();
        for (int i = 0; i < stackArray.length; i++){
            StackTraceElement element = stackArray[i];
            sb.append(element.toString()).append(LogData.LINE_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Gives the current time in the configured pattern for the record's date. date() below always
     * uses yyyy-MM-dd because it names the daily files, so changing dateFormat leaves file names
     * alone.
     */
    public String now() {
        Date now = Calendar.getInstance().getTime();
        return formatDate(now, dateFormat);
    }

    public String date() {
        Date now = Calendar.getInstance().getTime();
        return formatDate(now, "yyyy-MM-dd");
    }

    /**
     * Returns null for a null date or an empty pattern. A new SimpleDateFormat is built on each
     * call because its instances hold mutable state and must not be shared between threads without
     * locking.
     */
    public String formatDate(Date date, String format) {
        if (null == date || null == format || "".equals(format))
            return null;
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        return formatDate.format(date);
    }

    /**
     * Rejects a null or empty path with NullPointerException. An existing directory is returned as
     * is, a missing one is created along with its parents, and a plain file at that path is
     * deleted.
     */
    public String newFolder(String logfolder){
        if(isNull(logfolder)){
            throw new NullPointerException("Log folder path is empty.");
        }
        File f = new File(logfolder);
        if(f.exists()){
            if(f.isFile()){
                f.delete();
            }
            else if(f.isDirectory()){
                return logfolder;
            }
        }
        else{
            f.mkdirs();
        }
        return logfolder;
    }

    /**
     * Builds the folder plus the date plus .log, with no type part, and creates the file when it
     * is missing; creation errors are only printed, and the path is returned anyway.
     */
    public String newLogFile(String logFolder) {
        String path = new StringBuilder(String.valueOf(logFolder)).append(date()).append(".log").toString();
        File f = new File(path);
        if(!f.exists()){
            try {
                f.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        f = null;
        return path;
    }

    public String newLogFile(String logFolder,LogData data) {
        String path = new StringBuilder(String.valueOf(logFolder)).append(data.getType()).append("_").append(date()).append(".log").toString();
        File f = new File(path);
        if(!f.exists()){
            try {
                f.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        f = null;
        return path;
    }

    private boolean isNull(String s){
        if(null==s||"".equals(s)){
            return true;
        }
        return false;
    }

    public void cookieDifferentIp(String log){
        cookieDifferentIp(log, null);
    }

    public void cookieDifferentIp(String log,Exception e){
        cookieDifferentIp(str2LogData(log), e);
    }

    public void cookieDifferentIp(LogData data,Exception e){
        if(data != null){
            data.setType(SECURITY + ":" + COOKIE_DIFFERENT_IP);
            log(data,e);
        }
    }

    public void imgHotlink(String log){
        imgHotlink(log, null);
    }

    public void imgHotlink(String log,Exception e){
        imgHotlink(str2LogData(log), e);
    }

    public void imgHotlink(LogData data,Exception e){
        if(data != null){
            data.setType(SECURITY + ":" + IMG_HOTLINK);
            log(data,e);
        }
    }

    public void sqlInjection(String log){
        sqlInjection(log, null);
    }

    public void sqlInjection(String log,Exception e){
        sqlInjection(str2LogData(log), e);
    }

    public void sqlInjection(LogData data,Exception e){
        if(data != null){
            data.setType(SECURITY + ":" + ATTACK_SQL_INJECTION);
            log(data,e);
        }
    }

    public void xss(String log){
        xss(log, null);
    }

    public void xss(String log,Exception e){
        xss(str2LogData(log), e);
    }

    public void xss(LogData data,Exception e){
        if(data != null){
            data.setType(SECURITY + ":" + ATTACK_XSS);
            log(data,e);
        }
    }

    public void security(String log){
        security(log, null);
    }

    public void security(String log,Exception e){
        security(str2LogData(log), e);
    }

    public void security(LogData data,Exception e){
        if(data != null){
            data.setType(SECURITY);
            log(data,e);
        }
    }

    public void dangerousLogin(String log){
        dangerousLogin(log, null);
    }

    public void dangerousLogin(String log,Exception e){
        dangerousLogin(str2LogData(log), e);
    }

    public void dangerousLogin(LogData data,Exception e){
        if(data != null){
            // The rank comes from dangerous-login, which is 8 rather than warn's 3, so with the
            // default minLevel2File these records are filed under warn:dangerous-login.
            data.setType(WARN + ":" + DANGEROUS_LOGIN);
            log(data,e);
        }
    }

    public void visit(String log){
        visit(log, null);
    }

    public void visit(String log,Exception e){
        visit(str2LogData(log), e);
    }

    public void visit(LogData data,Exception e){
        if(data != null){
            data.setType(INFO + ":" + VISIT);
            log(data,e);
        }
    }

    public void login(String log){
        login(log, null);
    }

    public void login(String log,Exception e){
        login(str2LogData(log), e);
    }

    public void login(LogData data,Exception e){
        if(data != null){
            data.setType(INFO + ":" + LOGIN);
            log(data,e);
        }
    }
}
