/*
 * Declares the contract for a word blacklist, which extends ISafe over BlackWord, and the string
 * and integer keys its implementation shares with pages and the persistence layer: request
 * parameter names, JSP paths, DAO statement names and map keys. Several constants carry the same
 * value, such as the two blacklist page paths and the two query statement names.
 */
package com.elvono.web.platform.safe.wordblacklist;

import com.elvono.web.platform.safe.ISafe;

import java.util.Set;

public interface IWordBlackList extends ISafe<BlackWord>{
	
	public final static String PARAM_QUERY_KEY_WORD = "condition";
	public final static String DAO_PARAM_WORD = "word";
	
	public final static String PAGE_QUERY = "wordblacklist.jsp";
	public final static String PAGE_QUERY_2 = "safe/wordblacklist.jsp";
	
	public final static String DAO_METHOD_GET_RESULTS = "queryBlackWord";
	public final static String DAO_METHOD_GET_TOTAL_ROWS = "getBlackWordAllRows";
	
	public final static String PAGE_BLACK_LIST = "safe/wordblacklist.jsp";
	public final static String PARAM_BLACK_WORDS = "blackwords";
	
	public final static String PARAM_QUERY_BLACK_WORD = "blackword01";
	public final static String PARAM_ADD = "blackword02";
	public final static String PARAM_DELETE = "blackword03";
	public final static String PARAM_OPEN = "blackword04";
	public final static String PARAM_CLOSE = "blackword05";
	
	/**
	 * Status values written to a blacklist row: 1 for open and 0 for closed. They are passed to
	 * setStatus by the open and close handlers.
	 */
	public final static int INTEGER_OPEN_BLACK_WORD = 1;
	public final static int INTEGER_CLOSE_BLACK_WORD = 0;
	
	public final static String FIELD_WORD = "word";
	public final static String FIELD_ID = "id";
	
	public final static String MAP_KEY_WORD = "#word#";
	public final static String MAP_KEY_STATUS = "status";
	/**
	 * Used as the DAO condition key by query and as the condition key argument of setStatus.
	 */
	public final static String MAP_KEY_CONDITION = "#condition";
	
	public final static String DAO_SET_STATUS = "setStatusForBlackWord";
	public final static String DAO_QUERY_BLACK_WORD = "queryBlackWord";
	public final static String DAO_GET_ALL_ROWS = "getBlackWordAllRows";
	public static final String DAO_FIND_STARTED_WORD_BLACK_LIST = "findStartedWordBlackList";
	
	public final static String ATTR_PAGES = "attr_pages";
	
	/**
	 * Returns the open words. The shown implementation returns null, not an empty set, when there
	 * are none or when the SQL call fails.
	 */
	public Set<String> findStartedWordBlackList() throws Exception;
	

}
