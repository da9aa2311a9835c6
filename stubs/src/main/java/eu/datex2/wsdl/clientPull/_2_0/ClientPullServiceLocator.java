// Stand-in for the Axis 1.4 (WSDL2Java) service locator of the DATEX II 2.2 clientPull WSDL: it hands out the
// binding stub for the endpoint address and port name that the caller sets.
package eu.datex2.wsdl.clientPull._2_0;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

public class ClientPullServiceLocator extends org.apache.axis.client.Service {
	private static final long serialVersionUID = 1L;

	private String clientPullSoapEndPoint_address = "http://localhost/clientPullSoapEndPoint";
	private String clientPullSoapEndPointWSDDServiceName = "clientPullSoapEndPoint";

	public void setclientPullSoapEndPointEndpointAddress(String address) {
		clientPullSoapEndPoint_address = address;
	}

	public void setclientPullSoapEndPointWSDDServiceName(String name) {
		clientPullSoapEndPointWSDDServiceName = name;
	}

	public ClientPullSoapBindingStub getclientPullSoapEndPoint() throws ServiceException {
		try {
			ClientPullSoapBindingStub stub = new ClientPullSoapBindingStub(new URL(clientPullSoapEndPoint_address), this);
			stub.setPortName(clientPullSoapEndPointWSDDServiceName);
			return stub;
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
