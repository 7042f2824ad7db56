package ro.dalvetec.textsearch.webhelp;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.KnnFloatVectorField;
import org.apache.lucene.index.VectorSimilarityFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.textsearch.FieldConstants;
import ro.dalvetec.textsearch.html.BufferedEmbedder;
import ro.dalvetec.textsearch.webhelp.embeddings.IEmbedding;
import ro.dalvetec.textsearch.webhelp.embeddings.IEmbeddingProvider;

/**
 * Centralized logic for computing and assigning embeddings to documents.
 */
public class DocumentEmbeddingProcessor {

  private static final Logger logger = LoggerFactory.getLogger(DocumentEmbeddingProcessor.class);

  /**
   * The embedding provider used for creating embeddings.
   */
  private final IEmbeddingProvider embeddingProvider;

  /**
   * Constructor with embedding provider dependency injection.
   * @param embeddingProvider The embedding provider to use for creating embeddings.
   */
  public DocumentEmbeddingProcessor(IEmbeddingProvider embeddingProvider) {
    this.embeddingProvider = embeddingProvider;
  }

  /**
   * Computes embeddings for the provided documents using buffering based on token limits.
   * Aggregates text fields from documents and assigns embeddings to embedding fields.
   * 
   * @param documents Array of documents to process
   */
  public void computeEmbeddings(Document[] documents) {
    List<Document> batchDocuments = new ArrayList<>();
    int estimatedTokenCountInCurrentBuffer = 0;

    // Documents are grouped until adding the next one would push the estimate past the limit. The
    // current batch is then sent and the document that triggered the flush starts the next one.
    for (Document document : documents) {
      int estimation = BufferedEmbedder.getTokenNumberEstimations(document);

      if (shouldFlushBuffer(estimatedTokenCountInCurrentBuffer, estimation)) {
        processBatch(batchDocuments);
        batchDocuments.clear();
        batchDocuments.add(document);
        estimatedTokenCountInCurrentBuffer = estimation;
      } else {
        batchDocuments.add(document);
        estimatedTokenCountInCurrentBuffer += estimation;
      }
    }

    // Sends whatever remains after the loop; an empty remainder is ignored by processBatch.
    processBatch(batchDocuments);
  }

  /**
   * Determines whether the current buffer should be flushed based on token limits.
   * @param currentBufferSize Current size of the buffer in tokens
   * @param newDocumentTokens Number of tokens in the new document to add
   * @return True if the buffer should be flushed, false otherwise
   */
  private boolean shouldFlushBuffer(int currentBufferSize, int newDocumentTokens) {
    // 7500 is the token limit for a single embeddings request
    return currentBufferSize >= 7500
        || currentBufferSize + newDocumentTokens > 7500;
  }

  /**
   * Processes a batch of documents by extracting content, computing embeddings, and assigning them.
   * @param batchDocuments List of documents to process
   */
  private void processBatch(List<Document> batchDocuments) {
    // Skips the provider call when the last flush already emptied the buffer or the input array
    // was empty.
    if (batchDocuments.isEmpty()) {
      return;
    }
    
    // Extract embeddable content from all documents in one pass
    EmbeddableContent embeddableContent = extractEmbeddableContent(batchDocuments);
    
    // Compute embeddings for the extracted content
    List<? extends IEmbedding> embeddings = embeddingProvider.createEmbeddings(embeddableContent.contentList);
    
    // Assign embeddings back to documents
    assignEmbeddingsToDocuments(batchDocuments, embeddings, embeddableContent.emptyContentIndices);
  }

  /**
   * Container for extracted content from embeddable fields.
   * Holds both the content list and indices of fields that don't need embeddings.
   */
  private static final class EmbeddableContent {
    List<String> contentList;
    List<Integer> emptyContentIndices;
    
    /**
     * Constructor for EmbeddableContent.
     * @param contentList List of extracted field contents
     * @param emptyContentIndices List of indices for fields that don't need embeddings
     */
    public EmbeddableContent(List<String> contentList, List<Integer> emptyContentIndices) {
      this.contentList = contentList;
      this.emptyContentIndices = emptyContentIndices;
    }
  }

  /**
   * Extracts content from all embeddable fields from the provided documents using index positions.
   * EMBEDDABLE_FIELDS order corresponds to EMBEDDING_FIELDS order.
   * Handles special cases for different document types.
   * 
   * @param documents List of documents to extract content from
   * @return EmbeddableContent containing both content list and empty field indices
   */
  private EmbeddableContent extractEmbeddableContent(List<Document> documents) {
    List<String> contentList = new ArrayList<>();
    List<Integer> emptyContentIndices = new ArrayList<>();

    for (int docIndex = 0; docIndex < documents.size(); docIndex++) {
      Document document = documents.get(docIndex);
      String documentType = getDocumentType(document);  
      
      // Skipped slots are recorded by flat position docIndex * fieldCount + fieldIndex. With 3
      // fields, the second field of the third document is slot 7. The assignment step rebuilds the
      // same numbers from EMBEDDING_FIELDS, so both lists must keep the same size and order.
      for (int fieldIndex = 0; fieldIndex < FieldConstants.EMBEDDABLE_FIELDS.size(); fieldIndex++) {
        String fieldName = FieldConstants.EMBEDDABLE_FIELDS.get(fieldIndex);
        String fieldValue = document.get(fieldName);  
        // The text of "keywords" documents is never embedded. Blank or missing values are skipped
        // so the provider only receives non-empty strings.
        boolean shouldSkipEmbedding = ("text".equals(fieldName) && "keywords".equals(documentType)) ||
                                      (fieldValue == null || fieldValue.trim().isEmpty());
        
        if (shouldSkipEmbedding) {
          emptyContentIndices.add(docIndex * FieldConstants.EMBEDDABLE_FIELDS.size() + fieldIndex);
        } else {
          contentList.add(fieldValue);
        }
      }
    }

    return new EmbeddableContent(contentList, emptyContentIndices);
  }

  /**
   * Gets the document type from the document's __document_type__ field.
   * Returns empty string if the field is not present.
   * @param document The document to extract type from
   * @return The document type or empty string if not present
   */
  private String getDocumentType(Document document) {
    String documentType = "";
    if (document.getField("__document_type__") != null) {
      documentType = document.getField("__document_type__").stringValue();
    }
    return documentType;
  }

  /**
   * Assigns computed embeddings to embedding fields in the documents using order indexing.
   * EMBEDDING_FIELDS order corresponds to EMBEDDABLE_FIELDS order.
   * 
   * @param documents List of documents to assign embeddings to
   * @param embeddings List of computed embeddings from the embedding provider
   * @param emptyContentIndices List of embedding field indices that don't need embeddings assigned
   */
  private void assignEmbeddingsToDocuments(List<Document> documents, List<? extends IEmbedding> embeddings,
      List<Integer> emptyContentIndices) {

    // If the provider returns nothing, the whole batch gets no vector fields; it is only logged at
    // debug level.
    if (embeddings == null || embeddings.isEmpty()) {
      logger.debug("The embeddings could not be computed for the following documents:");
      documents.forEach(doc -> {
        logger.debug("DOC: {}", doc.getField("__uri__"));
      });
      return;
    }
    
    int embeddingIndex = 0; 
    for (int docIndex = 0; docIndex < documents.size(); docIndex++) {
      Document document = documents.get(docIndex);
      String documentType = getDocumentType(document);
      
      // Embeddings are consumed in the same order the content was collected, so the i-th
      // non-skipped slot receives the i-th embedding. If fewer embeddings come back, the remaining
      // slots are left without vectors.
      for (int fieldIndex = 0; fieldIndex < FieldConstants.EMBEDDING_FIELDS.size(); fieldIndex++) {
        if (emptyContentIndices.contains(docIndex * FieldConstants.EMBEDDING_FIELDS.size() + fieldIndex)) {
          continue;
        }
        
        if (embeddingIndex < embeddings.size()) {
          String fieldName = FieldConstants.EMBEDDING_FIELDS.get(fieldIndex);
          float[] vector = embeddings.get(embeddingIndex).getVector();
          if (vector != null) {
            document.add(new KnnFloatVectorField(
                fieldName,
                vector,
                VectorSimilarityFunction.DOT_PRODUCT));
          } else if (logger.isDebugEnabled()) {
            logger.debug("Null embedding for content:\n{}", embeddings.get(embeddingIndex));
          }
          // The index moves past a null vector as well, so the following embeddings stay matched
          // to their own slots.
          embeddingIndex++;
        }
      }

      // For "semantic" documents the text field is dropped once vectors are attached, so it is not
      // stored in the index.
      if ("semantic".equals(documentType)) {
        document.removeField("text");
      }  
    }
  }
}
