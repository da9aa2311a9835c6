/*
 * Declares the operations a store of BarreauVH records must offer. It can save, update and delete
 * records, list them whole, in order or inside a coordinate box, and find one by Position. It can
 * also open, close and reset the database behind them. Several write methods take a notifyListener
 * flag, so the caller decides whether listeners hear of that change.
 */
package com.normetec.prismandroid.service.barreau;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismcentral.beans.BarreauVH;

import java.util.List;

public interface IBarreauManager {


    boolean supprimerBarreauVH(BarreauVH barreau, boolean notifyListener);

    void supprimerBarreauVHNonLocalises();

    void resetBD();

    void resetPassageBarreaux();

    List<BarreauVH> getBarreauxVH();

    BarreauVH miseAJour(Position position,String identifiant, boolean notifyListener);

    void updateBarreauVH(BarreauVH barreau);
    /**
     * The one-argument overload above takes no notifyListener flag, so the notification choice is
     * left to the implementation.
     */
    void updateBarreauVH(BarreauVH barreau, boolean notifyListener);

    boolean aBarreau();

    void sauvegarderBarreauVH(List<BarreauVH> listVH, boolean notifyListener,
                              boolean supprimerExistants);

    List<BarreauVH> getBarreauxVHOrdered();

    boolean aBarreauEnBase();

    List<BarreauVH> getBarreaux(double xmin, double ymin, double xmax, double ymax);

    void loadDB();
    
    void closeDB();

    BarreauVH getBarreauVH(Position position);
}
