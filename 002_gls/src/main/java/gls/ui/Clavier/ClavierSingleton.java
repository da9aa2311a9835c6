/*
 * Keeps one shared Clavier2 in a static field and hands it out. Owner-aware lookups reuse it only
 * when its dialog owner is the same object, and otherwise build a new one.
 */
package gls.ui.Clavier;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class ClavierSingleton {

    private static Clavier2 clavier = null;

    private static Dialog owner = null;

    private ClavierSingleton(JTextComponent textComponent){
        if( clavier == null) clavier = new Clavier2(textComponent);
    }

    public static Clavier2 getClavier(Dialog owner, boolean modal, JTextComponent textComponent) {
        // When the stored keyboard already has this owner, it is returned as is, with its old text
        // component and modality.
        if ( clavier == null || (clavier != null && clavier.getDialogOwner() != owner) )
            clavier = new Clavier2(owner,modal,textComponent);
        return clavier;
    }

    /**
     * Returns null instead of building a keyboard when none exists or its owner differs.
     */
    public static Clavier2 getClavier(Dialog owner){
        return clavier != null && clavier.getDialogOwner() == owner ? clavier:null;
    }

    /**
     * May return null before any keyboard has been built.
     */
    public static Clavier2 getClavier(){
        return clavier;
    }

    public static Clavier2 getClavier(Dialog owner, JTextComponent textComponent){
        // Il se crée lui meme suivant le propriétaire
        return getClavier(owner,false,textComponent);
    }

    /**
     * Builds an ownerless keyboard only when none exists; an existing one, owned or not, is
     * retargeted to this component.
     */
    public static Clavier2 getClavier( JTextComponent textComponent) {
        if( clavier == null) clavier = new Clavier2(textComponent);
        if (textComponent != clavier.getTextComponent()) clavier.setTextComponent(textComponent);
        return clavier;
    }

    public void actionPerformed(ActionEvent arg0) {
    }

    public void setVisible(boolean etat) {
    }

}
