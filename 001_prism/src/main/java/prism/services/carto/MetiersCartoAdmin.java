/*
 * Declares an empty public class with no fields or methods.
 */
package prism.services.carto;

public class MetiersCartoAdmin {
}
