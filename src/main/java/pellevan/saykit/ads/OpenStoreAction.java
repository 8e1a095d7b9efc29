/*
 * A single-method callback that receives a store link string and can be written as a lambda.
 */
package pellevan.saykit.ads;

public interface OpenStoreAction {
    void invoke(String storeLink);
}
