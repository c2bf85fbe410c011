package br.com.galrinix.mobile;

/**
 * Named by the activities' fields only; SplashScreen builds its own dialog.
 */
public class AlertDialogManager {
}
