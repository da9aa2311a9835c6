package com.normetec.prismcentral.beans;

import java.io.File;

/**
 * Separates the file on disk from the name given to the attachment.
 */
public interface IFileAttachment  {

	/**
	 * the real file 
	 * 
	 * @return
	 */
	File getFile();
	
	/**
	 * The attached file name
	 * 
	 * @return
	 */
	String getFileName();
}
