/*
 * Interface for core-level services; unlike CoreDependencies it also exposes the remote config.
 */
package pellevan.saykit.ads;

import kotlinx.coroutines.CoroutineScope;

public interface CoreComponent {
    LoggerProvider getLogger();

    RemoteConfig getRemoteConfig();

    CoroutineScope getScope();

    EventBus getEventBus();
}
