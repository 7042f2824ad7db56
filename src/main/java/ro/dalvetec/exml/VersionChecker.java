package ro.dalvetec.exml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.AccessControlException;

import org.apache.log4j.Category;
import org.apache.xerces.impl.Version;

public class VersionChecker extends Thread {

   /**
   * Logger for logging
   */
   private static Category category = Category.getInstance(VersionChecker.class.getName());

   private VersionCallback callback = null;
   private String additionalInfo=null;
   
   /**
    * @param callback notified with the result of the check
    * @param additionalInfo information sent to the server
    */
   public VersionChecker(VersionCallback callback,String additionalInfo) {
       this.callback = callback;
       this.additionalInfo=additionalInfo;
   }
   

   /**
    * Run a versioning checking thread.
    * @see java.lang.Thread#run()
    */
   public void run() {
       try {
           URL url = new URL(
        		   "http://www.vendor.example/oxygen/oxygenVersion.php?version");
           URLConnection conn = url.openConnection();
           
           conn.setDoOutput( true );
           PrintStream inputToServer = new PrintStream(conn.getOutputStream());
           inputToServer.println("additionalInfo="+URLEncoder.encode(additionalInfo));
           inputToServer.close();
           
           
           BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
           
           // Server returns the site version on first line
           String serverVersion = r.readLine();
           // On the second line the download location
           String downloadLocation = r.readLine();
           
           
           if (serverVersion != null && downloadLocation != null) {

               if (category.isDebugEnabled()) {
                   category.debug("Current version: 1.2.2, site version: " + serverVersion);
               }

               // Check if the version differs from current version
               if (!"1.2.2".equals(serverVersion) && 
              		 serverVersion.length() > 0) {
                   try {
                       
                       if (category.isDebugEnabled()) {
                    	   category.debug("This program version: 1.2.2, existing on the web: " + serverVersion);
                       }
                       
                       callback.onNewVersion(serverVersion, downloadLocation);
                   } catch (Exception e) {
                       if (category.isDebugEnabled()) {
                           category.debug("Got exception on callback: " + e, e);
                       }
                   }
               } else {
                   callback.onOldVersion();
               }
           }
       } catch (MalformedURLException e) {
           // NOP No matter, do not bother user
           if (category.isDebugEnabled()) {
               category.debug(e, e);
           }
       } catch (IOException e) {
           // NOP No matter, do not bother user
           if (category.isDebugEnabled()) {
               category.debug(e, e);
           }
       } catch (AccessControlException e) {
           // NOP No matter, do not bother user
           //have no permission to connect to the server nor to resolve the host name
           if (category.isDebugEnabled()) {
               category.debug(e, e);
           }
       }
       if (category.isDebugEnabled()) {
           category.debug("Version Checker ended succesfully !");
       }
   }
   
   public static boolean checkXercesVersion(){
	   try{
		   String xercesVersion = "Xerces-J 2.1.0";
		   
		   if(xercesVersion.equals(new Version().getVersion())){
			   return true;   
		   }else{
			   category.info("Expected Xerces version: " + xercesVersion
					+ " but was " + new Version().getVersion());
		   }
	   }catch (Throwable t) {
           // NOP No matter
           category.warn("Got throwable trying to get the Xerces version: " + t);
       }
	   return false;
   }	   
   
}
