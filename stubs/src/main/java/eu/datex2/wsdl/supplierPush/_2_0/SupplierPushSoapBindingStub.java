// Stand-in for the Axis 1.4 (WSDL2Java) binding stub of the DATEX II 2.2 supplierPush WSDL: putDatex2Data sends
// the d2LogicalModel document (literal) by SOAP and reads back the answer model; getMessageContext gives a
// message context that knows every DATEX II type, to read a model out of XML.
package eu.datex2.wsdl.supplierPush._2_0;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.soap.SOAPConstants;

import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.Datex2Axis;
import eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder;

public class SupplierPushSoapBindingStub extends org.apache.axis.client.Stub {
	static final QName D2_LOGICAL_MODEL = new QName(Datex2Axis.NS, "d2LogicalModel");
	private static final OperationDesc PUT_DATEX2_DATA = new OperationDesc();

	static {
		PUT_DATEX2_DATA.setName("putDatex2Data");
		PUT_DATEX2_DATA.addParameter(new ParameterDesc(D2_LOGICAL_MODEL, ParameterDesc.INOUT, new QName(Datex2Axis.NS, "D2LogicalModel"),
				D2LogicalModel.class, false, false));
		PUT_DATEX2_DATA.setReturnType(XMLType.AXIS_VOID);
		PUT_DATEX2_DATA.setStyle(Style.DOCUMENT);
		PUT_DATEX2_DATA.setUse(Use.LITERAL);
	}

	public SupplierPushSoapBindingStub() throws AxisFault {
		this(null, null);
	}

	/**
	 * Unlike the generated stub, the constructor registers no type mappings; instead, createCall
	 * passes each new call to Datex2Axis.enregistrer.
	 */
	public SupplierPushSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
		super.service = service == null ? new org.apache.axis.client.Service() : service;
		((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
		super.cachedEndpoint = endpointURL;
	}

	protected Call createCall() throws RemoteException {
		try {
			Call call = super._createCall();
			if (super.maintainSessionSet) {
				call.setMaintainSession(super.maintainSession);
			}
			if (super.cachedUsername != null) {
				call.setUsername(super.cachedUsername);
			}
			if (super.cachedPassword != null) {
				call.setPassword(super.cachedPassword);
			}
			if (super.cachedEndpoint != null) {
				call.setTargetEndpointAddress(super.cachedEndpoint);
			}
			if (super.cachedTimeout != null) {
				call.setTimeout(super.cachedTimeout);
			}
			if (super.cachedPortName != null) {
				call.setPortName(super.cachedPortName);
			}
			for (Object key : super.cachedProperties.keySet()) {
				call.setProperty((String) key, super.cachedProperties.get(key));
			}
			call.setEncodingStyle(null);
			Datex2Axis.enregistrer(call);
			return call;
		} catch (Throwable t) {
			throw new AxisFault("Failure trying to get the Call object", t);
		}
	}

	/** Message context of a new call, whose type mapping knows every DATEX II type. */
	public MessageContext getMessageContext() throws RemoteException {
		return createCall().getMessageContext();
	}

	public void putDatex2Data(D2LogicalModelHolder d2LogicalModel) throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new org.apache.axis.NoEndPointException();
		}
		Call call = createCall();
		call.setOperation(PUT_DATEX2_DATA);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI("");
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", "putDatex2Data"));
		setRequestHeaders(call);
		setAttachments(call);
		Object reponse = call.invoke(new Object[] { d2LogicalModel.value });
		if (reponse instanceof RemoteException) {
			throw (RemoteException) reponse;
		}
		extractAttachments(call);
		Object sortie = call.getOutputParams().get(D2_LOGICAL_MODEL);
		d2LogicalModel.value = (D2LogicalModel) org.apache.axis.utils.JavaUtils.convert(sortie, D2LogicalModel.class);
	}
}
