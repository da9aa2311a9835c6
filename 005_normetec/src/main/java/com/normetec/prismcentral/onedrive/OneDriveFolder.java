/*
 * Jackson target for one Graph children response: the context URL and the listed items, each read
 * as a Value.
 */
package com.normetec.prismcentral.onedrive;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class OneDriveFolder {

	@JsonProperty("@odata.context")
    public String odataContext;
    public ArrayList<Value> value;
    @Override
    public String toString() {
        return "OneDriveFolder [odataContext=" + odataContext + ", value=" + value + "]";
    }
   
}
