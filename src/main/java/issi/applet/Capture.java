/*
 * Runs a fingerprint enrollment screen: it captures samples from a DigitalPersona reader, builds a
 * template from them and registers it with the application server. init loads parameters, attaches
 * reader listeners and builds the GUI. start resets the enrollment and must follow init, because
 * it uses the label and log built there. Each acquired sample goes through processCapture, which
 * feeds the enroller and, once the template is ready, hands off to saveCapture to check for
 * duplicates on the server and save. The outcome is kept in templateReady, templateValid and
 * alertMsg, and reader events are also forwarded to optional handlers through fireEvent.
 */
package issi.applet;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.DPFPCapturePriority;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import com.digitalpersona.onetouch.capture.event.DPFPErrorEvent;
import com.digitalpersona.onetouch.capture.event.DPFPErrorListener;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusEvent;
import com.digitalpersona.onetouch.capture.event.DPFPReaderStatusListener;
import com.digitalpersona.onetouch.capture.event.DPFPSensorEvent;
import com.digitalpersona.onetouch.capture.event.DPFPSensorListener;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;

import issi.admin.AppServObject;
import issi.admin.ConsoleOutput;
import issi.biometric.Fingerprint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class Capture extends DPFPCommon {
    
    /**
     * Set when the enroller produces a template and cleared by every call to start, so after
     * saveCapture it stays true only when the save succeeded.
     */
    private boolean templateReady = false;
    /**
     * True only after the server confirms the save; start resets it.
     */
    private boolean templateValid = false;
    /**
     * Result message of the last save attempt; null until one finishes and again after each start.
     */
    private String alertMsg = null;
    
    private JPanel pFingerprint;
    private JPanel pImage;
    private JLabel lImage;
    private JPanel pAction;
    private JPanel pLog;
    private JScrollPane spLog;
    private JTextArea taLog;
    private JPanel pFooter;
    private JLabel lFooter;
    
    @Override
    public void init() {
        loadAppParams();
        loadServParams();
        loadDPFPParams();
        
        if(capturer == null) {
            capturer = DPFPGlobal.getCaptureFactory().createCapture(DPFPCapturePriority.CAPTURE_PRIORITY_LOW);
        }
        // processCapture runs before the onDataAcquired handler fires, so the handler already sees
        // the updated template flags.
        capturer.addDataListener(new DPFPDataListener() {
            public void dataAcquired(DPFPDataEvent ev) {
                ConsoleOutput.trace(".");
                processCapture(ev.getSample());
                // A failing handler is logged and shown in a dialog instead of escaping into the
                // capture library's listener call; the same pattern repeats for each event below.
                try{
                    if(onDataAcquired != null) {
                        fireEvent(onDataAcquired);
                    }
                }catch(Exception ex) {
                    ConsoleOutput.error("Unable to fire event: "+onDataAcquired, ex);
                    JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onDataAcquired!");
                }
            }
        });
        capturer.addReaderStatusListener(new DPFPReaderStatusListener() {
            public void readerConnected(DPFPReaderStatusEvent ev) {
                ConsoleOutput.trace(".");
                // Connects and disconnects are also written to the on-screen log before the
                // handler runs.
                appendText("< L E C T O R   C O N E C T A D O >");
                try {
                    if (onReaderConnected != null) {
                        fireEvent(onReaderConnected);
                    }
                } catch (Exception ex) {
                    ConsoleOutput.error("Unable to fire event: " + onReaderConnected, ex);
                    JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onReaderConnected!");
                }
            }
            public void readerDisconnected(DPFPReaderStatusEvent ev) {
                ConsoleOutput.trace(".");
                appendText("< L E C T O R   D E S C O N E C T A D O >");
                try {
                    if (onReaderDisconnected != null) {
                        fireEvent(onReaderDisconnected);
                    }
                } catch (Exception ex) {
                    ConsoleOutput.error("Unable to fire event: " + onReaderDisconnected, ex);
                    JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onReaderDisconnected!");
                }
            }
        });
        capturer.addSensorListener(new DPFPSensorListener() {
            public void fingerGone(DPFPSensorEvent ev) {
                ConsoleOutput.trace(".");
                try{
                    if(onFingerGone != null) {
                        fireEvent(onFingerGone);
                    }
                }catch(Exception ex) {
                    ConsoleOutput.error("Unable to fire event: "+onFingerGone, ex);
                    JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onFingerGone!");
                }
            }
            public void fingerTouched(DPFPSensorEvent ev) {
                ConsoleOutput.trace(".");
                try{
                    if(onFingerTouched != null) {
                        fireEvent(onFingerTouched);
                    }
                }catch(Exception ex) {
                    ConsoleOutput.error("Unable to fire event: "+onFingerTouched, ex);
                    JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onFingerTouched!");
                }

            }
            @Override
            public void imageAcquired(DPFPSensorEvent ev) {
                ConsoleOutput.trace(".");
                try{
                    if(onImageAcquired != null) {
                        fireEvent(onImageAcquired);
                    }
                }catch(Exception ex) {
                    ConsoleOutput.error("Unable to fire event: "+onImageAcquired, ex);
                    JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onImageAcquired!");
                }
            }
        });
        capturer.addErrorListener(new DPFPErrorListener() {
            // Error events only show a dialog with the reported error; no handler is fired and
            // capture is not restarted.
            @Override
            public void errorOccured(DPFPErrorEvent ev) {
                ConsoleOutput.trace(".");
                JOptionPane.showMessageDialog(null, ev.getError());
            }
            public void errorReader(DPFPErrorEvent ev) {
                ConsoleOutput.trace(".");
                appendText("< E R R O R >  "+ev.getError());
                JOptionPane.showMessageDialog(null, ev.getError());
            }
            @Override
            public void exceptionCaught(DPFPErrorEvent ev) {
                ConsoleOutput.trace(".");
                JOptionPane.showMessageDialog(null, ev.getError());
            }
        });
        
        // createGUI must have run before start, stop or processCapture, which all write to taLog
        // or lImage.
        createGUI();        
    }

    @Override
    public void start() {
        ConsoleOutput.trace(".");
        // When the capturer does not start, the enroller is neither created nor cleared, yet the
        // flags below are still reset.
        startCapturer();
        if(isCapturerStarted()) {
            this.appendText("Por favor coloque el dedo sobre el lector para la toma de muestras. (Se requieren de 4 muestras para proceder a registrarla)");
        
            if(enroller == null) {
                enroller = DPFPGlobal.getEnrollmentFactory().createEnrollment();
            }
            // Clearing drops feature sets from an earlier attempt, so counting restarts at sample
            // 1.
            enroller.clear();        
        }else{
            this.appendText("El Lector no está instalado!");
        }
        // Every restart path relies on this reset: a failed template, a duplicate and a failed
        // save all call start to clear the outcome.
        templateReady = false;
        templateValid = false;
        alertMsg = null;
        lImage.setIcon(null);        
        setTemplate(null);
    }

    @Override
    public void stop() {
        ConsoleOutput.trace(".");
        stopCapturer();
        // stop is also called from processCapture, so this message appears whenever capture ends,
        // including after a match or a ready template.
        this.appendText("< L E C T O R   D E T E N I D O >");
    }
    
    @Override
    public void destroy(){
        ConsoleOutput.trace(".");
        // Unlike stop, destroy writes nothing to the log.
        this.stopCapturer();
    }
    
    public boolean isTemplateReady() {
        ConsoleOutput.trace(templateReady);
        return templateReady;
    }
    
    public boolean isTemplateValid() {
        ConsoleOutput.trace(templateValid);
        return templateValid;
    }
    
    public String getAlertMsg() {
        ConsoleOutput.trace(alertMsg);
        // Returns an empty string rather than null when no save has finished.
        return alertMsg == null ? "" : alertMsg;
    }

    public void createGUI() {
        ConsoleOutput.trace(".");
        pFingerprint = new JPanel();
        pImage = new JPanel();
        lImage = new JLabel();
        pAction = new JPanel();
        pLog = new JPanel();
        spLog = new JScrollPane();
        taLog = new JTextArea();
        pFooter = new JPanel();
        lFooter = new JLabel();
        
        pFingerprint.setBorder(BorderFactory.createTitledBorder(null, "Huella Digital", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        pFingerprint.setPreferredSize(new Dimension(400, 270));
        pFingerprint.setLayout(new BorderLayout());

        pImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        pImage.setLayout(new BorderLayout());
        pImage.add(lImage, BorderLayout.CENTER);

        pFingerprint.add(pImage, BorderLayout.CENTER);
        
        // The fingerprint panel takes the top of the content pane and the action panel the bottom.
        getContentPane().add(pFingerprint, BorderLayout.NORTH);

        pAction.setBorder(BorderFactory.createTitledBorder(null, "Acciones", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        pAction.setPreferredSize(new Dimension(400, 190));
        pAction.setLayout(new BorderLayout());

        pLog.setLayout(new BorderLayout());

        taLog.setColumns(20);
        taLog.setFont(new Font("Lucida Sans", Font.BOLD, 10)); // NO I18N
        taLog.setRows(6);
        taLog.setEditable(false);
        spLog.setViewportView(taLog);

        pLog.add(spLog, BorderLayout.CENTER);

        pAction.add(pLog, BorderLayout.CENTER);

        pFooter.setPreferredSize(new Dimension(366, 20));

        lFooter.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 10)); // NO I18N
        lFooter.setForeground(new Color(255, 0, 0));
        lFooter.setHorizontalAlignment(SwingConstants.CENTER);
        lFooter.setText("Acmesoft");

        GroupLayout pFooterLayout = new GroupLayout(pFooter);
        pFooter.setLayout(pFooterLayout);
        // The gap of at least 299 pixels before the 132-pixel label pushes the label to the right
        // edge of the footer.
        pFooterLayout.setHorizontalGroup(pFooterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pFooterLayout.createSequentialGroup().addContainerGap(299, Short.MAX_VALUE)
                .addComponent(lFooter, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)));
        // Vertically the label sits at the top, with the remaining height left empty.
        pFooterLayout.setVerticalGroup(pFooterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pFooterLayout.createSequentialGroup().addComponent(lFooter).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pAction.add(pFooter, BorderLayout.SOUTH);

        getContentPane().add(pAction, BorderLayout.SOUTH);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 459 by 499 window: on a 1920 by 1080 screen the origin is (730, 290), since
        // integer division rounds the halves down.
        setBounds((screenSize.width-459)/2, (screenSize.height-499)/2, 459, 499);
    }
    
    public void processCapture(DPFPSample sample) {
        ConsoleOutput.trace(".");
        // Enrollment and verification features are both extracted from the same sample; only the
        // enrollment set is used in this method.
        enrollerFeatures = extractFeatures(sample, DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT);
        verifierFeatures = extractFeatures(sample, DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
        // When no enrollment features are extracted, or the enroller rejects them for their quality,
        // the sample is ignored: nothing is counted or logged.
        if (enrollerFeatures != null) {
            try {
                enroller.addFeatures(enrollerFeatures);
                drawLabelImage(lImage, createImage(sample));                
            } catch (DPFPImageQualityException ex) {
                ConsoleOutput.error("Image Quality Error!", ex);
                return;
            }catch(Exception ex){
                ConsoleOutput.error("ERROR!", ex);
            }
            Fingerprint fpReq = new Fingerprint();
            Fingerprint fpResp = null;

            ConsoleOutput.debug(enroller.getTemplateStatus());
            // The sample number assumes four feature sets are needed, as the start message says.
            // After the first accepted sample 3 are still needed, so "Muestra #1" is logged. It is
            // written without a newline, so the status tag lands on the same line.
            this.appendText("Muestra #"+(4 - enroller.getFeaturesNeeded()), false);    
            switch (enroller.getTemplateStatus()) {
                case TEMPLATE_STATUS_READY:     // Minimum array size of FeatureSets required to generate a template has been reached
                    ConsoleOutput.debug("> Template Status Ready!");
                    // On a ready template capture is stopped before saving, and the raw sample is
                    // sent in fpReq for the duplicate check in saveCapture.
                    templateReady = true;
                    this.appendText(" < O K >");
                    this.stop();
                    setTemplate(enroller.getTemplate());
                    fpReq.setCaptureType(type);
                    fpReq.setCapture(sample.serialize());
                    this.saveCapture(fpReq);
                    break;

                case TEMPLATE_STATUS_INSUFFICIENT:      // A minimum array size of FeatureSets required to generate a template has not been reached
                    ConsoleOutput.debug("> Template Status Insufficient!");
                    // ckSample picks one sample number for an early duplicate check: with ckSample
                    // "2", the second sample is sent to the server with fingerprint_match before
                    // enrollment finishes.
                    if(ckSample != null && ckSample.equals(Integer.toString(4 - enroller.getFeaturesNeeded()))){
                        try{
                            fpReq.setCaptureType(type);
                            fpReq.setCapture(sample.serialize());
                            AppServObject aso = this.getAppServValue("fingerprint_match", fpReq);
                            fpResp = (aso == null ? null : (Fingerprint) aso.getValue());
                            ConsoleOutput.debug("Verify if sample #"+ckSample+" matches with = "+fpResp);
                            // A match stops capture and records the matching owner through setKey,
                            // so enrolling an already registered finger ends early without a
                            // template.
                            if(fpResp != null) {
                                this.appendText(" < M A T C H >");
                                this.appendText("La muestra capturada coincide con una huella registrada!");
                                setKey(fpResp.getOwnerId());
                                this.stop();
                            }else{
                                this.appendText(" < O K >");
                            }
                        }catch(Exception ex) {
                            ConsoleOutput.error("Unable to fire event: "+onDataAcquired, ex);
                            JOptionPane.showMessageDialog(null, "Problema al llamar Handler del evento onDataAcquired!");
                        }
                    }else{
                        this.appendText(" < O K >");
                    }
                    break;

                case TEMPLATE_STATUS_FAILED:    // Template generation failed; sampling restarts
                    ConsoleOutput.debug("> Template Status Failed!");
                    this.appendText(" < E R R O R >");
                    this.appendText("ERROR: Ha fallado la captura de las muestras. Se reinicia la toma de muestras!");
                    this.stop();
                    // stop then start clears the enroller and the outcome flags, so sampling
                    // begins again from sample 1.
                    this.start();
                    break;

                default:
                    break;
            }
        }
    }
    
    public void saveCapture(Fingerprint fpReq) {
        ConsoleOutput.trace(".");
        boolean isTmp = false;
        // An owner that is null, empty or only spaces makes this a temporary registration, saved
        // under fingerprint_save_tmp instead of fingerprint_save.
        if(owner == null || owner.trim().equals("")) {
            isTmp = true;
        }
        ConsoleOutput.debug("isTmp = "+isTmp);

        // The server is asked whether the raw sample already matches a registered fingerprint; a
        // null answer is treated as no match.
        AppServObject asoMatch = this.getAppServValue("fingerprint_match", fpReq);
        Fingerprint fpResp = (asoMatch == null ? null : (Fingerprint) asoMatch.getValue());
        ConsoleOutput.debug("Sample to capture matches with = "+fpResp);
        boolean exists = false;
        if(fpResp == null) {
            // With no match, a new record is built from the session, owner, capture type, the
            // serialized template and the capturing user.
            fpResp = new Fingerprint();
            fpResp.setSessionId(sessionId);
            fpResp.setOwnerId(owner);
            fpResp.setCaptureType(type);
            fpResp.setCapture(template.serialize());
            fpResp.setCaptureBy(suser);
        }else{
            // With a match, the returned record is kept and only its capture is replaced, and
            // exists sends control down the duplicate path below.
            fpResp.setCapture(template.serialize());
            exists = true;
        }
        ConsoleOutput.debug("exists = "+exists);            
        if(exists) {
            if(isTmp) {
                ConsoleOutput.debug("This temporal sample matches up with registered sample...");
                this.appendText("ERROR: La muestra ya está registrada. Por favor intente nuevamente!");
            }else{
                // owner is non-null here because isTmp is false; the comparison ignores case, so
                // "ABC" and "abc" count as the same owner.
                if(owner.equalsIgnoreCase(fpResp.getOwnerId())) {
                    ConsoleOutput.debug("This sample matches up with registered sample of same owner...");
                    this.appendText("ERROR: La muestra ya está registrada para el mismo dueño. Por favor intente nuevamente!");
                }else{
                    ConsoleOutput.debug("This sample matches up with registered sample of other owner... Try again!");
                    this.appendText("ERROR: La muestra obtenida se parece a una registrada. Por favor intente nuevamente!");
                }
            }
            // Any duplicate restarts sampling; alertMsg stays null, so getAlertMsg returns an
            // empty string.
            this.start();
        }else{
            String appServCode = (isTmp?"fingerprint_save_tmp":"fingerprint_save");
            ConsoleOutput.debug("Registrate Sample using communication code = "+appServCode);
            // Without an answer to the match nothing is saved, and no answer counts as a failed save.
            AppServObject asoSave = (asoMatch == null ? null : this.getAppServValue(appServCode, fpResp));
            boolean saveOk = (asoSave == null ? false : (Boolean) asoSave.getValue());
            ConsoleOutput.debug("Is sample registered? "+saveOk);
            if (saveOk) {
                // templateValid becomes true only after the server confirms the save.
                templateValid = true;
                alertMsg = "La muestra ha sido guardada satisfactoriamente!";
            } else {
                // start() clears alertMsg, so the message is set after the restart.
                this.start();
                alertMsg = "ERROR: Ha ocurrido un error al intentar guardar la muestra. Por favor intente nuevamente!";
            }
            this.appendText(alertMsg);
        }
    }
    
    public void appendText(String msg) {
        this.appendText(msg, true);
    }
    /**
     * Called with false to keep the next message on the same line, as processCapture does for the
     * sample number and its status tag.
     */
    public void appendText(String msg, boolean appendNewLine) {
        ConsoleOutput.trace(appendNewLine);
        taLog.append(msg +(appendNewLine ? "\n" : ""));
        // Moving the caret to the end makes the scroll pane follow the newest line.
        taLog.setCaretPosition(taLog.getDocument().getLength());
    }

}
