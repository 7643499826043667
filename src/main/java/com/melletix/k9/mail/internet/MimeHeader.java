package com.melletix.k9.mail.internet;

import java.util.ArrayList;
import java.util.List;

/** The ordered header fields of a message or part; names compare without case. */
public class MimeHeader {

    /** What a composed message answers: the gateway sends replies and forwards by the original's id. */
    public enum ReplyType {
        REPLY, REPLY_ALL, FORWARD
    }

    private final List<String[]> fields = new ArrayList<>();

    public void clear() {
        fields.clear();
    }

    public void addHeader(String name, String value) {
        fields.add(new String[] {name, value});
    }

    public void setHeader(String name, String value) {
        removeHeader(name);
        if (value != null) {
            addHeader(name, value);
        }
    }

    public void removeHeader(String name) {
        for (int i = fields.size() - 1; i >= 0; i--) {
            if (fields.get(i)[0].equalsIgnoreCase(name)) {
                fields.remove(i);
            }
        }
    }

    public String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values.length == 0 ? null : values[0];
    }

    /** Never null. */
    public String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (String[] field : fields) {
            if (field[0].equalsIgnoreCase(name) && field[1] != null) {
                values.add(field[1]);
            }
        }
        return values.toArray(new String[0]);
    }
}
