/*
 * View-model factory that builds a UserViewModel from services found in the ServiceLocator and its
 * container. Each lazy is read when create runs, so every service is resolved at the first
 * view-model creation rather than when the factory is constructed.
 */
package pellevan.saykit.ads;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.gson.Gson;

import kotlin.Lazy;

import kotlinx.coroutines.CoroutineScope;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public ViewModelFactory() {
        // Ensures the service locator is initialized.
        ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    /**
     * Neither the requested class nor the extras are consulted, so every request yields a
     * UserViewModel.
     */
    @Override
    public final ViewModel create(Class cls, CreationExtras creationExtras) {
        // The container lazy is read several times; after its first read, a Kotlin lazy returns
        // the same instance each time.
        Lazy container = ServiceLocator.container;
        return new UserViewModel(
                (UserRepository) ((ServiceContainer) container.getValue()).userRepository.getValue(),
                (Gson) ((ServiceContainer) container.getValue()).gson.getValue(),
                (LoggerProvider) ServiceLocator.logger.getValue(),
                (CoroutineScope) ServiceLocator.scope.getValue(),
                ((ServiceContainer) container.getValue()).platform.getCurrentDuration(),
                (SessionTracker) ServiceLocator.sessionTracker.getValue(),
                (UserParameters) ServiceLocator.userParameters.getValue(),
                (Analytics) ServiceLocator.analytics.getValue());
    }
}
