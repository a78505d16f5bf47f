package com.tw.ixlaren.data;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {
  /**
   * Make a fresh JSONWriter. It can be used to build one JSON text.
   */
  public JSONStringer() {
    super(new StringWriter());
  }

  /**
   * Return the JSON text. This method is used to obtain the product of the
   * JSONWriter instance. It will return <code>null</code> if there was a
   * problem in the construction of the JSON text (such as the calls to
   * <code>array</code> were not properly balanced with calls to
   * <code>endArray</code>).
   * 
   * @return The JSON text.
   */
  @Override
  public String toString() {
    // Only mode 'd' returns the text; any other mode, such as an array left unclosed, gives null.
    return this.mode == 'd' ? this.writer.toString() : null;
  }

}
