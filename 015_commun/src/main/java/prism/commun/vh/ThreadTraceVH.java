/*
 * Hands each GPS position to VHFactory.ajouterPositionnement on its own thread; trace starts one
 * thread per call and returns at once. Every run locks the same static object, so additions run
 * one at a time. The sequence numbers are only logged and do not set the order in which waiting
 * threads get the lock. enCours is true while an addition is running.
 */
package prism.commun.vh;

import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 *
 * Ajout asynchrone d'un positionnement dans le VHFactory
 */
public class ThreadTraceVH extends Thread {

    private static final Logger log = Logger.getLogger(ThreadTraceVH.class);

    /**
     * Static, so this one lock is shared by every instance.
     */
    private static String synchroTache = "synchro";
    private static boolean enCours = false;
    private static long iPositionCourante = 0;
    private long iPosition = 0;
    private static long iPositionTraitement = -1;

    private DonneeGpsPrism positionnement;
    private VHFactory vhFactory;

    protected ThreadTraceVH(VHFactory vhFactory, DonneeGpsPrism positionnementGps) {
        this.positionnement = positionnementGps;
        // Each thread takes the next number from the static counter when it is constructed.
        iPosition = iPositionCourante++;
        this.vhFactory = vhFactory;
    }

    /**
     * Resets only the counters and has no effect on threads already started.
     */
    public static void initialiser() {
        iPositionCourante = 0;
        iPositionTraitement = -1;
    }

    /**
     * <br>
     *
     * @return the enCours
     */
    public static boolean estEnCours() {
        return enCours;
    }

    @Override
    public void run() {
        synchronized (synchroTache) {
            // Set and cleared while the lock is held, so it covers one addition at a time.
            enCours = true;
            double deb = GregorianCalendar.getInstance().getTimeInMillis();
            iPositionTraitement = iPosition;
            log.debug("TRACE VH ### INDICE " + iPosition + " -- " + iPositionTraitement + " -- " + iPositionCourante);
            // ajout du positionnement passé lors de la création du thread
            vhFactory.ajouterPositionnement(positionnement);
            // The time is measured in milliseconds and logged in seconds.
            double fin = GregorianCalendar.getInstance().getTimeInMillis();
            log.debug("### TEMPS AJOUT POSITION " + iPosition + " --> " + ((fin - deb) / 1000));

            enCours = false;
        }
    }

    public static void trace(VHFactory vhFactory, DonneeGpsPrism positionnement) {
        ThreadTraceVH t = new ThreadTraceVH(vhFactory, positionnement);
        // The caller does not wait for the addition to finish.
        t.start();
        t = null;
    }
}
