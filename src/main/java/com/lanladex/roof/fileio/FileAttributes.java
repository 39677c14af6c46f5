package com.lanladex.roof.fileio;

import org.msgpack.annotation.Message;

/**
 * Attributes of a file or folder on the device. Dates are in seconds since 1970.
 */
@Message
public class FileAttributes {

	private String id;
	private String name;
	private FileType type;
	private long fileSize;
	private long creationDate;
	private long modificationDate;

	public FileAttributes() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FileType getType() {
		return type;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public long getModificationDate() {
		return modificationDate;
	}
}
