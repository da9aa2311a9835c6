/*
 * Connects the application's location values to a map-based road location engine held in a
 * CartoLocalisationVH. Each public entry point takes a ValeurChampLocalisation, Troncon or
 * PrESVHBean, or raw coordinates. It asks the engine for a Localisation either by clicked point or
 * by PR reference (PR number plus abscissa), then copies back the road, commune, start and end PR,
 * direction, length and coordinate arrays. The value -1 marks an unset PR or abscissa, and whether
 * both PR numbers are set chooses a PR lookup over a point lookup. Engine exceptions are turned
 * into LocalisationException objects that carry a message key. Category and traffic labels come
 * from a per-road table supplied at construction.
 */
package com.normetec.prism.localisation;

import symelin.Couche;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoDepartement;
import gls.localisation.InfoDepartements;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurAucunTronconEnFace;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.EntitePr;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SymelinCartoService implements ICartoServiceData {
	/**
	 * Engine that every location lookup and list query delegates to; the constructors either set
	 * it or throw.
	 */
	private CartoLocalisationVH cartoLocServeur = null;
	private static boolean MAJ_TEMPS_REEL = true;

	/**
	 * Outer key is a characteristic kind (only "categorie" and "trafic" are read here), inner key
	 * is the road axis, and the list holds tronçons whose classification labels that stretch of
	 * road.
	 */
	private Map<String, Map<String, List<Troncon>>> caracteristiquesRoute;

	/**
	 * Reads the map folder and map name from the "symelin.chemin" and "symelin.nom_carto"
	 * configuration entries. Any engine construction failure is rethrown as a RuntimeException, so
	 * no instance exists without an engine.
	 */
	public SymelinCartoService(Extension configuration, Map<String, Map<String, List<Troncon>>> caracteristiquesRoute) {
		try {
			cartoLocServeur = new CartoLocalisationVH(ConfigurationFactory.getInstance().get("symelin.chemin"),
					ConfigurationFactory.getInstance().get("symelin.nom_carto"), configuration);
		} catch (Exception e) {
			cartoLocServeur = null;
			throw new RuntimeException(e);
		}
		this.caracteristiquesRoute = caracteristiquesRoute;
	}

	/**
	 * Builds the engine from explicit layers and map location instead of configuration. The
	 * characteristic table starts empty, so every category and traffic label filled later is "".
	 */
	public SymelinCartoService(List<Couche> couches, String cheminCarto, String nomCarto, Extension configuration) {
		try {
			cartoLocServeur = new CartoLocalisationVH(cheminCarto, nomCarto, couches, configuration);
		} catch (Exception e) {
			cartoLocServeur = null;
			throw new RuntimeException(e);
		}
		this.caracteristiquesRoute = new HashMap<String, Map<String, List<Troncon>>>();
	}

	/**
	 * Copies every location field of the tronçon, both PR ends and both end points included, into
	 * a new value. The start and end points are copied only when present, so a tronçon without
	 * geometry yields a value whose positions stay unset.
	 */
	public static ValeurChampLocalisation conversionTroncon(Troncon t) {
		ValeurChampLocalisation v = new ValeurChampLocalisation("localisation");
		v.setAxe(t.getAxe());
		v.setDeptDebut(t.getDepartementPrDebut());
		v.setPrDebut(t.getPrDebut());
		v.setAbsPrDebut(t.getAbscissePrDebut());
		v.setDeptFin(t.getDepartementPrFin());
		v.setPrFin(t.getPrFin());
		v.setAbsPrFin(t.getAbscissePrFin());
		v.setX(t.getX());
		v.setY(t.getY());
		if (t.getPointDebut() != null) {
			Position p = new Position();
			p.setX(t.getPointDebut().getX());
			p.setY(t.getPointDebut().getY());
			v.setPositionDebut(p);
		}
		if (t.getPointFin() != null) {
			Position p = new Position();
			p.setX(t.getPointFin().getX());
			p.setY(t.getPointFin().getY());
			v.setPositionFin(p);
		}
		return v;
	}

	/**
	 * Describes only the tronçon's end as a single point. The end department, PR and abscissa are
	 * moved into the start fields, the end fields are cleared to null/-1, and the end point
	 * becomes the start position. For example, PR 12+350 at the end gives a value with PR start
	 * 12, abscissa 350 and PR end -1.
	 */
	public static ValeurChampLocalisation conversionTronconPointFin(Troncon t) {
		ValeurChampLocalisation v = new ValeurChampLocalisation("localisation");
		v.setAxe(t.getAxe());
		v.setDeptDebut(t.getDepartementPrFin());
		v.setPrDebut(t.getPrFin());
		v.setAbsPrDebut(t.getAbscissePrFin());
		v.setDeptFin(null);
		v.setPrFin(-1);
		v.setAbsPrFin(-1);
		v.setX(t.getX());
		v.setY(t.getY());
		if (t.getPointFin() != null) {
			Position p = new Position();
			p.setX(t.getPointFin().getX());
			p.setY(t.getPointFin().getY());
			v.setPositionDebut(p);
		}
		return v;
	}

	/**
	 * Same single-point shape as conversionTronconPointFin, but built from the tronçon's start PR
	 * and start point.
	 */
	public static ValeurChampLocalisation conversionTronconPointDebut(Troncon t) {
		ValeurChampLocalisation v = new ValeurChampLocalisation("localisation");
		v.setAxe(t.getAxe());
		v.setDeptDebut(t.getDepartementPrDebut());
		v.setPrDebut(t.getPrDebut());
		v.setAbsPrDebut(t.getAbscissePrDebut());
		v.setDeptFin(null);
		v.setPrFin(-1);
		v.setAbsPrFin(-1);
		v.setX(t.getX());
		v.setY(t.getY());
		if (t.getPointDebut() != null) {
			Position p = new Position();
			p.setX(t.getPointDebut().getX());
			p.setY(t.getPointDebut().getY());
			v.setPositionDebut(p);
		}
		return v;
	}

	/**
	 * Locates the start and the end separately as single points, then writes any PR found back
	 * into the tronçon through the three-argument remplirTroncon. The returned value is the full
	 * conversion made before either lookup, so it carries the tronçon's fields as they were on
	 * entry. The forcePr flag is not read.
	 */
	public ValeurChampLocalisation localisation(Troncon t, boolean forcePr) throws ICartoService.LocalisationException {
		ValeurChampLocalisation v = conversionTroncon(t);
		ValeurChampLocalisation vDebut = conversionTronconPointDebut(t);
		localisation(vDebut);
		ValeurChampLocalisation vFin = conversionTronconPointFin(t);
		localisation(vFin);
		remplirTroncon(t, vDebut, vFin);
		return v;
	}

	/**
	 * isLocPr is true when the value had no complete PR pair before the lookup. The tronçon is
	 * updated only when such a value gains both PR numbers through the lookup. A tronçon that
	 * already had PR on both ends is left unchanged.
	 */
	public ValeurChampLocalisation localisation(Troncon t) throws ICartoService.LocalisationException {
		ValeurChampLocalisation v = conversionTroncon(t);
		boolean isLocPr = !estLocalisationPr(v);
		localisation(v);
		if (isLocPr && estLocalisationPr(v)) {
			remplirTroncon(t, v);
		}
		return v;
	}

	/**
	 * With a positive located length, fills only the PR ends still at -1 on the tronçon and takes
	 * over coordinates and length. Otherwise the length becomes -1, and when coordinates exist,
	 * abscissae of ends without a PR are cleared to -1.
	 */
	private void remplirTroncon(Troncon t, ValeurChampLocalisation v) {
		if (v.getLongueur() > 0) {
			if (t.getPrDebut() == -1) {
				t.setDepartementPrDebut(v.getDeptDebut());
				t.setPrDebut(v.getPrDebut());
				t.setAbscissePrDebut(v.getAbsPrDebut());
			}
			if (t.getPrFin() == -1) {
				t.setDepartementPrFin(v.getDeptFin());
				t.setPrFin(v.getPrFin());
				t.setAbscissePrFin(v.getAbsPrFin());
			}
			t.setX(v.getX());
			t.setY(v.getY());
			t.setLongueur(v.getLongueur());
		} else {
			if (t.getX() == null) {
				t.setX(null);
				t.setY(null);
			} else {
				if (t.getPrDebut() == -1) {
					t.setAbscissePrDebut(-1);
				}
				if (t.getPrFin() == -1) {
					t.setAbscissePrFin(-1);
				}
			}
			t.setLongueur(-1);
		}
	}

	/**
	 * A PR found for the start point goes to the tronçon's start and one found for the end point
	 * goes to its end. The end value's PR sits in its start fields, because
	 * conversionTronconPointFin put it there. Ends that were not located on a PR road keep their
	 * former values.
	 */
	private void remplirTroncon(Troncon t, ValeurChampLocalisation vDebut, ValeurChampLocalisation vFin) {
		if (vDebut.getPrDebut() != -1) {
			t.setDepartementPrDebut(vDebut.getDeptDebut());
			t.setPrDebut(vDebut.getPrDebut());
			t.setAbscissePrDebut(vDebut.getAbsPrDebut());
		}
		if (vFin.getPrDebut() != -1) {
			t.setDepartementPrFin(vFin.getDeptDebut());
			t.setPrFin(vFin.getPrDebut());
			t.setAbscissePrFin(vFin.getAbsPrDebut());
		}
	}

	/**
	 * Normalises the axis, then picks a lookup: both PR ends, start PR only (optionally stretched
	 * to a clicked end point), start point plus end PR, two clicked points, or one clicked point.
	 * With neither a start PR nor a start point it throws. The chosen Localisation then refills
	 * every field of v through miseAJourGeometry.
	 */
	public void localisation(ValeurChampLocalisation v) throws ICartoService.LocalisationException {
		String axe = MetierCommun.verificationAxe(v);
		v.setAxe(axe);
		Localisation localisation = null;
		// A PR end counts as usable only when both its number and its abscissa differ from -1. A
		// PR 5 with abscissa -1 falls through to the point branches.
		if (v.getPrDebut() != -1 && v.getAbsPrDebut() != -1) {
			if (v.getPrFin() != -1 && v.getAbsPrFin() != -1) {
				try {
					localisation = cartoLocServeur.getLocalisationAtPr(v, getPrDebut(v), getPrFin(v));
				} catch (Exception erreur) {
					throw getLocalisationExceptionErreurPrDebut(erreur);
				}
			} else {
				try {
					localisation = cartoLocServeur.getLocalisationAtPr(v, getPrDebut(v));
				} catch (Exception erreur) {
					throw getLocalisationExceptionErreurPrDebut(erreur);
				}
				// PR de début + point de fin cliqué
				if (v.getPositionFin() != null) {
					// Extending to a clicked end point needs a positioned start, otherwise there
					// is nothing to measure from.
					if (localisation == null || !localisation.estPositionnee()) {
						throw new ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
					} else {
						// The clicked end is converted to UTM before it is compared with the
						// engine geometry.
						GeoPoint pointFin = new GeoPoint(v.getPositionFin().getX(), v.getPositionFin().getY())
								.toUTM();
						if (!localisation.estSansRoute()) {
							boolean localisationReussie = false;
							try {
								// distanceAtPoint returning false is reported as the end lying on
								// a different axis. Its exceptions go through the general error
								// mapping.
								localisationReussie = localisation.distanceAtPoint(pointFin);
							} catch (Exception e) {
								throw getLocalisationException(e);
							}
							if (!localisationReussie) {
								throw new ICartoService.LocalisationException(null,
										"localisation.erreuraxedifferent.message");
							}
							try {
								// Recomputes the location after the end point was accepted. Any
								// failure is reported as a start-point error.
								localisation.relocaliser();
							} catch (Exception e) {
								throw new ICartoService.LocalisationException(null,
										"localisation.erreurpointdebut.message");
							}
							// pas de recalcul du sens / au point de départ PR
						} else {
							// localisaiton ponctuelle
							localisation.getListePoints().add(pointFin);
							// Off-road start: the clicked end is appended to the point list and
							// the length is recomputed from the resulting polyline.
							localisation.setLongueur(Geometry.calculerLongueur(localisation.getListePoints()));
						}
					}
				}
			}
		} else {
			if (v.getPositionDebut() != null) {
				if (v.getPrFin() != -1 && v.getAbsPrFin() != -1) {
					try {
						// Start given by a click but end by PR. The click is first resolved to a
						// PR on its road, and that PR and road feed the PR-to-PR lookup.
						localisation = cartoLocServeur.getLocalisationAtPoint(v, v.getPositionDebut().getX(),
								v.getPositionDebut().getY());
					} catch (Exception erreur) {
						throw getLocalisationException(erreur);
					}
					try {
						localisation = cartoLocServeur.getLocalisationAtPr(v,
								getPr(localisation.getPrDebut(), localisation.getRoute()), getPrFin(v));
					} catch (Exception erreur) {
						throw getLocalisationExceptionErreurPrDebut(erreur);
					}
				} else if (v.getPositionFin() != null) {
					try {
						// Two clicked points. The trailing true/false flags are passed to the
						// engine as they stand.
						localisation = cartoLocServeur.getLocalisationAtPoint(v.getPositionDebut().getX(),
								v.getPositionDebut().getY(), v.getPositionFin().getX(), v.getPositionFin().getY(), v,
								true, false);
					} catch (Exception erreur) {
						throw getLocalisationException(erreur);
					}
				} else {
					try {
						localisation = cartoLocServeur.getLocalisationAtPoint(v, v.getPositionDebut().getX(),
								v.getPositionDebut().getY());
					} catch (Exception erreur) {
						throw getLocalisationException(erreur);
					}
				}
			} else {
				throw new ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
			}
		}
		// Every successful branch ends here, so all fields of v are rewritten from the single
		// Localisation obtained above.
		miseAJourGeometry(v, localisation);
	}

	/**
	 * Note the argument order: lon is passed as x and lat as y. The start is refilled with
	 * initialiserFin true, which moves the end onto the new start and clears the end PR. The
	 * geometry is then rebuilt from this same lookup.
	 */
	public void setDebut(ValeurChampLocalisation valeur, double lat, double lon)
			throws ICartoService.LocalisationException {

		Localisation localisation = null;
		try {
			localisation = cartoLocServeur.getLocalisationAtPoint(valeur, lon, lat);
		} catch (Exception erreur) {
			// The trace is printed before the error is mapped to a message key.
			erreur.printStackTrace();
			throw getLocalisationException(erreur);
		}
		remplirChampLocalisationDebut(valeur, localisation, true);

		miseAJourGeometry(valeur, localisation);

	}

	/**
	 * Converts the value's end fields into the engine's PR reference type. The department is
	 * included, unlike the PrESVHBean overloads below.
	 */
	private LocalisationPr getPrFin(ValeurChampLocalisation valeur) {
		return new LocalisationPr(valeur.getAxe(), valeur.getPrFin(), valeur.getAbsPrFin(), valeur.getDeptFin());
	}

	private LocalisationPr getPrDebut(ValeurChampLocalisation valeur) {
		return new LocalisationPr(valeur.getAxe(), valeur.getPrDebut(), valeur.getAbsPrDebut(), valeur.getDeptDebut());
	}

	/**
	 * PrESVHBean variants use the bean's rd field as the axis and carry no department.
	 */
	private LocalisationPr getPrFin(PrESVHBean valeur) {
		return new LocalisationPr(valeur.getRd(), valeur.getPrFin(), valeur.getAbscissePrFin());
	}

	private LocalisationPr getPrDebut(PrESVHBean valeur) {
		return new LocalisationPr(valeur.getRd(), valeur.getPrDeb(), valeur.getAbscissePrDeb());
	}

	/**
	 * The abscissa is truncated to int. For example, a distance of 123.9 becomes 123.
	 */
	private LocalisationPr getPr(LocalisantPr l, String axe) {
		return new LocalisationPr(axe, l.getPr(), (int) l.getDistancePr());
	}

	/**
	 * Writes a Localisation into the value: road, commune, positions, coordinate arrays, PR
	 * fields, direction, addresses, length and road characteristics. The start altitude is kept
	 * from the previous start position (0 when there was none), because the new position is built
	 * without one.
	 */
	private void remplirChampLocalisation(ValeurChampLocalisation champ, Localisation localisation) {
		float altitude = 0f;
		if (champ.getPositionDebut() != null) {
			altitude = champ.getPositionDebut().getAltitude();
		}
		champ.setAxe(localisation.getRoute());
		champ.setCommune(localisation.getCommune());

		champ.setPositionDebut(getPosition(localisation, champ));
		champ.getPositionDebut().setAltitude(altitude);
		float[][] listePoints;
		// A positive length means a linear location. The end position is the last point, falling
		// back to null if that conversion throws, and the coordinates cover the whole polyline.
		if (localisation.getLongueur() > 0) {
			try {
				champ.setPositionFin(CartoLocalisationVH.toPosition(localisation.getDernierPoint().toNewLL()));
			} catch (Exception e) {
				champ.setPositionFin(null);
			}
			listePoints = Geometry.toFloatLL(localisation.getListePoints());

		} else {
			champ.setPositionFin(null);
			// Point location: the coordinates come from the point snapped to the road when
			// accrochage is set, and from the raw click otherwise, consistent with getPosition.
			if (champ.isAccrochage()) {
				listePoints = Geometry.toFloatLL(localisation.getPoint());
			} else {
				listePoints = Geometry.toFloatLL(localisation.getPointClic());
			}
		}
		// toFloatLL's result is read as row 0 for X and row 1 for Y.
		champ.setX(listePoints[0]);
		champ.setY(listePoints[1]);

		// PR fields are filled only for a PR-PK road whose start PR exists and is not null-valued.
		// Otherwise every PR field is reset to null/-1.
		if (localisation.getEstRoutePrpk() && localisation.getPrDebut() != null
				&& !localisation.getPrDebut().estNulle()) {
			champ.setDeptDebut(String.valueOf(localisation.getPrDebut().getDepartement()));
			champ.setPrDebut(localisation.getPrDebut().getPr());
			champ.setAbsPrDebut((int) localisation.getPrDebut().getDistancePr());
			if (localisation.getLongueur() > 0) {
				champ.setDeptFin(String.valueOf(localisation.getPrFin().getDepartement()));
				// For a linear PR location the direction follows the PR order. For a point
				// location the end PR stays cleared, so estLocalisationPr turns false.
				champ.setSensPr(GLS.getInt(localisation.getSens().getSensRoutePrpkOk()));
				champ.setPrFin(localisation.getPrFin().getPr());
				champ.setAbsPrFin((int) localisation.getPrFin().getDistancePr());
			} else {
				champ.setDeptFin(null);
				champ.setPrFin(-1);
				champ.setAbsPrFin(-1);

			}
		} else {

			champ.setDeptDebut(null);
			champ.setPrDebut(-1);
			champ.setAbsPrDebut(-1);
			champ.setDeptFin(null);
			champ.setPrFin(-1);
			champ.setAbsPrFin(-1);

			if (!localisation.estSansRoute()) {
				// Without PR, the direction is taken from the road's chaining when a road was
				// found, and is -1 for an off-road location.
				champ.setSensPr(GLS.getInt(localisation.getSens().getSensChainageOk()));

			} else {
				champ.setSensPr(-1);
			}

		}
		if (LocalisationInfo.estLocalisableParAdresse) {
			champ.setAdresseDebut(
					GLS.getString(localisation.getConstructionInfo().getValeur("adresseDebut")));
			champ.setAdresseFin(
					GLS.getString(localisation.getConstructionInfo().getValeur("adresseFin")));
		}
		// The length is truncated to whole units by the int cast.
		champ.setLongueur((int) localisation.getLongueur());

		// Looks up the category by road and start PR. A road missing from the table, or an empty
		// list, gives "". When no PR was found, the lookup runs with PR -1 and abscissa -1.
		if (caracteristiquesRoute.containsKey("categorie")) {
			List<Troncon> troncons = caracteristiquesRoute.get("categorie").get(champ.getAxe());
			if (troncons != null && !troncons.isEmpty()) {
				champ.setCategorie(getCaracteristiqueLocalisation(troncons, champ.getPrDebut(), champ.getAbsPrDebut()));
			} else {
				champ.setCategorie("");
			}
		} else {
			champ.setCategorie("");
		}

		// Traffic follows the same lookup rules as category, from the "trafic" table.
		if (caracteristiquesRoute.containsKey("trafic")) {
			List<Troncon> troncons = caracteristiquesRoute.get("trafic").get(champ.getAxe());
			if (troncons != null && !troncons.isEmpty()) {
				champ.setTrafic(getCaracteristiqueLocalisation(troncons, champ.getPrDebut(), champ.getAbsPrDebut()));
			} else {
				champ.setTrafic("");
			}
		} else {
			champ.setTrafic("");
		}
	}

	/**
	 * Takes the located point's own PR as the new end, but only when it lies on the road already
	 * held by the value. A different road raises the different-axis error and leaves the value
	 * untouched. Geometry is not recomputed here; callers follow with miseAJourGeometry.
	 */
	private void remplirChampLocalisationFin(ValeurChampLocalisation champ, Localisation localisation)
			throws ICartoService.LocalisationException {
		boolean changementRoute = !GLS.egal(champ.getAxe(), localisation.getRoute());

		if (!changementRoute) {
			champ.setAxe(localisation.getRoute());
			champ.setCommune(localisation.getCommune());
			champ.setPositionFin(getPosition(localisation, champ));
			champ.setDeptFin(String.valueOf(localisation.getPrDebut().getDepartement()));
			champ.setPrFin(localisation.getPrDebut().getPr());
			champ.setAbsPrFin((int) localisation.getPrDebut().getDistancePr());
		} else {
			throw new ICartoService.LocalisationException("localisation.erreuraxedifferent.message");
		}
	}

	/**
	 * The end is reset when the road changes, when no road was set yet, or when no end PR exists,
	 * so a start moved to another road cannot keep an end that belongs to the old road. The
	 * comparison runs before the axis is overwritten.
	 */
	private void remplirChampLocalisationDebut(ValeurChampLocalisation champ, Localisation localisation) {
		boolean initialiserFin = !GLS.egal(champ.getAxe(), localisation.getRoute()) || GLS.estVide(champ.getAxe())
				|| champ.getPrFin() == -1;
		remplirChampLocalisationDebut(champ, localisation, initialiserFin);
	}

	/**
	 * Uses the road-snapped point when accrochage is set, otherwise the raw click.
	 */
	private Position getPosition(Localisation l, ValeurChampLocalisation v) {
		Position p;
		if (v.isAccrochage()) {
			p = CartoLocalisationVH.toPosition(l.getPoint().toNewLL());
		} else {
			p = CartoLocalisationVH.toPosition(l.getPointClic().toNewLL());
		}
		return p;
	}

	/**
	 * Any failure while reading the tronçon attribute, including a missing tronçon, yields "".
	 */
	private String getNomComplentaireTroncon(GeoPositionnement g) {
		String nomComplementaire = "";
		try {
			// niveau du nom complémentaire dans le tronçon
			nomComplementaire = g.getTroncon().getTroncon().getValeur(12);
		} catch (Exception e) {
			nomComplementaire = "";
		}
		return nomComplementaire;
	}

	/**
	 * Refills the road, commune, start position and start PR (or -1 when off a PR road). When
	 * initialiserFin is set, the end position is copied from the start and the end PR is cleared,
	 * which collapses the value to a point.
	 */
	private void remplirChampLocalisationDebut(ValeurChampLocalisation champ, Localisation localisation,
			boolean initialiserFin) {
		boolean routePr = localisation.getEstRoutePrpk();

		champ.setAxe(localisation.getRoute());
		champ.setCommune(localisation.getCommune());
		// il nous faut le comp. loc du troncon...
		if (!localisation.estSansRoute()) {
			champ.setComplementLocalisation(getNomComplentaireTroncon(localisation.getGeoPositionnement()));
		} else {
			champ.setComplementLocalisation("");
		}

		champ.setPositionDebut(getPosition(localisation, champ));

		if (routePr) {
			champ.setDeptDebut(String.valueOf(localisation.getPrDebut().getDepartement()));
			champ.setPrDebut(localisation.getPrDebut().getPr());
			champ.setAbsPrDebut((int) localisation.getPrDebut().getDistancePr());
		} else {
			champ.setDeptDebut(null);
			champ.setPrDebut(-1);
			champ.setAbsPrDebut(-1);

		}
		if (initialiserFin) {
			champ.setPositionFin(getPosition(localisation, champ));

			if (routePr) {
				champ.setDeptFin(null);
				champ.setPrFin(-1);
				champ.setAbsPrFin(-1);
			} else {
				champ.setDeptFin(null);
				champ.setPrFin(-1);
				champ.setAbsPrFin(-1);
			}
		}

	}

	/**
	 * Setting an end needs a start position first. After the end PR is taken on the same road, the
	 * whole value is re-located by PR, or by points when there is no PR pair, so length and
	 * geometry match the new end.
	 */
	public void setFin(ValeurChampLocalisation valeur, double lat, double lon)
			throws ICartoService.LocalisationException {
		Localisation localisation = null;
		if (valeur.getPositionDebut() == null) {
			throw new ICartoService.LocalisationException("localisation.erreurpointdebut.message");
		}
		try {
			localisation = cartoLocServeur.getLocalisationAtPoint(valeur, lon, lat);
		} catch (Exception erreur) {
			throw getLocalisationException(erreur);
		}

		remplirChampLocalisationFin(valeur, localisation);

		miseAJourGeometry(valeur);
	}

	/**
	 * Reverses direction. A linear location is re-located in the opposite direction through the
	 * engine. A point location only toggles direction flags and keeps its geometry. The toggles
	 * map 0 to 1 and every other value to 0.
	 */
	public void inverserSens(ValeurChampLocalisation valeur) throws ICartoService.LocalisationException {
		Localisation localisation = null;
		boolean estPonctuelle = false;
		if (valeur.getPositionDebut() == null) {
			throw new ICartoService.LocalisationException("localisation.erreurinversion.message");
		}

		if (estLocalisationPr(valeur)) {
			// Same PR and abscissa at both ends means a single point on a PR road, so only the PR
			// direction flips.
			if (valeur.getPrDebut() == valeur.getPrFin() && valeur.getAbsPrDebut() == valeur.getAbsPrFin()) {
				// cas d'un point sur la route pr
				if (valeur.getSensPr() == 0) {
					valeur.setSensPr(1);
				} else {
					valeur.setSensPr(0);
				}
				estPonctuelle = true;
			} else {
				try {
					localisation = cartoLocServeur.getLocalisationInverseAtPr(valeur);
				} catch (Exception erreur) {
					throw getLocalisationException(erreur);
				}
			}
		} else if (valeur.getPositionFin() != null && !valeur.getPositionDebut().equals(valeur.getPositionFin())) {
			try {
				localisation = cartoLocServeur.getLocalisationInverseAtPoint(valeur, true);
			} catch (Exception erreur) {
				throw getLocalisationException(erreur);
			}
		} else {
			// Point without PR: the Alert-C and street directions flip and the PR direction is
			// cleared to -1.
			if (valeur.getSensAlertC() == 0) {
				valeur.setSensAlertC(1);
			} else {
				valeur.setSensAlertC(0);
			}
			valeur.setSensPr(-1);
			if (valeur.getSensRue() == 0) {
				valeur.setSensRue(1);
			} else {
				valeur.setSensRue(0);
			}
			estPonctuelle = true;
		}

		if (!estPonctuelle)
			miseAJourGeometry(valeur, localisation);
	}

	/**
	 * Re-locates the value as it now stands, by PR when both PR numbers are set and by points
	 * otherwise, then refills every field.
	 */
	public void miseAJourGeometry(ValeurChampLocalisation valeur) throws ICartoService.LocalisationException {

		Localisation localisation;
		if (estLocalisationPr(valeur)) {
			try {
				localisation = cartoLocServeur.getLocalisationAtPr(valeur);
			} catch (Exception erreur) {
				throw getLocalisationException(erreur);
			}
		} else {
			try {
				localisation = cartoLocServeur.getLocalisationAtPoint(valeur, true);
			} catch (Exception erreur) {
				throw getLocalisationException(erreur);
			}
		}
		miseAJourGeometry(valeur, localisation);

	}

	public void miseAJourGeometry(ValeurChampLocalisation valeur, Localisation localisation)
			throws ICartoService.LocalisationException {
		remplirChampLocalisation(valeur, localisation);
	}

	/**
	 * Bean variant: sets only length and coordinates, using the polyline when the length is
	 * positive and the click point otherwise.
	 */
	public void miseAJourGeometry(PrESVHBean prESVH, Localisation localisation)
			throws ICartoService.LocalisationException {
		prESVH.setLongueur(localisation.getLongueur());
		float[][] listePoints;
		if (localisation.getLongueur() > 0) {
			listePoints = Geometry.toFloatLL(localisation.getListePoints());
		} else {
			listePoints = Geometry.toFloatLL(localisation.getPointClic());
		}
		prESVH.setX(listePoints[0]);
		prESVH.setY(listePoints[1]);
	}

	/**
	 * Only the PR numbers are checked, so PR 3 with abscissa -1 still counts as a PR location
	 * here.
	 */
	private boolean estLocalisationPr(ValeurChampLocalisation valeur) {
		if (valeur.getPrDebut() != -1 && valeur.getPrFin() != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Specialises the PR, unknown-axis and abscissa errors into start-specific message keys. Every
	 * other error goes to the general mapping.
	 */
	private ICartoService.LocalisationException getLocalisationExceptionErreurPrDebut(Exception erreur) {
		if (erreur instanceof ErreurPR) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurprdebut.message");
		} else if (erreur instanceof ErreurAxeInconnu) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreuraxeinconnu.message");
		} else if (erreur instanceof LocalisationErreurDistancePrpk) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurabscisseprdebut.message");
		}
		return getLocalisationException(erreur);
	}

	/**
	 * Same as the start variant, with end-specific message keys for PR and abscissa errors.
	 */
	private ICartoService.LocalisationException getLocalisationExceptionErreurPrFin(Exception erreur) {
		if (erreur instanceof ErreurPR) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurprfin.message");
		} else if (erreur instanceof ErreurAxeInconnu) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreuraxeinconnu.message");
		} else if (erreur instanceof LocalisationErreurDistancePrpk) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurabscisseprfin.message");
		}
		return getLocalisationException(erreur);
	}

	/**
	 * Tests exception types in a fixed order and stops at the first match. Any unmatched
	 * exception, runtime ones included, gets the generic localisation message key.
	 */
	private ICartoService.LocalisationException getLocalisationException(Exception erreur) {
		if (erreur instanceof ErreurAucunTronconEnFace) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreursensunique.message");
		} else if (erreur instanceof ErreurLocalisation) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurlocalisation.message");
		} else if (erreur instanceof ErreurAucuneRoute) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurpasroute.message");
		} else if (erreur instanceof ErreurAxeInconnu) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreuraxeinconnu.message");
		} else if (erreur instanceof ErreurPR) {
			// A PR error is reported for the start or end depending on where DEBUT or FIN appears
			// in its message, checked in that order. A missing message gives the generic PR key.
			if (erreur.getMessage() == null) {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurpr.message");
			} else if (erreur.getMessage().indexOf("DEBUT") > 0) {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurprdebut.message");
			} else if (erreur.getMessage().indexOf("FIN") > 0) {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurprfin.message");
			} else {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurpr.message");
			}
		} else if (erreur instanceof ErreurAlertc) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreuralertc.message");
		} else if (erreur instanceof ErreurTriTroncon) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurlocalisation.message");
		} else if (erreur instanceof ErreurLimiteRoute) {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurlimite.message");
		} else if (erreur instanceof LocalisationErreurDistancePrpk) {
			if (erreur.getMessage().indexOf("DEBUT") > 0) {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurabscisseprdebut.message");
			} else if (erreur.getMessage().indexOf("FIN") > 0) {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurabscisseprfin.message");
			} else {
				return new ICartoService.LocalisationException(erreur, "localisation.erreurabscissepr.message");
			}
		} else {
			return new ICartoService.LocalisationException(erreur, "localisation.erreurlocalisation.message");
		}
	}

	/**
	 * Normalises the requested axis in place on prDebut, locates that PR, and refills the start.
	 * The end is kept only if it is on the same road and has a PR. Then the whole value is
	 * re-located so length and geometry cover the new span.
	 */
	public void setPrDebut(ValeurChampLocalisation valeur, LocalisationPr prDebut)
			throws ICartoService.LocalisationException {

		prDebut.setAxe(MetierCommun.verificationAxe(prDebut.getAxe()));
		Localisation localisation;
		try {
			localisation = cartoLocServeur.getLocalisationAtPr(valeur, prDebut);
		} catch (Exception erreur) {
			throw getLocalisationExceptionErreurPrDebut(erreur);
		}
		remplirChampLocalisationDebut(valeur, localisation);
		miseAJourGeometry(valeur);
	}

	/**
	 * Mirror of setPrDebut for the end. A PR on another road raises the different-axis error from
	 * remplirChampLocalisationFin before any re-location.
	 */
	public void setPrFin(ValeurChampLocalisation valeur, LocalisationPr prFin)
			throws ICartoService.LocalisationException {
		prFin.setAxe(MetierCommun.verificationAxe(prFin.getAxe()));
		Localisation localisation;
		try {
			localisation = cartoLocServeur.getLocalisationAtPr(valeur, prFin);
		} catch (Exception erreur) {
			throw getLocalisationExceptionErreurPrFin(erreur);
		}
		remplirChampLocalisationFin(valeur, localisation);
		miseAJourGeometry(valeur);
	}

	@Override
	public CartoLocalisationVH getCarto() {
		return cartoLocServeur;
	}

	@Override
	public Localisation getLocalisationAtPoint(double x, double y, boolean convertirUtm) throws Exception {
		GeoPoint point = new GeoPoint(x, y);
		if (convertirUtm) {
			point.toUTM();
		}
		Localisation localisation = null;
		try {
			localisation = cartoLocServeur.getLocalisationAtPoint(null, point);
		} catch (Exception e) {
			throw e;
		}
		if (localisation != null && localisation.estInitialisee() && localisation.estPositionnee()) {
			return localisation;
		} else {
			throw new Exception("Localisation impossible");
		}
	}

	/**
	 * The list and bounds queries from here down delegate directly to the engine with their
	 * arguments unchanged.
	 */
	public Vector getListeAxe() {
		return this.cartoLocServeur.getListeAxe();
	}

	public Vector getListePR(String axe) {
		return this.cartoLocServeur.getListePR(axe);
	}

	public Vector getListeAdresse(String commune) {
		return this.cartoLocServeur.getListeAdresse(commune);
	}

	public Vector getListePR(String commune, String axe) {
		return this.cartoLocServeur.getListePR(commune, axe);
	}

	public String[] getListeCommune() {
		return this.cartoLocServeur.getListeCommune();
	}

	public Double[] getCommuneBounds(String commune) {
		return this.cartoLocServeur.getCommuneBounds(commune);
	}

	public Double[] getAdresseBounds(String commune, String adresse) {
		return this.cartoLocServeur.getAdresseBounds(commune, adresse);
	}

	public Vector<String> getListeNumero(String commune, String adresse) {
		return this.cartoLocServeur.getListeNumero(commune, adresse);
	}

	public Double[] getNumeroBounds(String commune, String adresse, String numero) {
		return this.cartoLocServeur.getBoundsNumero(commune, adresse, numero);
	}

	public Double[] geBoundsNumero(String commune, String adresse, String numero) {
		return this.cartoLocServeur.getBoundsNumero(commune, adresse, numero);
	}

	public Double[] getPrBounds(String axe, String pr) {
		return this.cartoLocServeur.getPrBounds(axe, pr);
	}

	public ArrayList<Commune> getCommunes() {
		return null;
	}

	/**
	 * Returns the classification of the first tronçon, in list order, that contains the given PR
	 * and abscissa, or "" when none does. The list must not be empty, since the first get runs
	 * before any size check. Example: tronçons 2+0..5+300 "A" and 5+300..9+0 "B" with PR 5+300
	 * give "A".
	 */
	public static String getCaracteristiqueLocalisation(List<Troncon> troncons, int prDebut2, int abscissePrdebut2) {
		boolean trouve = false;
		int i = 0;
		String caracteristique = "";
		boolean fin = false;
		while (!trouve && !fin) {
			Troncon t = troncons.get(i);
			if (contient(t, prDebut2, abscissePrdebut2)) {
				caracteristique = t.getClassification();
				trouve = true;
			}
			i++;
			fin = (i == troncons.size());
		}
		return caracteristique;
	}

	/**
	 * Un troncon contient une autre localisation si la localisation est sur les
	 * bornes du troncon ou entre deux localisations du troncon
	 */
	public static boolean contient(Troncon t, int prDebut2, int abscissePrDebut2) {
		// Tronçon bounds are wrapped in LocalisantPr so the engine's PR ordering decides
		// membership. Example: a tronçon from 2+0 to 5+300 contains 3+100, and both bounds
		// themselves match through the equality test.
		int niveauPrDebut = t.getPrDebut();
		int niveauAbscissePrDebut = t.getAbscissePrDebut();
		int niveauPrFin = t.getPrFin();
		int niveauAbscissePrFin = t.getAbscissePrFin();
		LocalisantPr pr = new LocalisantPr(prDebut2, abscissePrDebut2);
		LocalisantPr prD = new LocalisantPr(niveauPrDebut, niveauAbscissePrDebut);
		LocalisantPr prF = new LocalisantPr(niveauPrFin, niveauAbscissePrFin);
		if (pr.equals(prD, true) || pr.equals(prF, true)) {
			return true;
		} else {
			if (pr.estApres(prD) && pr.estAvant(prF)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Sets a bean's start from a click, with lon as x and lat as y. It writes the click
	 * coordinates, the road and the start PR, but leaves the end fields as they were.
	 */
	public void setDebut(PrESVHBean prESVH, double lat, double lon) throws ICartoService.LocalisationException {

		Localisation localisation = null;
		try {
			localisation = cartoLocServeur.getLocalisationAtPointPrESVH(prESVH, lon, lat);
		} catch (Exception erreur) {
			erreur.printStackTrace();
			throw getLocalisationException(erreur);
		}
		float[][] listePoints = Geometry.toFloatLL(localisation.getPointClic());
		prESVH.setX(listePoints[0]);
		prESVH.setY(listePoints[1]);

		prESVH.setRd(localisation.getRoute());
		// The start PR is read without a null check, so this assumes the click lands on a PR road.
		prESVH.setPrDeb(localisation.getPrDebut().getPr());
		prESVH.setAbscissePrDeb((int) localisation.getPrDebut().getDistancePr());
	}

	/**
	 * A set road (rd) is the mark that a start exists. The end must be on that same road. After
	 * the end PR is stored, the bean is re-located by PR so its length and coordinates cover the
	 * full span.
	 */
	public void setFin(PrESVHBean prESVH, double lat, double lon) throws ICartoService.LocalisationException {

		Localisation localisation = null;
		if (prESVH.getRd() == null) {
			throw new ICartoService.LocalisationException("localisation.erreurpointdebut.message");
		}
		try {
			localisation = cartoLocServeur.getLocalisationAtPointPrESVH(prESVH, lon, lat);
		} catch (Exception erreur) {
			throw getLocalisationException(erreur);
		}

		boolean changementRoute = !GLS.egal(prESVH.getRd(), localisation.getRoute());

		if (!changementRoute) {

			prESVH.setPrFin(localisation.getPrDebut().getPr());
			prESVH.setAbscissePrFin((int) localisation.getPrDebut().getDistancePr());

			prESVH.setLongueur(localisation.getLongueur());

			localisation(prESVH);
		} else {
			throw new ICartoService.LocalisationException("localisation.erreuraxedifferent.message");
		}
	}

	/**
	 * Normalises the bean's road, then requires both PR ends with their abscissae. Any missing one
	 * raises the generic localisation error instead of falling back to points.
	 */
	public void localisation(PrESVHBean pr) throws ICartoService.LocalisationException {

		String axe = MetierCommun.verificationAxe(pr.getRd());
		pr.setRd(axe);
		Localisation localisation = null;
		if (pr.getPrDeb() != -1 && pr.getAbscissePrDeb() != -1) {
			if (pr.getPrFin() != -1 && pr.getAbscissePrFin() != -1) {
				try {
					localisation = cartoLocServeur.getLocalisationAtPr(pr, getPrDebut(pr), getPrFin(pr));
				} catch (Exception erreur) {
					throw getLocalisationExceptionErreurPrDebut(erreur);
				}
			} else {
				throw new ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
			}
			miseAJourGeometry(pr, localisation);
		} else {
			throw new ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
		}
	}

	/**
	 * Resolves a point (lon as x, lat as y) to the road, PR, truncated abscissa and department of
	 * its start PR. Engine errors propagate unmapped.
	 */
	public LocalisationPr getLocalisation(double lat, double lon) throws Exception {

		Localisation localisation = cartoLocServeur.getLocalisationAtPoint(null, lon, lat);

		LocalisationPr locPr = new LocalisationPr(localisation.getRoute(), localisation.getPrDebut().getPr(),
				Double.valueOf(localisation.getPrDebut().getDistancePr()).intValue(),
				String.valueOf(localisation.getPrDebut().getDepartement()));

		return locPr;
	}

	/**
	 * Returns an empty vector when the map has no department layer.
	 */
	public Vector<String> getListeDepartement() {
		Vector<String> dept = new Vector<String>();
		if (LocalisationInfo.aCoucheDepartement) {
			InfoDepartements infoDpts = LocalisationInfo.getListeDepartements();
			for (InfoDepartement infoDpt : infoDpts) {
				dept.add(infoDpt.getNumero());
			}

		}
		return dept;
	}

	public Double[] getPrBounds(String dpt, String axe, String pr) {

		return this.cartoLocServeur.getPrBounds(dpt, axe, pr);
	}

	/**
	 * Parses the textual PR and department numbers and truncates the abscissae to int. It then
	 * asks a fresh engine location for the span between the two PR on the checked axis. Returns
	 * null when the span cannot be positioned, and routes parsing or engine failures through the
	 * start-PR error mapping.
	 */
	public List<GeoPoint> localisationLineaire(String axe, String dptd, String prd, double abd, String dptf, String prf,
			double abf) throws ICartoService.LocalisationException {
		String axeVerifie = MetierCommun.verificationAxe(axe);
		Localisation localisation = null;
		try {
			localisation = cartoLocServeur.getNouvelleLocalisation();
			EntitePr entitePrDebut = new EntitePr(Integer.parseInt(prd), Integer.valueOf(dptd));
			LocalisantPr prDebut = new LocalisantPr(entitePrDebut, new Double(abd).intValue());
			EntitePr entitePrFin = new EntitePr(Integer.parseInt(prf), Integer.valueOf(dptf));
			LocalisantPr prFin = new LocalisantPr(entitePrFin, new Double(abf).intValue());

			localisation.relocaliser(prDebut, prFin, axeVerifie, true);
			if (!localisation.estPositionnee()) {
				return null;
			}
			return localisation.getListePoints();
		} catch (Exception erreur) {
			throw getLocalisationExceptionErreurPrDebut(erreur);
		}

	}

	/**
	 * Returns a two-element list: all X coordinates, then all Y coordinates. Each is a list
	 * holding one array with one entry per point. Example: three points give [[x0,x1,x2]],
	 * [[y0,y1,y2]]. An unpositioned span raises the generic localisation error.
	 */
	public List<List<double[]>> localisation(String axe, String dptd, String prd, double abd, String dptf, String prf,
			double abf) throws ICartoService.LocalisationException {
		List<GeoPoint> geos = localisationLineaire(axe, dptd, prd, abd, dptf, prf, abf);
		if (geos == null) {
			throw new ICartoService.LocalisationException(null, "localisation.erreurlocalisation.message");
		}

		List<List<double[]>> coordonnes = new ArrayList<List<double[]>>();

		List<double[]> xs = new Vector<double[]>();
		List<double[]> ys = new Vector<double[]>();
		List<double[]> zs = new Vector<double[]>();

		double[] x = new double[geos.size()];
		double[] y = new double[geos.size()];
		double[] z = new double[geos.size()];

		for (int i = 0; i < geos.size(); i++) {
			x[i] = geos.get(i).getX();
			y[i] = geos.get(i).getY();
			z[i] = geos.get(i).getZ();
		}
		xs.add(x);
		ys.add(y);
		zs.add(z);
		coordonnes.add(xs);
		coordonnes.add(ys);
		return coordonnes;
	}

	private double[] convert(GeoPoint e) {
		double point[] = new double[2];
		point[0] = e.getX();
		point[1] = e.getY();
		return point;
	}

	/**
	 * retourne la liste des routes de la commune
	 */
	public List<String> getListeAxe(String commune) {
		// Delegates the per-commune road list to the engine.
		return this.cartoLocServeur.getListeAxe(commune);
	}

}
