/*
 * Wraps an existing file as a mail attachment, keeping a reference to it and using the file's own
 * name as the attachment name.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismcentral.beans.IFileAttachment;

import java.io.File;

public class FileAttachment implements IFileAttachment {

	private String filename;
	private File content;

	public FileAttachment(File file) {
		content = file;
		filename = file.getName();
	}

	@Override
	public File getFile() {
		return content;
	}

	@Override
	public String getFileName() {
		return filename;
	}

}
