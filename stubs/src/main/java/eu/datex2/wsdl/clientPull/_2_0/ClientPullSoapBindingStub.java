// Stand-in for the Axis 1.4 (WSDL2Java) binding stub of the DATEX II 2.2 clientPull WSDL: getDatex2Data asks
// the supplier for its d2LogicalModel by SOAP; getDatex2DataHttp reads the same model published as a plain
// XML document at the endpoint address (HTTP GET).
package eu.datex2.wsdl.clientPull._2_0;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Base64;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.message.MessageElement;
import org.apache.axis.soap.SOAPConstants;
import org.xml.sax.InputSource;

import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.Datex2Axis;

public class ClientPullSoapBindingStub extends org.apache.axis.client.Stub {
	private static final QName D2_LOGICAL_MODEL = new QName(Datex2Axis.NS, "d2LogicalModel");
	private static final OperationDesc GET_DATEX2_DATA = new OperationDesc();

	static {
		GET_DATEX2_DATA.setName("getDatex2Data");
		GET_DATEX2_DATA.setReturnType(new QName(Datex2Axis.NS, "D2LogicalModel"));
		GET_DATEX2_DATA.setReturnClass(D2LogicalModel.class);
		GET_DATEX2_DATA.setReturnQName(D2_LOGICAL_MODEL);
		GET_DATEX2_DATA.setStyle(Style.DOCUMENT);
		GET_DATEX2_DATA.setUse(Use.LITERAL);
	}

	/**
	 * Unlike the generated stub, the constructor registers no type mappings; instead, createCall
	 * passes each new call to Datex2Axis.enregistrer.
	 */
	public ClientPullSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
		super.service = service == null ? new org.apache.axis.client.Service() : service;
		((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * Unlike the generated stub, this copies neither the maintain-session flag nor properties set
	 * with _setProperty onto the call, so those settings never reach a request.
	 */
	protected Call createCall() throws RemoteException {
		try {
			Call call = super._createCall();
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
			call.setEncodingStyle(null);
			Datex2Axis.enregistrer(call);
			return call;
		} catch (Throwable t) {
			throw new AxisFault("Failure trying to get the Call object", t);
		}
	}

	public D2LogicalModel getDatex2Data() throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new org.apache.axis.NoEndPointException();
		}
		Call call = createCall();
		call.setOperation(GET_DATEX2_DATA);
		call.setUseSOAPAction(true);
		call.setSOAPActionURI("");
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName("", "getDatex2Data"));
		// Unlike the generated stub, nothing here calls setRequestHeaders, setAttachments or
		// extractAttachments, so SOAP headers and attachments set on the stub are neither sent nor
		// read back.
		Object reponse = call.invoke(new Object[0]);
		if (reponse instanceof RemoteException) {
			throw (RemoteException) reponse;
		}
		return (D2LogicalModel) org.apache.axis.utils.JavaUtils.convert(reponse, D2LogicalModel.class);
	}

	public D2LogicalModel getDatex2DataHttp() throws RemoteException {
		if (super.cachedEndpoint == null) {
			throw new org.apache.axis.NoEndPointException();
		}
		try {
			HttpURLConnection connexion = (HttpURLConnection) super.cachedEndpoint.openConnection();
			if (super.cachedTimeout != null) {
				connexion.setConnectTimeout(super.cachedTimeout);
				connexion.setReadTimeout(super.cachedTimeout);
			}
			if (super.cachedUsername != null) {
				String auth = super.cachedUsername + ":" + (super.cachedPassword == null ? "" : super.cachedPassword);
				connexion.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			}
			String xml;
			try (InputStream in = connexion.getInputStream()) {
				xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// Le document publié est remis dans une enveloppe SOAP pour être lu par les désérialiseurs Axis
			xml = xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
			if (!xml.contains("Envelope")) {
				xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + xml
						+ "</soapenv:Body></soapenv:Envelope>";
			}
			DeserializationContext contexte = new DeserializationContext(new InputSource(new StringReader(xml)), createCall().getMessageContext(),
					"response");
			contexte.parse();
			MessageElement element = (MessageElement) contexte.getEnvelope().getBodyElements().get(0);
			return (D2LogicalModel) element.getObjectValue(D2LogicalModel.class);
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw AxisFault.makeFault(e);
		}
	}
}
