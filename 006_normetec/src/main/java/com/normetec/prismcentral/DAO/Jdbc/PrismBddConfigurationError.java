/*
 * Unchecked exception carrying a message and, optionally, the cause that triggered it.
 */
package com.normetec.prismcentral.DAO.Jdbc;

public class PrismBddConfigurationError extends RuntimeException {
    private static final long serialVersionUID = -1864014629096799614L;

    public PrismBddConfigurationError(String message) {
        super(message);
    }

    public PrismBddConfigurationError(String message, Throwable cause) {
        super(message, cause);
    }
}
