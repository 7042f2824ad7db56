package ro.dalvetec.exml.editor.pagetext.templates;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.controllers.DocumentOpener;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.ErrorMessages;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.template.ArchiveTemplate;
import ro.dalvetec.template.FileTemplate;
import ro.dalvetec.template.SimpleEditorTemplate;
import ro.dalvetec.template.TemplateContentInfo;

/**
 * Creates new documents from templates.
 */
public class TemplateDocumentCreator {
  /**
   * Writes a new local file from a template and opens it. A failure is shown to the user; a cancelled
   * processing creates nothing.
   *
   * @param editorManager The editor manager that opens the document.
   * @param otherEditorManager The editor manager of the other perspective, may be null.
   * @param initialPageID The page to show first, null for the default one.
   * @param template The template.
   * @param url The location of the new document.
   * @param contentProcessor Fills in the content of the template, may be null.
   */
  public static void createDocument(EditorManager editorManager, EditorManager otherEditorManager,
      String initialPageID, EditorTemplate template, URL url, ContentProcessor contentProcessor) {
    try {
      File file = URLUtil.getAbsoluteFileFromFileUrl(url);
      if (file == null) {
        throw new IOException("Only local files can be created: " + url);
      }
      if (template instanceof ArchiveTemplate) {
        FileSystemUtil.copyFile(((ArchiveTemplate) template).getTemplateFile(), file, true);
      } else {
        TemplateContentInfo contentInfo = null;
        if (template instanceof FileTemplate) {
          contentInfo = ((FileTemplate) template).getContentInfo(url.toString());
        } else if (template instanceof SimpleEditorTemplate) {
          contentInfo = ((SimpleEditorTemplate) template).getContentInfo(url.toString());
        }
        String content = contentInfo != null && contentInfo.getContent() != null ? contentInfo.getContent() : "";
        if (contentProcessor != null) {
          content = contentProcessor.process(content, url.toString());
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
      }
      DocumentOpener.open(url, null, initialPageID, editorManager, otherEditorManager, null);
    } catch (IOException e) {
      ErrorMessages.show(e);
    } catch (CancelledException e) {
      // The user cancelled: nothing is created.
    }
  }
}
