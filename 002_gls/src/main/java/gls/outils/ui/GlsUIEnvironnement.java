package gls.outils.ui;

/**
 * Environnement d'interface commun aux composants et panneaux GLS : dimensions de l'ecran,
 * polices et tailles de ConstantesUI.
 */
public interface GlsUIEnvironnement extends ConstantesUI {
}
