/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Only
 * the member the app calls.
 */
package cn.qqtheme.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具
 */
public class LogUtils {

    /** The throwable's full stack trace as text, as printStackTrace would print it. */
    public static String toStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
