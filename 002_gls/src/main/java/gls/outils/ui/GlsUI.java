package gls.outils.ui;

import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * Description : Classe de base pour créer une interface
 * </p>
 */

public class GlsUI implements ConstantesUI
{
    /**
     * This holds the single shared instance, created on the first call to instanceOf.
     */
    private static GlsUI instance;

    // initialisation de certaines variables
    /** Nom de la police utilisée */
    public static String NOM_FONT = "BankGothic Md BT";
    /** police générale */
    public static Font FONT = GlsUI.FONT_DEFAUT;

    /** police des labels */
    public static Font FONT_LABEL = GlsUI.FONT_LABEL_DEFAUT;

    /** La police utilisée dans les labels pour l'affichage du titre du logiciel. */
    public static Font   FONT_LABEL_GLS = GlsUI.FONT_LABEL_DEFAUT;

    /** police de la combobox */
    public static Font FONT_COMBOBOX = GlsUI.FONT_DEFAUT;

    /** police du calendrier */
    public static Font FONT_CALENDRIER = GlsUI.FONT_DEFAUT;

    /** police de la checkbox */
    public static Font FONT_CHECKBOX = GlsUI.FONT_DEFAUT;

    /** police du bouton radio */
    public static Font FONT_RADIO = GlsUI.FONT_DEFAUT;

    /** police de la textbox */
    public static Font FONT_TEXTBOX = GlsUI.FONT_DEFAUT;

    /** police de la liste */
    public static Font FONT_LISTE = GlsUI.FONT_DEFAUT;

    // dossier des images
    /** Nom du répertoire dans lequel se trouve les images du projet */
    public static String CHEMIN_IMAGES = "images/";
    /** Le nom par défaut de l'image d'un label. */
    public static String IMAGE_LABEL   = "labelDefaut";
    /**
     * Le nom par défaut de l'image d'un label utilisé pour les titres des sections
     * (ex.: Paramètres GLS...).
     */
    public static String IMAGE_LABEL_SECTION = "labelDefaut";
    /** Le nom par défaut de l'image d'un label lorsqu'il se trouve à gauche. */
    public static String IMAGE_LABEL_GAUCHE = "labelGaucheDefaut";

    // variables de base pour la creation d'un label
    /** La hauteur du label */
    public static int HAUTEUR_LABEL = 18;
    /**
     * Largeur d'un label gauche se trouvant habituellement dans un composant à gauche.
     */
    public static int LARGEUR_LABEL_GAUCHE = 100;
    /** hauteur d'un bouton */
    public static int HAUTEUR_BOUTON = 30;
    /**
     * La largeur de base des panneaux en mode modale. Si le panneau est en plein écran cette
     * valeur n'est pas utilisée.
     */
    public static int LARGEUR_PANNEAU = 426;

    /** Largeur par défaut d'un composant (ex.: panneau d'un composant du panneau détail d'une saisie). */
    public static int LARGEUR_COMPOSANT = LARGEUR_PANNEAU - 10;

    public static int HAUTEUR_COMPOSANT = 30;

    // variables de base pour la couleur des composants

    /** La couleur de fond des composants (label, textfield, ...) */
    public static Color COULEUR_FOND_COMPOSANTS = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du fond des checkbox */
    public static Color COULEUR_FOND_CHECKBOX = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du fond des labels */
    public static Color COULEUR_FOND_LABEL = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du fond des radios */
    public static Color COULEUR_FOND_RADIO = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du fond des combobox */
    public static Color COULEUR_FOND_COMBOBOX = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du Fond du panneau */
    public static Color COULEUR_FOND_PANNEAU = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du Fond des textbox */
    public static Color COULEUR_FOND_TEXTBOX = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du Fond des listes */
    public static Color COULEUR_FOND_LISTE = GlsUI.COULEUR_FOND_COMPOSANTS_DEFAUT;

    /** couleur du bord de tous les composants ? */
    public static Color COULEUR_BORDURE_COMPOSANTS = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord des checkbox */
    public static Color COULEUR_BORDURE_CHECKBOX = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord des labels */
    public static Color COULEUR_BORDURE_LABEL = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord des radios */
    public static Color COULEUR_BORDURE_RADIO = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord des combobox */
    public static Color COULEUR_BORDURE_COMBOBOX = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord du panneau */
    public static Color COULEUR_BORDURE_PANNEAU = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord des textbox */
    public static Color COULEUR_BORDURE_TEXTBOX = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    /** couleur du bord des listes */
    public static Color COULEUR_BORDURE_LISTE = GlsUI.COULEUR_BORDURE_COMPOSANTS_DEFAUT;

    public static int EPAISSEUR_BORDURE_COMPOSANTS = 1;

    /**
     * This is the border thickness in pixels for grid and border panels, used only when
     * ACTIVER_BORDURE_PANNEAU is true.
     */
    public static int EPAISSEUR_BORDURE_PANNEAU = 1;

    /**
     * Permet d'activer ou de désactiver les bordures des composants (label, textfield, ...)
     */
    public static boolean ACTIVER_BORDURE_COMPOSANTS = true;

    /**
     * This is read when each grid or border panel is built, so changing it only affects panels
     * built afterwards.
     */
    public static boolean ACTIVER_BORDURE_PANNEAU = true;

    /**
     * Valid values are 0 to 4: 0 or 4 puts the label on top, 1 or 3 on the left, and 2 shows no
     * label.
     */
    public static int STYLE_PANNEAU_AFFICHAGE = 0;

    /**
     * Retourne les dimensions de l'écran.
     *
     * @return La dimension de l'écran ou une dimension par défaut de 1024*768 si une erreur se produit.
     */
    public static Dimension getDimensionsEcran()
    {
        try
        {
            // Catching Throwable also covers environments without a display. There the default
            // toolkit cannot give a screen size, and 1024×768 is returned.
            return Toolkit.getDefaultToolkit().getScreenSize();
        } catch (Throwable e)
        {
            return new Dimension(1024, 768);
        }
    }

    /**
     * The constructor is private, so instances come only from instanceOf.
     */
    private GlsUI()
    {
    }

    /**
     * Creation is not synchronized, so the first call should come from a single thread, such as
     * the Swing event thread.
     */
    public static GlsUI instanceOf()
    {
        if (instance == null)
        {
            instance = new GlsUI();
        }
        return instance;
    }

    public static void initialiser(FichierCONFIG config)
    {

    }

    private GlsUI(FichierCONFIG config)
    {
        initialiser(config);
    }

    /**
     * Retourne un composant ScrollPane comprenant le composant passé en paramètre.
     *
     * @param composant
     * @return
     */
    public static JScrollPane getScollPane(JComponent composant)
    {
        return new JScrollPane(composant);
    }

    /**
     * Retourne un composant ScrollPane comprenant le composant passé en paramètre. La
     * largeur et la hauteur du scroll sont définies dans les paramètres.
     *
     * @param composant
     * @return
     */
    public static JScrollPane getScollPane(JComponent composant, int largeur, int hauteur)
    {
        JScrollPane scroll = new JScrollPane(composant);
        // The fixed size applies to the scroll pane, not to the wrapped component, which keeps its
        // own size and scrolls inside.
        GLS.fixerTailleObjet(scroll, largeur, hauteur);
        return scroll;
    }

    public static boolean aExtensionImage(String image)
    {
        // The name must not be null. The check ignores case, so ".PNG" counts as an extension.
        if (image.toLowerCase().endsWith(".jpg") || image.toLowerCase().endsWith(".gif")
            || image.toLowerCase().endsWith(".png"))
        {
            return true;
        }
        return false;
    }

    public static String getCheminImage(String image)
    {
        return getCheminImage(GlsUI.CHEMIN_IMAGES, image);
    }

    /**
     * Retourne le chemin complet d'une image qui se trouve dans le répertoire
     * d'images global au logiciel.
     *
     * @param image
     *        Le nom de l'image. Cette valeur peut ne pas contenir le chemin complet de l'image.
     * @return L'image ayant le chemin complet.
     */
    public static String getCheminImage(String cheminImage, String image)
    {
        // The folder prefix is added only when the name does not already start with it, so passing
        // a full path does not double it.
        if (!image.startsWith(cheminImage))
        {
            image = cheminImage.concat(image);
        }
        // ".jpg" is appended unless the name already ends with .jpg, .gif or .png in any case. For
        // example, "ok" becomes "images/ok.jpg", and "images/ok.PNG" is kept as is.
        if (!aExtensionImage(image))
        {
            image = image.concat(".jpg");
        }
        return image;
    }

    public static ImageIcon getImage(String image)
    {
        return getImage(GlsUI.CHEMIN_IMAGES, image);
    }

    /**
     * Retourne l'image spécifiée se trouvant dans le répertoire d'images global.
     *
     * @param image
     * @return L'image.
     */
    public static ImageIcon getImage(String cheminImage, String image)
    {
        // ImageIcon loads the path as a file, relative to the working directory. A missing file
        // gives an icon with no image instead of an exception.
        return new ImageIcon(getCheminImage(cheminImage, image));
    }

    /**
     * Crée un bouton permettant d'initier une action.
     * <p>
     * Par exemple, un bouton 'Appliquer'.
     * </p>
     *
     * @param libelle
     * @param action
     * @param image
     * @param actionListener
     * @param infoAction
     * @return Le bouton
     */
    public JButton creerBoutonAction(String libelle, String action, ImageIcon image,
        ActionListener actionListener, String infoAction)
    {
        JButton jbAction = new JButton();
        // Each null argument leaves that property unset, so a button with neither text nor image
        // is blank.
        if (image != null)
        {
            jbAction.setIcon(image);
        }
        if (libelle != null)
        {
            jbAction.setText(libelle);
        }
        if (infoAction != null)
        {
            jbAction.setToolTipText(infoAction);
        }
        if (actionListener != null)
        {
            jbAction.addActionListener(actionListener);
        }
        if (action != null)
        {
            // The action becomes both the action command, which a shared listener can tell buttons
            // apart by, and the component name, which getBouton searches on.
            jbAction.setActionCommand(action);
            jbAction.setName(action);
        }
        // Every action button gets a white background, whatever the panel colour.
        jbAction.setBackground(Color.white);
        return jbAction;
    }

    /**
     * Crée un bouton permettant d'initier une action.
     * <p>
     * Par exemple, un bouton 'Appliquer'.
     * </p>
     *
     * @param image
     * @param actionListener
     * @param infoAction
     * @return Le bouton
     */
    public JButton creerBoutonAction(String image, ActionListener actionListener,
        String infoAction)
    {
        // The action is "", so this button's action command and name are both empty, and getBouton
        // can only find it by "".
        return creerBoutonAction("", image, actionListener, infoAction);
    }

    /**
     * Crée un bouton permettant d'initier une action.
     * <p>
     * Par exemple, un bouton 'Appliquer'.
     * </p>
     *
     * @param image
     * @param actionListener
     * @return
     */
    public JButton creerBoutonAction(String image, ActionListener actionListener)
    {
        // The image name also serves as the action command and name. For example, "Ok" gives
        // command "Ok" and icon "images/Ok.jpg".
        return creerBoutonAction(image, image, actionListener, "");
    }

    /**
     * Crée un bouton permettant d'initier une action. Par exemple, un bouton 'Appliquer'.
     *
     * @param action
     * @param image
     * @param actionListener
     * @param infoAction
     * @return
     */
    public JButton creerBoutonAction(String action, String image, ActionListener actionListener,
        String infoAction)
    {
        return creerBoutonAction(action, image, actionListener, infoAction, 0);
    }

    /**
     * Crée un bouton permettant d'initier une action. Par exemple, un bouton 'Appliquer'.
     *
     * @param affichage
     * @param actionListener
     * @param infoAction
     * @param type
     * @return
     */
    public JButton creerBoutonAction(String affichage, ActionListener actionListener,
        String infoAction, int type)
    {
        // The type argument is passed on, so affichage is an image name for type 0 and the
        // button text otherwise.
        return creerBoutonAction("", affichage, actionListener, infoAction, type);
    }

    /**
     * Crée un bouton permettant d'initier une action. Par exemple, un bouton 'Appliquer'.
     *
     * @param affichage
     * @param actionListener
     * @param type
     * @return
     */
    public JButton creerBoutonAction(String affichage, ActionListener actionListener, int type)
    {
        // As in the form above, type is passed on. affichage serves as both the action name and
        // the image name or button text.
        return creerBoutonAction(affichage, affichage, actionListener, "", type);
    }

    /**
     * Crée un bouton permettant d'initier une action. Par exemple, un bouton 'Appliquer'.
     *
     * @param action
     * @param affichage
     *        Le nom de l'image si le type vaut 0, sinon le libellé du bouton.
     * @param actionListener
     * @param infoAction
     * @param type
     * @return
     */
    public JButton creerBoutonAction(String action, String affichage, ActionListener actionListener,
        String infoAction, int type)
    {
        // Type 0 turns affichage into an image path through getCheminImage, giving an icon-only
        // button. Any other value uses affichage as the button text with no icon. For example,
        // "Annuler" with type 0 becomes "images/Annuler.jpg".
        if (type == 0)
        {
            return creerBoutonAction(null, action, new ImageIcon(getCheminImage(affichage)),
                actionListener, infoAction);
        } else
        {
            return creerBoutonAction(affichage, action, null, actionListener, infoAction);
        }
    }

    /**
     * Crée un panneau général de la classe standard avec pour action de redimensionner
     * tous les composants en fonction de la taille du panneau.
     *
     * @param layout
     * @param hauteur
     *        La hauteur du panneau.
     * @return
     */
    public JPanel creerPanneau(LayoutManager layout, final int hauteur)
    {
        return creerPanneau(layout, hauteur, LARGEUR_PANNEAU);
    }

    /**
     * Crée un panneau général de la classe standard avec pour action de redimensionner
     * tous les composants en fonction de la taille du panneau.
     *
     * @param layout
     * @param hauteur
     *        La hauteur du panneau.
     * @param largeur
     *        La largeur du panneau.
     * @return
     */
    public JPanel creerPanneau(LayoutManager layout, final int hauteur, final int largeur)
    {
        final JPanel panneau = new JPanel(layout);
        // The size is applied before the background. The width comes before the height here.
        GLS.fixerTailleObjet(panneau, largeur, hauteur);
        panneau.setBackground(COULEUR_FOND_PANNEAU);
        return panneau;
    }

    /**
     * Crée un panneau général de la classe standard avec pour action de redimensionner
     * tous les composants en fonction de la taille du panneau.
     *
     * @param hauteur
     *        La hauteur du panneau.
     * @return
     */
    public Box creerPanneauVertical(final int hauteur, final int largeur)
    {
        final Box panneau = Box.createVerticalBox();
        GLS.fixerTailleObjet(panneau, largeur, hauteur);
        panneau.setBackground(COULEUR_FOND_PANNEAU);
        return panneau;
    }

    /**
     * Crée un panneau général de la classe standard avec pour action de redimensionner
     * tous les composants en fonction de la taille du panneau.
     *
     * @param hauteur
     *        La hauteur du panneau.
     * @return
     */
    public Box creerPanneauHorizontal(final int hauteur, final int largeur)
    {
        final Box panneau = Box.createHorizontalBox();
        GLS.fixerTailleObjet(panneau, largeur, hauteur);
        panneau.setBackground(COULEUR_FOND_PANNEAU);
        return panneau;
    }

    /**
     * A null collection returns null. Exceptions are caught per component, so one failing
     * getComposant() does not stop the others from being added.
     */
    public JPanel creerPanneauComposants(ComposantsGLS composants)
    {
        JPanel panneauComposants = null;
        if (composants != null)
        {
            panneauComposants = this.creerPanneau(new FlowLayout(), composants.getHauteur(),
                composants.getLargeur());
            for (ComposantGLS composant : composants)
            {
                try
                {
                    panneauComposants.add(composant.getComposant());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return panneauComposants;
        }
        return panneauComposants;
    }

    public JPanel creerPanneauComposantsGrille(ComposantsSaisieGLS composants)
    {
        JPanel panneauComposants = null;
        if (composants != null)
        {
            try
            {
                // One row per component in a single column. An empty collection makes the grid
                // builder return null. The call on that null result throws, the exception is
                // printed, and null is returned.
                panneauComposants = (JPanel)this.creerPanneauAffichageGrille(
                    composants.toComponents(), composants.getHauteur(), composants.getLargeur(),
                    composants.size(), 1).getComposant();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return panneauComposants;
    }

    public Box creerPanneauComposantsBox(ComposantsSaisieGLS composants)
    {
        // A null collection returns this empty box without a fixed size. Components whose
        // getComposant() throws are printed and skipped.
        Box panneauComposants = Box.createVerticalBox();
        if (composants != null)
        {
            for (ComposantSaisieGLS c : composants)
            {
                try
                {
                    panneauComposants.add(c.getComposant());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                Box.createVerticalStrut(1);
            }
            // The size is fixed after the loop and only when a collection was given.
            GLS.fixerTailleObjet(panneauComposants, composants.getLargeur(), composants.getHauteur());
        }

        return panneauComposants;
    }

    public JPanel creerPanneauComposants(final ComposantsSaisieGLS composants)
    {
        final JPanel panneauComposants = this.creerPanneau(new FlowLayout(),
            composants.getHauteur() + composants.size() * 5, composants.getLargeur());
        ajouterComposantsPanneau(panneauComposants, composants);
        return panneauComposants;
    }

    /**
     * Components are added in collection order, and each failure is printed and skipped.
     */
    public void ajouterComposantsPanneau(Container panneauComposants,
        ComposantsSaisieGLS composants)
    {
        for (ComposantSaisieGLS composant : composants)
        {
            try
            {
                panneauComposants.add(composant.getComposant());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Crée un nouveau panneau vertical à partir d'autres composants.
     *
     * @return Le panneau créé
     */
    public JPanel creerPanneauComposantsVertical(ComposantsSaisieGLS composants)
    {
        JPanel panneau = null;
        // The vertical box and the FlowLayout panel that holds it get the same padded height,
        // getHauteur() + 5 × size().
        Box panneauComposants = creerPanneauVertical(composants.getHauteur()
            + composants.size() * 5, composants.getLargeur());
        try
        {
            panneau = this.creerPanneau(new FlowLayout(), composants.getHauteur() + composants.size()
                * 5, composants.getLargeur());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        ajouterComposantsPanneau(panneauComposants, composants);
        panneau.add(panneauComposants);
        return panneau;
    }

    /**
     * Crée un panneau comprenant le bouton Annuler.
     *
     * @param action
     * @param hauteur
     * @return
     */
    public JPanel creerPanneauActionAnnuler(ActionListener action, int hauteur)
    {
        // LARGEUR_COMPOSANT was computed once at class load as LARGEUR_PANNEAU - 10, that is 426 -
        // 10 = 416. Assigning LARGEUR_PANNEAU afterwards does not change it. The default type 1
        // here gives a text button.
        return creerPanneauActionAnnuler(1, action, hauteur, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant le bouton Annuler avec pour hauteur HAUTEUR_BOUTON.
     *
     * @param action
     * @return
     */
    public JPanel creerPanneauActionAnnuler(ActionListener action)
    {
        return creerPanneauActionAnnuler(1, action, HAUTEUR_BOUTON,
            LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant le bouton Annuler.
     *
     * @param type
     * @param action
     * @param hauteur
     * @return
     */
    public JPanel creerPanneauActionAnnuler(int type, ActionListener action, int hauteur)
    {
        return creerPanneauActionAnnuler(type, action, hauteur, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant le bouton Annuler avec pour hauteur HAUTEUR_BOUTON.
     *
     * @param type
     * @param action
     * @return
     */
    public JPanel creerPanneauActionAnnuler(int type, ActionListener action)
    {
        return creerPanneauActionAnnuler(type, action, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant le bouton Annuler.
     *
     * @param type
     * @param action
     * @param hauteur
     * @param largeur
     * @return
     */
    public JPanel creerPanneauActionAnnuler(int type, ActionListener action, int hauteur, int largeur)
    {
        Vector<JButton> boutons = new Vector<JButton>();
        boutons.add(this.creerBoutonAction("ANNULER", "Annuler", action, null, type));
        return creerPanneauAction(boutons, hauteur, largeur);
    }

    /**
     * Crée un panneau comprenant les boutons OK, Appliquer et Annuler.
     *
     * @param type
     * @param action
     * @param hauteur
     * @return
     */
    public JPanel creerPanneauActionOkAppliquerAnnuler(int type, ActionListener action, int hauteur)
    {
        return creerPanneauActionOkAppliquerAnnuler(type, action, hauteur, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant les boutons OK, Appliquer et Annuler avec pour hauteur
     * HAUTEUR_BOUTON.
     *
     * @param type
     * @param action
     * @return
     */
    public JPanel creerPanneauActionOkAppliquerAnnuler(int type, ActionListener action)
    {
        return creerPanneauActionOkAppliquerAnnuler(type, action, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant les boutons OK, Appliquer et Annuler.
     *
     * @param action
     * @param hauteur
     * @return
     */
    public JPanel creerPanneauActionOkAppliquerAnnuler(ActionListener action, int hauteur)
    {
        return creerPanneauActionOkAppliquerAnnuler(action, hauteur, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant les boutons OK, Appliquer et Annuler avec pour hauteur
     * HAUTEUR_BOUTON.
     *
     * @param action
     * @return
     */
    public JPanel creerPanneauActionOkAppliquerAnnuler(ActionListener action)
    {
        return creerPanneauActionOkAppliquerAnnuler(action, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
    }

    /**
     * @param action
     * @param hauteur
     * @param largeur
     * @return
     */
    public JPanel creerPanneauActionOkAppliquerAnnuler(ActionListener action, int hauteur,
        int largeur)
    {
        return creerPanneauActionOkAppliquerAnnuler(1, action, hauteur, largeur);
    }

    public JButton creerBoutonActionAnnuler(ActionListener action)
    {
        // Unlike the panel builders, whose default type is 1 (text), this default is type 0, so
        // the cancel button shows the image "Annuler".
        return creerBoutonActionAnnuler(action, 0);
    }

    public JButton creerBoutonActionAnnuler(ActionListener action, int type)
    {
        return creerBoutonAction("ANNULER", "Annuler", action, null, type);
    }

    public JPanel creerPanneauActionOkAppliquerAnnuler(int type, ActionListener action, int hauteur,
        int largeur)
    {
        Vector<JButton> boutons = new Vector<JButton>();
        // The buttons appear left to right as Annuler, Appliquer, OK. Their action commands
        // "ANNULER", "APPLIQUER" and "OK" are what the shared listener receives.
        boutons.add(this.creerBoutonAction("ANNULER", "Annuler", action, null, type));
        boutons.add(this.creerBoutonAction("APPLIQUER", "Appliquer", action, null, type));
        boutons.add(this.creerBoutonAction("OK", "Ok", action, null, type));
        return creerPanneauAction(boutons, hauteur, largeur);
    }

    /**
     * Crée un panneau comprenant les boutons OK et Annuler.
     *
     * @param action
     * @param hauteur
     * @return
     */
    public JPanel creerPanneauActionOkAnnuler(ActionListener action, int hauteur)
    {
        return creerPanneauActionOkAnnuler(1, action, hauteur, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant les boutons OK et Annuler avec pour hauteur
     * HAUTEUR_BOUTON.
     *
     * @param action
     * @return
     */
    public JPanel creerPanneauActionOkAnnuler(ActionListener action)
    {
        return creerPanneauActionOkAnnuler(1, action, HAUTEUR_BOUTON,
            LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant les boutons OK et Annuler.
     *
     * @param type
     * @param action
     * @param hauteur
     * @return
     */
    public JPanel creerPanneauActionOkAnnuler(int type, ActionListener action, int hauteur)
    {
        return creerPanneauActionOkAnnuler(type, action, hauteur, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un panneau comprenant les boutons OK et Annuler avec pour hauteur
     * HAUTEUR_BOUTON.
     *
     * @param type
     * @param action
     * @return
     */
    public JPanel creerPanneauActionOkAnnuler(int type, ActionListener action)
    {
        return creerPanneauActionOkAnnuler(type, action, HAUTEUR_BOUTON, LARGEUR_COMPOSANT);
    }

    /**
     * @param type
     * @param action
     * @param hauteur
     * @param largeur
     * @return
     */
    public JPanel creerPanneauActionOkAnnuler(int type, ActionListener action, int hauteur,
        int largeur)
    {
        Vector<JButton> boutons = new Vector<JButton>();
        boutons.add(this.creerBoutonAction("ANNULER", "Annuler", action, null, type));
        boutons.add(this.creerBoutonAction("OK", "Ok", action, null, type));
        return creerPanneauAction(boutons, hauteur, largeur);
    }

    /**
     * Crée un panneau comprenant un ou plusieurs boutons. Le nombre de boutons dépend du
     * nombre de valeur des paramètres actions et libelles. Ces tableaux doivent
     * avoir le même nombre de valeur.
     *
     * @param types
     *        Le type de chaque bouton.
     * @param actions
     *        La boutons doivent avoir une action spécifique.
     * @param libelles
     *        Le libellé du bouton.
     * @param action
     *        La fonction qui sera appellée lors du clic sur l'un de ces boutons.
     * @param hauteur
     * @param largeur
     * @return
     */
    public JPanel creerPanneauAction(int[] types, String[] actions, String[] libelles,
        ActionListener action, int hauteur, int largeur)
    {
        Vector<JButton> boutons = new Vector<JButton>();
        // Buttons are created only when all three arrays are non-empty and of equal length.
        // Otherwise the list stays empty and creerPanneauAction returns null.
        if (!GLS.estVide(actions) && !GLS.estVide(libelles) && !GLS.estVide(types)
            && actions.length == libelles.length && actions.length == types.length)
        {
            for (int i = 0; i < actions.length; i++)
            {
                boutons.add(this.creerBoutonAction(actions[i], libelles[i], action, null, types[i]));
            }
        }
        return creerPanneauAction(boutons, hauteur, largeur);
    }

    /**
     * Crée un panneau cmprenant un ou plusieurs boutons suivant le nombre de valeur des
     * différents paramètres. Il doit y avoir une valeur 'actions' pour une valeur
     * 'libelles'.
     *
     * @param actions
     *        Le nom du bouton qui le caractérise.
     * @param libelles
     *        Le texte du bouton.
     * @param action
     *        La méthode qui devra être appellée lors de l'utilisation du bouton.
     * @param hauteur
     *        La hauteur du bouton.
     */
    public JPanel creerPanneauAction(String[] actions, String[] libelles, ActionListener action,
        int hauteur, int largeur)
    {
        // Type 1 makes these text buttons, with libelles used as the visible text.
        return creerPanneauAction(1, actions, libelles, action, hauteur, largeur);
    }

    /**
     * Crée une liste de bouton suivant le nombre de valeurs passées en paramètre pour les
     * noms et libellé. Il doit normalement y avoir le même nombre de valeur dans les
     * deux tableaux de valeurs passés en paramètre.
     *
     * @param type
     *        Indique le type de bouton à créer de l'image ou l'image et le texte.
     * @param actions
     *        Le nom du bouton qui le caractérise.
     * @param libelles
     *        Le texte du bouton.
     * @param action
     *        La méthode qui devra être appellée lors de l'utilisation du bouton.
     * @param hauteur
     *        La hauteur du bouton.
     * @return Un liste de bouton créés en fonction des paramètres.
     */
    public Vector<JButton> creerBoutonsActions(int type, String[] actions, String[] libelles,
        ActionListener action, int hauteur)
    {
        Vector<JButton> boutons = new Vector<JButton>();
        // If either array is empty or their lengths differ, an empty list is returned and no
        // partial set of buttons is built.
        if (!GLS.estVide(actions) && !GLS.estVide(libelles) && actions.length == libelles.length)
        {
            for (int i = 0; i < actions.length; i++)
            {
                boutons.add(this.creerBoutonAction(actions[i], libelles[i], action, null, type));
            }
            return boutons;
        } else
        {
            return boutons;
        }
    }

    /**
     * Crée un panneau cmprenant un ou plusieurs boutons suivant le nombre de valeur des
     * différents paramètres. Il doit y avoir une valeur 'actions' pour une valeur
     * 'libelles'.
     *
     * @param type
     *        Indique le type de bouton à créer de l'image ou l'image et le texte.
     * @param actions
     *        Le nom du bouton qui le caractérise.
     * @param libelles
     *        Le texte du bouton.
     * @param action
     *        La méthode qui devra être appellée lors de l'utilisation du bouton.
     * @param hauteur
     *        La hauteur du bouton.
     */
    public JPanel creerPanneauAction(int type, String[] actions, String[] libelles,
        ActionListener action, int hauteur, int largeur)
    {
        return creerPanneauAction(creerBoutonsActions(type, actions, libelles, action, hauteur),
            hauteur, largeur);
    }

    /**
     * Crée un panneau comprenant les boutons définis dans la liste des boutons
     * paramètres.
     *
     * @param boutons
     * @param hauteur
     * @param largeur
     * @return
     */
    public JPanel creerPanneauAction(Vector<JButton> boutons, int hauteur, int largeur)
    {
        JPanel panneauAction = null;
        // A null or empty button list yields a null panel, not an empty one.
        if (!GLS.estVide(boutons))
        {
            // A single row with one column per button, so every button gets the same width. For
            // example, 3 buttons in 416 pixels are about 138 each, before the border.
            panneauAction = this.creerPanneau(new GridLayout(1, boutons.size()), hauteur,
                largeur);
            for (JButton bouton : boutons)
            {
                panneauAction.add(bouton);
            }
            return panneauAction;
        }
        return panneauAction;
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param label
     * @param composant
     * @param style
     *        Indique le style à utiliser pour afficher le composant.
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(ComposantGLS label, ComposantGLS composant, int style)
    {
        ComposantsGLS composants = new ComposantsGLS();
        composants.add(label);
        composants.add(composant);
        return creerPanneauAffichage(composants, style);
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param label
     * @param composant
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(ComposantGLS label, ComposantGLS composant)
    {
        // STYLE_PANNEAU_AFFICHAGE is read at each call, so changing it alters the layout of every
        // panel built afterwards.
        return this.creerPanneauAffichage(label, composant, STYLE_PANNEAU_AFFICHAGE);
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param composants
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(final ComposantsGLS composants)
    {
        return this.creerPanneauAffichage(composants, STYLE_PANNEAU_AFFICHAGE);
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param composants
     * @param style
     *        Indique le style à utiliser pour afficher le composant : 0 ou 4 pour le
     *        label en haut, 1 ou 3 pour le label à gauche, 2 sans label.
     * @return Le panneau créé, ou null si le style est inconnu.
     */
    public ComposantGLS creerPanneauAffichage(final ComposantsGLS composants, int style)
    {
        // Style 0 or 4 puts the label on top, 1 or 3 puts it on the left, and 2 drops it. Any
        // other value returns null, so callers passing a style must check the result.
        if (style == 0 || style == 4)
        {
            return creerPanneauAffichageLabelEnHaut(composants);
        } else if (style == 1 || style == 3)
        {
            return creerPanneauAffichageLabelAGauche(composants);
        } else if (style == 2)
        {
            return creerPanneauAffichageSansLabel(composants);
        } else
        {
            return null;
        }
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     * Le label peut être un composant un composant GLS.
     *
     * @param composants
     * @return Le panneau créé.
     */
    private ComposantGLS creerPanneauAffichageLabelEnHaut(final ComposantsGLS composants)
    {
        ComposantGLS composant = null;
        // Only exactly two components are handled: index 0 is the label and index 1 is the field.
        // Any other count returns null.
        if (composants.size() == 2)
        {
            composant = creerPanneauAffichageBordure(composants.get(0), null, composants.get(1),
                null, null);
            // The width is reset to LARGEUR_COMPOSANT and the size is applied, so the new size
            // takes effect on the Swing component.
            composant.setLargeur(LARGEUR_COMPOSANT);
            composant.fixerTailleComposant();
        }
        return composant;
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un à côté de l'autre. Le
     * label peut être un composant un composant GLS.
     *
     * @param composants
     * @return
     */
    private ComposantGLS creerPanneauAffichageLabelAGauche(final ComposantsGLS composants)
    {
        ComposantGLS composant = null;
        if (composants.size() == 2)
        {
            // This changes the caller's label in place, setting its width to LARGEUR_LABEL_GAUCHE
            // (100), before it goes in the west slot. The taller of the label and the field then
            // becomes the row height.
            composants.get(0).setLargeur(LARGEUR_LABEL_GAUCHE);
            composants.get(0).fixerTailleComposant();
            composant = creerPanneauAffichageBordure(null, composants.get(0), composants.get(1),
                null, null);
            composant.setLargeur(LARGEUR_COMPOSANT);
            composant.fixerTailleComposant();
        }
        return composant;
    }

    /**
     * Crée un panneau permettant d'afficher un composant uniquement. Le composant
     * précédent ne sera pas pris en compte.
     *
     * @param composants
     * @return Le panneau créé.
     */
    private ComposantGLS creerPanneauAffichageSansLabel(final ComposantsGLS composants)
    {
        ComposantGLS composant = null;
        int indice;
        // With two or more components, index 0 is taken to be the label and is skipped, and only
        // index 1 is shown. One component is shown alone, and an empty list returns null.
        if (composants.size() == 1)
        {
            indice = 0;
        } else if (composants.size() >= 2)
        {
            indice = 1;
        } else
        {
            return null;
        }
        composant = creerPanneauAffichageBordure(null, null, composants.get(indice), null, null);
        composant.setLargeur(LARGEUR_COMPOSANT);
        composant.fixerTailleComposant();
        return composant;
    }

    public ComposantGLS creerPanneauAffichageGrille(ComposantsGLS composants, int nbLigne,
        int nbColonne)
    {
        return creerPanneauAffichageGrille(composants.toComponents(), composants.getHauteur(),
            composants.getLargeur(), nbLigne, nbColonne);
    }

    public ComposantGLS creerPanneauAffichageGrille(ComposantsGLS composants, int hauteur,
        int nbLigne, int nbColonne)
    {
        return creerPanneauAffichageGrille(composants.toComponents(), hauteur, LARGEUR_COMPOSANT,
            nbLigne, nbColonne);
    }

    public ComposantGLS creerPanneauAffichageGrille(Vector<JComponent> composants, int hauteur,
        int largeur, int nbLigne, int nbColonne)
    {
        ComposantGLS composant = null;
        // An empty vector returns null instead of an empty panel. A null vector is not accepted.
        if (composants.size() > 0)
        {
            // The grid has 1-pixel gaps between cells in both directions.
            JPanel panneauAffichage = new JPanel(new GridLayout(nbLigne, nbColonne, 1, 1));
            for (JComponent c : composants)
            {
                try
                {
                    panneauAffichage.add(c);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            panneauAffichage.setBackground(COULEUR_FOND_PANNEAU);
            // When ACTIVER_BORDURE_PANNEAU is false, the panel gets no border at all, whatever its
            // colour and thickness.
            if (ACTIVER_BORDURE_PANNEAU)
            {
                panneauAffichage.setBorder(BorderFactory.createLineBorder(COULEUR_BORDURE_PANNEAU,
                    EPAISSEUR_BORDURE_PANNEAU));
            }
            // ComposantGLS takes the height before the width, while GLS.fixerTailleObjet takes the
            // width before the height. Keep the order straight when switching between the two.
            composant = new ComposantGLS(hauteur, largeur, panneauAffichage);
            return composant;
        } else
        {
            return composant;
        }
    }

    /**
     * Crée un composant bordure. Ce composant ne prend pas nécessairement tous les
     * composants dont le composant central.
     *
     * @param composantNord
     * @param composantOuest
     * @param composantCentre
     * @param composantEst
     * @param composantSud
     * @return
     */
    public ComposantGLS creerPanneauAffichageBordure(ComposantGLS composantNord,
        ComposantGLS composantOuest, ComposantGLS composantCentre, ComposantGLS composantEst,
        ComposantGLS composantSud)
    {
        return creerPanneauAffichageBordure(LARGEUR_COMPOSANT, composantNord, composantOuest,
            composantCentre, composantEst, composantSud);
    }

    public ComposantGLS creerPanneauAffichageBordure(int largeur, ComposantGLS composantNord,
        ComposantGLS composantOuest, ComposantGLS composantCentre, ComposantGLS composantEst,
        ComposantGLS composantSud)
    {
        int hauteur = 0;
        ComposantGLS composant = null;
        JPanel panneauAffichage = new JPanel(new BorderLayout());
        if (composantNord != null)
        {
            try
            {
                panneauAffichage.add(composantNord.getComposant(), "North");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            hauteur += composantNord.getHauteur();
        }
        // s'il existe au moins un composant central
        if (composantOuest != null || composantCentre != null || composantEst != null)
        {
            // Only one height among west, centre and east adds to the total, because BorderLayout
            // puts them side by side in one row. The tallest of them is used. North and south each
            // add their own height. For example, north 18 + centre 30 + south 30 gives 78. With
            // west 18 and centre 30, the row counts 30.
            int hauteurLigne = 0;
            if (composantOuest != null)
            {
                try
                {
                    panneauAffichage.add(composantOuest.getComposant(), "West");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                hauteurLigne = Math.max(hauteurLigne, composantOuest.getHauteur());
            }
            if (composantCentre != null)
            {
                try
                {
                    panneauAffichage.add(composantCentre.getComposant(), "Center");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                hauteurLigne = Math.max(hauteurLigne, composantCentre.getHauteur());
            }
            if (composantEst != null)
            {
                try
                {
                    panneauAffichage.add(composantEst.getComposant(), "East");
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                hauteurLigne = Math.max(hauteurLigne, composantEst.getHauteur());
            }
            hauteur += hauteurLigne;
        }
        if (composantSud != null)
        {
            try
            {
                panneauAffichage.add(composantSud.getComposant(), "South");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            hauteur += composantSud.getHauteur();
        }
        panneauAffichage.setBackground(COULEUR_FOND_PANNEAU);
        if (ACTIVER_BORDURE_PANNEAU)
        {
            panneauAffichage.setBorder(BorderFactory.createLineBorder(COULEUR_BORDURE_PANNEAU,
                EPAISSEUR_BORDURE_PANNEAU));
        }
        // The width is the one given by the caller and is not derived from the parts. For example,
        // the five-component form passes LARGEUR_COMPOSANT, 416 at class load.
        composant = new ComposantGLS(hauteur, largeur, panneauAffichage);
        return composant;
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param label
     * @param composant
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(final LabelGLS label, final ComposantGLS composant)
    {
        // The label is wrapped at HAUTEUR_LABEL (18) by LARGEUR_COMPOSANT before the two-part
        // layout is applied.
        return this.creerPanneauAffichage(ComposantGLS.toComposantGLS(label, HAUTEUR_LABEL,
            LARGEUR_COMPOSANT), composant);
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param label
     * @param component
     * @param hauteur
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(LabelGLS label, JComponent component, int hauteur)
    {
        return creerPanneauAffichage(label,
            ComposantGLS.toComposantGLS(component, hauteur, LARGEUR_COMPOSANT));
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param image
     * @param component
     * @param hauteur
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(String image, JComponent component, int hauteur)
    {
        return creerPanneauAffichage(creerLabelAffichage(null, image), ComposantGLS.toComposantGLS(
            component, hauteur, LARGEUR_COMPOSANT));
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param libelle
     * @param image
     * @param component
     * @param hauteur
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(String libelle, String image, JComponent component,
        int hauteur)
    {
        return creerPanneauAffichage(creerLabelAffichage(libelle, image),
            ComposantGLS.toComposantGLS(component, hauteur));
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param style
     *        Indique le style à utiliser pour afficher le composant.
     * @param libelle
     * @param image
     * @param component
     * @param hauteur
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(int style, String libelle, String image,
        JComponent component, int hauteur)
    {
        return creerPanneauAffichage(creerLabelAffichage(libelle, image),
            ComposantGLS.toComposantGLS(component, hauteur), style);
    }

    /**
     * Recherche dans les images prédéfinies (Recherche en fonction du style dans
     * paramètres) si un fichier image par défaut le style a été défini. Si c'est le cas,
     * il retourne son chemin, sinon il reourne une String vide.
     *
     * @param style
     * @return
     */
    public static String getImageStyleDefaut(int style)
    {
        // Only styles 1 and 0 have a default image. Every other style, including 3 and 4, which
        // still draw a label, gets "".
        final String image;
        switch (style)
        {
            case 1:
                image = IMAGE_LABEL_GAUCHE;
                break;
            case 0:
                image = IMAGE_LABEL;
                break;
            default:
                image = "";
        }
        return image;
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param libelle
     * @param image
     * @param component
     * @param hauteur
     * @param largeur
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(String libelle, String image, JComponent component,
        int hauteur, int largeur)
    {
        // This always uses style 0 (label on top), whatever STYLE_PANNEAU_AFFICHAGE holds.
        return creerPanneauAffichage(creerLabelAffichage(libelle, image),
            ComposantGLS.toComposantGLS(component, hauteur, largeur),
            0);
    }

    /**
     * Crée un panneau permettant d'afficher deux composants l'un en dessous de l'autre.
     *
     * @param style
     *        Indique le style à utiliser pour afficher le composant.
     * @param libelle
     * @param image
     * @param component
     * @param hauteur
     * @param largeur
     * @return Le panneau créé.
     */
    public ComposantGLS creerPanneauAffichage(int style, String libelle, String image,
        JComponent component, int hauteur, int largeur)
    {
        return creerPanneauAffichage(creerLabelAffichage(libelle, image),
            ComposantGLS.toComposantGLS(component, hauteur, largeur), style);
    }

    /**
     * Crée un composant Label destiné à être affiché dans un panneau d'affichage.
     *
     * @return Un composant label GLS.
     */
    public ComposantGLS creerLabelAffichage(int hauteur, int largeur)
    {
        return creerLabelAffichage("", "", hauteur, largeur);
    }

    /**
     * Crée un composant Label destiné à être utilisé dans un panneau d'affichage.
     *
     * @param libelle
     * @param image
     * @param hauteur
     * @param largeur
     * @return Un composant label GLS.
     */
    public ComposantGLS creerLabelAffichage(String libelle, String image, int hauteur, int largeur)
    {
        return this.creerLabelAffichage(libelle, getImage(image), hauteur, largeur);
    }

    /**
     * Crée un composant Label destiné à être utilisé dans un panneau d'affichage.
     *
     * @param libelle
     * @param image
     * @return Un composant label GLS.
     */
    public ComposantGLS creerLabelAffichage(String libelle, String image)
    {
        return this.creerLabelAffichage(libelle, getImage(image), HAUTEUR_LABEL, LARGEUR_COMPOSANT);
    }

    /**
     * Crée un composant Label destiné à être utilisé dans un panneau d'affichage.
     *
     * @param libelle
     * @param image
     * @param hauteur
     * @param largeur
     * @return Un composant label GLS.
     */
    public ComposantGLS creerLabelAffichage(String libelle, ImageIcon image, int hauteur,
        int largeur)
    {
        return ComposantGLS.toComposantGLS(creerLabelGLS(libelle, image), hauteur, largeur);
    }

    /**
     * Retourne un label GLS.
     *
     * @param libelle
     * @param image
     * @return Le label GLS créé.
     */
    public static LabelGLS creerLabelGLS(String libelle, String image)
    {
        // The name is resolved under CHEMIN_IMAGES, with ".jpg" added when no known extension is
        // present.
        return creerLabelGLS(libelle, getImage(image));
    }

    /**
     * Retourne un label GLS.
     *
     * @param libelle
     * @param image
     * @return Le label GLS créé.
     */
    public static LabelGLS creerLabelGLS(String libelle, ImageIcon image)
    {
        return new LabelGLS(libelle, image);
    }

    /**
     * Procédure qui permet de rechercher un bouton dans la liste.
     * <p>
     * Ce bouton peut être une image, un texte seul ou une image et un texte. Les valeurs
     * recherchées sont dans le nom du composant.
     * </p>
     * 
     * @param liste
     * @param valeur
     * @return
     * @throws Exception
     *         Si le bouton n'a pas été trouvé.
     */
    public static JButton getBouton(Vector<JButton> liste, String valeur) throws Exception
    {
        boolean trouve = false;
        // This starts at -1 because it is incremented before each read, so the first element read
        // is index 0.
        int i = -1;
        boolean fin = liste == null || liste.size() == 0;
        while (!trouve && !fin)
        {
            i++;
            // Every button in the list needs a non-null name, because getName() is compared
            // directly. Buttons made by creerBoutonAction only get a name when an action is given.
            if (liste.get(i).getName().equals(valeur))
            {
                trouve = true;
            }
            // The end test runs after the comparison, so the last element is still checked. On a
            // null or empty list the loop never runs and the exception is thrown.
            fin = i == liste.size() - 1;
        }
        if (trouve)
        {
            return liste.get(i);
        } else
        {
            // A missing name is reported by this checked exception, never by a null return.
            throw new Exception("LE BOUTON " + valeur + " N'A PAS ETE TROUVE");
        }
    }
}
