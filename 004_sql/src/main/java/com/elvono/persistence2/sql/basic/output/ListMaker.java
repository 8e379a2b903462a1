/*
 * Copies a two-dimensional list of Object into new row lists typed as T. The cast is unchecked, so
 * a wrong element type fails only where a caller reads it as T.
 */
package com.elvono.persistence2.sql.basic.output;

import java.util.ArrayList;
import java.util.List;

public class ListMaker<T> {
	/**
	 * 把原始的两维List转化为指定格式的两维List
	 * @param source 原始两维List
	 * @return 目标格式的两维List
	 */
	public List<List<T>> transform(List<List<Object>> source){
		// Null or empty input yields null, not an empty list.
		if( source == null || source.isEmpty() ) return null;
		
		List<Object> source_item = null;
		List<List<T>> result = new ArrayList<List<T>>();
		List<T> result_item = null;
		for( int i = 0; i < source.size(); i++ ){
			source_item = source.get(i);
			result_item = new ArrayList<T>();
			for( int j = 0; j < source_item.size(); j ++ ){
				result_item.add((T)source_item.get(j));
			}
			result.add(result_item);
		}
		return result;
	}
}
