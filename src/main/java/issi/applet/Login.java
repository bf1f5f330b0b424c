/*
 * Applet that logs a user in by fingerprint. init loads page and server parameters, forces the
 * capture type to "USR", creates a capturer and registers listeners. Each acquired sample is sent
 * to the servlet as a "fingerprint_token" request. A reply stores the key and token and stops
 * capture; no reply restarts capture. Reader and sensor events are forwarded to page JavaScript
 * functions named by applet parameters, and capture errors are shown in dialogs.
 */
package issi.applet;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.capture.DPFPCapturePriority;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.capture.event.DPFPErrorEvent;
import com.digitalpersona.onetouch.capture.event.DPFPErrorListener;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusListener;
import com.digitalpersona.onetouch.capture.event.DPFPSensorEvent;
import com.digitalpersona.onetouch.capture.event.DPFPSensorListener;

import issi.admin.AppServObject;
import issi.admin.ConsoleOutput;
import issi.biometric.Fingerprint;

import javax.swing.JOptionPane;

/** Esta clase define el login de usuario con la huella digital
 */
public class Login extends DPFPCommon{

	/** Inicializa el applet y sus propiedades */
	public void init(){

		// Order matters: loadAppParams sets the communicator URL and session values that
		// loadServParams needs to query the server, and loadDPFPParams reads the callback names;
		// type is assigned afterwards, so any "type" parameter is overridden.
		loadAppParams();
		loadServParams();
		loadDPFPParams();
		type = "USR";

		// Crea un objeto de captura
		if (capturer == null){
			 // A capturer is created only when none exists yet.
			 capturer = DPFPGlobal.getCaptureFactory().createCapture(DPFPCapturePriority.CAPTURE_PRIORITY_LOW);
		}

		// Escucha los eventos de captura de huella
		capturer.addDataListener(new DPFPDataListener() {
			public void dataAcquired(final DPFPDataEvent ev) {
				ConsoleOutput.trace(".");
				try{
					// The request carries the serialized sample, the "USR" type, the current refer
					// value and the fixed "login" marker.
					Fingerprint fpReq = new Fingerprint();
					fpReq.setCaptureType(type);
					fpReq.setCapture(ev.getSample().serialize());
					fpReq.setXtra1(getRefer());
					fpReq.setXtra2("login");

					AppServObject aso = getAppServValue("fingerprint_token", fpReq);
					// A failed request (null aso) and an empty reply are handled alike, as no
					// match.
					Fingerprint fpResp = (aso == null ? null : (Fingerprint) aso.getValue());
					ConsoleOutput.debug("Fingerprint Token = " + fpResp);

					// Si no hubo respuesta, reinicia la captura
					if(fpResp == null) {
						// The callback fires before stop and start, so the page sees key and token
						// as they were, normally null after the last start.
						if(onDataAcquired != null) {
							fireEvent(onDataAcquired);
						}
						// Restarting capture also clears key, token and refer through start, so
						// refer must be set again for the next request.
						stop();
						start();
					// Si hubo respuesta
					}else {
						// Define llave y token de trabajo
						setKey(fpResp.getOwnerId());
						// The key comes from the reply's owner id and the token from its Xtra10
						// value.
						setToken(fpResp.getXtra10());

						if(onDataAcquired != null) {
							fireEvent(onDataAcquired);
						}
						// Capture stays stopped after a match, so key and token remain readable by
						// the page until start runs again.
						stop();
					}

				}catch(Exception ex) {
					// Any exception from the request or the callback ends here, before stop or
					// start, so capture is not restarted.
					ConsoleOutput.error("Unable to fire event: " + onDataAcquired, ex);
					// Mensaje de error
					JOptionPane.showMessageDialog(null,"Problema al llamar Handler del evento onDataAcquired!");
				}
			}
		});

		// Cuando cambia el estado de conexión del lector
		capturer.addReaderStatusListener(new DPFPReaderStatusListener() {
			public void readerConnected(final DPFPReaderStatusEvent ev) {
				ConsoleOutput.trace(".");
				try{
					// Each callback fires only when its parameter was supplied.
					if(onReaderConnected != null) {
						fireEvent(onReaderConnected);
					}
				}catch(Exception ex) {
					ConsoleOutput.error("Unable to fire event: " + onReaderConnected, ex);
					// Mensaje de error
					JOptionPane.showMessageDialog(null,"Problema al llamar Handler del evento onReaderConnected!");
				}
			}

			public void readerDisconnected(final DPFPReaderStatusEvent ev) {
				ConsoleOutput.trace(".");
				try{
					if(onReaderDisconnected != null) {
						fireEvent(onReaderDisconnected);
					}
				}catch(Exception ex) {
					ConsoleOutput.error("Unable to fire event: " + onReaderDisconnected, ex);
					// Mensaje de error
					JOptionPane.showMessageDialog(null,"Problema al llamar Handler del evento onReaderDisconnected!");
				}
			}
		});

		
		// Cuando ocurre un evento con el lector
		capturer.addSensorListener(new DPFPSensorListener() {
			public void fingerGone(final DPFPSensorEvent ev) {
				ConsoleOutput.trace(".");
				// Si existe la función javascript para capturar la evento
				try{
					if(onFingerGone != null) {
						fireEvent(onFingerGone);
					}
				}catch(Exception ex) {
					ConsoleOutput.error("Unable to fire event: " + onFingerGone, ex);
					 JOptionPane.showMessageDialog(null,"Problema al llamar Handler del evento onFingerGone!");
				}
			}

			public void fingerTouched(final DPFPSensorEvent ev) {
				ConsoleOutput.trace(".");
				try{
					if(onFingerTouched != null) {
						fireEvent(onFingerTouched);
					}
				}catch(Exception ex) {
					ConsoleOutput.error("Unable to fire event: " + onFingerTouched, ex);
					// Mensaje de error
					 JOptionPane.showMessageDialog(null,"Problema al llamar Handler del evento onFingerTouched!");
				}

			}

		 	public void imageAcquired(final DPFPSensorEvent ev) {
		 		ConsoleOutput.trace(".");
				try{
					if(onImageAcquired != null) {
						fireEvent(onImageAcquired);
					}
				}catch(Exception ex) {
					ConsoleOutput.error("Unable to fire event: " + onImageAcquired, ex);
					// Mensaje de error
					 JOptionPane.showMessageDialog(null,"Problema al llamar Handler del evento onImageAcquired!");
				}
			}

		});

		
		// Cuando ocurre un error
		capturer.addErrorListener(new DPFPErrorListener() {

			@Override
			public void errorOccured(DPFPErrorEvent ev) {
				ConsoleOutput.trace(".");
				JOptionPane.showMessageDialog(null,ev.getError());
			}
		
			public void errorReader(DPFPErrorEvent ev) {
				ConsoleOutput.trace(".");
				JOptionPane.showMessageDialog(null, ev.getError());
			}
		
			@Override
			public void exceptionCaught(DPFPErrorEvent ev) {
				ConsoleOutput.trace(".");
				JOptionPane.showMessageDialog(null, ev.getError());
			}
		});
	}

	/** Comienza la ejecución del applet */
	public void start(){

		ConsoleOutput.trace(".");
		// startCapturer starts only when the capturer is not already running; on failure it fires
		// onStartCapturer.
		startCapturer();
		// Reinicio la información
		setKey(null);
		setToken(null);
		setRefer(null);
	}

	/** Para la ejecución del applet */
	public void stop(){

		ConsoleOutput.trace(".");
		// stopCapturer acts only when its own started flag is set, so a repeated stop or destroy
		// does nothing.
		stopCapturer();
	}

	/** Destroye el applet */
	public void destroy(){

		ConsoleOutput.trace(".");
		stopCapturer();
	}
}
