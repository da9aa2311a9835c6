/*
 * Common view that Nature implements: image, label, code, codeMM and a unique id, for which Nature
 * returns its code.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;

public interface NatureOuRaccourci extends Serializable {

    public byte[] getImage();

    public void setImage(byte[] image);

    public String getLabel();

    public void setLabel(String label);
    
    public int getCodeMM();
    
    public String getUniqueId();

    public String getCode();

}
