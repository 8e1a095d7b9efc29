/*
 * Supplies the CreationExtras used when creating a fragment's view model. It reads the
 * ViewModelStoreOwner from the captured lazy. If that owner also provides a default view-model
 * factory, its default creation extras are returned; otherwise the empty extras are returned.
 */
package pellevan.saykit.ads;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class FragmentCreationExtrasSupplier implements Function0 {
    public final Lazy lazyOwner;

    public FragmentCreationExtrasSupplier(Lazy lazyOwner) {
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory;
        // The owner is only tested for the default-factory interface, so any other
        // ViewModelStoreOwner falls through to the empty case.
        ViewModelStoreOwner owner = FragmentViewModelLazyKt._access$viewModels$lambda_1(lazyOwner);
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            hasDefaultViewModelProviderFactory = (HasDefaultViewModelProviderFactory) owner;
        } else {
            hasDefaultViewModelProviderFactory = null;
        }
        if (hasDefaultViewModelProviderFactory != null) {
            return hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras();
        }
        // Returning CreationExtras.Empty rather than null keeps the result non-null for the
        // view-model factory.
        return CreationExtras.Empty.INSTANCE;
    }
}
