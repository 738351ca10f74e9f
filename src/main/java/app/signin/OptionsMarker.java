package app.signin;

/**
 * Marks the SignInOptions constructor's last parameter; no instance is ever made.
 */
final class OptionsMarker {
}
