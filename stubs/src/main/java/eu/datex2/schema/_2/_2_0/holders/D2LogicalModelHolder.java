// Stand-in for the Axis 1.4 (WSDL2Java) holder of the DATEX II 2.2 d2LogicalModel in/out parameter.
package eu.datex2.schema._2._2_0.holders;

import eu.datex2.schema._2._2_0.D2LogicalModel;

public final class D2LogicalModelHolder implements javax.xml.rpc.holders.Holder {
	public D2LogicalModel value;

	public D2LogicalModelHolder() {
	}

	public D2LogicalModelHolder(D2LogicalModel value) {
		this.value = value;
	}
}
