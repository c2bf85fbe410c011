package br.com.galrinix.mobile;

/**
 * Named by the activities' fields only; SplashScreen.isOnline does the connectivity check.
 */
public class ConnectionDetector {
}
