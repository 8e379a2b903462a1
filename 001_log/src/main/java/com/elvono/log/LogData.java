/*
 * Holds one log record as seven string fields and renders it in two layouts: a tagged multi-line
 * block, which the string constructor parses back field by field, and a short one-line form.
 * Logger stamps the type and date just before writing, so callers mainly fill the descriptive
 * fields through the chaining setters.
 */
package com.elvono.log;

public class LogData {

    /**
     * Every field starts empty rather than null, so both layouts print nothing for an unset field
     * instead of the word null.
     */
    private String date = "";
    private String source = "";
    private String category = "";
    private String type = "";
    private String user = "";
    private String description = "";
    private String data = "";
    private String flag = FLAG;

    public static final String FLAG = "<new.log>";
    public static final String LOG_DATE_FLAG = "<log.date>=";
    public static final String LOG_SOURCE_FLAG = "<log.source>=";
    public static final String LOG_CATEGORY_FLAG = "<log.category>=";
    public static final String LOG_TYPE_FLAG = "<log.type>=";
    public static final String LOG_USER_FLAG = "<log.user>=";
    public static final String LOG_DESCRIPTION_FLAG = "<log.description>=";
    public static final String LOG_DATA_FLAG = "<log.data>=";
    /**
     * Ends every output line and is also the split pattern for parsing, so a block written here
     * parses back; as a regex it matches CR followed by LF literally.
     */
    public static final String LINE_SEPARATOR = "\r\n";

    public LogData(){

    }

    /**
     * Splits the block into lines and fills each field whose tag begins a line, stripping the tag.
     * Untagged lines, the marker line and blank lines are ignored, and a repeated tag keeps its
     * last value. A null or empty input leaves every field empty. A value that contained a line
     * break keeps only its first line, since the rest no longer starts with a tag.
     */
    public LogData(String log, boolean isSimpleFormat){
        if(null==log || "".equals(log)){
            return;
        }
        String[] s = log.split(LINE_SEPARATOR);
        for(String str : s){
            if(str.startsWith(LOG_DATE_FLAG)){
                this.date = str.replace(LOG_DATE_FLAG,"");
            }
            else if(str.startsWith(LOG_SOURCE_FLAG)){
                this.source = str.replace(LOG_SOURCE_FLAG,"");
            }
            else if(str.startsWith(LOG_CATEGORY_FLAG)){
                this.category = str.replace(LOG_CATEGORY_FLAG,"");
            }
            else if(str.startsWith(LOG_TYPE_FLAG)){
                this.type = str.replace(LOG_TYPE_FLAG,"");
            }
            else if(str.startsWith(LOG_USER_FLAG)){
                this.user = str.replace(LOG_USER_FLAG,"");
            }
            else if(str.startsWith(LOG_DESCRIPTION_FLAG)){
                this.description = str.replace(LOG_DESCRIPTION_FLAG,"");
            }
            else if(str.startsWith(LOG_DATA_FLAG)){
                this.data = str.replace(LOG_DATA_FLAG,"");
            }
        }
    }

    /**
     * Writes the marker, then one tag=value line per field in a fixed order, which is exactly what
     * the string constructor reads back.
     */
    public String toMultipleLineString(){
        StringBuilder sb = new StringBuilder();
        if(null==flag || "".equals(flag))flag = FLAG;
        sb.append(flag).append(LINE_SEPARATOR)
          .append(LOG_DATE_FLAG).append(date).append(LINE_SEPARATOR)
          .append(LOG_SOURCE_FLAG).append(source).append(LINE_SEPARATOR)
          .append(LOG_CATEGORY_FLAG).append(category).append(LINE_SEPARATOR)
          .append(LOG_TYPE_FLAG).append(type).append(LINE_SEPARATOR)
          .append(LOG_USER_FLAG).append(user).append(LINE_SEPARATOR)
          .append(LOG_DESCRIPTION_FLAG).append(description).append(LINE_SEPARATOR)
          .append(LOG_DATA_FLAG).append(data).append(LINE_SEPARATOR);
        return sb.toString();
    }

    public String toSingleLineString(){
        StringBuilder sb = new StringBuilder();
        if(null==flag || "".equals(flag))flag = FLAG;
        // Keeps only type, date and description: type warn, date D and description Disk full give
        // [warn][D]Disk full plus the line separator, while source, category, user and data are
        // dropped.
        sb.append("[").append(type).append("]").append("[").append(date).append("]").append(description).append(LINE_SEPARATOR);
        return sb.toString();
    }

    public String getDate() {
        return date;
    }

    /**
     * Setters return this so a record can be built in one chain; any type and date set here are
     * replaced by Logger when the record is logged.
     */
    public LogData setDate(String date) {
        this.date = date;
        return this;
    }

    public String getSource() {
        return source;
    }

    public LogData setSource(String source) {
        this.source = source;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public LogData setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getType() {
        return type;
    }

    public LogData setType(String type) {
        this.type = type;
        return this;
    }

    public String getUser() {
        return user;
    }

    public LogData setUser(String user) {
        this.user = user;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public LogData setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getData() {
        return data;
    }

    public LogData setData(String data) {
        this.data = data;
        return this;
    }

}
