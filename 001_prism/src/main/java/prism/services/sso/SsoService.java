/*
 * Answers a GET with the authenticated remote user name, minus the part before its first
 * backslash, as plain text.
 */
package prism.services.sso;

import com.normetec.prismcentral.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class SsoService
 */
public class SsoService extends HttpServlet
{
  private static final long serialVersionUID = 1L;
    
  public SsoService()
  {
    super();
  }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    Log.debug("SsoService : new identification request : " + req.getRemoteUser());
    resp.setContentType("text/plain");
    // The regex matches one backslash, so A\B\C gives B. A name without a backslash fails at index
    // 1, and a null remote user fails on split. The body is encoded in the platform default
    // charset, and the length is that byte count.
    String userPart = req.getRemoteUser().split("\\\\")[1];
    byte[] bytes = userPart.getBytes();
    resp.setContentLength(bytes.length);
    resp.getOutputStream().write(bytes);
    resp.getOutputStream().close();
	}

}
