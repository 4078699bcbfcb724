package com.veltezo.app.common.net.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary data with an associated mime type.
 *
 */
public interface TypedInput {
  /** Returns the mime type. */
  String mimeType();

  /** Length in bytes. */
  long length();

  /**
   * Read bytes from the start.
   */
  InputStream in() throws IOException;
}
