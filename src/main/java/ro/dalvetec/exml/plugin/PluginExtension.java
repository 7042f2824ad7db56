package ro.dalvetec.exml.plugin;

/**
 * Something that a plugin adds to the program.
 */
public interface PluginExtension {
}
