package com.tw.ixlaren.data;

import java.io.Writer;

/**
 * Base of JSONStringer: the writer that takes the JSON text and the state of the text, 'i' while
 * it is begun and 'd' once it is done.
 */
public class JSONWriter {
    protected char mode;
    protected Writer writer;

    public JSONWriter(Writer w) {
        this.mode = 'i';
        this.writer = w;
    }
}
