/*
 * A single-method close callback that takes no arguments and can be written as a lambda.
 */
package pellevan.saykit.ads;

public interface CloseAction {
    void invoke();
}
