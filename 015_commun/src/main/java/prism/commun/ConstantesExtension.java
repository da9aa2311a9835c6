/*
 * Shared string keys naming fields for road zones and for a user's district.
 */
package prism.commun;

public interface ConstantesExtension
{

    public static final String CHAMP_ZONE_ROUTIERE_ACTIVE = "active";
    public static final String CHAMP_ZONE_ROUTIERE_TYPE_VH = "type_vh";
    public static final String CHAMP_UTILISATEUR_DISTRICT = "district";
}
