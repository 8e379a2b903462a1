/*
 * Static helpers for the web layer. They dispatch a named action through ActionControler, read
 * typed values from request attributes, parameters, cookies and the session, and fall back to
 * defaults when input is missing. They also validate strings with regular expressions, format
 * numbers and times, call setters by reflection with string coercion, and create, read, write and
 * stream files. The class keeps no state of its own; the only outside state it reads is
 * AccessFilter.servletRegistrations and the session user attribute. A few methods chain: the
 * cookie-message trio goes through setCookie and getCookie, and saveFileFromString(URI) needs
 * createFile, which in turn needs createFolder.
 */
package com.elvono.web.platform.sys;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.web.platform.ActionControler;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.sys.user.User;
import com.elvono.web.platform.sys.user.UserEnum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Has no fields and every method is static, so calls from concurrent requests share nothing here
 * except the objects passed in.
 */
public class PlatformTools {

	public static void executeAction(String funcName,
			HttpServletRequest request, HttpServletResponse response){
		// The action name travels as a request attribute under the ACTION key so that
		// ActionControler can pick it up; it must be set before doAction runs.
		request.setAttribute(ParameterEnum.ACTION.toString(), funcName);
		try {
			// A CoreException is only logged, never rethrown, so the caller gets no signal that
			// the action failed.
			ActionControler.getInstance().doAction(request, response);
		} catch (CoreException e) {
			Logger.getInstance().error("There is an error on executing action.", e);
		}
	}
	
	public static List<Map<String, Object>> getListMapObject(HttpServletRequest request,String key){
		// The cast checks only that the attribute is a List; element types are unchecked, so a
		// wrongly typed element fails later, where it is read.
		if(request.getAttribute(key)!=null){
			return (List<Map<String, Object>>) request.getAttribute(key);
		}else{
			// A missing attribute yields a fresh list that is not stored in the request, so adding
			// to it leaves the request unchanged.
			return new ArrayList<Map<String, Object>>();
		}	
		  
	}
	public static Map<String, Object> getMapObject(HttpServletRequest request,String key){
		if(request.getAttribute(key)!=null){
			// A missing attribute yields a new map that is not put back into the request.
			return (Map<String, Object>) request.getAttribute(key);
		}else{
			return new HashMap<String, Object>();
		}	
		  
	}

	public static String htmlTransform(String str)
	{
		if(str != null){
	       // Ampersands must be replaced first; otherwise the ampersands of the entities added
	       // below would be escaped again. Example: "a<b" becomes "a&lt;b".
	       str = str.replaceAll("&", "&amp;");
	       str = str.replaceAll("<", "&lt;");
	       str = str.replaceAll(">", "&gt;");
	       str = str.replaceAll("\"", "&quot;");
	       // Every space becomes a non-breaking entity, so runs of spaces keep their width in
	       // HTML.
	       str = str.replaceAll(" ", "&nbsp;");
	       str = str.replaceAll("\u00a9", "&copy;");
	       str = str.replaceAll("\u00ae", "&reg;");
	       str = str.replaceAll("'", "&apos;");
	       str = str.replaceAll("\"", "&apos;");
	       return str;
		}
		// Null input yields an empty string, never null.
		return "";
    }

	

	public static String getNow(){
	 String DATE_UNIT = "yyyy-MM-dd HH:mm:ss:SSS";
	 // A new SimpleDateFormat is made on each call because instances of that class are not safe to
	 // share between threads.
	 SimpleDateFormat formater = new SimpleDateFormat(DATE_UNIT);
	 return formater.format(new Date(System.currentTimeMillis()));
	}
	
	public static String getFormatTime(long curTime,String DATE_UNIT){
	 // curTime is epoch milliseconds and is formatted in the JVM default time zone; an invalid
	 // pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
	 SimpleDateFormat formater = new SimpleDateFormat(DATE_UNIT);
	 return formater.format(new Date(curTime));
	}
	/**
	 * 获得根目录字符串
	 * @param pageName 跳转页面文件名
	 * @return
	 */
	public static final String getPathForRoot(String pageName){
		// Prefixes a slash: "index.jsp" gives "/index.jsp"; a null pageName gives "/null", because
		// StringBuilder appends null as text.
		return new StringBuilder().append("/").append(pageName).toString();
	}

	public static final String md5(String message) {
		MessageDigest md = null;
		try {
			// A NoSuchAlgorithmException becomes an unchecked RuntimeException that carries only
			// its message.
			md = MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		}
		// getBytes uses the platform default charset, so the same text can hash differently on
		// JVMs with different default encodings.
		md.update(message.getBytes());
		// The digest bytes are read as a signed two's-complement number and printed in decimal,
		// not hex. The result can start with a minus sign and has no fixed length.
		return (new BigInteger(md.digest())).toString();
	}

	public static final String sha(String message) {
		MessageDigest md = null;
		try {
			// "SHA" is the standard JCA name for SHA-1; the result is turned into text the same
			// signed-decimal way as in md5.
			md = MessageDigest.getInstance("SHA");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		}
		md.update(message.getBytes());
		return (new BigInteger(md.digest())).toString();
	}
	public static void setCookieMessage(HttpServletResponse response,String message){
		
		// Keeps the message for 60*60*24*30 = 2592000 seconds (30 days) at path "/", so every page
		// of the site can read it.
		setCookie(response,"message",message,60 * 60 * 24 * 30,true);
	}
	
	public static void clearCookieMessage(HttpServletResponse response){
		
		// A max age of zero tells the browser to delete the cookie; name and path "/" must match
		// setCookieMessage, or the old cookie survives.
		setCookie(response,"message","",0,true);
	}
	public static String getCookieMessage(HttpServletRequest request){
		return getCookie(request, "message");
	}
	/**
	 * Returns the URL-decoded value of the first cookie with the given name, which undoes the
	 * encoding done by setCookie. A null request, no cookies or no match all return "", so an
	 * absent cookie and an empty one look the same.
	 */
	public static String getCookie(HttpServletRequest request,String key) {
		if(request!=null){
			Cookie cs[] = request.getCookies();
			if(cs!=null){
				for(Cookie c : cs){
					if(key.equals(c.getName())){
						try {
							return URLDecoder.decode(c.getValue(),"UTF-8");
						} catch (UnsupportedEncodingException e) {
							// If UTF-8 were unsupported, the raw still-encoded value is returned.
							return c.getValue();
						}
					}
				}
				return "";
			}			
		}
		return "";
		
	}


	public static void setCookie(HttpServletResponse response,String key,String message,
			int maxAge,String path){
		// A null or empty key is ignored silently and no cookie is added.
		if(isNull(key)){
			return;
		}
		
		String encodeMessage = null;
		try {
			// URL-encoding lets characters that cookie values cannot hold, such as spaces, commas
			// or semicolons, be stored: "a b" becomes "a+b". A null message makes URLEncoder throw
			// NullPointerException.
			encodeMessage = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodeMessage = message;
		} 
		
		Cookie cookie = new Cookie(key, encodeMessage);	
		// A null or empty path is set as an empty string rather than left unset.
		cookie.setPath(isNull(path)?"":path);
		// By the servlet Cookie contract, a negative max age makes a session cookie and zero
		// deletes the cookie.
		cookie.setMaxAge( maxAge);
		response.addCookie(cookie);
	}
	public static void setCookie(HttpServletResponse response,String key,String message,
			int maxAge,boolean global){
		if(isNull(key)){
			return;
		}
		
		String encodeMessage = null;
		try {
			encodeMessage = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodeMessage = message;
		} 
		
		Cookie cookie = new Cookie(key, encodeMessage);	
		// When global is false, no path is set, so the cookie gets the browser's default path,
		// which is taken from the request URL.
		if(global){
			cookie.setPath("/");
		}
		
		cookie.setMaxAge( maxAge);
		response.addCookie(cookie);
	}
	/**
	 * 检查是否为修改操作
	 * @param request
	 * @return
	 */
	public static final boolean isUpdate(HttpServletRequest request,String updateKey) {
		// Reads the ACTION value from request parameters, not from the attribute that
		// executeAction sets. The result is true only when that parameter and updateKey are both
		// non-empty and equal, compared case-sensitively.
		String at =request.getParameter(ParameterEnum.ACTION.toString());
		if(at==null||"".equals(at)){
			return false;
		}
		if(updateKey==null||"".equals(updateKey)){
			return false;
		}
		if(updateKey.equals(at)){
			return true;
		}
		return false;
	}

	/**
	 * 把对象转化为int
	 * 
	 * @param obj
	 * @return
	 */
	public static final Integer toInt(Object obj) {
		// Null or "" gives 0; otherwise toString() must be a plain integer: "12.5" or " 3" throws
		// NumberFormatException.
		if(isNull(obj)){
			return 0;
		}
		return Integer.valueOf(obj.toString());
	}
	/**
	 * 页数转化为int
	 * @param obj
	 * @return
	 */
	public static final Integer page2Int(String obj) {
		if(isNull(obj)){
			// A missing page number defaults to 1, the first page, where the other converters
			// default to 0.
			return 1;
		}
		return Integer.valueOf(obj);
	}
	/**
	 * 获得int类型的request对象
	 * @param request
	 * @param key
	 * @return
	 */
	public static final Integer getIntParameter(HttpServletRequest request,String key){
		// A missing or empty parameter gives 0, so an absent value cannot be told from "0"; text
		// that is not a number throws NumberFormatException.
		String s = request.getParameter(key);
		if(isNull(s)){
			return 0;
		}
		return Integer.valueOf(s);
	}
	/**
	 * The long, double, float and short readers below use the same pattern: zero for a missing or
	 * empty value and a NumberFormatException for bad text.
	 */
	public static final Long getLongParameter(HttpServletRequest request,String key){
		String s = request.getParameter(key);
		if(isNull(s)){
			return 0L;
		}
		return Long.valueOf(s);
	}
	public static final Double getDoubleParameter(HttpServletRequest request,String key){
		String s = request.getParameter(key);
		if(isNull(s)){
			return 0D;
		}
		return Double.valueOf(s);
	}
	public static final Float getFloatParameter(HttpServletRequest request,String key){
		String s = request.getParameter(key);
		if(isNull(s)){
			return 0F;
		}
		return Float.valueOf(s);
	}
	public static final Short getShortParameter(HttpServletRequest request,String key){
		String s = request.getParameter(key);
		if(isNull(s)){
			return 0;
		}
		return Short.valueOf(s);
	}
	public static final Boolean getBooleanParameter(HttpServletRequest request,String key){
		String s = request.getParameter(key);
		if(isNull(s)){
			return false;
		}
		// Boolean.valueOf gives true only for "true" in any letter case; "1", "yes" or "on" all
		// give false.
		return Boolean.valueOf(s);
	}
	/**
	 * 是否为数字类型
	 * @param clazz
	 * @return boolean
	 */
	public static final boolean isNumber(Class<?> clazz){
		// Counts int, long, double, float and short, with primitives and wrappers alike; byte and
		// char are not counted here even though isByte and isChar exist.
		if(isInt(clazz)||isLong(clazz)||isDouble(clazz)||isFloat(clazz)||isShort(clazz)){
			return true;
		}
		return false;
	}
	public static final boolean isInt(Class<?> clazz){
		// Each type check below accepts both the primitive class and its wrapper, and returns
		// false for null.
		return clazz==null?false:(clazz==int.class||clazz==Integer.class);
	}
	public static final boolean isLong(Class<?> clazz){
		return clazz==null?false:(clazz==long.class||clazz==Long.class);
	}
	public static final boolean isFloat(Class<?> clazz){
		return clazz==null?false:(clazz==float.class||clazz==Float.class);
	}
	public static final boolean isDouble(Class<?> clazz){
		return clazz==null?false:(clazz==double.class||clazz==Double.class);
	}
	public static final boolean isShort(Class<?> clazz){
		return clazz==null?false:(clazz==short.class||clazz==Short.class);
	}
	public static final boolean isByte(Class<?> clazz){
		return clazz==null?false:(clazz==byte.class||clazz==Byte.class);
	}
	public static final boolean isChar(Class<?> clazz){
		return clazz==null?false:(clazz==char.class||clazz==Character.class);
	}
	public static final boolean isBoolean(Class<?> clazz){
		return clazz==null?false:(clazz==boolean.class||clazz==Boolean.class);
	}
	/**
	 * 判断字符串是否为空
	 * 
	 * @param s
	 * @return
	 */
	public static final boolean isNull(Object s) {
		// Only null and the empty string count as null here. A string of spaces does not, and
		// neither does any object that is not a String.
		if (s == null) {
			return true;
		}
		if (s instanceof String && "".equals(s)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param obj
	 * @return
	 */
	public static final boolean isNumber(Object obj) {
		if (obj == null) {
			return false;
		}
		// The regex allows an optional sign, digits and an optional fraction with at least one
		// digit: "-3.14" passes, while "3.", ".5" and "1e3" fail.
		if (obj.toString().matches("(\\-|\\+)?\\d+(\\.\\d+)?")) {
			return true;
		}
		return false;
	}
	/**
	 * 判断是否为整数或长整型
	 * 
	 * @param obj
	 * @return
	 */
	public static final boolean isLong(Object obj) {
		if(obj==null){
			return false;
		}
		// Checks only the form (sign and digits), not the range: a 20-digit string passes although
		// it cannot fit in a long.
		if(obj.toString().matches("(\\-|\\+)?\\d+")){
			return true;
		}
		return false;
	}

	/**
	 * 是否是邮箱地址
	 * @param obj
	 * @return
	 */
	public static final boolean isEmail(String obj) {
		if (obj == null) {
			return false;
		}
		// Strings that CommonTools.checkLength rejects for the bounds 0 and 50 are refused before
		// the regex is tried.
		if(!CommonTools.checkLength(obj, 0, 50)){
			return false;
		}
		// Allows whitespace around the address, word characters in the local part (dots or hyphens
		// may join segments), and alphanumeric domain labels joined by "-" or ".", ending in a dot
		// and letters. For "a.b@c-d.com", "a.b" is the local part, "c-d" the domain and "com" the
		// final label.
		if(obj.toString().matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")){
			return true;
		}
		return false;
	}

	/**
	 * 是否是移动电话号码
	 * @param obj
	 * @return
	 */
	public static final boolean isCellPhoneNumber(String obj) {
		if (obj == null) {
			return false;
		}
		// matches() anchors the whole string, so only exactly 11 digits pass; a leading "+",
		// spaces or dashes make it fail.
		if (obj.toString().matches(
				"[\\d]{11}")) {
			return true;
		}
		return false;
	}

	/**
	 * 验证用户名是否符合规范
	 * @param obj
	 * @return
	 */
	public static final boolean validateUserName(String obj) {
		if (obj == null) {
			return false;
		}
		if (obj.toString().matches(
				"[A-Za-z0-9_]{2,50}")) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param fieldName
	 * @param fieldType
	 * @param obj
	 * @param parameter
	 * @throws OperationsException
	 */
	public static final void setFieldValue(String fieldName,
			Class<?> fieldType, Object obj, Object parameter) throws OperationsException {
		// Builds a setter name from fieldName, finds that public setter with fieldType as its
		// exact parameter type, turns String values into the field's type and invokes it. A null
		// parameter does nothing and calls no setter.
		Class<?> clazz = obj.getClass();
		Method m = null;
		if (parameter != null) {
			// 动态调用方法
			StringBuilder sb = new StringBuilder();
			// A name of the form "is" plus an uppercase letter loses its "is" prefix: "isActive"
			// gives "setActive", "name" gives "setName", and "island" stays whole and gives
			// "setIsland", because its third letter is lowercase. An empty fieldName makes
			// substring throw.
			if(fieldName.matches("is[A-Z]+[\\w|\\W]*")){
				fieldName = fieldName.substring(2);
				sb.append("set").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1, fieldName.length()));
			}else{
				sb.append("set").append(fieldName.substring(0, 1).toUpperCase())
				.append(fieldName.substring(1, fieldName.length()));
			}
			
			try {
				// getMethod finds only public methods, inherited ones included, and the parameter
				// type must equal fieldType exactly: a setter taking int is not found when
				// Integer.class is passed.
				m = clazz.getMethod(sb.toString(), fieldType);
				
			} catch (SecurityException e) {
				throw new OperationsException("Invoking method failure.",e.fillInStackTrace());
			} catch (NoSuchMethodException e) {
				throw new OperationsException("Invoking method failure.",e.fillInStackTrace());
			}
			// Coercion runs only for String values headed to a non-String field. The value is
			// trimmed, and empty text becomes false or 0; for example " 42 " for an int field
			// becomes 42, which invoke unboxes. Bad numeric text throws NumberFormatException
			// here, outside the try blocks, so it is not wrapped.
			if (parameter.getClass() == String.class && String.class != fieldType) {
				String v = parameter.toString().trim();
				
	        	if(boolean.class ==fieldType||
	        			Boolean.class ==fieldType){
					parameter = Boolean.parseBoolean((("".equals(v))?"false":v));
				}else if(
					int.class ==fieldType||
        			Integer.class ==fieldType){
					parameter = Integer.valueOf((("".equals(v))?"0":v)).intValue();
				}else if(	
					long.class ==fieldType||
					Long.class ==fieldType
				){
					parameter = Long.valueOf((("".equals(v))?"0":v)).longValue();
				}else if(
					float.class ==fieldType||
					Float.class ==fieldType
				){
					parameter = Float.valueOf((("".equals(v))?"0":v)).floatValue();
				}else if(
					double.class ==fieldType||
					Double.class ==fieldType
				){
					parameter = Double.valueOf((("".equals(v))?"0":v)).doubleValue();
				}else if(
					 short.class ==fieldType||
					 Short.class ==fieldType
				){
					parameter = Short.valueOf((("".equals(v))?"0":v)).shortValue();
				}else if(
						 Byte.class ==fieldType||
						 byte.class ==fieldType
				){
					parameter = Byte.valueOf((("".equals(v))?"0":v)).byteValue();
				}else if(
						 Character.class ==fieldType||
						 char.class ==fieldType
				){
					parameter = String.valueOf(v);
				}
	         }
			try {
				// Failures from the reflective call are rethrown as OperationsException;
				// InvocationTargetException carries any exception the setter itself threw.
				m.invoke(obj, parameter);
			} catch (IllegalArgumentException e) {
				throw new OperationsException("Invoking method failure.",e.fillInStackTrace());
			} catch (IllegalAccessException e) {
				throw new OperationsException("Invoking method failure.",e.fillInStackTrace());
			} catch (InvocationTargetException e) {
				throw new OperationsException("Invoking method failure.",e.fillInStackTrace());
			}

		}

	}

	/**
	 * url表达式在应用程序根目录上的字符串表达
	 * 
	 * @param url
	 * @return 已经转换过的字符串 例如:../page/listhtyx.do 转换后为page/listhtyx.do
	 */
	public static final String getUrlForRoot(String url) {
		// Removes every "../" anywhere in the string, not only at the start: "../../page/a.do"
		// gives "page/a.do".
		return url != null ? url.replace("../", "") : "";
	}

	public static  User getUser(HttpServletRequest httpRequest){
		// getSession() with no argument creates a session if none exists. A missing user gives
		// null, and an attribute of another type makes the cast throw ClassCastException.
		Object obj=httpRequest.getSession().getAttribute(UserEnum.ATTR_SESSION_USER.toString());
		if(obj != null)
		{
			User u=(User)obj;
			return u;
		}
		return null;
	}
	//两个带百分号的方法
	public static String double2PercentString(double d) {
		// The BigDecimal takes the exact binary value of d*100, rounded half-up to two places, so
		// the result always has two decimals: 0.5 gives "50.00%".
		BigDecimal   bd   =   new BigDecimal(d*100);
		bd =   bd.setScale(2,BigDecimal.ROUND_HALF_UP);
		return bd.toString()+"%";
	}
	public static String double2PercentString2(double d) {
		// The "##.##" pattern allows at most two decimals and drops trailing zeros: 0.5 gives
		// "50%" and 0.1234 gives "12.34%". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("##.##");
		return df.format(d*100)+"%";
	}
	//保留至多两位小数
	public static String double2String(double d){
		// At most two decimals and no trailing zeros: 3.14159 gives "3.14" and 2.0 gives "2".
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(d);
	}

	/**
	 * a little method to easy we got a current version
	 * @return
	 */
	public static String version(){
		return "Roya Platform 1.0.1";
	}
	/**
	 * 删除文件
	 * @param uri
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void deleteFile(URI uri)throws FileNotFoundException,IOException{
		// new File(URI) needs an absolute file: URI, or it throws IllegalArgumentException. A
		// missing file is not an error, and the method returns normally whether or not delete
		// succeeded.
		File f = new File(uri);
		if(f.exists()){
			f.delete();
		}
	}
	/**
	 * 保存字符到文件
	 * @param uri
	 * @param content
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void saveFileFromString(URI uri,String content)
		throws FileNotFoundException,IOException{
		// createFile makes any missing parent folders and the file itself before the file is
		// opened for writing.
		RandomAccessFile randomFile = new RandomAccessFile(PlatformTools.createFile(uri), "rw");
       // Truncating first makes the new content replace the old; without it, a longer old tail
       // would remain after the written bytes. The File overload of this name appends instead.
       randomFile.setLength(0);
       randomFile.write(content.getBytes("utf-8"));
       randomFile.close();
       randomFile = null;
	}
	
	public static File createFile(URI uri)throws IOException{
		// A null URI is reported as IOException rather than NullPointerException, matching the
		// method's declared exception.
		if(uri==null){
			throw new IOException("URI is null.");
		}
		File file = new File(uri);
		if(!file.exists()){
			// Parent folders are created before the file, because createNewFile fails when its
			// directory does not exist.
			createFolder(file.getParentFile().toURI());
			file.createNewFile();
		}
		// A path that already exists as a directory ends here with an IOException.
		if(!file.isFile()){
			throw new IOException("File \""+uri.toString()+"\" is not exist.");
		}
		return file;
	}
	
	public static File createFolder(URI uri)throws IOException{
		if(uri==null){
			throw new IOException("URI is null.");
		}
		File file = new File(uri);
		if(!file.exists()){
			// mkdirs creates all missing ancestors; its result is not checked, so the isDirectory
			// test below is what catches a failed creation or a regular file already at that path.
			file.mkdirs();
		}
		if(!file.isDirectory()){
			throw new IOException("Folder \""+uri.toString()+"\" is not exist.");
		}
		return file;
	}
	
	
	/**
	 * 获得网页中的参数
	 * 
	 * @param request
	 * @param paramKey
	 * @return
	 */
	public static String getRequestParameter(HttpServletRequest request,
			String paramKey) {
		String paramValue = null;
		// With no query string, the container's decoded value is used as is. With a query string,
		// the value is re-read as UTF-8 from its ISO-8859-1 bytes, on the assumption that the
		// container decoded it as ISO-8859-1; this also applies to body parameters sent with that
		// request.
		if (request.getQueryString() == null) {
			paramValue = request.getParameter(paramKey);
		} else {
			String v = request.getParameter(paramKey);
			if (!isNull(v)) {
				try {
					paramValue = new String(v.getBytes("ISO-8859-1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If re-decoding fails, the error is only logged and paramValue stays null, so
					// the caller receives "".
					Logger.getInstance().error("Can not encode string from iso-8859-1 to utf-8",e);
				}
			} else {
				paramValue = v;
			}
		}
		// The result is never null; a missing parameter gives "".
		return paramValue == null ? "" : paramValue;
	}
	/**
	 * 把时间转化为long,会获得long的毫秒数
	 * @param time
	 * @param model
	 * @return
	 * @throws ParseException
	 */
	public static long string2time(String time, String model)
			throws ParseException {
		// A missing pattern defaults to "yyyy-MM-dd". The text is parsed in the JVM default time
		// zone, and a mismatch throws ParseException.
		if (isNull(model)) {
			model = "yyyy-MM-dd";
		}
		if (isNull(time)) {
			return 0;
		}
		SimpleDateFormat formater = new SimpleDateFormat(model);
		Date newDate = formater.parse(time);
		return newDate.getTime();
	}
	/**
	 * 时间转化为字符串
	 * @param time
	 * @param model
	 * @return
	 * @throws ParseException
	 */
	public static String time2string(long time, String model)
			throws ParseException {
		// Uses the same default pattern as string2time and formats in the JVM default time zone.
		if (isNull(model)) {
			model = "yyyy-MM-dd";
		}
		if (isNull(time)) {
			return "";
		}
		SimpleDateFormat formater = new SimpleDateFormat(model);
		Date newDate = new Date(time);

		return formater.format(newDate);
	}
	/**
	 * 转移标识所有的*号
	 * @param keyword
	 * @return 关键字符串
	 */
	public static String escapeStar(String keyword){
		if(keyword==null){
			return "";
		}
		// Runs of stars are first collapsed to one, then each star becomes the regex fragment
		// "[0-9.]*": "1.**.3" gives "1.[0-9.]*.3". Other regex characters, such as the dot, are
		// left unescaped.
		return keyword.replaceAll("[*]+", "*").replaceAll("[*]{1}", "[0-9.]*");
	}

	/**
	 * check a servlet name is a servlet.
	 * @param httpRequest request 
	 * @return isServlet
	 */
	public static boolean isServlet(HttpServletRequest httpRequest){
		// The servlet path begins with "/", which is stripped before the lookup: "/login" is
		// looked up as "login". When AccessFilter has no registration map, the answer is false.
		String path = httpRequest.getServletPath();
		if(AccessFilter.servletRegistrations!=null){
			path = path.substring(1);
			if(AccessFilter.servletRegistrations.get(path)!=null){
				Logger.getInstance().debug("AccessFilter:isServlet:"+path, null);
				return true;
			}
		}
		return false;
	}
	/**
	 * check a path is JSP
	 * @param httpRequest request
	 * @return isJSP
	 */
	public static boolean isJSP(HttpServletRequest httpRequest){
		String path = httpRequest.getServletPath();
		// The ".jsp" suffix check is case-sensitive.
		if(path.endsWith(".jsp")){
			Logger.getInstance().debug("AccessFilter:isJSP:"+path, null);
			return true;
		}
		return false;
	}
	/**
	 * 读取 信息
	 * @param path
	 * @return String
	 */
	public static String loadFile(String path,int lines){
		StringBuilder sb = new StringBuilder();
		// A line limit below one falls back to 500.
		if (lines<1){
			lines = 500;
		}
		// A null or empty path, or a path that is not a regular file, gives an empty string.
		if(PlatformTools.isNull(path)){
			return sb.toString();
		}
		File f = new File(path);
		if(!f.isFile()){
			return sb.toString();
		}
		InputStream is = null;
		InputStreamReader isr=null;
		BufferedReader br=null;
		try {
			is = new FileInputStream(f);
			isr= new InputStreamReader(is,"utf-8");
			br= new BufferedReader(isr);			
			String line = null;
			int rows=0;
			// Reads as UTF-8 and ends every line, the last one included, with "\r\n".
			while ((line = br.readLine()) != null&&rows<=lines) {
				sb.append(line).append("\r\n");
				rows++;
			}
			br.close();
			isr.close();
			is.close();
			br=null;
			isr=null;
			is=null;
		} catch (IOException e) {
			// On an IOException, whatever was read before the failure is still returned.
			Logger.getInstance().error("Can not load file.", e);
		}
		
		return sb.toString();
	}	
	/**
	 * 下载，使用response
	 * @param path
	 * @param response
	 * @return 被赋值的response
	 */
	public static HttpServletResponse download(String path, HttpServletResponse  response) { 
		try {
			// path是指欲下载的文件的路径。
			File file = new File(path);
			// 取得文件名。
			String filename = file.getName();
			// 以流的形式下载文件。
			InputStream fis = new BufferedInputStream(new FileInputStream(path));

			// The whole file is held in memory before the response is written, so large files use
			// matching heap.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			// 清空response
			response.reset();
			// 设置response的Header
			response.addHeader("Content-Disposition", "attachment;filename="
					+ new String(filename.getBytes()));
			// Content-Length comes from file.length(), not from the number of bytes read.
			response.addHeader("Content-Length", "" + file.length());
			response.setContentType("application/octet-stream");
			OutputStream toClient = new BufferedOutputStream(response
					.getOutputStream());
			toClient.write(buffer);
			toClient.flush();
			toClient.close();
		} catch (IOException ex) {
			Logger.getInstance().error("Can not download file.", ex);
		}
		return response;
	}
	/**
	 * 下载流
	 * @param path
	 * @param fileName
	 * @param response
	 * @throws FileNotFoundException
	 */
	public static void downloadLocalFile(String path,String fileName,HttpServletResponse response) throws FileNotFoundException {  

	    InputStream inStream = new FileInputStream(path);//读文件  
	  
	    // The file is opened before reset, so a missing path throws FileNotFoundException while
	    // the response is still untouched; reset itself clears any headers and buffered body
	    // already set.
	    response.reset();  
	  
	    response.setContentType("bin");  
  
	    // fileName is put between quotes exactly as given, and the body is copied in 100-byte
	    // chunks.
	    response.addHeader("Content-Disposition","attachment; filename=\"" + fileName +"\"");  
        byte[] b = new byte[100];  
        int len;  
       try {
		   OutputStream os = response.getOutputStream();
		   while((len = inStream.read(b)) > 0)  {
			   os.write(b, 0, len);  
		   }
        inStream.close();  
       } catch (IOException e) {
		   Logger.getInstance().error("Can not download file.", e);
	   }  

	}  
	/**
	 * 下载文件
	 * @param path
	 * @param response
	 * @throws FileNotFoundException
	 */
	public static void downloadLocalFile(String path,HttpServletResponse response) throws FileNotFoundException {  
		File file = new File(path);
	    InputStream inStream = new FileInputStream(path);//读文件  
	  
	    response.reset();  
	  
	    response.setContentType("bin");  
	  
	    // Like the overload above, but the download name is the last part of path.
	    response.addHeader("Content-Disposition","attachment; filename=\"" + file.getName() +"\"");  
        byte[] b = new byte[100];  
        int len;  
       try {
		   OutputStream os = response.getOutputStream();
		   while((len = inStream.read(b)) > 0)  {
			   os.write(b, 0, len);  
		   }
        inStream.close();  
       } catch (IOException e) {
		   Logger.getInstance().error("Can not download file.", e);
	   }  

	}  
	/**
	 * 通过Http协议下载文件
	 * @param url 链接
	 * @param targetFilePath 目标文件名
	 * @param response
	 * @throws MalformedURLException
	 */
	public static void downloadNetFile(URL url, String targetFilePath,HttpServletResponse response)
	throws MalformedURLException {

		int bytesum = 0;
		int byteread = 0;
		try {
			// Copies the resource at url into the server-side file targetFilePath;
			// try-with-resources closes both streams even when a read or write fails.
			URLConnection conn = url.openConnection();
			try (InputStream inStream = conn.getInputStream();
					FileOutputStream fs = new FileOutputStream(targetFilePath)) {
				byte[] buffer = new byte[1204];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					// Prints the running byte total to standard output after each chunk.
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
			}
		} catch (IOException e) {
			Logger.getInstance().error("Can not download file.", e);
		}
	}
	
	 /**
	   * 下文件方法
	   * 
	   * @param filePath
	   *            要下载文件所在路径
	   * @param response
	   *            用于传输文件的流
	   * @param isOnLine
	   *            是否在线浏览这个文件(如果为true,在线预览下载的文件;否则弹出下载框)
	   * @throws Exception
	   *             抛出下载文件过程中产生的异常
	   */
	public static void downloadOnline(String filePath, HttpServletResponse response,
			boolean isOnLine) throws Exception {
		File f = new File(filePath);
		if (!f.exists()) {
			// A missing file is answered with a 404 before any stream is opened.
			response.sendError(404, "File not found!");
			return;
		}
		BufferedInputStream br = new BufferedInputStream(new FileInputStream(f));
		byte[] buf = new byte[1024];
		int len = 0;
		response.reset();
		// In online mode the content type is taken from a file: URL connection, and the inline
		// disposition lets the browser show the file. Otherwise a download type and an attachment
		// disposition make the browser save it.
		if (isOnLine) { // 在线打开方式
			URL u = new URL("file:///" + filePath);
			response.setContentType(u.openConnection().getContentType());
			response.setHeader("Content-Disposition", "inline; filename="
					+ f.getName());
		} else { // 纯下载方式
			response.setContentType("application/x-msdownload");
			response.setHeader("Content-Disposition", "attachment; filename="
					+ f.getName());
		}
		OutputStream out = response.getOutputStream();
		// Copies in 1024-byte chunks; exceptions are not caught here and propagate to the caller.
		while ((len = br.read(buf)) > 0)
			out.write(buf, 0, len);
		br.close();
		out.close();
	}
	/**
	  * 向指定文件追加文本文件
	  * @param file
	  * @param content
	  * @throws Exception
	  */
	 public static void saveFileFromString (File file ,String content) throws Exception {

	  // Appends content as UTF-8 to the end of the file, unlike the URI overload, which replaces
	  // it. A null file or content throws NullPointerException.
	  if( file != null && content != null ) {
	   if ( !file.exists() ) {
	    // Only the file is created, not missing parent folders; createNewFile throws IOException
	    // when the directory does not exist.
	    file.createNewFile();
	   }
	   RandomAccessFile randomFile = new RandomAccessFile(file, "rw");

	   //随机文件的长度
	   long fileLength = randomFile.length();
	   randomFile.seek(fileLength);
	   randomFile.write(content.getBytes("utf-8"));
	   randomFile.close();
	   randomFile = null;
	  } else {
	   throw new NullPointerException ("input value is null.");
	  }
	 }
	public static void main(String[] args){
		// Prints the boolean result of validateUserName for a sample string.
		System.out.println(validateUserName("&#120;&#120;&#120;&#59;&#39;"));
	}
}
