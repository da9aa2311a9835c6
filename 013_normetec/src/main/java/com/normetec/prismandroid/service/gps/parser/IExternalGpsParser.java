package com.normetec.prismandroid.service.gps.parser;

import com.normetec.prismandroid.model.Position;

/**
 * The NmeaParser implementation can return null instead of a Position.
 */
public interface IExternalGpsParser {
/**
 * 
 * @param data
 *            (non-nulle)
 * @return La lecture du GPS sous la forme d'un Objet Position.
 */
public Position parse(String data);
}
