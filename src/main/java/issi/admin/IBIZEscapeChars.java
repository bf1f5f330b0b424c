package issi.admin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Esta clase escapa los caracteres especiales de un valor
 */
public class IBIZEscapeChars {

	/** Codifica un valor para la cadena de consulta de un URL (UTF-8)
	*@param value de tipo String
	*@return valor codificado, "" si es nulo
	*/
	public static String forURL(String value) {
		if(value == null) return "";
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
