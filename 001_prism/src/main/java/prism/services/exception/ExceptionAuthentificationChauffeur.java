package prism.services.exception;

/**
 * Empty checked exception type that code can throw or catch by its type.
 */
public class ExceptionAuthentificationChauffeur extends Exception {
}
