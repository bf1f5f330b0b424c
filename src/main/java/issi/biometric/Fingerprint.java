package issi.biometric;

import java.io.Serializable;

/** Esta clase define el registro de huella digital que se envía al servidor y se recibe de él
 */
public class Fingerprint implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ID de la sesión */
	private String sessionId;
	/** Dueño de la huella digital */
	private String ownerId;
	/** Tipo de huella digital */
	private String captureType;
	/** Muestra o plantilla serializada */
	private byte[] capture;
	/** Usuario que capturó la huella */
	private String captureBy;
	/** Dato extra 1 (referencia) */
	private String xtra1;
	/** Dato extra 2 (origen) */
	private String xtra2;
	/** Dato extra 10 (token de trabajo) */
	private String xtra10;

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getCaptureType() {
		return captureType;
	}

	public void setCaptureType(String captureType) {
		this.captureType = captureType;
	}

	public byte[] getCapture() {
		return capture;
	}

	public void setCapture(byte[] capture) {
		this.capture = capture;
	}

	public void setCaptureBy(String captureBy) {
		this.captureBy = captureBy;
	}

	public void setXtra1(String xtra1) {
		this.xtra1 = xtra1;
	}

	public void setXtra2(String xtra2) {
		this.xtra2 = xtra2;
	}

	public String getXtra10() {
		return xtra10;
	}

	public void setXtra10(String xtra10) {
		this.xtra10 = xtra10;
	}

	/** Describe el registro sin los bytes de la captura */
	public String toString() {
		return "Fingerprint[sessionId=" + sessionId + ", ownerId=" + ownerId + ", captureType=" + captureType
				+ ", capture=" + (capture == null ? "null" : capture.length + " bytes") + ", captureBy=" + captureBy
				+ ", xtra1=" + xtra1 + ", xtra2=" + xtra2 + ", xtra10=" + xtra10 + "]";
	}
}
