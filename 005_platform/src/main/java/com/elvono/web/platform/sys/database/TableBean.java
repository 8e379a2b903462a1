package com.elvono.web.platform.sys.database;

import java.util.List;

/**
 * A table of the database with its columns.
 */
public class TableBean {
	private String name;
	private String description;
	private List<FieldBean> fields;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<FieldBean> getFields() {
		return fields;
	}

	public void setFields(List<FieldBean> fields) {
		this.fields = fields;
	}

	/**
	 * True when more than one column makes the primary key.
	 */
	public boolean isCompositePrimaryKey() {
		int keys = 0;
		if (fields != null) {
			for (FieldBean f : fields) {
				if (f.isPrimaryKey()) {
					keys++;
				}
			}
		}
		return keys > 1;
	}
}
