// Stand-in for React Native's StackTraceHelper: parses a JS stack ("method@file:line:column" a
// line) into frames (the RN runtime is a host that is not rebuilt).
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.StackFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blank lines are skipped in this stub, so the array can be shorter than the stack's line count,
 * unlike React Native, which gives one frame per line.
 */
public class StackTraceHelper {
    private static final Pattern FRAME = Pattern.compile("^(?:(.*?)@)?(.*?)(?::(\\d+))?(?::(\\d+))?$");

    public static StackFrame[] convertJsStackTrace(String stack) {
        List<StackFrame> frames = new ArrayList<>();
        for (String line : stack.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            Matcher m = FRAME.matcher(line);
            if (!m.matches()) continue;
            final String method = m.group(1) == null ? "(unknown)" : m.group(1);
            final String file = m.group(2);
            final int lineNo = m.group(3) == null ? -1 : Integer.parseInt(m.group(3));
            final int column = m.group(4) == null ? -1 : Integer.parseInt(m.group(4));
            frames.add(new StackFrame() {
                public String getFile() { return file; }
                public String getMethod() { return method; }
                public int getLine() { return lineNo; }
                public int getColumn() { return column; }
            });
        }
        return frames.toArray(new StackFrame[0]);
    }
}
