/*
 * Declares storing and reading photo bytes by a String key, plus an existence check by name.
 */
package com.normetec.prismcentral.DAO;

public interface IPhotoDAO {

    byte[] getPhoto(String numVH);

    void sauvegarderPhoto(String numVH, byte[] bytes);

    boolean isPhotoExist(String name);
}
