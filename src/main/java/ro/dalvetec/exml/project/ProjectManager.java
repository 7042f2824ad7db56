package ro.dalvetec.exml.project;

/**
 * The project of the editor area.
 */
public interface ProjectManager {
}
