package prism.services.exception;

public class ExceptionVide extends Exception {
    /**
     * Sets the fixed message "EXCEPTION OBJET VIDE".
     */
    public ExceptionVide() {
        super("EXCEPTION OBJET VIDE");
    }
}
