/*
 * Declares operations on BarreauVH objects: saving lists with notification and progress flags,
 * deleting one with a sync flag or all unlocated ones, listing plain or ordered, and updating from
 * a Position with a comment.
 */
package com.normetec.prismandroid.service.barreau;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismcentral.beans.BarreauVH;

import java.util.List;

public interface IBarreauManager {

boolean supprimerBarreauVH(BarreauVH barreauVH, boolean synchronise);

void supprimerBarreauVHNonLocalises();

void resetBD();

List<BarreauVH> getBarreauxVH();

BarreauVH miseAJour(Position position, String commentaire);

void updateBarreauVH(BarreauVH barreau);

boolean aBarreau();

void sauvegarderBarreauVH(List<BarreauVH> barreaux, boolean notification, boolean withProgress);

List<BarreauVH> getBarreauxVHOrdered();
}
