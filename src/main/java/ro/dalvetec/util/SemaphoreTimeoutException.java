package ro.dalvetec.util;

/**
 * The semaphore throws this type of exception when timeout has elapsed.
 */
public class SemaphoreTimeoutException extends java.lang.Exception {
}
