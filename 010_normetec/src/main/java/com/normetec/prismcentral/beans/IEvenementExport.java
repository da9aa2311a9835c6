package com.normetec.prismcentral.beans;

/**
 * Événement exporté dont les photos accompagnent l'export.
 */
public interface IEvenementExport {

	void setPhotos(java.util.List<String> photos);

	void setPhotosBase64(java.util.List<String> photosBase64);
}
