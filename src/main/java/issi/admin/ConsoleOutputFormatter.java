/*
 * Prints log lines to standard output, dropping any message whose level number is above the
 * configured threshold. Each public method only picks a level from 1 (fatal) to 6 (trace) and
 * hands off to formatMsg. formatMsg builds one line from the padded level name, the current time,
 * the calling class, method and line, and the message, then prints the throwable's stack trace
 * after it when one is given.
 */
package issi.admin;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConsoleOutputFormatter {
    
    /**
     * A message prints when its level is at most this value, so with the default 4 fatal to info
     * print and debug and trace are dropped.
     */
    private int defaultLevel = INFO;
    private static final int FATAL = 1;
    private static final int ERROR = 2;
    private static final int WARN = 3;
    private static final int INFO = 4;
    private static final int DEBUG = 5;
    private static final int TRACE = 6;
    
    public ConsoleOutputFormatter() { 
    }
    
    /**
     * 
     * @param level Valores posibles: 1 - fatal; 2 - error; 3 - warn; 4 - info; 5 - debug; 6 - trace
     */
    public ConsoleOutputFormatter(int level) {
        // There is no range check: 0 or less silences levels 1 to 6, and 6 or more prints them
        // all.
        this.defaultLevel = level;
    }
    
    public void fatal(Object msg) {
        this.formatMsg(FATAL, msg, null);
    }
    
    public void fatal(Object msg, Throwable t) {
        this.formatMsg(FATAL, msg, t);
    }
    
    public void error(Object msg) {
        this.formatMsg(ERROR, msg, null);
    }
    
    public void error(Object msg, Throwable t) {
        this.formatMsg(ERROR, msg, t);
    }
    
    public void warn(Object msg) {
        this.formatMsg(WARN, msg, null);
    }
    
    public void warn(Object msg, Throwable t) {
        this.formatMsg(WARN, msg, t);
    }
    
    public void info(Object msg) {
        this.formatMsg(INFO, msg, null);
    }
    
    public void info(Object msg, Throwable t) {
        this.formatMsg(INFO, msg, t);
    }
    
    public void debug(Object msg) {
        this.formatMsg(DEBUG, msg, null);
    }
    
    public void debug(Object msg, Throwable t) {
        this.formatMsg(DEBUG, msg, t);
    }
    
    public void trace(Object msg) {
        this.formatMsg(TRACE, msg, null);
    }
    
    public void trace(Object msg, Throwable t) {
        this.formatMsg(TRACE, msg, t);
    }
    
    private void formatMsg(int level, Object msg, Throwable t) {
        // Example: with threshold 5, debug (5) prints and trace (6) is skipped.
        if(level <= defaultLevel) {
            String type = "INFO";
            if(level == FATAL) {
                type = "FATAL";
            }else if(level == ERROR) {
                type = "ERROR";
            }else if(level == WARN) {
                type = "WARN";
            }else if(level == INFO) {
                type = "INFO";
            }else if(level == DEBUG) {
                type = "DEBUG";
            }else if(level == TRACE) {
                type = "TRACE";
            }
            
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();            

            StringBuffer sb = new StringBuffer();
            if(type == null) {
                type = "";
            }
            // Left-pads the name to five characters so messages line up: INFO and WARN get one
            // space, giving " INFO".
            if(type.length() < 5) {
                for(int i = 0; i < 5 - type.length(); i++) {
                    sb.append(" ");
                }
            }else{
                type.substring(0, 5);
            }
            // Frame 4 is counted for calls that go through ConsoleOutput: frames 0 to 3 are
            // getStackTrace, formatMsg, the formatter method and the ConsoleOutput method, so
            // frame 4 names the code that asked to log.
            sb.append(type).append(" [").append(dateFormat.format(cal.getTime())).append("] - ")
                    .append(Thread.currentThread().getStackTrace()[4].getClassName()).append(".").append(Thread.currentThread().getStackTrace()[4].getMethodName())
                    .append("(").append(Thread.currentThread().getStackTrace()[4].getLineNumber()).append(")").append(" :: ").append(msg);           
            System.out.println(sb);
            if (t != null) {
                // printStackTrace writes to standard error, so the trace can interleave with
                // standard output differently than the line above.
                t.printStackTrace();
            }

        }
    }
    
}
