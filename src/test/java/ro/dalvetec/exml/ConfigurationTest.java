/*
 * Checks that Configuration settings survive a write and a fresh read. The first test points the
 * user.home system property at a temporary folder, so a Configuration built from a bare file name
 * writes its file there. It sets a font, an output format, a window size, a printing scale and an
 * external FOP, dumps them, and reads them back through a second instance. The second test builds
 * a Configuration from an explicit existing file and checks that dumpConfiguration writes back to
 * that same file.
 */
package ro.dalvetec.exml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import org.apache.xml.serialize.OutputFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.dalvetec.fop.ExternalFOP;

class ConfigurationTest {

  @TempDir
  File home;

  @Test
  void settingsWrittenByDumpAreReadByANewInstance() throws Exception {
    // The real home is kept so it can be put back once the second instance has read its settings
    // from the temporary folder.
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    Configuration first = new Configuration("settings.cfg");
    first.setEditingFont(new Font("Monospaced", Font.BOLD, 17));
    OutputFormat format = new OutputFormat();
    format.setIndent(2);
    format.setLineWidth(72);
    first.setOutputFormat(format);
    first.setApplicationWindowSize(new Dimension(640, 480));
    first.setPrintingScale(0.5);
    ExternalFOP fop = new ExternalFOP("mine");
    fop.setCommandLine("fop -fo $2");
    first.getExternalFOPManager().addFOP(fop);
    first.dumpConfiguration();

    // The dump must have created settings.cfg directly under the redirected home.
    assertTrue(new File(home, "settings.cfg").isFile());
    Configuration second = new Configuration("settings.cfg");
    // Restored only after the second instance is built, because its constructor also looks for
    // settings.cfg under user.home.
    System.setProperty("user.home", userHome);
    assertEquals(new Font("Monospaced", Font.BOLD, 17), second.getEditingFont());
    assertEquals(2, second.getOutputFormat().getIndent());
    assertEquals(72, second.getOutputFormat().getLineWidth());
    assertEquals(new Dimension(640, 480), second.getApplicationWindowSize());
    assertEquals(0.5, second.getPrintingScale());
    // The name list prints as "[mine]" only when exactly the one FOP added above was read back.
    assertEquals("[mine]", second.getExternalFOPManager().getFOPNames().toString());
  }

  @Test
  void aConfigurationReadFromAFileIsSavedBackToIt() throws Exception {
    File file = new File(home, "other.cfg");
    // createNewFile returns true only if the file did not exist yet, so the first Configuration
    // reads an empty file.
    assertTrue(file.createNewFile());
    Configuration first = new Configuration(file);
    first.setPrintingScale(0.5);
    first.dumpConfiguration();
    assertEquals(0.5, new Configuration(file).getPrintingScale());
  }
}
