package com.normetec.prismcentral.onedrive;

/**
 * Facette image d'un élément Graph : dimensions en pixels.
 */
public class Image {

	public int height;
	public int width;
}
