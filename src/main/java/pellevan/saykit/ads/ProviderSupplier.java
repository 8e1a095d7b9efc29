/*
 * Function0 that returns, on every call, the same ProvidedFactory reference it was given at
 * construction.
 */
package pellevan.saykit.ads;

import kotlin.jvm.functions.Function0;

public final class ProviderSupplier implements Function0 {
    public final ProvidedFactory provider;

    public ProviderSupplier(ProvidedFactory provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return provider;
    }
}
