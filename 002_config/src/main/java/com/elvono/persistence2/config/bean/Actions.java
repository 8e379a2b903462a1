/*
 * Keeps Action objects in a hash map by key, and link merges another registry's entries into this
 * one.
 */
package com.elvono.persistence2.config.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Actions {
	private Map<String, Action> actions = null;
	
	public Actions() {
		actions = new HashMap<String, Action>();
	}
	
	public void put(String key, Action action) {
		actions.put(key, action);
	}
	
	public Action get(String key) {
		return actions.get(key);
	}
	
	/**
	 * A null argument leaves this registry unchanged; when a key exists in both, the other
	 * registry's action replaces this one's.
	 */
	public void link(Actions anotherAction) {
		if((anotherAction == null) || (anotherAction.map() == null) || (actions == null)) {
			return;
		}
		
		Set<Map.Entry<String, Action>> ens = anotherAction.map().entrySet();
		if(ens == null) {
			return;
		}
		
		for(Map.Entry<String, Action> en : ens) {
			actions.put(en.getKey(), en.getValue());
		}
	}

	/**
	 * Returns the backing map itself, so edits made through it change this registry.
	 */
	public Map<String, Action> map() {
		return actions;
	}

}
