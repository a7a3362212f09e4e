/*
 * Collects INFO-level logback events from the "navidad" logger into a bounded in-memory queue of
 * formatted lines and returns them as one text block. The single instance is created lazily by
 * getInstance. It looks up the appender named NAVIDAD-logbackLoggerDebugViewAppender and registers
 * itself on it, so appendLoggingEvent receives that appender's events. startLogging and
 * stopLogging start and stop that same appender. Each stored line has the form "HH:mm:ss: MARKER |
 * message".
 */
package com.ixtenix.inventory.navidad.settings.debugui.logger.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.ixtenix.inventory.api.core.AdUnits;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;

import org.slf4j.LoggerFactory;

public class LogbackLogProvider implements LogProvider, LogAppender {
    private static LogbackLogProvider instance;
    private ConcurrentLinkedQueue<String> commonLogQueue;
    private LogbackLogAppender logbackLogAppender;
    private static final Level APPENDER_LOG_LEVEL = Level.INFO;
    private static final int LOG_QUEUE_MAX_CAPACITY = 200;

    private LogbackLogProvider() {
        this.commonLogQueue = new ConcurrentLinkedQueue<>();

        // The casts require logback to be the bound SLF4J implementation and an appender of type
        // LogbackLogAppender under this name on the navidad logger.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        this.logbackLogAppender = (LogbackLogAppender) loggerContext.getLogger("navidad")
                .getAppender("NAVIDAD-logbackLoggerDebugViewAppender");

        this.logbackLogAppender.setLogAppender(this);
    }

    private String getFormattedLoggingEventMessage(ILoggingEvent loggingEvent) {
        String logMarker = loggingEvent.getMarker().getName();
        String formattedLogMessage = this.replaceMessagePlaceholdersWithArguments(loggingEvent.getMessage(), loggingEvent.getArgumentArray());
        return String.format("%s: %s | %s", getTimeFromMillis(loggingEvent.getTimeStamp()), logMarker, formattedLogMessage);
    }

    public static LogbackLogProvider getInstance() {
        if (instance == null) {
            instance = new LogbackLogProvider();
        }

        return instance;
    }

    private ConcurrentLinkedQueue<String> getQueueForLoggerName(String loggerName) {
        return commonLogQueue;
    }

    /**
     * Uses the default locale and time zone, so an afternoon timestamp renders like 14:05:09; a
     * new SimpleDateFormat is created on each call rather than shared.
     */
    private String getTimeFromMillis(long timeInMillis) {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Fills SLF4J-style {} placeholders left to right, one per argument, and quoteReplacement
     * keeps a $ or \ in an argument from being read as a group reference. For example, "loaded {}
     * in {}" with ["banner", 42] gives "loaded banner in 42", and arguments beyond the last
     * placeholder change nothing.
     */
    private String replaceMessagePlaceholdersWithArguments(String formattedLogMessage, Object[] argArray) {
        if (argArray != null && argArray.length > 0) {
            for (Object argument : argArray) {
                formattedLogMessage = formattedLogMessage.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(argument)));
            }
        }

        return formattedLogMessage;
    }

    public void appendLoggingEvent(ILoggingEvent e) {
        // Only events at exactly INFO are kept; DEBUG, WARN and ERROR events are dropped here
        // whatever the logger's level.
        if (e.getLevel().equals(APPENDER_LOG_LEVEL)) {
            String formattedLogMessage = getFormattedLoggingEventMessage(e);

            ConcurrentLinkedQueue<String> queue = getQueueForLoggerName(e.getLoggerName());
            // The oldest line is removed only once more than 200 are held, so the queue tops out
            // at 201 entries.
            if (queue.size() > LOG_QUEUE_MAX_CAPACITY) {
                queue.remove();
            }
            queue.offer(formattedLogMessage);
        }
    }

    @Override
    public String provideLogTrace(AdUnits adUnit) {
        // Iterates the shared queue directly, and ConcurrentLinkedQueue iteration is weakly
        // consistent, so lines appended meanwhile may or may not appear. Each line ends with a
        // newline, and an empty queue yields an empty string.
        ConcurrentLinkedQueue<String> commonLogQueue = this.commonLogQueue;
        StringBuilder stringBuilder = new StringBuilder();
        for (String e : commonLogQueue) {
            stringBuilder.append(e);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    @Override
    public void startLogging() {
        logbackLogAppender.start();
    }

    @Override
    public void stopLogging() {
        logbackLogAppender.stop();
    }
}
