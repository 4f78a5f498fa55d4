/*
 * Carries the repository, version, code and status flags common to model objects; ListEntity
 * passes repository and version through its constructor.
 */
package com.gallatix.bank.packet.model;

import com.gallatix.bank.entity.BaseEntity;

public class ModelEntity extends BaseEntity {

	private static final long serialVersionUID = -7528597445264493968L;

	/**
	 * Defaults to true and, unlike enabled, is a public field that callers read and write
	 * directly.
	 */
	public boolean hasSuccessed = true;

	public static final String REPOSITORY_KEY = "REPOSITORY";

	public static final String VERSION_KEY = "VERSION";

	/**
	 * Stays false until setEnabled is called.
	 */
	private boolean enabled;

	protected String repository;

	protected String version;

	protected String code;

	/**
	 * message and detail have no accessors here, so only subclasses and this package can reach
	 * them.
	 */
	protected String message;
	protected String detail;

	public ModelEntity() {

	}

	public ModelEntity(String repository, String version) {
		this.repository = repository;
		this.version = version;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
