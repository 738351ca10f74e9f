/*
 * initialize has an empty body, so calling it does nothing.
 */
package app.push;

public abstract class ChannelInitializer {
    public static void initialize() {
    }
}
