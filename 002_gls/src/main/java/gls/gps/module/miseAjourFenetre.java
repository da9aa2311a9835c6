package gls.gps.module;

import java.util.Timer;
import java.util.TimerTask;

/**
 * classe permettant d'actualiser la fenetre possédant les données issue du GPS
 * 
 */
public class miseAjourFenetre extends TimerTask {
	fenetre _parent;
	// module GPS
	Gps _gps;
	// timer
	Timer _timer;

	public miseAjourFenetre(fenetre parent) {
		this._parent = parent;
		this._gps = new Gps();
	}

	public void start(String port, boolean mustLog) {
		// creation du timer d'actualisation
		this._timer = new Timer();

		// active le port souhaité
		boolean portOuvert;
		try {
			// The port is opened at 4800 baud. Any exception counts as a port that did not open.
			portOuvert = this._gps.start(port, 4800, mustLog);
		} catch (Exception e)
		{
			portOuvert = false;
		}
		if (portOuvert) {
			// lancement du timer (qui place le TimerTask dans une
			// deuxieme thread : pour continuer l'éxécution du programme sur la 1ere
			System.out.println("le port est ouvert, lancement du chrono");
			// The first refresh comes after one second, then one per second, on the Timer thread.
			this._timer.schedule(this, 1000, 1000);
		}
		else {
			// si le port n'est pas ouvert, alors arrete le timer.
			this.stop();
		}
	}

	public void stop() {
		this._gps.stop();
		// _timer is null if stop runs before start; the exception is ignored.
		try {
			// arret du timer proprement
			this._timer.cancel();
		}
		catch (NullPointerException e)
		{};
	}

	/**
	 * Code de la tache du thread secondaire. 
	 * on effectue la mise à jour de la fenetre
	 * via la méthode "setDonnee"
	 */
	@Override
	public void run() {
		// A null from getLastValue makes the window stop the acquisition.
		this._parent.setDonnee(this._gps.getLastValue());
	}

}
