/*
 * Shows modal, undecorated, centred message dialogs from one shared MsgBox instance and returns
 * the button the user pressed as a boolean. Callers use the static afficher, afficherErreur,
 * afficherInfo or afficherQuestion methods. Each fetches the instance through instanceOf, clears
 * the content pane, rebuilds either an image message (predefined code) or a coloured HTML text
 * label, and adds the OK button or the yes/no panel. It then packs, centres and shows the dialog.
 * Because the dialog is modal, setVisible(true) blocks until actionPerformed records the choice in
 * messageRetour and hides the window.
 */
package prism.commun.ui;

import gls.outils.GLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MsgBox extends JDialog implements ActionListener {
	private JLabel jlMessage, jlIcone;
	private JButton jbOk, jbNon, jbOui;
	private JPanel jpBoutons;

	/**
	 * Result of the last button press: true only for "oui", false for "ok" and "non". The field is
	 * kept on the shared instance and is overwritten on every press.
	 */
	private boolean messageRetour = false;

	final public static int TYPE_ERREUR = 0, TYPE_INFO = 1, TYPE_QUESTION = 2;
	/**
	 * Button layouts for the predefined messages: jOkOnly adds the single OK button, and jOkCancel
	 * adds the yes/no panel.
	 */
	final public static int jOkOnly = 0;
	final public static int jOkCancel = 1;

	/**
	 * Codes accepted by afficher(int, int). Codes with no case in afficherMessagePredefini, such
	 * as msgPosGps, leave the message label without an icon.
	 */
	final public static int msgPosGps = 0, msgAucuneRoute = 1,
			msgCreerPrpk = 2,
			msgGpsDeconnecte = 3, msgLimiteRoute = 4,
			msgErreurLocalisation = 5, msgEnvoiAuto = 6, msgPriseService = 7,
			msgErreurServeur = 8, msgErreurAuthentification = 9,
			msgFinService = 10, msgQuitterSerpe = 11, msgChangerRoute = 12,
			msgErreurPrpkNonTrouve = 13, msgErreurDistancePrpk = 14,
			msgErreurResolutionIncorrecte = 15, msgConfirmationFinService = 16,
			msgModeDeconnecte = 17, msgErreurAuthentificationSynchro = 18,
			msgAucuneModification = 19, msgHeureIncorrect = 20,
			msgTerminerService = 21, msgProblemeGps = 22,
			msgProblemeGpsConnexion = 23;

	/**
	 * ImageIcon built from a file name reads the image relative to the working directory when the
	 * class is initialised. A missing file gives an empty icon rather than an exception.
	 */
	private static ImageIcon MESSAGE_ERREUR = new ImageIcon(
			"images/messageErreur.jpg");
	private static ImageIcon MESSAGE_INFO = new ImageIcon(
			"images/messageInfo.jpg");
	private static ImageIcon MESSAGE_QUESTION = new ImageIcon(
			"images/messageQuestion.jpg");

	private static ImageIcon ICONE_ERREUR = new ImageIcon(
			"images/iconeMessageErreur.jpg");
	private static ImageIcon ICONE_INFO = new ImageIcon(
			"images/iconeMessageInfo.jpg");
	private static ImageIcon ICONE_QUESTION = new ImageIcon(
			"images/iconeMessageQuestion.jpg");

	/**
	 * These are filled by the constructor, so they are only usable after instanceOf has created
	 * the instance. Every public entry point goes through instanceOf first.
	 */
	private static ImageIcon imageOk, imageOui, imageNon, imageFinService,
			imageTerminerPlusTard, imageTerminerMaintenant,
			imageReprendreSession, imageTerminerSession;

	private static ImageIcon imageNoRouteAlertc, imageLimiteRoute,
			imageErreurAlertc, imageEnvoiAuto, imageQuitterSerpe,
			imagePriseService, imageErreurServeur, imageErreurAuthentification,
			imageChangerRoute, imageErreurPrpkNonTrouve,
			imageErreurDistancePrpk, imageResolutionIncorrecte,
			imageConfirmationFinService, imageModeDeconnecte,
			imageErreurAuthentificationSynchro, imageAucuneModification,
			imageErreurHeure, imageTerminerService, imageProblemeGps,
			imageProblemeGpsConnexion;

	/**
	 * Lazily created single instance shared by every call. Its buttons, panel and result field are
	 * reused from one display to the next.
	 */
	private static MsgBox msgBox;

	public static boolean afficher(int message, int typeMsg) {
		return instanceOf().afficherMessagePredefini(message, typeMsg);
	}

	/**
	 * Message text is part of the image, so each code maps to an icon rather than to a string.
	 */
	private boolean afficherMessagePredefini(int message, int typeMsg) {
		// Clears the components added by the previous display, because the label and buttons would
		// otherwise pile up in the reused dialog.
		getContentPane().removeAll();
		jlMessage = null;
		jlMessage = new JLabel();
		jlMessage.setOpaque(false);
		switch (message) {
		case msgAucuneRoute:
			jlMessage.setIcon(imageNoRouteAlertc);
			break;
		case msgLimiteRoute:
			jlMessage.setIcon(imageLimiteRoute);
			break;
		case msgEnvoiAuto:
			// Only these yes/no cases change the icons on the shared buttons. The icons stay as
			// set until another case changes them. For example, after msgPriseService, a later
			// jOkCancel display of msgAucuneRoute still shows the resume/end-session images.
			initialiserBoutonOuiNon(imageOui, imageNon);
			jlMessage.setIcon(imageEnvoiAuto);
			break;

		case msgPriseService:
			initialiserBoutonOuiNon(imageReprendreSession, imageTerminerSession);
			jlMessage.setIcon(imagePriseService);
			break;

		case msgErreurServeur:
			jlMessage.setIcon(imageErreurServeur);
			break;
		case msgQuitterSerpe:
			initialiserBoutonOuiNon(imageOui, imageNon);
			jlMessage.setIcon(imageQuitterSerpe);
			break;
		case msgErreurAuthentification:
			jlMessage.setIcon(imageErreurAuthentification);
			break;

		case msgChangerRoute:
			jlMessage.setIcon(imageChangerRoute);
			break;
		case msgErreurPrpkNonTrouve:
			jlMessage.setIcon(imageErreurPrpkNonTrouve);
			break;
		case msgErreurDistancePrpk:
			jlMessage.setIcon(imageErreurDistancePrpk);
			break;
		case msgErreurLocalisation:
			jlMessage.setIcon(imageErreurAlertc);
			break;

		case msgErreurResolutionIncorrecte:
			jlMessage.setIcon(imageResolutionIncorrecte);
			break;
		case msgFinService:
			initialiserBoutonOuiNon(imageTerminerMaintenant,
					imageTerminerPlusTard);
			jlMessage.setIcon(imageFinService);
			break;

		case msgConfirmationFinService:
			initialiserBoutonOuiNon(imageOui, imageNon);
			jlMessage.setIcon(imageConfirmationFinService);
			break;

		case msgModeDeconnecte:
			initialiserBoutonOuiNon(imageOui, imageNon);
			jlMessage.setIcon(imageModeDeconnecte);
			break;

		case msgErreurAuthentificationSynchro:
			jlMessage.setIcon(imageErreurAuthentificationSynchro);
			break;
		case msgAucuneModification:
			jlMessage.setIcon(imageAucuneModification);
			break;
		case msgHeureIncorrect:
			jlMessage.setIcon(imageErreurHeure);
			break;
		case msgProblemeGps:
			jlMessage.setIcon(imageProblemeGps);
			break;
		case msgProblemeGpsConnexion:
			jlMessage.setIcon(imageProblemeGpsConnexion);
			break;
		}

		// The content pane uses GridLayout(2,1), so BorderLayout constants are ignored here. The
		// label fills the first row and the buttons fill the second, in the order added.
		getContentPane().add(jlMessage, BorderLayout.NORTH);

		// An unknown typeMsg adds no button, so nothing can hide the modal dialog through
		// actionPerformed.
		switch (typeMsg) {
		case jOkOnly:
			getContentPane().add(jbOk);
			break;
		case jOkCancel:
			getContentPane().add(jpBoutons, BorderLayout.CENTER);
			break;
		}

		// pack must come before getSize so centring uses the real preferred size.
		pack();

		// Centres on the screen. For example, a dialog that packs to 308 by 136 on an 800 by 600
		// screen goes to ((800-308)/2, (600-136)/2) = (246, 232).
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mysize = getSize();
		setLocation((screensize.width - mysize.width) / 2,
				(screensize.height - mysize.height) / 2);
		screensize = null;
		mysize = null;

		setAlwaysOnTop(true);
		// Blocks here because the dialog is modal, and returns only after a button hides it.
		setVisible(true);

		return messageRetour;
	}

	public static boolean afficher(String message, int type) {
		return instanceOf().afficherMessageTexte(message, type);
	}

	/**
	 * Builds a coloured text label with a type icon to its right. A type other than the three
	 * constants leaves the label plain and without an icon. Such a type still gets the OK button,
	 * because only TYPE_QUESTION gets yes/no.
	 */
	private boolean afficherMessageTexte(String message, int type) {
		getContentPane().removeAll();

		// A new panel is made on each call. The fixed sizes below give the label 246 pixels of the
		// panel's 308, and the icon takes the east side.
		JPanel jpMessage = new JPanel(new BorderLayout());

		jlMessage = null;
		jlMessage = new JLabel();
		jlMessage.setFont(GLS.getFont("Arial", 14, false));
		jlIcone = null;
		jlIcone = new JLabel();

		switch (type) {
		case TYPE_ERREUR:
			// Error messages use a salmon background with a darker orange 4-pixel border. Info and
			// question messages share the same blue style and differ only in icon.
			jlMessage.setBackground(new Color(255, 175, 150));
			jlMessage.setOpaque(true);
			jlMessage.setBorder(BorderFactory.createLineBorder(new Color(255,
					94, 41), 4));
			jlIcone.setIcon(ICONE_ERREUR);
			break;
		case TYPE_INFO:
			jlMessage.setBackground(new Color(184, 220, 255));
			jlMessage.setOpaque(true);
			jlMessage.setBorder(BorderFactory.createLineBorder(new Color(120,
					174, 255), 4));
			jlIcone.setIcon(ICONE_INFO);
			break;
		case TYPE_QUESTION:
			jlMessage.setBackground(new Color(184, 220, 255));
			jlMessage.setOpaque(true);
			jlMessage.setBorder(BorderFactory.createLineBorder(new Color(120,
					174, 255), 4));
			jlIcone.setIcon(ICONE_QUESTION);
			break;
		}
		GLS.fixerTailleObjet(jlMessage, 246, 68);
		GLS.fixerTailleObjet(jpMessage, 308, 68);

		jpMessage.add(jlMessage, BorderLayout.CENTER);
		jpMessage.add(jlIcone, BorderLayout.EAST);

		// The HTML wrapper makes the label centre the text and wrap it within its fixed width.
		jlMessage.setText(toHtml(message));

		getContentPane().add(jpMessage, BorderLayout.CENTER);
		if (type != TYPE_QUESTION) {
			getContentPane().add(jbOk, BorderLayout.SOUTH);
		} else {
			// Restores the plain yes/no icons, which an earlier predefined message may have
			// replaced.
			initialiserBoutonOuiNon(imageOui, imageNon);
			getContentPane().add(jpBoutons, BorderLayout.SOUTH);

		}
		pack();

		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mysize = getSize();
		setLocation((screensize.width - mysize.width) / 2,
				(screensize.height - mysize.height) / 2);
		screensize = null;
		mysize = null;

		setAlwaysOnTop(true);
		setVisible(true);

		return messageRetour;
	}

	/**
	 * The text is inserted as-is, so any HTML markup inside it is interpreted by the label.
	 */
	public static String toHtml(String ligne) {
		return "<html><body><center>" + ligne + "</center></body></html>";
	}

	private void initialiserBoutonOuiNon(ImageIcon imgOui, ImageIcon imgNon) {
		jbOui.setIcon(imgOui);
		jbNon.setIcon(imgNon);
	}

	/**
	 * Not synchronised: the instance is created on the first call, from whichever thread makes it.
	 */
	private static MsgBox instanceOf() {
		if (msgBox == null) {
			msgBox = new MsgBox();
		}
		return msgBox;
	}

	private MsgBox() {

		// Undecorated means there is no title bar or close control. The only way out is a button
		// wired to actionPerformed.
		setUndecorated(true);

		getContentPane().setBackground(Color.white);

		imageOk = new ImageIcon("images/btOk.jpg");
		imageOui = new ImageIcon("images/btoui.jpg");
		imageNon = new ImageIcon("images/btnon.jpg");

		imageTerminerMaintenant = new ImageIcon(
				"images/btterminermaintenant.jpg");
		imageTerminerPlusTard = new ImageIcon(
				"images/btterminerplustard.jpg");
		imageFinService = new ImageIcon("images/imgterminerservice.jpg");

		imageReprendreSession = new ImageIcon(
				"images/btreprendresession.jpg");
		imageTerminerSession = new ImageIcon("images/btterminersession.jpg");

		imageNoRouteAlertc = new ImageIcon("images/imgroutenongeree.jpg");
		imageLimiteRoute = new ImageIcon("images/imglimiteroute.jpg");
		imageErreurAlertc = new ImageIcon("images/imgerreuralertc.jpg");
		imageEnvoiAuto = new ImageIcon("images/imgenvoiauto.jpg");
		imagePriseService = new ImageIcon("images/imgpriseservice.jpg");
		imageErreurServeur = new ImageIcon("images/imgerreurserveur.jpg");
		imageQuitterSerpe = new ImageIcon("images/imgquitterserpe.jpg");
		imageErreurAuthentification = new ImageIcon(
				"images/imgerreurauthentification.jpg");
		imageChangerRoute = new ImageIcon("images/imgchangerroute.jpg");
		imageErreurPrpkNonTrouve = new ImageIcon(
				"images/imgerreurprpknontrouve.jpg");
		imageErreurDistancePrpk = new ImageIcon(
				"images/imgerreurdistanceprpk.jpg");
		imageResolutionIncorrecte = new ImageIcon(
				"images/imgresolutionincorrecte.jpg");
		imageConfirmationFinService = new ImageIcon(
				"images/imgterminerservicemaintenant.jpg");
		imageModeDeconnecte = new ImageIcon("images/imgmodedeconnecte.jpg");
		imageErreurAuthentificationSynchro = new ImageIcon(
				"images/imgauthentificationsynchro.jpg");
		imageAucuneModification = new ImageIcon(
				"images/imgaucunemodification.jpg");
		imageModeDeconnecte = new ImageIcon("images/imgmodedeconnecte.jpg");
		imageErreurHeure = new ImageIcon("images/imgerreurheure.jpg");

		imageProblemeGps = new ImageIcon(
				"images/imgproblemegpsInterruption.jpg");
		imageProblemeGpsConnexion = new ImageIcon("images/imgproblemegps.jpg");

		// This initial label is replaced on every display. Both display methods create a fresh
		// JLabel.
		jlMessage = new JLabel();
		jlMessage.setOpaque(false);
		jlMessage.setFont(GLS.getFont("Arial", 14, false));
		jlMessage.setAutoscrolls(true);

		jbOk = new JButton(imageOk);
		jbOui = new JButton(imageOui);
		jbNon = new JButton(imageNon);

		// The action commands are the keys actionPerformed compares. Renaming one without the
		// other leaves that button unable to close the dialog.
		jbOk.setActionCommand("ok");
		jbNon.setActionCommand("non");
		jbOui.setActionCommand("oui");

		jbOk.setBackground(Color.white);
		jbNon.setBackground(Color.white);
		jbOui.setBackground(Color.white);

		jbOk.addActionListener(this);
		jbNon.addActionListener(this);
		jbOui.addActionListener(this);

		// The yes panel is added first, so yes sits on the left and no on the right.
		jpBoutons = new JPanel(new GridLayout(1, 2));

		jbOk.setBorder(BorderFactory.createEmptyBorder());
		jbNon.setBorder(BorderFactory.createEmptyBorder());
		jbOui.setBorder(BorderFactory.createEmptyBorder());
		jlMessage.setBorder(BorderFactory.createEmptyBorder());
		jpBoutons.setBorder(BorderFactory.createEmptyBorder());

		jpBoutons.add(jbOui);
		jpBoutons.add(jbNon);

		// Two equal rows: the message on top, and the button or button panel underneath.
		getContentPane().setLayout(new GridLayout(2, 1));
		// Modality makes setVisible(true) wait for a button press, which lets the display methods
		// return the user's choice directly.
		setModal(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// An unrecognised command changes nothing and leaves the dialog open.
		String bt = e.getActionCommand();

		if (bt.equals("ok")) {
			messageRetour = false;
			setVisible(false);
		} else if (bt.equals("oui")) {
			messageRetour = true;
			setVisible(false);
		} else if (bt.equals("non")) {
			messageRetour = false;
			setVisible(false);
		}
	}

	/**
	 * These shortcuts are the same as afficher(message, type) with a fixed type. Only
	 * afficherQuestion can return true.
	 */
	public static boolean afficherErreur(String message) {
		return instanceOf().afficherMessageTexte(message, TYPE_ERREUR);
	}

	public static boolean afficherInfo(String message) {
		return instanceOf().afficherMessageTexte(message, TYPE_INFO);
	}

	public static boolean afficherQuestion(String message) {
		return instanceOf().afficherMessageTexte(message, TYPE_QUESTION);
	}
}
