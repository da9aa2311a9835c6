/*
 * A raccourci event type built from one description of a nature, chosen by code, with its own
 * label and icon. The constructor narrows the descriptions before calling the parent constructor,
 * whose call to the overriding miseAJour leaves the type label and image unset. The constructor
 * then sets both and copies them into the inherited fields, which initialisation has already
 * filled with the unset values.
 */
package prism.commun.evenement.evenementinfo;

import gls.outils.GLS;

import java.util.Vector;

import javax.swing.ImageIcon;

import prism.commun.DescriptionNature;
import prism.commun.Nature;

/**
 * represente un evenement de Raccourci, limite a une seule description de la nature
 */
public class EvenementInfoRaccourciPrism extends EvenementInfoPrism
{
    
    public EvenementInfoRaccourciPrism(Nature nature, String libelle, String icone, String code) throws Exception
    {
        super(nature,genereRaccourciDescription(nature.getDescriptions(),code));
        LIBELLE_TYPE_EVENEMENT = libelle;
        IMAGE = new ImageIcon(CHEMIN_IMAGE_TYPE_EVENEMENT+icone+".gif");
        imageEvenement=IMAGE;
        LibelleTypeEvenement=LIBELLE_TYPE_EVENEMENT;
    }
    

    /**
     * Throws an Exception when no description matches the code, so the resulting list never has
     * zero descriptions.
     */
    private static Vector<DescriptionNature> genereRaccourciDescription(Vector<DescriptionNature> descriptionsNaturesDefaut, String code) throws Exception
    {
        Vector<DescriptionNature> descriptionNature = new Vector<DescriptionNature>();
        int i = GLS.getIndiceObjetListe(descriptionsNaturesDefaut, code);
        if (i>=0)
        {
            descriptionNature.add(descriptionsNaturesDefaut.get(i));
        }
        else throw new Exception("DESCRIPTION NATURE ERREUR");
        return descriptionNature;
    }


    @Override
    public void miseAJour(Nature nature, Vector<DescriptionNature> descriptionsNature)
    {
        CODE_EVENEMENT = nature.getCode();
        LIBELLE = getLibellesDescriptions(descriptionsNature);
        CODE = getCodesDescriptions(descriptionsNature);
        TYPE_EVENEMENT = CODE_EVENEMENT;
        CHEMIN_IMAGE_TYPE_EVENEMENT = "images/type/";
        CODE_FIN = CODE;
        LIBELLE_FIN = LIBELLE;
    }
}
