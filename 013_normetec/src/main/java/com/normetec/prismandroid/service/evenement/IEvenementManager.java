/*
 * Declares operations on Evenement objects: saving and deleting them, listing them as
 * EvenementAvecDistance either around a reference Position within a radius or by integer type, and
 * checking for new nearby ones given a radius and delay.
 */
package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.List;

public interface IEvenementManager {

void sauvegarderEvenement(Evenement evenement, boolean synchronise);

boolean supprimerEvenement(Evenement e);

void supprimerEvenementsNonLocalises();

void supprimerEvenements();

void resetBD();

List<EvenementAvecDistance> listerEvenements(Position locRef, int rayon);

List<EvenementAvecDistance> listerEvenements(int type);

boolean nouveauEvenementsProches(Position locRef, int rayon, int delai);

}
