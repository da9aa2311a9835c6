/*
 * Checked exception with no message or extra fields, thrown by callers.
 */
package prism.services.exception;

public class ExceptionAuthentification extends Exception {
}
