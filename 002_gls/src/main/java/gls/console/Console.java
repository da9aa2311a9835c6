/*
 * Contract for showing messages: raw appends with bold or colour, plus plain, error and
 * information messages.
 */
package gls.console;

import java.awt.Color;

/**
 * Console d'affichage de messages.
 */
public interface Console {

	void append(String msg, boolean bold);

	void append(String msg, Color color, boolean isBold);

	void afficherMessage(String message);

	void afficherMessageErreur(String message);

	void afficherMessageInformation(String message);
}
