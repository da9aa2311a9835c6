package braleVo;

/**
 * Localisation ALERT-C d'un évènement : points primaire et secondaire de la table ALERT-C, leurs
 * décalages en mètres et le sens ("positive", "negative" ou autre pour les deux sens).
 */
public class InfosAlertC {

	private String primaryLocation;
	private long primaryOffset;
	private String secondaryLocation;
	private long secondaryOffset;
	private String direction;

	public String getPrimaryLocation() {
		return primaryLocation;
	}

	public void setPrimaryLocation(String primaryLocation) {
		this.primaryLocation = primaryLocation;
	}

	public long getPrimaryOffset() {
		return primaryOffset;
	}

	public void setPrimaryOffset(long primaryOffset) {
		this.primaryOffset = primaryOffset;
	}

	public String getSecondaryLocation() {
		return secondaryLocation;
	}

	public void setSecondaryLocation(String secondaryLocation) {
		this.secondaryLocation = secondaryLocation;
	}

	public long getSecondaryOffset() {
		return secondaryOffset;
	}

	public void setSecondaryOffset(long secondaryOffset) {
		this.secondaryOffset = secondaryOffset;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
