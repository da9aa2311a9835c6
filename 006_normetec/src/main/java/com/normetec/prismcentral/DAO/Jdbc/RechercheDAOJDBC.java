/*
 * Declares an empty public class with no fields or methods.
 */
package com.normetec.prismcentral.DAO.Jdbc;

public class RechercheDAOJDBC {
}
