/*
 * Predicate over a Situation; an implementation returns true when the situation passes.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Situation;

public interface FiltreJavaSituation {
	boolean accept(Situation s);
}
