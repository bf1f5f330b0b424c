package issi.applet;

import issi.admin.AppServObject;
import issi.admin.ConsoleOutput;
import issi.admin.IBIZEscapeChars;

import java.awt.Image;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;

/** Esta clase define el applet con parámetros estandar comunes en todos los applets
 */
public class JAppletCommon extends JApplet{

	/** Método que se va llamar si se lanza una excepción javascript */
	protected String onError = null;
	/** Servlet para poder accesar al cliente */
	protected String communicator = null;
	/** ID de la sesión */
	protected String sessionId= null;
	/** ID del usuario de la sesión */
	protected String suser= null;
	/** IP del usuario de la sesión */
	protected String sip= null;
	/** WAT de la sesión */
	protected String wat= null;
	/** Tabla de símbolos de la sesión */
	protected Hashtable<String,String> htSession = new Hashtable<String,String>();
	/** Diferencia de entre servidor y cliente */
	protected Long timeDiff = new Long(0);

	/** Carga los parametrosa de un applet y define el nibel de debug*/
	public void loadAppParams() {

		try {
			if( getParameter("dLvl") != null){
				// Define el nivel de debug
				ConsoleOutput.setLevel(Integer.parseInt(getParameter("dLvl")));
			}
		}catch(Exception ex){
			ConsoleOutput.warn("Unable to set debug level!", ex);
		}

		ConsoleOutput.trace(".");
		ConsoleOutput.debug(". : : COMMON APPLET PARAMS : : .");

		// Cargo los valor globales
		onError = getParameter("onError");
		ConsoleOutput.debug("onError = " + onError);
		communicator = getParameter("communicator");
		ConsoleOutput.debug("communicator = " + communicator);
		sessionId = getParameter("sessionId");
		ConsoleOutput.debug("sessionId = " + sessionId);
		suser = getParameter("suser");
		ConsoleOutput.debug("suser = " + suser);
		sip = getParameter("sip");
		ConsoleOutput.debug("sip = " + sip);
		wat = getParameter("wat");
		ConsoleOutput.debug("wat = " + wat);
	}

	/** Determina la diferencia de tiempo entre servidor y cliente consultando al servlet */
	public void loadServParams() {

		ConsoleOutput.trace(".");
		ConsoleOutput.debug(". : : SERVLET PARAMS : : .");

		// Determina la diferencia de tiempo de entre servidor y cliente
		try{
			// Determino la diferencia de tiempo de entre servidor y cliente
			timeDiff = (Long) this.getAppServValue("time_diff", new Date()).getValue();
		}catch(Exception ex){
			ConsoleOutput.debug("Unable to get time difference between server and client!");
		}
		ConsoleOutput.debug("time.diff.server-client = " + timeDiff);
	}


	/** Propiedad para obtener datos del servidor
	*@param paramName de tipo String
	*@return AppServObject
	*/
	public AppServObject getAppServValue(String paramName) {
		return getAppServValue(paramName, null);
	}

	/** Propiedad para obtener datos del servidor
	*@param paramName de tipo String
	*@param paramValue de tipo Object
	*@return AppServObject
	*/
	public AppServObject getAppServValue(String paramName, Object paramValue) {

		ConsoleOutput.trace(".");

		// Declarations
		ObjectInputStream in = null;
		ObjectOutputStream out = null;

		try {
			ConsoleOutput.debug("> Servlet = " + communicator);
			// Origino la conexión
			URL url = new URL(communicator + "?suser=" + IBIZEscapeChars.forURL(suser)+ "&sip=" + IBIZEscapeChars.forURL(sip)+"&wat=" + IBIZEscapeChars.forURL(wat) + "&tdiff=" + timeDiff );
			URLConnection uc = url.openConnection();

			// Creo mi objeto de solicitud al servlet
			AppServObject aso = new AppServObject(paramName, paramValue);
			// Asigna la sesión
			aso.setSessionId(sessionId);

			// Configuro mis propiedades
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setUseCaches(false);
			uc.setRequestProperty("Content-Type", "application/octet-stream");
			uc.setRequestProperty("Cookie", "jsessionid=" + sessionId);

			// Path de request acces
			out = new ObjectOutputStream(uc.getOutputStream());
			// Envía información al esrvlet
			out.writeObject(aso);
			out.flush();
			out.close();
			ConsoleOutput.debug("REQUEST OBJECT = " + aso);

			// Limpio mi variable aso
			aso = null;
			// Path de response access
			ArrayList alresp = new ArrayList();
			try{
				in = new ObjectInputStream(uc.getInputStream());
				ConsoleOutput.info("ObjectInputStream = " + in.available());
				// Lee la información del servlet del SessionServer
				alresp = (ArrayList) in.readObject();
				// En mi objeto aso setteo mi arraylist de resultados
				aso = (AppServObject) alresp.get(0);
				ConsoleOutput.debug("RESPONSE OBJECT = " + aso);
				ConsoleOutput.info("obj = " + aso.getValue() + " objsession = " + aso.getSessionId());
				ConsoleOutput.info("AppServObject = " + aso);
			}catch(Exception ex){
				ConsoleOutput.error("EOF Error Ignored!", ex);
			}
			if(in != null) in.close();

			return aso;
		} catch (Exception e) {
			ConsoleOutput.error("Error while retrieving ["+ paramName+"] in URL [" + communicator + "]", e);
			return null;
		}
	}

	/** Dibuja la imagen
	*@param label de tipo JLabel
	*@param image de tipo image
	*/
	public void drawLabelImage(JLabel label, Image image) {

		ConsoleOutput.trace(".");
		label.setIcon(new ImageIcon(image.getScaledInstance(label .getWidth(), label.getHeight(), Image.SCALE_DEFAULT)));
		repaint();
	}

	/** Dispara un evento
	*@param script de tipo String
	*/
	protected void fireEvent(String script) throws Exception {

		ConsoleOutput.trace(script);
		if(script != null) {
			this.getAppletContext().showDocument(new URL("javascript:"+script+"()"));
		}
	}
	
	/** Define el wat
	 *@param wat de tipo String
	 */
	public void setWat(String wat){

		ConsoleOutput.trace(wat);
		this.wat = wat;
	}
	
	/** Regresa el WAT
	 *@return wat de tipo String
	 */
	public String getWat(){

		ConsoleOutput.trace(wat);
		return wat;
	}
}
