package ro.dalvetec.exml;

import java.awt.Frame;

import org.apache.log4j.Category;

import ro.dalvetec.util.OkCancelAndOtherDialog;
import ro.dalvetec.util.ProxyConfigurationDialog;

/**
 * Keeps the HTTP proxy of the configuration and applies it to the connections of the program.
 */
public class ProxyConfigurator {
  /**
   * The logging category.
   */
  private static Category category = Category.getInstance(ProxyConfigurator.class.getName());

  /**
   * The parent of the proxy dialog.
   */
  private Frame parentFrame;

  /**
   * Constructor.
   *
   * @param parentFrame The parent of the proxy dialog.
   */
  public ProxyConfigurator(Frame parentFrame) {
    this.parentFrame = parentFrame;
  }

  /**
   * Apply the proxy of the configuration to the HTTP connections.
   */
  public void setHttpProxyFromConfig() {
    Configuration configuration = Configuration.getInstance();
    if (configuration.isHttpProxySet()) {
      System.setProperty("http.proxyHost", configuration.getHttpProxyHost());
      System.setProperty("http.proxyPort", String.valueOf(configuration.getHttpProxyPort()));
    } else {
      System.getProperties().remove("http.proxyHost");
      System.getProperties().remove("http.proxyPort");
    }
    if (category.isDebugEnabled()) {
      category.debug("HTTP proxy: " + System.getProperty("http.proxyHost") + ":"
          + System.getProperty("http.proxyPort"));
    }
  }

  /**
   * Let the user change the proxy; the proxy accepted is kept in the configuration and applied.
   */
  public void doProxyConfiguration() {
    Configuration configuration = Configuration.getInstance();
    ProxyConfigurationDialog dialog = new ProxyConfigurationDialog(parentFrame, true);
    dialog.setHttpProxySet(configuration.isHttpProxySet());
    dialog.setHttpProxyHost(configuration.getHttpProxyHost());
    dialog.setHttpProxyPort(configuration.getHttpProxyPort());
    dialog.show();
    if (dialog.getResult() == OkCancelAndOtherDialog.OK_RESULT) {
      configuration.setHttpProxySet(dialog.isHttpProxySet());
      configuration.setHttpProxyHost(dialog.getHttpProxyHost());
      configuration.setHttpProxyPort(dialog.getHttpProxyPort());
      setHttpProxyFromConfig();
    }
    dialog.dispose();
  }
}
