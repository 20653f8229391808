/*
 * Holds the data for one stored object in plain mutable fields, each with a getter and a setter
 * and no validation. The file name, length and mime type only matter when hasContentStream is
 * true. In the tests, a version whose object has no content stream gets no content stream
 * properties at all.
 */
package com.quaratia.enterprise.cmis.utils;

/**
 * A stored object that a version, or a version series, is built from.
 */
public class QuaraTiaObject {

	private String id;
	private String name;
	private String modUser;
	private boolean hasContentStream;
	private String fileName;
	/**
	 * A long here; the version tests read 42 back as a BigInteger property value.
	 */
	private long length;
	private String mimeType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModUser() {
		return modUser;
	}

	public void setModUser(String modUser) {
		this.modUser = modUser;
	}

	public boolean isHasContentStream() {
		return hasContentStream;
	}

	public void setHasContentStream(boolean hasContentStream) {
		this.hasContentStream = hasContentStream;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}
