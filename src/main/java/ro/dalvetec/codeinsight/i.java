package ro.dalvetec.codeinsight;

/**
 * The code insight manager of the views (CodeInsightManager).
 */
public abstract class i extends CodeInsightManager {
}
