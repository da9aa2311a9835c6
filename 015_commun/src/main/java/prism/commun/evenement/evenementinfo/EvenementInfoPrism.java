/*
 * Builds an event type description from a Nature and its DescriptionNature list. Every constructor
 * ends in the three-argument one, which stores the nature, calls miseAJour to derive the protected
 * upper-case fields (codes, labels, type code, image), stores the components, then calls
 * initialisation to copy those fields into the inherited ones. miseAJour must run before
 * initialisation, otherwise the inherited fields would receive the defaults declared further down.
 * The image folder path is static, so it is shared by every instance.
 */
package prism.commun.evenement.evenementinfo;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;

import java.util.Vector;

import javax.swing.ImageIcon;

import prism.commun.DescriptionNature;
import prism.commun.Nature;
import prism.commun.fichier.ConstantesFichierUI;

public class EvenementInfoPrism extends EvenementInfo implements ConstantesFichierUI
{

    public static String CHEMIN_IMAGE_TYPE_EVENEMENT;
    protected String LIBELLE[];
    protected String CODE[];

    /**
     * recupere les libelles des DescriptionNature
     */
    public static String[] getLibellesDescriptions(Vector<DescriptionNature> libelleds)
    {
        String[] libelles;
        if (!GLS.estVide(libelleds))
        {
            libelles = new String[libelleds.size()];
            for (int i=0;i<libelleds.size();i++) libelles[i] = libelleds.get(i).getLibelle();
        } else libelles = new String[0];
        return libelles;
    }

    /**
     * recupere les codes des DescriptionNature
     */
    public static String[] getCodesDescriptions(Vector<DescriptionNature> libelleds)
    {
        String[] codes;
        if (!GLS.estVide(libelleds))
        {
            codes = new String[libelleds.size()];
            for (int i=0;i<libelleds.size();i++) codes[i] = libelleds.get(i).getCode();
        } else codes = new String[0];
        return codes;
    }

    /**
     * Derives every field from the arguments; the end codes and end labels are the very same
     * arrays as the codes and labels, and for a nature code X the image is loaded from
     * images/type/X.gif.
     */
    public void miseAJour(Nature nature, Vector<DescriptionNature> libelleds)
    {

        LIBELLE_TYPE_EVENEMENT = nature.getLibelle();
        CODE_EVENEMENT = nature.getCode();
        LIBELLE = getLibellesDescriptions(libelleds);
        CODE = getCodesDescriptions(libelleds);
        TYPE_EVENEMENT = CODE_EVENEMENT;
        CHEMIN_IMAGE_TYPE_EVENEMENT = "images/type/";
        IMAGE = new ImageIcon(CHEMIN_IMAGE_TYPE_EVENEMENT+CODE_EVENEMENT+".gif");               
        CODE_FIN = CODE;
        LIBELLE_FIN = LIBELLE;
    }
    
    public String getCheminImage()
    {
        return CHEMIN_IMAGE_TYPE_EVENEMENT;
    }

    public ImageIcon getImageBouton()
    {
        return IMAGE_BOUTON;
    }


    @Override
    public boolean estDiffusable()
    {
        return false;
    }


    protected String[] LIBELLE_FIN = null;
    protected String[] CODE_FIN = null;

    protected String TYPE_EVENEMENT =  "";
    protected ImageIcon IMAGE = null;
    protected ImageIcon IMAGE_BOUTON = null;
    protected String CODE_EVENEMENT = "";
    protected String LIBELLE_TYPE_EVENEMENT = "";


    /**
     * Gives the normal and the _p icon paths, for example images/type/X.gif and
     * images/type/X_p.gif for code X.
     */
    public String[] getIconeTypeDefaut()
    {
        return new String[] { CHEMIN_IMAGE_TYPE_EVENEMENT+CODE_EVENEMENT+".gif",  CHEMIN_IMAGE_TYPE_EVENEMENT+CODE_EVENEMENT+"_p.gif" };
    }

    /**
     * Valid only when both the description labels and the type label are non-empty as judged by
     * ConstantesGLS.estVide.
     */
    public boolean estValide()
    {
        if (ConstantesGLS.estVide(LIBELLE) || ConstantesGLS.estVide(LIBELLE_TYPE_EVENEMENT)) return false; else return true;
    }

    public EvenementInfoPrism(Nature nature)
    { this(nature,nature.getDescriptions(),null);
    }

    public EvenementInfoPrism(Nature nature, Vector<DescriptionNature> descriptions)
    { this(nature,descriptions,null);
    }

    /**
     * The field initialisers declared below run before this body, so the values miseAJour sets
     * here are not reset by them.
     */
    public EvenementInfoPrism(Nature nature, Vector<DescriptionNature> descriptions, String composants[])
    {
        this.nature = nature;
        miseAJour(nature,descriptions);
        this.composants = composants;
        initialisation();
    }

    protected void initialisation()
    {
        this.CodeFin = CODE_FIN;
        this.Code = CODE;
        this.LibelleFin = LIBELLE_FIN;
        this.Libelle = LIBELLE;
        this.TypeEvenement = TYPE_EVENEMENT;
        this.CodeEvenement = CODE_EVENEMENT;
        this.Dob = null;
        this.imageEvenement = IMAGE;
        this.LibelleTypeEvenement = LIBELLE_TYPE_EVENEMENT;
    }

}
