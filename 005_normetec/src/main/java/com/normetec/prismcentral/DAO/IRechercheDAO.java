/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.normetec.prismcentral.DAO;

public interface IRechercheDAO {
}
