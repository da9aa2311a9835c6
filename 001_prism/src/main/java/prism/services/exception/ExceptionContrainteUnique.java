package prism.services.exception;

public class ExceptionContrainteUnique extends Exception {
    /**
     * Sets a fixed message: "Violation de contrainte unique".
     */
    public ExceptionContrainteUnique() {
        super("Violation de contrainte unique");
    }
}
