package issi.applet;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;

import issi.admin.ConsoleOutput;
import issi.admin.IBIZEscapeChars;

import java.awt.Image;

/** Esta clase define el procesador del lector de huella digital
*/
public class DPFPCommon extends JAppletCommon{

	/** Observador para saber si el lector inicó  */
	private boolean capturerStarted = false;
	/** Objeto de lector de huella digital */
	protected DPFPCapture capturer = null;
	/** Objeto clase de enrrolamiento de huella digital */
	protected DPFPEnrollment enroller = null;
	/** Características de la enrrolamiento */
	protected DPFPFeatureSet enrollerFeatures;
	/** Características para la verificación */
	protected DPFPFeatureSet verifierFeatures;
	/** Plantilla de la huella digital */
	protected DPFPTemplate template;
	/** Nombre de la propiedad de plantilla */
	private static final String TEMPLATE_PROPERTY = "template";
	/** Método javascript que se llama cuando se adquieren los datos */
	protected String onDataAcquired = null;
	/** Método javascript que se llama cuando el dedo está en el lector */
	protected String onFingerTouched = null;
	/** Método javascript que se llama cuando se quita el dedo del lector */
	protected String onFingerGone = null;
	/** Método javascript que se llama cuando se captura la imagen */
	protected String onImageAcquired = null;
	/** Método javascript que se llama cuando el lector está conectado */
	protected String onReaderConnected = null;
	/** Método javascript que se llama cuando el lector no está conectado */
	protected String onReaderDisconnected = null;
	/** Método javascript que se llama cuando falla el inicio de la captura */
	protected String onStartCapturer = null;
	/** Método javascript que se llama cuando falla el paro de la captura */
	protected String onStopCapturer = null;
	/** Tipo de huella digital */
	protected String type = null;
	/** Dueño de la huella digital */
	protected String owner = null;
	/** Si se va a compara la huella */
	protected String ckSample = null;
	/** Se va a buscar una huella o se va a comparar */
	protected String method = null;
	/** Llave del usuario en el login */
	private String key;
	/** Token del usuario en el login */
	private String token;
	/** Referencia */
	private String refer;


	/** Regresa la planilla de la huella digital
	*@return plantilla de tipo DPFPTemplate
	*/
	protected DPFPTemplate getTemplate(){
		ConsoleOutput.trace(".");
		return template;
	}

	/** Coloca el valor de la huella digital a captura
	*@param plantilla de tipo DPFPTemplate
	*/
	protected void setTemplate(DPFPTemplate template){
		ConsoleOutput.trace(".");
		DPFPTemplate old = this.template;
		this.template = template;
		firePropertyChange(TEMPLATE_PROPERTY, old, template);
	}

	/** Carga los parámetros del áplicación*/
	public void loadDPFPParams(){

		ConsoleOutput.trace(".");
		ConsoleOutput.debug(". : : DPFP APPLET PARAMS : : .");
		onDataAcquired = getParameter("onDataAcquired");
		ConsoleOutput.debug("onDataAcquired = " + onDataAcquired);
		onFingerGone = getParameter("onFingerGone");
		ConsoleOutput.debug("onFingerGone = " + onFingerGone);
		onFingerTouched = getParameter("onFingerTouched");
		ConsoleOutput.debug("onFingerTouched = " + onFingerTouched);
		onImageAcquired = getParameter("onImageAcquired");
		ConsoleOutput.debug("onImageAcquired = " + onImageAcquired);
		onReaderConnected = getParameter("onReaderConnected");
		ConsoleOutput.debug("onReaderConnected = " + onReaderConnected);
		onReaderDisconnected = getParameter("onReaderDisconnected");
		ConsoleOutput.debug("onReaderDisconnected = " + onReaderDisconnected);
		onStartCapturer = getParameter("onStartCapturer");
		ConsoleOutput.debug("onStartCapturer = " + onStartCapturer);
		onStopCapturer = getParameter("onStopCapturer");
		ConsoleOutput.debug("onStopCapturer = " + onStopCapturer);
		type = getParameter("type");
		ConsoleOutput.debug("type = " + type);
		owner = getParameter("owner");
		ConsoleOutput.debug("owner = " + owner);
		ckSample = getParameter("ckSample");
		ConsoleOutput.debug("ckSample = " + ckSample);
		method = getParameter("method");
		if(method == null || !method.equalsIgnoreCase("list")) method = "match";
		ConsoleOutput.debug("method = " + method);
	}

	/** Extrae las caracgterísticas de la huella digital
	*@param sample de tipo DPFPSample
	*@param purpose  de tipo DPFPDataPurpose
	*@return features de tipo DPFPFeatureSet
	*/
	public DPFPFeatureSet extractFeatures(DPFPSample sample, DPFPDataPurpose purpose) {

		ConsoleOutput.trace(".");
		try {
			DPFPFeatureExtraction extractor = DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction();
			return extractor.createFeatureSet(sample, purpose);
		}catch (DPFPImageQualityException ex) {
			ConsoleOutput.error("Unable to extract features from sample!", ex);
			return null;
		}
	}

	/** Verifica si las características de a muestra es igual a la que se está capturando
	*@param features de tipo DPFPFeatureSet
	*@param capture_buff de tipo Byte[]
	*@return boolean
	*/
	public boolean featuresMatchCapture(DPFPFeatureSet features, byte[] capture_buff) {

		ConsoleOutput.trace(".");
		return featuresMatchCapture(features, DPFPGlobal.getTemplateFactory().createTemplate(capture_buff));
	}

	/** Verifica si las características de a muestra es igual a la que se está capturando
	*@param features de tipo DPFPFeatureSet
	*@param template de tipo DPFPTemplate
	*@return boolean
	*/
	public boolean featuresMatchCapture(DPFPFeatureSet features, DPFPTemplate template) {

		ConsoleOutput.trace(".");
		return DPFPGlobal.getVerificationFactory().createVerification().verify(features, template).isVerified();
	}

	/** Crea la imagen
	*@param sample de tipo DPFPSample
	*@return image de tipo Image
	*/
	public Image createImage(DPFPSample sample) {

		ConsoleOutput.trace(".");
		return DPFPGlobal.getSampleConversionFactory().createImage(sample);
	}

	/** Regresa true se el capturador está en captura
	 *@return boolean
	*/
	protected boolean isCapturerStarted() {
		return capturerStarted;
	}

	/** Comienza la captura de datos */
	protected void startCapturer() {

		ConsoleOutput.trace(".");
		try{
			// Empieza a capturar si no está en captura
			if(!capturer.isStarted()){
				// Empieza la captura
				capturer.startCapture();
                                capturerStarted = true;
			}
		}catch(Exception e){
			ConsoleOutput.error("Unable to start capturer!", e);
                        try {
                                if(onStartCapturer != null) {
                                        fireEvent(onStartCapturer);
                                }
                        }catch(Exception ex) {
                                ConsoleOutput.error("Unable to fire event: " + onStartCapturer, ex);
                        }
		}
	}

	/** Para la captura de datos */
	protected void stopCapturer() {

		ConsoleOutput.trace(".");
		try{
			// Para de capturar si está en captura
			if(capturerStarted){
                                // Para de capturar
				capturer.stopCapture();
                                capturerStarted = false;
			}
		} catch (Exception e) {
			ConsoleOutput.error("Unable to stop capturer!", e);
                        try {
                                if(onStopCapturer != null) {
                                        fireEvent(onStopCapturer);
                                }
                        }catch(Exception ex) {
                                ConsoleOutput.error("Unable to fire event: " + onStopCapturer, ex);
                        }
		}
	}

	/** Define la llave del usuario
	*@param key de tipo String
	*/
	protected void setKey(String key) {

		ConsoleOutput.trace(key);
		this.key = key;
	}

	/** Regresa la llave del usuario
	*@return key de tipo String
	*/
	public String getKey() {

		ConsoleOutput.trace(key);
		return key;
	}

	/** Define el token del usuario
	*@param token de tipo String
	*/
	protected void setToken(String token) {

		ConsoleOutput.trace(".");
		this.token = token;
	}

	/** Regresa el token del usuario
	*@return token de tipo String
	*/
	public String getToken() {

		ConsoleOutput.trace(".");
		return token;
	}

	/** Regresa la llave para el URL
	*@return key para el URL
	*/
	public String getUrlKey() {

		ConsoleOutput.trace(IBIZEscapeChars.forURL(key));
		return IBIZEscapeChars.forURL(key);
	}

	/** Regresa el token del usuario para el URL
	*@return token de tipo String
	*/
	public String getUrlToken() {

		ConsoleOutput.trace(".");
		return IBIZEscapeChars.forURL(token);
	}

	/** Define la referencia 
	*@param refer de tipo String
	*/
	public void setRefer(String refer) {

		ConsoleOutput.trace(refer);
		this.refer = refer;
	}

	/** Regresa la referencia
	*@return refer de tipo String
	*/
	public String getRefer() {

		ConsoleOutput.trace(refer);
		return refer;
	}

	/** Regresa la referencia de una URL
	*@return refer de tipo String
	*/
	public String getUrlRefer() {

		ConsoleOutput.trace(IBIZEscapeChars.forURL(refer));
		return IBIZEscapeChars.forURL(refer);
	}
}
