/*
 * Holds a list of patrol summaries and one java.awt.Image of their routes, for a report.
 */
package com.normetec.prismbirtbean;

import java.awt.Image;
import java.io.Serializable;
import java.util.List;

/**
 * Synthèse de plusieurs patrouilles et l'image de leurs parcours.
 */
public class SynthesePatrouillesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SynthesePatrouilleBean> patrouilles;
	/**
	 * Kept by reference and null until setImagePatrouilles is called. The patrouilles list is held
	 * the same way.
	 */
	private Image imagePatrouilles;

	public List<SynthesePatrouilleBean> getPatrouilles() {
		return patrouilles;
	}

	public void setPatrouilles(List<SynthesePatrouilleBean> patrouilles) {
		this.patrouilles = patrouilles;
	}

	public Image getImagePatrouilles() {
		return imagePatrouilles;
	}

	public void setImagePatrouilles(Image imagePatrouilles) {
		this.imagePatrouilles = imagePatrouilles;
	}
}
