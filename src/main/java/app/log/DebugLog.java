/*
 * Formats debug messages with the calling method, file and line taken from the current stack,
 * gated by BaseApplication.DEBUG. The one-letter entry points turn their argument into a string
 * with String.valueOf, so null becomes "null", then pass it to buildLogMsg in pieces of at most
 * DEF_LIMIT characters. d, i, v and w recurse on the remainder, so a 9000-character message is
 * handled as pieces of 4000, 4000 and 1000 characters.
 */
package app.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import nortatia.obdproject.Tools.BaseApplication;

import app.core2.DateUtil;

public final class DebugLog {

    public static String buildLogMsg(String message) {
        // Reads the frame at fixed depth 4; each extra call between the public logger and here,
        // including each recursive chunk call, shifts which frame this lands on.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

        // Builds a line such as "[run()] :: message (Worker.java:42)" from that frame.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("[");
            sb.append(ste.getMethodName());
            sb.append("()");
            sb.append("]");
            sb.append(" :: ");
            sb.append(message);
            sb.append(" (");
            sb.append(ste.getFileName());
            sb.append(":");
            sb.append(ste.getLineNumber());
            sb.append(")");
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            String exception = new DateUtil().getServerRealTime() + "/" + exceptionAsString;
            sb.append("[");
            sb.append(ste.getMethodName());
            sb.append("()");
            sb.append("]");
            sb.append(" :: ");
            sb.append(exception);
            sb.append(" (");
            sb.append(ste.getFileName());
            sb.append(":");
            sb.append(ste.getLineNumber());
            sb.append(")");
        }

        return sb.toString();
    }

    public static final <T> void d(T msg) {

        if (BaseApplication.DEBUG) {
            String strMsg = String.valueOf(msg);
            // Only messages strictly longer than DEF_LIMIT split; exactly 4000 characters go out
            // as one piece.
            if(strMsg.length() > DEF_LIMIT) {
                buildLogMsg(strMsg.substring(0, DEF_LIMIT));
                // Recursion depth grows with message length, one level per 4000 characters.
                d(strMsg.substring(DEF_LIMIT));
            } else {
                buildLogMsg(strMsg);
            }
        }
    }

    public static final <T> void i(T msg) {
        if (BaseApplication.DEBUG) {
            String strMsg = String.valueOf(msg);
            if (strMsg.length() > DEF_LIMIT) {
                buildLogMsg(strMsg.substring(0, DEF_LIMIT));
                strMsg = strMsg.substring(DEF_LIMIT);
                i(strMsg);
            } else {
                buildLogMsg(strMsg);
            }
        }
    }

    public static final <T> void v(T msg) {

        if (BaseApplication.DEBUG) {
            String strMsg = String.valueOf(msg);
            if (strMsg.length() > DEF_LIMIT) {
                buildLogMsg(strMsg.substring(0, DEF_LIMIT));
                strMsg = strMsg.substring(DEF_LIMIT);
                v(strMsg);
            } else {
                buildLogMsg(strMsg);
            }
        }
    }

    public static final <T> void w(T msg) {

        if (BaseApplication.DEBUG) {
            String strMsg = String.valueOf(msg);
            if (strMsg.length() > DEF_LIMIT) {
                buildLogMsg(strMsg.substring(0, DEF_LIMIT));
                strMsg = strMsg.substring(DEF_LIMIT);
                w(strMsg);
            } else {
                buildLogMsg(strMsg);
            }
        }
    }

    public static final <T> void e(T msg) {

        if (BaseApplication.DEBUG) {
            String strMsg = String.valueOf(msg);
            if (strMsg.length() > DEF_LIMIT) {
                buildLogMsg(strMsg.substring(0, DEF_LIMIT));
                strMsg = strMsg.substring(DEF_LIMIT);
            } else {
                buildLogMsg(strMsg);
            }
        }
    }

    /**
     * Same as e. The body is repeated rather than delegated, so buildLogMsg's frame index still
     * names the caller.
     */
    public static final <T> void error(T msg) {

        if (BaseApplication.DEBUG) {
            String strMsg = String.valueOf(msg);
            if (strMsg.length() > DEF_LIMIT) {
                buildLogMsg(strMsg.substring(0, DEF_LIMIT));
                strMsg = strMsg.substring(DEF_LIMIT);
            } else {
                buildLogMsg(strMsg);
            }
        }
    }

    /**
     * Chunk size shared by all the loggers; a 4001-character message splits into 4000 and 1.
     */
    private static final int DEF_LIMIT = 4000;
}
