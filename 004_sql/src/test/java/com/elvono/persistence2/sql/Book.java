/*
 * Bean with id, title and price that the persistence tests store in persistence_book; the
 * two-argument constructor leaves id at 0 until an insert sets it.
 */
package com.elvono.persistence2.sql;

/** The bean the persistence tests map (sql/persistence-test.xml). */
public class Book {
	private int id;
	private String title;
	private int price;

	public Book() {
	}

	public Book(String title, int price) {
		this.title = title;
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
