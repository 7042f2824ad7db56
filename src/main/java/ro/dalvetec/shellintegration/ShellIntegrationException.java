package ro.dalvetec.shellintegration;

/**
 * Exceptia este aruncata in momentul integrarii in shell.
 * Exceptia este aruncata in orice situatie in care exe-ul nu
 * poate fi inserat in meniul Shell-ului sau nu poate fi sters din
 * el.
 */
public class ShellIntegrationException extends Exception {

    /**
     * Thrown when the shell menu cannot be changed or the native library is unavailable; the
     * message, when given, carries the native return code.
     */
    public ShellIntegrationException() {
        super();
    }

    public ShellIntegrationException(String message) {
        super(message);
    }
}
