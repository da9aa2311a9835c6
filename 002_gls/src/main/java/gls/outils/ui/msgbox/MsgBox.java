/*
 * Shows modal, undecorated message dialogs for errors, information and yes/no questions through
 * one shared MsgBox kept in a static field. Each static afficher method gets that instance from
 * instanceOf(), which creates it lazily with the frame stored by initFrame when one is set.
 * afficherMessageTexte then rebuilds the content, centers and shows the dialog. Since the dialog
 * is modal, setVisible(true) blocks until actionPerformed hides it, and the flag that handler set
 * becomes the return value.
 */
package gls.outils.ui.msgbox;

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
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MsgBox extends javax.swing.JDialog implements ActionListener {

	private JLabel jlMessage = null;

	private javax.swing.JLabel jlIcone = null;

	private javax.swing.JButton jbOk = null;

	private javax.swing.JButton jbNon = null;

	private javax.swing.JButton jbOui = null;
	private javax.swing.JPanel jpBoutons = null;
	/**
	 * Owner for dialogs created later; set by initFrame and read by instanceOf.
	 */
	private static javax.swing.JFrame frame;

	
	
	
	/**
	 * Answer returned by afficherMessageTexte: true only after Oui, false after OK or Non.
	 */
	private boolean messageRetour = false;

	public static final int TYPE_ERREUR = 0;

	public static final int TYPE_INFO = 1;

	public static final int TYPE_QUESTION = 2;

	public static final int jOkOnly = 0;

	public static final int jOkCancel = 1;

	private static ImageIcon ICONE_ERREUR = new ImageIcon("images/iconeMessageErreur.jpg");
	private static ImageIcon ICONE_INFO = new ImageIcon("images/iconeMessageInfo.jpg");
	private static ImageIcon ICONE_QUESTION = new ImageIcon("images/iconeMessageQuestion.jpg");
	private static javax.swing.ImageIcon imageOk;

	private static javax.swing.ImageIcon imageOui;

	private static javax.swing.ImageIcon imageNon;
	private static final String ACTION_OUI = "oui";
	private static final String ACTION_NON = "non";
	private static final String ACTION_OK = "ok";

	/**
	 * Single shared dialog; every display reuses it, so its content is cleared and rebuilt each
	 * time.
	 */
	private static MsgBox msgBox = null;

	private MsgBox(javax.swing.JFrame frame) {

		super(frame);

		init();
	}
	
	/**
	 * An existing dialog is disposed and rebuilt so the new frame owns it; otherwise the frame is
	 * only stored for the next lazy creation.
	 */
	public static void initFrame(javax.swing.JFrame frame)
	{
		MsgBox.frame = frame;
		
		if(msgBox != null)
		{
			msgBox.dispose();
			msgBox=null;
			msgBox = new MsgBox(frame);
		}
	}

	public static boolean afficherErreur(String message) {

		return (instanceOf().afficherMessageTexte(message, TYPE_ERREUR));

	}

	public static boolean afficherInfo(String message) {

		return (instanceOf().afficherMessageTexte(message, TYPE_INFO));

	}

	public static boolean afficherQuestion(String message) {

		return (instanceOf().afficherMessageTexte(message, TYPE_QUESTION));
	}

	/**
	 * Any type other than the TYPE_ constants shows the text with no colors or icon and an OK
	 * button, since only TYPE_QUESTION selects Oui/Non.
	 */
	public static boolean afficher(String message, int type) {

		return (instanceOf().afficherMessageTexte(message, type));

	}

	private boolean afficherMessageTexte(String message, int type) {

		// The dialog is reused, so the previous message and buttons must be removed first.
		getContentPane().removeAll();

		JPanel jpMessage = new JPanel(new BorderLayout());

		jlMessage = null;

		jlMessage = new JLabel();
		jlMessage.setFont(GLS.getFont("Arial", 14, false));

		jlIcone = null;
		jlIcone = new JLabel();

		// Errors get a salmon background with an orange border; information and question share the
		// blue styling and differ only in icon.
		switch (type) {

		case TYPE_ERREUR:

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

		// The panel is 62 pixels wider than the label to leave room for the icon placed east of
		// it.
		GLS.fixerTailleObjet(jlMessage, 246, 68);
		GLS.fixerTailleObjet(jpMessage, 246+62, 68);

		jpMessage.add(jlMessage, BorderLayout.CENTER);
		jpMessage.add(jlIcone, BorderLayout.EAST);

		jlMessage.setText(toHtml(message));

		// The content pane uses the two-row GridLayout set in init, which ignores BorderLayout
		// constraints, so add order decides placement: message in the first row, buttons in the
		// second.
		getContentPane().add(jpMessage, BorderLayout.CENTER);

		if (type != TYPE_QUESTION) {

			getContentPane().add(jbOk, BorderLayout.SOUTH);

		} else {

			initialiserBoutonOuiNon(imageOui, imageNon);

			getContentPane().add(jpBoutons, BorderLayout.SOUTH);
		}

		pack();

		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension mysize = getSize();

		// For example a 308-pixel-wide dialog on a 1920-pixel screen gets x = (1920 - 308) / 2 =
		// 806.
		setLocation((screensize.width - mysize.width) / 2,
				(screensize.height - mysize.height) / 2);

		screensize = null;

		mysize = null;

		setAlwaysOnTop(true);

		setVisible(true);

		return messageRetour;

	}

	/**
	 * Wrapping the text in HTML makes the JLabel center it and render markup inside the message.
	 */
	public static String toHtml(String message) {

		StringBuilder sb = new StringBuilder();

		sb.append("<html><body><center>").append(message).append(
				"</center></body></html>");

		return sb.toString();

	}

	private void initialiserBoutonOuiNon(ImageIcon imgOui, ImageIcon imgNon) {

		jbOui.setIcon(imgOui);

		jbNon.setIcon(imgNon);

	}

	/**
	 * Owned by the stored frame when initFrame has set one, ownerless otherwise.
	 */
	private static MsgBox instanceOf()
	{
		if (msgBox == null) {
			
			if (frame != null)
			{
				
				msgBox = new MsgBox(frame);
			}
			else {

				msgBox = new MsgBox();

			}
		}

		return msgBox;

	}

	private MsgBox() {

		init();
	}

	/**
	 * Builds the parts reused by every display: the three image buttons with their action commands
	 * and this dialog as listener, the Oui/Non panel, the two-row layout and modality.
	 */
	private void init() {

		setUndecorated(true);

		getContentPane().setBackground(Color.white);

		imageOk = new javax.swing.ImageIcon("images/btOk.jpg");

		imageOui = new javax.swing.ImageIcon("images/btoui.jpg");

		imageNon = new javax.swing.ImageIcon("images/btnon.jpg");

		jlMessage = new JLabel();
		jlMessage.setOpaque(false);

		jlMessage.setFont(GLS.getFont("Arial", 14, false));

		jlMessage.setAutoscrolls(true);

		jbOk = new javax.swing.JButton(imageOk);

		jbOui = new javax.swing.JButton(imageOui);

		jbNon = new javax.swing.JButton(imageNon);

		jbOk.setActionCommand(ACTION_OK);

		jbNon.setActionCommand(ACTION_NON);

		jbOui.setActionCommand(ACTION_OUI);

		jbOk.setBackground(Color.white);

		jbNon.setBackground(Color.white);

		jbOui.setBackground(Color.white);

		jbOk.addActionListener(this);

		jbNon.addActionListener(this);

		jbOui.addActionListener(this);

		jpBoutons = new JPanel(new GridLayout(1, 2));

		jbOk.setBorder(BorderFactory.createEmptyBorder());

		jbNon.setBorder(BorderFactory.createEmptyBorder());

		jbOui.setBorder(BorderFactory.createEmptyBorder());

		jlMessage.setBorder(BorderFactory.createEmptyBorder());

		jpBoutons.setBorder(BorderFactory.createEmptyBorder());

		jpBoutons.add(jbOui);

		jpBoutons.add(jbNon);

		getContentPane().setLayout(new GridLayout(2, 1));

		setModal(true);

		setAlwaysOnTop(true);
	}

	/**
	 * Each button hides the dialog, which releases the blocked setVisible(true) call; only Oui
	 * sets the result to true.
	 */
	public void actionPerformed(ActionEvent e) {

		String bt = e.getActionCommand();

		if (bt.equals(ACTION_OK)) // Si l'utilisateur clique sur le bouton
		// (valider)
		{

			messageRetour = false;

			setVisible(false);

		} else if (bt.equals(ACTION_OUI)) {

			messageRetour = true;

			setVisible(false);

		} else if (bt.equals(ACTION_NON)) {

			messageRetour = false;

			setVisible(false);

		}
	}
}
