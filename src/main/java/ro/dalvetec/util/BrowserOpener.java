package ro.dalvetec.util;

import com.apple.mrj.MRJFileUtils;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Category;

/**
 * A class to opens a browser using all kind of hacks.
 */

public class BrowserOpener {

  /**
   * Logger for logging.
   */
  private static Category category = Category.getInstance (
                                       BrowserOpener.class.getName ());


  /**
   * The names of the browsers tried.
   */
  private static final String[] browsers = {"explorer", "netscape", "mozilla", "konqueror",
    "iexplore", "nautilus"};

  /**
   * Open a URL.
   * @param url The URL to open
   * @return true on success, false on failure.
   */
  public boolean open(URL url) {
    return open(url.toString());
  }

  /**
   * Open a URL.
   * @param urlString  String representation of the URL to open
   * @return true on success, false on failure.
   */
  public boolean open (String urlString) {
    boolean success = false;
    // Stops at the first browser whose command starts; only a failure to launch counts, not a
    // browser that exits with an error.
    for (int count = 0; !success && count < browsers.length; count++) {
      category.debug ("Trying: " + browsers[count]);
      try {
        String exec = null;
        if(PlatformDetector.isWin32()){
          // Use double quotes for windows
          exec = browsers[count] + " \"" + urlString + "\"";
        } else {
          exec = browsers[count] + " " + urlString; 
        }
        category.debug ("Executing: " + exec);
        // The command is split on whitespace, so a URL containing spaces reaches the browser as
        // several arguments.
        Runtime.getRuntime ().exec(exec);
        success = true;
      } catch (IOException e) {
        category.debug (e);
      }
    }

    if ( !success){
      if ( PlatformDetector.isMacOS()){
        try {
          // Used only after every command has failed; missing Mac classes or methods are caught
          // and leave success false.
          MRJFileUtils.openURL (urlString);
          success = true;
        } catch(IOException ex){
        } catch(NoSuchMethodError ex){
        } catch(NoClassDefFoundError ex){
        }
      }
    }
    return success;
  }
}
