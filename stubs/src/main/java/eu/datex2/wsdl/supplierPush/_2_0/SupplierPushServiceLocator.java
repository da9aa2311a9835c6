// Stand-in for the Axis 1.4 (WSDL2Java) service locator of the DATEX II 2.2 supplierPush WSDL: it hands out
// the binding stub for the endpoint address (settable) and port name.
package eu.datex2.wsdl.supplierPush._2_0;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;

public class SupplierPushServiceLocator extends org.apache.axis.client.Service {
	private static final long serialVersionUID = 1L;

	private String supplierPushSoapEndPoint_address = "http://localhost/supplierPushSoapEndPoint";
	private String supplierPushSoapEndPointWSDDServiceName = "supplierPushSoapEndPoint";

	public SupplierPushServiceLocator() {
	}

	public SupplierPushServiceLocator(EngineConfiguration config) {
		super(config);
	}

	public String getsupplierPushSoapEndPointAddress() {
		return supplierPushSoapEndPoint_address;
	}

	public void setsupplierPushSoapEndPointEndpointAddress(String address) {
		supplierPushSoapEndPoint_address = address;
	}

	public void setsupplierPushSoapEndPointWSDDServiceName(String name) {
		supplierPushSoapEndPointWSDDServiceName = name;
	}

	public SupplierPushSoapBindingStub getsupplierPushSoapEndPoint() throws ServiceException {
		try {
			return getsupplierPushSoapEndPoint(new URL(supplierPushSoapEndPoint_address));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * The generated locator's version of this method returns null when the stub constructor throws
	 * an AxisFault; this one has no such path.
	 */
	public SupplierPushSoapBindingStub getsupplierPushSoapEndPoint(URL portAddress) throws ServiceException {
		SupplierPushSoapBindingStub stub = new SupplierPushSoapBindingStub(portAddress, this);
		stub.setPortName(supplierPushSoapEndPointWSDDServiceName);
		return stub;
	}
}
