package ro.dalvetec.exml;

/**
 * Callback to communicate with the version checker thread.
 */
public interface VersionCallback {

    /**
     * Handle new version. Version already tested to differ from the current one.
     * @param version the version available on the server
     * @param downloadLocation where to download from
     */
    public void onNewVersion(String version, String downloadLocation);

    /**
     * Callback for old version.
     */
    public void onOldVersion();
}
