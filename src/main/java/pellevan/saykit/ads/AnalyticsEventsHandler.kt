/*
 * Buffers analytics events and sends them in size-limited batches, with only one send at a time.
 * Construction launches initialize, which loads stored events into pendingEvents under syncMutex
 * and then starts a repeating timer. Every trigger goes through handleEvents, which counts new
 * events and calls syncEvents once the configured count is reached; other triggers sync at once.
 * syncEvents takes the mutex without waiting, builds and sends a batch from the oldest stored
 * events, and on success processBatch removes them and may start a follow-up round. A deferred
 * success turns sending off and stops the timer, after which syncEvents returns early.
 */
package pellevan.saykit.ads

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Members such as logger, eventStorage and remoteConfigProvider come from AnalyticsComponent,
 * delegated to components.
 */
internal class AnalyticsEventsHandler(components: SdkComponent):
    AnalyticsComponent by components,
    EventsHandler {

    private val initialized = AtomicBoolean(false)
    private val sendingEnabled = AtomicBoolean(true)
    private val eventCount = AtomicInteger(0)
    private val syncMutex = Mutex()

    // Events that were sent but could not be removed from the storage
    private val pendingEvents = ArrayList<Event>()
    private var timerJob: Job? = null

    init {
        // Runs in the background so construction never suspends. Syncs requested before this
        // finishes are turned away by the initialized check, or by the lock while events load.
        components.appScope.launch {
            initialize()
        }
    }

    suspend fun initialize() {
        logger.info(TAG + "[init]")

        // getAndSet lets only the first caller load events and start the timer; later calls return
        // here.
        if (initialized.getAndSet(true)) {
            return
        }

        sendingEnabled.set(true)

        syncMutex.withLock {
            runSafely {
                loadEvents()
            }
        }

        startTimer()
    }

    suspend fun handleEvents(trigger: SyncTrigger) {
        logger.info(TAG + "[handleEvents] Received trigger: $trigger, current event count: ${eventCount.get()}")

        if (trigger == SyncTrigger.NewEvent || trigger == SyncTrigger.NewPriorityEvent) {
            eventCount.getAndIncrement()
        }

        when (trigger) {
            SyncTrigger.NewEvent, SyncTrigger.NewPriorityEvent -> {
                // With a trigger count of 10, the ninth new event does not sync and the tenth
                // does. The count drops to 0 only once syncEvents takes the lock, so while there
                // is no connection every further new event tries again.
                if (eventCount.get() >= remoteConfigProvider.runtime().analytics_events_trigger_count) {
                    syncEvents(trigger)
                }
            }

            else -> {
                syncEvents(trigger)
            }
        }
    }

    suspend fun syncEvents(trigger: SyncTrigger) {
        logger.info(TAG + "[syncEvents] trigger=$trigger")

        if (!initialized.get()) {
            logger.info(TAG + "[syncEvents] Can't perform request before initialization")
            return
        }

        if (!sendingEnabled.get()) {
            logger.info(TAG + "[syncEvents] Analytics sending was turned off")
            return
        }

        if (!connectivity.state.value.isAvailable) {
            logger.info(TAG + "[syncEvents] Connection is not available")
            return
        }

        // A sync that is already running makes this call return rather than wait. The lock is
        // released in finally only while this call still holds it.
        val owner = Any()
        if (!syncMutex.tryLock(owner)) {
            logger.info(TAG + "[syncEvents] Previous sync in progress")
            return
        }

        try {
            // Reset only after the lock is taken, so a call turned away above keeps the count.
            eventCount.set(0)
            val events = eventStorage.oldestBatch(pendingEvents, remoteConfigProvider.runtime().analytics_batch_size)

            if (events.isEmpty()) {
                logger.info(TAG + "[syncEvents] Events not found")
                return
            }

            // With 64 kbytes this gives 65536; 1024L keeps the product a Long.
            val maxBytes = remoteConfigProvider.runtime().analytics_batch_max_kbytes * 1024L
            val batch = withContext(dispatcherSource.default) {
                batchFactory.create(events, maxBytes)
            }

            if (batch == null) {
                logger.info(TAG + "[syncEvents] Batch is null")
                return
            }

            // Taken before the send, so the elapsed time used in processBatch includes the send.
            val duration = currentDuration.value

            val result = batchSender.send(batch)
            logger.info(TAG + "[syncEvents] result=$result")

            when (result) {
                is Success -> processBatch(result, batch, duration, owner)
                is Failure -> handleFailure(result)
            }

        } finally {
            if (syncMutex.holdsLock(owner)) syncMutex.unlock(owner)
        }
    }

    private suspend fun processBatch(result: Success, batch: EventsBatch, duration: Duration, owner: Any) {
        val events = batch.attestingEvents + batch.otherEvents
        val removed = eventStorage.remove(events)

        if (!removed) {
            pendingEvents.addAll(events)
        }

        // With a batch size of 500 the limit is 1500; with 5000 it is capped at 10000.
        if (pendingEvents.size >= min(remoteConfigProvider.runtime().analytics_batch_size * 3, 10_000)) {
            resetStorage()
        }

        if (result is DeferredSuccess) {
            shutdownSender()
            return
        }

        // A full batch means more events are probably waiting to be sent
        val proxiedSuccess = when {
            // With a batch size of 100, a batch of 100 events gives true and a batch of 40 gives
            // false.
            batch.deltaMs <= 0 -> batch.attestingEvents.size + batch.otherEvents.size == remoteConfigProvider.runtime().analytics_batch_size
            else -> true
        }

        // Released before the wait, so the follow-up round below can take the lock.
        syncMutex.unlock(owner)

        if (proxiedSuccess) {
            val elapsed = (timeDiffer.getDiff(duration)).inWholeMilliseconds
            // A delay of 2.5 gives 2500 ms; if 900 ms have passed since the send started, the wait
            // is 1600 ms.
            val delay = remoteConfigProvider.runtime().run { (analytics_batch_delay * 1000).roundToInt() } - elapsed

            if (delay > 0) {
                delay(delay)
            }
        }

        // A follow-up round runs even when the batch was not full, but then without the wait.
        runSafely {
            sendBlock(proxiedSuccess)
        }
    }

    private fun resetStorage() {
        // Drops every stored event along with the events waiting for removal.
        analyticsDatabase.clearAllTables()
        val message = "[AnalyticsEventsHandler][resetStorage] not removed events count=${pendingEvents.size}"
        logger.info(message)
        eventLogger.sendEvent(
            subtype = "sk_exception",
            analyticsMessage = message
        )
        pendingEvents.clear()
    }

    private fun handleFailure(failure: Failure) {
        logger.info(TAG + "[handleFailure]", failure.error)

        // Every failure is logged, but only errors that are not expected are reported.
        if (!isExpectedError(failure.error)) {
            crashReporter.report(TAG + "[handleFailure]", failure.error)
        }
    }

    private fun startTimer() {
        // The timerJob check keeps a second loop from starting.
        val running = initialized.get() && sendingEnabled.get() && timerJob == null
        if (running) {
            val interval = remoteConfigProvider.runtime().analytics_timer_interval
            if (interval <= 0.0) {
                logger.warn(TAG + "[startTimer] invalid timer interval=$interval")
                return
            }

            logger.info(TAG + "[startTimer] interval=$interval")
            timerJob = scope.launch {
                while (true) {
                    // An interval of 1.5 gives 1500 ms. The Timer trigger is not a new event, so
                    // each tick syncs at once.
                    delay((interval * 1000).toLong())
                    handleEvents(SyncTrigger.Timer)
                }
            }
        }
    }

    private suspend fun loadEvents() {
        pendingEvents.clear()
        pendingEvents += eventStorage.getAll()
    }

    private suspend fun sendBlock(proxied: Boolean) {
        when {
            proxied -> {
                // FosterSync is not a new event, so handleEvents passes it straight to syncEvents;
                // both branches end there.
                handleEvents(SyncTrigger.FosterSync)
            }

            else -> {
                syncEvents(SyncTrigger.FosterSync)
            }
        }
    }

    private suspend fun shutdownSender() {
        // The size is read and reported before sending is switched off.
        eventStorage.size().also {
            logger.info("${TAG}[shutdownSender] eventsCount=$it")
            eventLogger.sendEvent(subtype = "sk_analytics_off", eventsCount = it)
        }
        sendingEnabled.set(false)
        logger.info("${TAG}[stopTimer]")
        timerJob?.cancel()
        timerJob = null
    }

    companion object {
        private const val TAG = "[AnalyticsEventsHandler]"
    }
}
