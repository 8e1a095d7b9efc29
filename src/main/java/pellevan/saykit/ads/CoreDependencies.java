/*
 * Minimal service set for core objects: logging, a coroutine scope and events.
 */
package pellevan.saykit.ads;

import kotlinx.coroutines.CoroutineScope;

public interface CoreDependencies {
    LoggerProvider getLogger();

    CoroutineScope getScope();

    EventBus getEventBus();
}
