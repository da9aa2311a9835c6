// Stand-in for VehicleCharacteristics, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

/**
 * Holds load type, vehicle types, gross weights and an extension as plain fields. Unlike the
 * Axis-generated bean, it defines no equals or hashCode, so equal contents still compare unequal.
 * It also lacks the all-field constructor and getSerializer/getDeserializer.
 */
public class VehicleCharacteristics implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private LoadTypeEnum loadType;
	private VehicleTypeEnum[] vehicleType;
	private GrossWeightCharacteristic[] grossWeightCharacteristic;
	private _VehicleCharacteristicsExtensionType vehicleCharacteristicsExtension;

	public LoadTypeEnum getLoadType() {
		return loadType;
	}

	public void setLoadType(LoadTypeEnum loadType) {
		this.loadType = loadType;
	}

	public VehicleTypeEnum[] getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(VehicleTypeEnum[] vehicleType) {
		this.vehicleType = vehicleType;
	}

	public VehicleTypeEnum getVehicleType(int i) {
		return this.vehicleType[i];
	}

	public void setVehicleType(int i, VehicleTypeEnum valeur) {
		this.vehicleType[i] = valeur;
	}

	public GrossWeightCharacteristic[] getGrossWeightCharacteristic() {
		return grossWeightCharacteristic;
	}

	public void setGrossWeightCharacteristic(GrossWeightCharacteristic[] grossWeightCharacteristic) {
		this.grossWeightCharacteristic = grossWeightCharacteristic;
	}

	public GrossWeightCharacteristic getGrossWeightCharacteristic(int i) {
		return this.grossWeightCharacteristic[i];
	}

	public void setGrossWeightCharacteristic(int i, GrossWeightCharacteristic valeur) {
		this.grossWeightCharacteristic[i] = valeur;
	}

	public _VehicleCharacteristicsExtensionType getVehicleCharacteristicsExtension() {
		return vehicleCharacteristicsExtension;
	}

	public void setVehicleCharacteristicsExtension(_VehicleCharacteristicsExtensionType vehicleCharacteristicsExtension) {
		this.vehicleCharacteristicsExtension = vehicleCharacteristicsExtension;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(VehicleCharacteristics.class, "loadType:LoadTypeEnum", "vehicleType:VehicleTypeEnum[]", "grossWeightCharacteristic:GrossWeightCharacteristic[]", "vehicleCharacteristicsExtension:_VehicleCharacteristicsExtensionType");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
