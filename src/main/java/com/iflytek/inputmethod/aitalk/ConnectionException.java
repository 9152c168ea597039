package com.iflytek.inputmethod.aitalk;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/** No address of the host could be connected to; they are the ones tried. */
public class ConnectionException extends IOException {
  public List<InetAddress> addresses;
}
