/*
 * Callback through which an external GPS source delivers a Position.
 */
package com.normetec.prismandroid.service.gps;

import com.normetec.prismandroid.model.Position;

public interface ExternalGpsListener {
public void onLocationReceived(Position pos);
}
