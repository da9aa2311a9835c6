/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.normetec.prismcentral.DAO;

public interface IRechercheDAO {
}
