package com.gallatix.bank.packet.model;

import java.util.ArrayList;

/**
 * A model holding two separate lists, records and items.
 */
public class ListEntity<T> extends ModelEntity {

	protected String name;

	protected String title;

	protected String url;

	protected String token;

	/**
	 * Both lists stay null until set. The getters return the stored list itself, so changes
	 * through it affect this entity.
	 */
	protected ArrayList<T> records;

	protected ArrayList<T> items;

	/**
	 * Only repository and version are set here. Name, title, url and token start null.
	 */
	public ListEntity(String repository, String version) {
		super(repository, version);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public ArrayList<T> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<T> records) {
		this.records = records;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

}
