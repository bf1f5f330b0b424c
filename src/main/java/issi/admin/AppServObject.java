package issi.admin;

import java.io.Serializable;

/** Esta clase define el objeto de solicitud y respuesta que se intercambia con el servlet
 */
public class AppServObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Código de la solicitud */
	private String name;
	/** Valor de la solicitud o de la respuesta */
	private Object value;
	/** ID de la sesión */
	private String sessionId;

	/** Crea el objeto
	*@param name de tipo String
	*@param value de tipo Object
	*/
	public AppServObject(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/** Regresa el código de la solicitud
	*@return name de tipo String
	*/
	public String getName() {
		return name;
	}

	/** Regresa el valor
	*@return value de tipo Object
	*/
	public Object getValue() {
		return value;
	}

	/** Define la sesión
	*@param sessionId de tipo String
	*/
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** Regresa la sesión
	*@return sessionId de tipo String
	*/
	public String getSessionId() {
		return sessionId;
	}

	public String toString() {
		return "AppServObject[name=" + name + ", value=" + value + ", sessionId=" + sessionId + "]";
	}
}
