/*
 * Adds an executable to the operating system's shell menu, removes it, or reports whether it is
 * there, through native functions in the shellIntegration library. getInstance creates one shared
 * instance and loads the library once. If loading fails with UnsatisfiedLinkError or
 * AccessControlException, the instance is flagged and the error is only logged at debug level.
 * canBeUsed gates every public operation: it is true only on Win32 with the library loaded. On
 * Linux, Mac OS and other platforms, isIntegratedInShell returns false and add and remove throw
 * ShellIntegrationException.
 */
package ro.dalvetec.shellintegration;

import java.security.AccessControlException;

import org.apache.log4j.Category;

import ro.dalvetec.util.PlatformDetector;

public class ShellMenuModifier {
    private static Category category = Category.getInstance("ro.dalvetec.shellintegration.ShellMenuModifier");
    private static ShellMenuModifier instance = null;
    private boolean invalidNativeImpl;
    
    /**
     * Leaves the flag false; only getInstance loads the native library and sets the flag when that
     * fails.
     */
    public ShellMenuModifier(){
        invalidNativeImpl=false;
    }
    /**
     * Being synchronized means concurrent first calls create a single instance and attempt the
     * library load once.
     */
    public synchronized static ShellMenuModifier getInstance(){
        if(instance==null){
        	instance=new ShellMenuModifier();
            try{
                System.loadLibrary("shellIntegration");
            }catch(UnsatisfiedLinkError e){
                category.debug(e.getMessage());
                // With the flag set, canBeUsed returns false on Win32, so the native methods below
                // are never reached.
                instance.invalidNativeImpl=true;
            }catch(AccessControlException e){
                category.debug(e.getMessage());
                instance.invalidNativeImpl=true;
            }
        }
        return instance;
    }
    
    
    /**
     * Verifica daca meniul din shell este incarcat.
     * @return <b>0</b> daca meniul este incarcat
     */
    private static native int isShellMenuLoaded();

    
    /**
     * Adauga exe-ul in meniul shell-ului.
     * @return int care este <em>0</em> in caz de succes si <em>negativ</em> in cazul unei erori.
     */
    private static native int addToShellMenu(String exePath);
    
    
    /**
     * Sterge exe-ul din meniul shell-ului.
     */
    private static native int removeFromShellMenu();

    /**
     * @return true daca exe-ul este integrat in meniul shell-ului
     */
    public boolean isIntegratedInShell(){
        boolean ans=false;
        if(canBeUsed()){
            if(PlatformDetector.isWin32()){
                /**
                 * Win 32
                 */
                ans=(invalidNativeImpl?false:(isShellMenuLoaded()==0));
            }else if(PlatformDetector.isMacOS()){
                /**
                 * Mac OS
                 */
                ans=false;
                
            }
        }
        return ans;
    }
    public boolean canBeUsed(){
        boolean ans=true;
        if(PlatformDetector.isLinux()){
            ans=false;
        
        }else if(PlatformDetector.isMacOS()){
            ans=false;
        
        }else if(PlatformDetector.isWin32()){
            // On Win32 the class is usable exactly when the native library loaded.
            ans=!invalidNativeImpl;
            
        }else{
            ans = false;
        }
        return ans;
    }
    
    /**
     * Sterge exe-ul din lista de meniuri
     * @throws ShellIntegrationException
     */
    public void removeFromMenu() throws ShellIntegrationException {
        if(!canBeUsed()){
            throw new ShellIntegrationException("Libraries not loaded.");
        }
        
        if(PlatformDetector.isWin32()){
            /**
             * Win 32
             */
            int ans = removeFromShellMenu();
            // Only negative return codes are failures, and the code goes into the message; zero
            // and positive values pass.
            if(ans<0){
                throw new ShellIntegrationException("removeFromShellMenu() returned "+ans);
            }
        }else if(PlatformDetector.isMacOS()){
            /**
             * Mac... 
             */
            //Todo
        }
    }
    
    public void addToMenu( String exePath) throws ShellIntegrationException {
        if(!canBeUsed()){
            throw new ShellIntegrationException("Libraries not loaded.");
        }
        if(exePath==null){
            // This check comes after canBeUsed, so on unsupported platforms a null path raises
            // ShellIntegrationException rather than IllegalArgumentException.
            throw new IllegalArgumentException("The path to exe cannot be null.");
        }
        if(PlatformDetector.isWin32()){
            /**
             * Win 32
             */
            //Ma asigur ca fisierul are extensia .exe
            if(!exePath.toLowerCase().endsWith(".exe")) exePath+=".exe";
            if(category.isDebugEnabled()){
                category.debug("Adding to shell menu the exe: "+exePath);
            }
            int ans = addToShellMenu(exePath);
            if(ans<0){
                throw new ShellIntegrationException("addToShellMenu() returned "+ans);
            }
        }else if(PlatformDetector.isMacOS()){
            /**
             * Mac... 
             */
            //Todo
        }
    }
}
