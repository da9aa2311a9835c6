/*
 * Mutable holder pairing a TronconEq2r with a Float note and per-Critere sub-notes.
 */
package com.normetec.eq2rauto.ui;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.Critere;

import java.util.Map;

public class NoteTroncon {
	public TronconEq2r troncon;
	public Float note;
	public Map<Critere, Float> sousNotes;
}
