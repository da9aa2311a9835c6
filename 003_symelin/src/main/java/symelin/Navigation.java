/*
 * A mutable map view state (origin x, y and zoom) with value semantics. clone builds a new object
 * from the three fields, and equals and hashCode compare those same fields.
 */
package symelin;

/**
 * Position de navigation sur la carte : origine (x, y) et zoom.
 */
public class Navigation implements Cloneable {

	private double x;
	private double y;
	private double zoom;

	public Navigation(double x, double y, double zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	@Override
	public Navigation clone() {
		return new Navigation(x, y, zoom);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Navigation))
			return false;
		Navigation n = (Navigation) o;
		// Fields are compared with ==, so two values that differ only by rounding are not equal.
		return n.x == x && n.y == y && n.zoom == zoom;
	}

	@Override
	public int hashCode() {
		// XOR of the three field hashes keeps equal objects hashing alike; swapping x and y gives
		// the same hash.
		return Double.hashCode(x) ^ Double.hashCode(y) ^ Double.hashCode(zoom);
	}
}
