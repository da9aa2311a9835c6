package com.normetec.prism.webservices.datex2;
import eu.melvato.schema._2._2_0.AffectedCarriagewayAndLanes;
import eu.melvato.schema._2._2_0.AlertCLocation;
import eu.melvato.schema._2._2_0.AlertCMethod4Point;
import eu.melvato.schema._2._2_0.AlertCMethod4PrimaryPointLocation;
import eu.melvato.schema._2._2_0.AlertCMethod4SecondaryPointLocation;
import eu.melvato.schema._2._2_0.AreaDestination;
import eu.melvato.schema._2._2_0.DistanceFromLinearElementReferent;
import eu.melvato.schema._2._2_0.DistanceFromLinearElementStart;
import eu.melvato.schema._2._2_0.LaneEnum;
import eu.melvato.schema._2._2_0.LinearElement;
import eu.melvato.schema._2._2_0.LinearElementByPoints;
import eu.melvato.schema._2._2_0.LinearReferencingDirectionEnum;
import eu.melvato.schema._2._2_0.LinearWithinLinearElement;
import eu.melvato.schema._2._2_0.MultilingualString;
import eu.melvato.schema._2._2_0.MultilingualStringValue;
import eu.melvato.schema._2._2_0.NetworkLocation;
import eu.melvato.schema._2._2_0.Point;
import eu.melvato.schema._2._2_0.PointAlongLinearElement;
import eu.melvato.schema._2._2_0.Referent;
import eu.melvato.schema._2._2_0.SupplementaryPositionalDescription;
import eu.melvato.schema._2._2_0.TpegLinearLocation;
import eu.melvato.schema._2._2_0.TpegLoc03OtherPointDescriptorSubtypeEnum;
import eu.melvato.schema._2._2_0.TpegNonJunctionPoint;
import eu.melvato.schema._2._2_0.TpegOtherPointDescriptor;
import eu.melvato.schema._2._2_0.TpegSimplePoint;
import eu.melvato.schema._2._2_0._ExtensionType;
import gls.outils.Extension;
import org.apache.axis.types.Language;
import org.apache.log4j.Logger;

/**
 * Converts DATEX2 location elements (TPEG points, linear elements,
 * AlertC points, supplementary positions and network locations) into values
 * stored in the Extension parameters.
 */
public class ConvertisseurDatex2V2InverseImpl implements
		ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

	private Logger LOGGER = Logger.getLogger(ConvertisseurDatex2V2InverseImpl.class);

	@Override
	public void genererTPEGOtherPointDescriptorsPrimary(Extension parametresDatex2, TpegOtherPointDescriptor[] tpegOtherPointDescriptor) throws Exception {
		// A null descriptor array writes nothing.
		if (tpegOtherPointDescriptor == null) {
			return;
		}
		for (TpegOtherPointDescriptor tpegDesc : tpegOtherPointDescriptor) {
			// Only town names and link names are kept; other descriptor types are skipped. When
			// several entries share a type, the last one wins.
			if (TpegLoc03OtherPointDescriptorSubtypeEnum.townName.equals(tpegDesc.getTpegOtherPointDescriptorType())) {
				// The value for language "fr" is requested from the multilingual descriptor.
				parametresDatex2.setValeur("communePrimaire", recupererMultiLang(tpegDesc.getDescriptor(), new Language("fr")));
			} else if (TpegLoc03OtherPointDescriptorSubtypeEnum.linkName.equals(tpegDesc.getTpegOtherPointDescriptorType())) {
				parametresDatex2.setValeur("RoutePrimaire", recupererMultiLang(tpegDesc.getDescriptor(), new Language("fr")));
			}

		}
	}

	@Override
	public void genererTPEGSimplePoint(Extension parametresDatex2, TpegSimplePoint tpegLocation) throws Exception {
		// The direction is stored before the point type is checked, so it is kept even when the
		// point itself is not handled.
		parametresDatex2.setValeur(LOCATION_TPEG_DIRECTION, tpegLocation.getTpegDirection());
		if (tpegLocation.getPoint() instanceof TpegNonJunctionPoint) {
			genererTPEGNonJunctionPrimary(parametresDatex2, (TpegNonJunctionPoint) tpegLocation.getPoint());
		} else {
			LOGGER.warn("localisation non traitée : " + tpegLocation.getPoint());
		}
	}

	@Override
	public void genererTPEGNonJunctionPrimary(Extension parametresDatex2, TpegNonJunctionPoint tpegNonJunctionPoint) throws Exception {
		if (tpegNonJunctionPoint.getPointCoordinates() != null) {
			parametresDatex2.setValeur("XYPrimaire", getPointCoordinates(parametresDatex2, tpegNonJunctionPoint.getPointCoordinates()));
			parametresDatex2.setValeur("LONPrimaire", tpegNonJunctionPoint.getPointCoordinates().getLongitude());
			parametresDatex2.setValeur("LATPrimaire", tpegNonJunctionPoint.getPointCoordinates().getLatitude());
		}
		// Descriptors are read even when no coordinates are given, so names can be stored without
		// XY, LON or LAT.
		genererTPEGOtherPointDescriptorsPrimary(parametresDatex2, tpegNonJunctionPoint.getName());
	}

	@Override
	public void genererTPEGNonJunctionSecondary(Extension parametresDatex2, TpegNonJunctionPoint tpegNonJunctionPoint) throws Exception {
		if (tpegNonJunctionPoint.getPointCoordinates() != null) {
			parametresDatex2.setValeur("XYSecondaire", getPointCoordinates(parametresDatex2, tpegNonJunctionPoint.getPointCoordinates()));
			parametresDatex2.setValeur("LONSecondaire", tpegNonJunctionPoint.getPointCoordinates().getLongitude());
			parametresDatex2.setValeur("LATSecondaire", tpegNonJunctionPoint.getPointCoordinates().getLatitude());
		}
		genererTPEGOtherPointDescriptorsSecondary(parametresDatex2, tpegNonJunctionPoint.getName());
	}

	@Override
	public void genererTPEGLinearLocation(Extension parametresDatex2, TpegLinearLocation tpegLocation) throws Exception {
		// Direction and subtype are stored before the end points are checked, so they are kept
		// when either end is not handled.
		parametresDatex2.setValeur(LOCATION_TPEG_DIRECTION, tpegLocation.getTpegDirection());
		parametresDatex2.setValeur(LOCATION_TPEG_POINT_SUBTYPE, tpegLocation.getTpegLinearLocationType());

		// The from point fills the primary keys and the to point the secondary keys; an end of
		// another type is only logged.
		if (tpegLocation.getFrom() instanceof TpegNonJunctionPoint) {
			genererTPEGNonJunctionPrimary(parametresDatex2, (TpegNonJunctionPoint) tpegLocation.getFrom());
		} else {
			LOGGER.warn("localisation non traitée : " + tpegLocation.getFrom());
		}
		if (tpegLocation.getTo() instanceof TpegNonJunctionPoint) {
			genererTPEGNonJunctionSecondary(parametresDatex2, (TpegNonJunctionPoint) tpegLocation.getTo());
		} else {
			LOGGER.warn("localisation non traitée : " + tpegLocation.getTo());
		}
	}

	@Override
	public void genererPointAlongLinearElement(Extension parametresDatex2, PointAlongLinearElement pointAlongLinearElement) {
		LOGGER.debug("<pointAlongLinearElement>");
		if (pointAlongLinearElement.getDistanceAlongLinearElement() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) pointAlongLinearElement.getDistanceAlongLinearElement();
			parametresDatex2.setValeur("prDistancePrimaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prPrimaire", fromReferent.getReferentIdentifier());
		}

		// Direction code: aligned 1, opposite 2, both 3. Any other value, including null, gives 0,
		// since equals on an enum constant returns false for null.
		if (LinearReferencingDirectionEnum.aligned.equals(pointAlongLinearElement.getDirectionRelativeAtPoint())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(1));
		} else if (LinearReferencingDirectionEnum.opposite.equals(pointAlongLinearElement.getDirectionRelativeAtPoint())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(2));
		} else if (LinearReferencingDirectionEnum.both.equals(pointAlongLinearElement.getDirectionRelativeAtPoint())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(3));
		} else {
			parametresDatex2.setValeur("prDirection", String.valueOf(0));
		}
		parametresDatex2.setValeur("departementPrimaire", recupererMultiLang(pointAlongLinearElement.getAdministrativeAreaOfPoint(), new Language("fr")));
		if (pointAlongLinearElement.getLinearElement() instanceof LinearElementByPoints) {
			// genererLinearElementByPoints writes prPrimaire from the element's start point,
			// replacing the referent identifier stored just above.
			genererLinearElementByPoints(parametresDatex2, (LinearElementByPoints) pointAlongLinearElement.getLinearElement());
		}
		LOGGER.debug("</pointAlongLinearElement>");

	}

	@Override
	public void genererLinearElement(Extension parametresDatex2, LinearElement linearElement) {
		LOGGER.debug("<linearElement>");
		parametresDatex2.setValeur("RoutePrimaire", linearElement.getRoadNumber());
		// One linear element carries a single road number, so it is copied to both the primary and
		// the secondary road.
		parametresDatex2.setValeur("RouteSecondaire", linearElement.getRoadNumber());
		LOGGER.debug("</linearElement>");
	}

	@Override
	public void genererLinearElementByPoints(Extension parametresDatex2, LinearElementByPoints linearElement) {
		LOGGER.debug("<linearElement>");
		parametresDatex2.setValeur("RoutePrimaire", linearElement.getRoadNumber());
		parametresDatex2.setValeur("RouteSecondaire", linearElement.getRoadNumber());
		parametresDatex2.setValeur("prPrimaire", linearElement.getStartPointOfLinearElement().getReferentIdentifier());
		parametresDatex2.setValeur("prSecondaire", linearElement.getEndPointOfLinearElement().getReferentIdentifier());
		LOGGER.debug("</linearElement>");
	}

	@Override
	public void genererLinearWithinLinearElement(Extension parametresDatex2, LinearWithinLinearElement linearWithinLinearElement) throws Exception {
		LOGGER.debug("<linearWithinLinearElement>");

		// A from-point measured from the element start stores raw distances for both ends and sets
		// no pr identifiers; the referent branch below also stores the referent identifiers.
		if (linearWithinLinearElement.getFromPoint() instanceof DistanceFromLinearElementStart) {
			DistanceFromLinearElementStart fromPoint = (DistanceFromLinearElementStart) linearWithinLinearElement.getFromPoint();
			parametresDatex2.setValeur("prDistancePrimaire", fromPoint.getDistanceAlong());

			DistanceFromLinearElementStart toPoint = (DistanceFromLinearElementStart) linearWithinLinearElement.getToPoint();
			parametresDatex2.setValeur("prDistanceSecondaire", toPoint.getDistanceAlong());
		} else if (linearWithinLinearElement.getFromPoint() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getFromPoint();
			parametresDatex2.setValeur("prDistancePrimaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prPrimaire", fromReferent.getReferentIdentifier());

			if (linearWithinLinearElement.getToPoint() != null) {
				distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getToPoint();
				parametresDatex2.setValeur("prDistanceSecondaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
				fromReferent = distanceAlongLinearElement.getFromReferent();
				parametresDatex2.setValeur("prSecondaire", fromReferent.getReferentIdentifier());

			}

		}
		// Same direction code as for a point: aligned 1, opposite 2, both 3, anything else or null
		// 0.
		if (LinearReferencingDirectionEnum.aligned.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(1));
		} else if (LinearReferencingDirectionEnum.opposite.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(2));
		} else if (LinearReferencingDirectionEnum.both.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(3));
		} else {
			parametresDatex2.setValeur("prDirection", String.valueOf(0));
		}
		if (linearWithinLinearElement.getLinearElement() instanceof LinearElementByPoints) {
			// The by-points element rewrites prPrimaire and prSecondaire from its start and end
			// points, replacing the referent identifiers set in the referent branch.
			genererLinearElementByPoints(parametresDatex2, (LinearElementByPoints) linearWithinLinearElement.getLinearElement());
		}
		LOGGER.debug("</linearWithinLinearElement>");
	}

	@Override
	public void genererLinearWithinLinearElementList(Extension parametresDatex2, LinearWithinLinearElement linearWithinLinearElement) throws Exception {

		LOGGER.debug("<linearWithinLinearElement>");
		// Each end is read on its own; an end that is not a referent distance leaves its
		// prDistance and pr keys untouched.
		if (linearWithinLinearElement.getFromPoint() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getFromPoint();
			parametresDatex2.setValeur("prDistancePrimaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prPrimaire", fromReferent.getReferentIdentifier());
		}
		if (linearWithinLinearElement.getToPoint() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getToPoint();
			parametresDatex2.setValeur("prDistanceSecondaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prSecondaire", fromReferent.getReferentIdentifier());
		}
		if (LinearReferencingDirectionEnum.aligned.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(1));
		} else if (LinearReferencingDirectionEnum.opposite.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(2));
		} else if (LinearReferencingDirectionEnum.both.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(3));
		} else {
			parametresDatex2.setValeur("prDirection", String.valueOf(0));
		}
		// Unlike genererLinearWithinLinearElement, this passes the linear element on whatever its
		// subtype, and only the road numbers are copied, so the pr values set above are kept.
		genererLinearElement(parametresDatex2, linearWithinLinearElement.getLinearElement());
		LOGGER.debug("</linearWithinLinearElement>");
	}

	@Override
	public void genererSupplementaryPositionDescription(Extension parametresDatex2, SupplementaryPositionalDescription suppPositionDesc) {
		if (suppPositionDesc != null) {
			LOGGER.debug("<supplementaryPositionalDescription>");
			AffectedCarriagewayAndLanes[] affectedCarriagewayAndLanes = suppPositionDesc.getAffectedCarriagewayAndLanes();
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			if (affectedCarriagewayAndLanes != null) {
				// Only the first carriageway entry is read; any further entries are ignored.
				AffectedCarriagewayAndLanes affectedCarriagewayAndLane = affectedCarriagewayAndLanes[0];
				if (affectedCarriagewayAndLane.getLane() != null) {
					// Lane values are joined with commas, e.g. lanes with values "a", "b", "c"
					// give "a,b,c".
					for (LaneEnum lane : affectedCarriagewayAndLane.getLane()) {
						if (first) {
							first = false;
						} else {
							sb.append(",");
						}
						sb.append(lane.getValue());
					}
					// The flag "1" is set whenever a lane array is present, even an empty one,
					// which stores an empty lane list.
					parametresDatex2.setValeur("supplementaryPositionalDescription", "1");
					parametresDatex2.setValeur("supplementaryPositionalDescriptionLanes", sb.toString());
				}
				// The carriageway is written whether or not lanes were given.
				parametresDatex2.setValeur("supplementaryPositionalDescriptionCarriage", affectedCarriagewayAndLane.getCarriageway());
			}
			LOGGER.debug("</supplementaryPositionalDescription>");
		}
	}

	@Override
	public TpegOtherPointDescriptor genererTPEGOtherPointDescriptor(TpegLoc03OtherPointDescriptorSubtypeEnum otherPointDescriptorSubtype, String tpegDescriptor) throws Exception {
		// Builds a descriptor with a single value tagged "fr"; both extension fields get new empty
		// instances.
		MultilingualStringValue multiVal = new MultilingualStringValue(tpegDescriptor);
		multiVal.setLang(new Language("fr"));
		MultilingualString descriptor = new MultilingualString(new MultilingualStringValue[] { multiVal });

		TpegOtherPointDescriptor otherPointDescriptor = new TpegOtherPointDescriptor();
		otherPointDescriptor.setTpegOtherPointDescriptorType(otherPointDescriptorSubtype);
		otherPointDescriptor.setDescriptor(descriptor);
		otherPointDescriptor.setTpegDescriptorExtension(new _ExtensionType());
		otherPointDescriptor.setTpegPointDescriptorExtension(new _ExtensionType());
		return otherPointDescriptor;
	}

	@Override
	public void genererAlertcMethod4PrimaryPointLocation(Extension parametresDatex2, AlertCMethod4PrimaryPointLocation alertCMethod4PrimaryPointLocation) throws Exception {
		AlertCLocation alertCLocation = alertCMethod4PrimaryPointLocation.getAlertCLocation();
		MultilingualString alertCLocationAlertCLocationName = alertCLocation.getAlertCLocationName();
		parametresDatex2.setValeur("alertcNomLocalisantDebut", recupererMultiLang(alertCLocationAlertCLocationName, new Language("fr")));
		parametresDatex2.setValeur("alertcLocalisantDebut", alertCLocation.getSpecificLocation().toString());
		// The offset is stored as its string form.
		parametresDatex2.setValeur("alertcDistanceLocalisantDebut", alertCMethod4PrimaryPointLocation.getOffsetDistance().getOffsetDistance().toString());
	}

	@Override
	public void genererAlertcMethod4SecondaryPointLocation(Extension parametresDatex2, AlertCMethod4SecondaryPointLocation alertCMethod4SecondaryPointLocation) throws Exception {
		AlertCLocation alertCLocation = alertCMethod4SecondaryPointLocation.getAlertCLocation();
		MultilingualString alertCLocationAlertCLocationName = alertCLocation.getAlertCLocationName();
		parametresDatex2.setValeur("alertcNomLocalisantSecondaire", recupererMultiLang(alertCLocationAlertCLocationName, new Language("fr")));
		parametresDatex2.setValeur("alertcLocalisantSecondaire", alertCLocation.getSpecificLocation().toString());
		parametresDatex2.setValeur("alertcDistanceLocalisantSecondaire", alertCMethod4SecondaryPointLocation.getOffsetDistance().getOffsetDistance().toString());
	}

	@Override
	public void genererAlertcMethod4Point(Extension parametresDatex2, AlertCMethod4Point alertCMethod4Point) throws Exception {
		parametresDatex2.setValeur("alertcCodePays", alertCMethod4Point.getAlertCLocationCountryCode());
		parametresDatex2.setValeur("alertcTableNumber", alertCMethod4Point.getAlertCLocationTableNumber());
		parametresDatex2.setValeur("alertcVersion", alertCMethod4Point.getAlertCLocationTableVersion());
		genererAlertcDirection(parametresDatex2, alertCMethod4Point.getAlertCDirection());
		// Only the primary location is written here; the secondary AlertC keys are not touched by
		// this method.
		genererAlertcMethod4PrimaryPointLocation(parametresDatex2, alertCMethod4Point.getAlertCMethod4PrimaryPointLocation());
	}

	@Override
	public void genererLocationCommune(Extension parametresDatex2, NetworkLocation location) throws Exception {
		LOGGER.debug("<groupOfLocations-commun>");
		if (location.getSupplementaryPositionalDescription() != null) {
			genererSupplementaryPositionDescription(parametresDatex2, location.getSupplementaryPositionalDescription());
		}
		if (location.getDestination() != null) {
			// Only area destinations are converted; any other destination type is logged and
			// skipped.
			if (location.getDestination() instanceof AreaDestination) {
				genererAreaLocation(parametresDatex2, (AreaDestination) location.getDestination());
			} else {
				LOGGER.warn("localisation non gérée : " + location.getDestination());
			}
		}
		LOGGER.debug("</groupOfLocations-commun>");
	}

	@Override
	public void genererLocation(Extension parametresDatex2, Point point) throws Exception {
		LOGGER.debug("<groupOfLocations>");
		// Marks the result as a point location before any sub-element is read.
		parametresDatex2.setValeur("typeLocalisation", "Point");
		// XYPrimaire is taken from the display location first; a TPEG simple point handled further
		// down writes XYPrimaire again from its own coordinates, so the TPEG value wins when both
		// are present.
		parametresDatex2.setValeur("XYPrimaire", getPointCoordinates(parametresDatex2, point.getLocationForDisplay()));
		if (point.getPointAlongLinearElement() != null) {
			genererPointAlongLinearElement(parametresDatex2, point.getPointAlongLinearElement());
		}

		if (point.getAlertCPoint() != null) {
			// Only AlertC method 4 points are converted; other AlertC types are logged.
			if (point.getAlertCPoint() instanceof AlertCMethod4Point) {
				genererAlertcMethod4Point(parametresDatex2, (AlertCMethod4Point) point.getAlertCPoint());
			} else {
				LOGGER.warn("Localisaiton non gérée : " + point.getAlertCPoint());
			}
		}
		if (point.getTpegPointLocation() != null) {
			if (point.getTpegPointLocation() instanceof TpegSimplePoint) {
				genererTPEGSimplePoint(parametresDatex2, (TpegSimplePoint) point.getTpegPointLocation());
			} else {
				LOGGER.warn("Localisaiton non gérée : " + point.getTpegPointLocation());
			}
		}
		// Runs last, so supplementary position and destination are written after every
		// point-specific value.
		genererLocationCommune(parametresDatex2, point);
		LOGGER.debug("</groupOfLocations>");
	}

}
