package com.dalrevia.btsinstaller;

/**
 * Reports whether a ProxyConfiguration is busy for the given BTS configuration.
 */
public interface ProxyManagerInterface {
  /**
   * Implementations decide whether the proxy in pc is busy for the BTS configuration abc.
   */
  boolean isProxyBusy(ProxyConfiguration pc,AutoBtsConfiguration abc);
}
