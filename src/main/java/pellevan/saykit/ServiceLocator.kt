/*
 * Builds and holds the SDK's components as one process-wide object. Each component is wrapped in a
 * Kotlin Lazy, so its constructor runs on the first read of value and the same instance is
 * returned afterward. Most components are constructed with one shared Dependencies instance, which
 * is itself created from this object on first use. The host Application is stored once by init,
 * which must run before any component that reads the application is first built. init then forces
 * two components into existence in a fixed order and starts the startup coroutine on the logic
 * scope without waiting for it.
 */
package pellevan.saykit

import android.app.Application
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import pellevan.saykit.a.Dependencies
import pellevan.saykit.a.InitCoroutine
import pellevan.saykit.common.AdjustWrapper
import pellevan.saykit.common.AdvertisingId
import pellevan.saykit.common.AmazonStorage
import pellevan.saykit.common.AnrTracker
import pellevan.saykit.common.AppInstanceIdTracker
import pellevan.saykit.common.AppVersionWithSegment
import pellevan.saykit.common.ApplicationDirectories
import pellevan.saykit.common.Assets
import pellevan.saykit.common.BrotliConverter
import pellevan.saykit.common.ConnectionInfo
import pellevan.saykit.common.CoroutineContexts
import pellevan.saykit.common.CountryCode
import pellevan.saykit.common.CrashHandler
import pellevan.saykit.common.CrashTracker
import pellevan.saykit.common.CurrentSequence
import pellevan.saykit.common.CurrentSession
import pellevan.saykit.common.DeviceId
import pellevan.saykit.common.DeviceInfo
import pellevan.saykit.common.DisabledAdapters
import pellevan.saykit.common.EventsQueue
import pellevan.saykit.common.EventsTracker
import pellevan.saykit.common.ExitReasonTracker
import pellevan.saykit.common.ExperimentDeviceId
import pellevan.saykit.common.FileManager
import pellevan.saykit.common.FirstLaunchTime
import pellevan.saykit.common.FirstStart
import pellevan.saykit.common.GameActivity
import pellevan.saykit.common.GzipConverter
import pellevan.saykit.common.InstallerInfoTracker
import pellevan.saykit.common.JsonParser
import pellevan.saykit.common.JwtParser
import pellevan.saykit.common.LastDataStorage
import pellevan.saykit.common.LocalConfig
import pellevan.saykit.common.ManifestParameters
import pellevan.saykit.common.MemoryInfo
import pellevan.saykit.common.MemoryTracker
import pellevan.saykit.common.NetworkClient
import pellevan.saykit.common.NotificationTracker
import pellevan.saykit.common.PlayerId
import pellevan.saykit.common.PowerTracker
import pellevan.saykit.common.PriorityChecker
import pellevan.saykit.common.RandomValue
import pellevan.saykit.common.RemoteConfigsCleaner
import pellevan.saykit.common.SdkInfo
import pellevan.saykit.common.SdkVersions
import pellevan.saykit.common.SdkVersionsTracker
import pellevan.saykit.common.SharedPreferencesFactory
import pellevan.saykit.common.SharedPreferencesNames
import pellevan.saykit.common.Storage
import pellevan.saykit.common.StorageFile
import pellevan.saykit.common.StoreDeepLinkFactory
import pellevan.saykit.common.StoreDeepLinkLauncher
import pellevan.saykit.common.ThrowableFormatter
import pellevan.saykit.common.TimeFromAppStart
import pellevan.saykit.common.UserId
import pellevan.saykit.common.WebViewVersionTracker
import pellevan.saykit.feature.ad.amazon.AdAmazonLoader
import pellevan.saykit.feature.ad.amazon.AdAmazonManager
import pellevan.saykit.feature.ad.banner.AdBannerManager
import pellevan.saykit.feature.ad.banner.AdBannerNoFillTracker
import pellevan.saykit.feature.ad.banner.native_.AdBannerNativeLoader
import pellevan.saykit.feature.ad.banner.web.AdBannerWebLoader
import pellevan.saykit.feature.ad.intersitial.AdInterstitialLoader
import pellevan.saykit.feature.ad.intersitial.AdInterstitialLostTracker
import pellevan.saykit.feature.ad.rewarded.AdRewardedLoader
import pellevan.saykit.feature.app_update.AppUpdateManager
import pellevan.saykit.feature.app_update.AppUpdatePopup
import pellevan.saykit.feature.attribution.AttributionJsonFactory
import pellevan.saykit.feature.attribution.AttributionUrlFactory
import pellevan.saykit.feature.chrome_tabs.ChromeTabs
import pellevan.saykit.feature.consent.ConsentManager
import pellevan.saykit.feature.consent.ConsentMediation
import pellevan.saykit.feature.consent.ConsentStorage
import pellevan.saykit.feature.consent.google.GoogleConsentController
import pellevan.saykit.feature.consent.google.GoogleConsentPopup
import pellevan.saykit.feature.consent.unity.UnityConsentController
import pellevan.saykit.feature.consent.unity.UnityConsentPopup
import pellevan.saykit.feature.google_play_subscriptions.GooglePlaySubscriptions
import pellevan.saykit.feature.install_referrer.InstallReferrerLoader
import pellevan.saykit.feature.install_referrer.InstallReferrerManager
import pellevan.saykit.feature.language.LanguageManager
import pellevan.saykit.feature.live_requests.LiveRequestsManager
import pellevan.saykit.feature.live_updates.LiveUpdatesCommandSender
import pellevan.saykit.feature.live_updates.LiveUpdatesHttpUrlFactory
import pellevan.saykit.feature.live_updates.LiveUpdatesInteractor
import pellevan.saykit.feature.live_updates.LiveUpdatesManager
import pellevan.saykit.feature.live_updates.LiveUpdatesRepository
import pellevan.saykit.feature.live_updates.LiveUpdatesTimer
import pellevan.saykit.feature.loader.LoaderPopup
import pellevan.saykit.feature.localization.LocalizationManager
import pellevan.saykit.feature.player_prefs.PlayerPrefs
import pellevan.saykit.feature.playing_time.PlayingTimeManager
import pellevan.saykit.feature.purchase.checker.PurchaseChecker
import pellevan.saykit.feature.rate_app.RateAppManager
import pellevan.saykit.feature.rate_app.RateAppPopup
import pellevan.saykit.feature.remote_config.RemoteConfigJsonFactory
import pellevan.saykit.feature.remote_config.RemoteConfigManager
import pellevan.saykit.feature.remote_config.RemoteConfigUrlFactory
import pellevan.saykit.feature.say_catalogue.SayCatalogue
import pellevan.saykit.feature.say_catalogue.SayCatalogueHttpUrlFactory
import pellevan.saykit.feature.say_catalogue.SayCatalogueManager
import pellevan.saykit.feature.support_page.SupportPage
import pellevan.saykit.feature.support_page.SupportPageJsonFactory
import pellevan.saykit.feature.support_page.SupportPageUrlFactory
import pellevan.saykit.feature.tiktok.TikTokSdk
import pellevan.saykit.manager.CurrentViewManager
import pellevan.saykit.manager.MigrationManager
import pellevan.saykit.platform.AmazonMessagingManager
import pellevan.saykit.platform.AnrHandler
import pellevan.saykit.platform.AppEventsLoggerWrapper
import pellevan.saykit.platform.ApplicationStatus
import pellevan.saykit.platform.EventsSender
import pellevan.saykit.platform.ExitReasonInfo
import pellevan.saykit.platform.FacebookSdkWrapper
import pellevan.saykit.platform.FirebaseAnalyticsWrapper
import pellevan.saykit.platform.FirebaseCrashlyticsWrapper
import pellevan.saykit.platform.FirebaseMessagingWrapper
import pellevan.saykit.platform.GameKiller
import pellevan.saykit.platform.InstallerInfo
import pellevan.saykit.platform.Logger
import pellevan.saykit.platform.PowerHandler
import pellevan.saykit.ui.ExternalBrowser
import pellevan.saykit.util.gson.type.IntBoolean
import pellevan.saykit.util.gson.type.SecondsDuration
import pellevan.saykit.util.gson.type_adapter.IntBooleanTypeAdapter
import pellevan.saykit.util.gson.type_adapter.SayKitLanguageTypeAdapter
import pellevan.saykit.util.gson.type_adapter.SecondsDurationTypeAdapter
import pellevan.saypromo.SayPromo
import pellevan.shared.common.AppInfo
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.DateTimeFormatter
import pellevan.shared.common.IdGenerator
import pellevan.shared.common.Md5Generator
import pellevan.shared.common.TimeDiffer
import pellevan.shared.manager.AdvertisingIdManager
import pellevan.shared.manager.DeviceIdManager
import pellevan.shared.platform.AdvertisingClient
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.SettingsProperty
import pellevan.shared.platform.SystemInfo

/**
 * Being a Kotlin object, it is initialized once per class loader, on first reference. That
 * initialization only creates the Lazy wrappers below, not the components they hold.
 */
object ServiceLocator {

    /**
     * Assigned only inside init, under its lock, and never reassigned afterward because later
     * calls skip that block. Reading it earlier throws UninitializedPropertyAccessException, so
     * any component whose constructor reads it fails if built before init.
     */
    lateinit var application: Application

    /**
     * Hands the application out as a Lazy, like the other entries. If value is read before init,
     * the initializer throws and the synchronized lazy stores nothing. A read after init then runs
     * the initializer again and caches the Application for good.
     */
    val context: Lazy<Application> = lazy { application }

    /**
     * As a lazy delegate, it is not constructed while the object's properties are initialized. It
     * is built only on its first read, which happens when any entry below that takes it is built,
     * or when code reads it directly. Every such entry receives this same instance.
     */
    val dependencies: Dependencies by lazy { Dependencies(this) }

    /**
     * Guard for init: true until the first call flips it, then false for the rest of the process.
     * It is read and written only inside the synchronized init.
     */
    private var isFirstLaunch: Boolean = true

    /**
     * Builds the Gson served by the gson entry, with custom adapters for three SDK value types.
     * Every other type keeps Gson's built-in handling, including reflective field mapping for
     * plain classes.
     */
    private fun createGson(): Gson {
        val gsonBuilder = GsonBuilder()

        val intBooleanTypeAdapter = IntBooleanTypeAdapter()
        val sayKitLanguageTypeAdapter = SayKitLanguageTypeAdapter()
        val secondsDurationTypeAdapter = SecondsDurationTypeAdapter()

        // registerTypeAdapter matches the exact class given, so each adapter applies to that type
        // only and not to its subclasses.
        gsonBuilder.registerTypeAdapter(IntBoolean::class.java, intBooleanTypeAdapter)
        gsonBuilder.registerTypeAdapter(SayKitLanguage::class.java, sayKitLanguageTypeAdapter)
        gsonBuilder.registerTypeAdapter(SecondsDuration::class.java, secondsDurationTypeAdapter)

        // create() returns an instance that no longer depends on the builder. Gson instances are
        // thread-safe, so the one cached by the gson entry can be shared across coroutines and
        // threads.
        return gsonBuilder.create()
    }

    // region SharedPreferences
    private val sharedPreferencesFactory: SharedPreferencesFactory by lazy {
        // The factory is private and lazy, so it is only built when one of the three
        // SharedPreferences entries below is first read. It takes Dependencies, like the
        // components.
        SharedPreferencesFactory(dependencies)
    }

    /**
     * Each store is opened once, by its own factory method, and then reused. Which store each one
     * maps to is decided inside the factory, not here.
     */
    val sharedPreferencesDefault: Lazy<SharedPreferences> = lazy { sharedPreferencesFactory.createDefault() }
    val sharedPreferencesSayKit: Lazy<SharedPreferences> = lazy { sharedPreferencesFactory.createSayKit() }
    val sharedPreferencesUnity: Lazy<SharedPreferences> = lazy { sharedPreferencesFactory.createUnity() }
    // endregion

    // region Singletons

    val adjustWrapper: Lazy<AdjustWrapper> = lazy { AdjustWrapper(dependencies) }
    /**
     * Every entry here uses the default lazy mode, which is synchronized: if two threads read
     * value at once, only one runs the constructor and both receive the same instance. A
     * constructor that throws leaves the entry unset, so the next read tries again. Declaration
     * order has no effect, because components are built in the order they are first read at
     * runtime.
     */
    val anrTracker: Lazy<AnrTracker> = lazy { AnrTracker(dependencies) }
    /**
     * Entries are exposed as Lazy rather than through a by delegate. Readers therefore write
     * .value, and can call isInitialized() to test for an instance without creating one.
     */
    val sdkInfo: Lazy<SdkInfo> = lazy { SdkInfo(dependencies) }
    val timeFromAppStart: Lazy<TimeFromAppStart> = lazy { TimeFromAppStart(dependencies) }
    val amazonStorage: Lazy<AmazonStorage> = lazy { AmazonStorage(dependencies) }
    val appInstanceIdTracker: Lazy<AppInstanceIdTracker> = lazy { AppInstanceIdTracker(dependencies) }
    val applicationDirectories: Lazy<ApplicationDirectories> = lazy { ApplicationDirectories(dependencies) }
    val assets: Lazy<Assets> = lazy { Assets(dependencies) }
    val advertisingId: Lazy<AdvertisingId> = lazy { AdvertisingId(dependencies) }
    /**
     * Entries built without arguments, like this one, do not receive Dependencies, so reading them
     * does not by itself create that shared instance.
     */
    val brotliConverter: Lazy<BrotliConverter> = lazy { BrotliConverter() }
    val connectionInfo: Lazy<ConnectionInfo> = lazy { ConnectionInfo(dependencies) }
    val countryCode: Lazy<CountryCode> = lazy { CountryCode(dependencies) }
    val crashHandler: Lazy<CrashHandler> = lazy { CrashHandler() }
    val crashTracker: Lazy<CrashTracker> = lazy { CrashTracker(dependencies) }
    val currentSequence: Lazy<CurrentSequence> = lazy { CurrentSequence() }
    val deviceInfo: Lazy<DeviceInfo> = lazy { DeviceInfo(dependencies) }
    val disabledAdapters: Lazy<DisabledAdapters> = lazy { DisabledAdapters() }
    val eventsTracker: Lazy<EventsTracker> = lazy { EventsTracker(dependencies) }
    val exitReasonTracker: Lazy<ExitReasonTracker> = lazy { ExitReasonTracker(dependencies) }
    val firstLaunchTime: Lazy<FirstLaunchTime> = lazy { FirstLaunchTime() }
    val firstStart: Lazy<FirstStart> = lazy { FirstStart(dependencies) }
    val gameActivity: Lazy<GameActivity> = lazy { GameActivity() }
    val gzipConverter: Lazy<GzipConverter> = lazy { GzipConverter() }
    val installerInfoTracker: Lazy<InstallerInfoTracker> = lazy { InstallerInfoTracker(dependencies) }
    val jsonParser: Lazy<JsonParser> = lazy { JsonParser(dependencies) }
    val jwtParser: Lazy<JwtParser> = lazy { JwtParser(dependencies) }
    val lastDataStorage: Lazy<LastDataStorage> = lazy { LastDataStorage(dependencies) }
    val networkClient: Lazy<NetworkClient> = lazy { NetworkClient(dependencies) }
    val notificationTracker: Lazy<NotificationTracker> = lazy { NotificationTracker(dependencies) }
    val playerId: Lazy<PlayerId> = lazy { PlayerId(dependencies) }
    val powerTracker: Lazy<PowerTracker> = lazy { PowerTracker(dependencies) }
    val priorityChecker: Lazy<PriorityChecker> = lazy { PriorityChecker() }
    val randomValue: Lazy<RandomValue> = lazy { RandomValue() }
    val sdkVersions: Lazy<SdkVersions> = lazy { SdkVersions() }
    val sdkVersionsTracker: Lazy<SdkVersionsTracker> = lazy { SdkVersionsTracker(dependencies) }
    val sharedPreferencesNames: Lazy<SharedPreferencesNames> = lazy { SharedPreferencesNames(dependencies) }
    val storage: Lazy<Storage> = lazy { Storage(dependencies) }
    val storageFile: Lazy<StorageFile> = lazy { StorageFile(dependencies) }
    val throwableFormatter: Lazy<ThrowableFormatter> = lazy { ThrowableFormatter() }
    val userId: Lazy<UserId> = lazy { UserId(dependencies) }
    val webViewVersionTracker: Lazy<WebViewVersionTracker> = lazy { WebViewVersionTracker(dependencies) }

    val appVersionWithSegment: Lazy<AppVersionWithSegment> = lazy { AppVersionWithSegment(dependencies) }
    val deviceId: Lazy<DeviceId> = lazy { DeviceId(dependencies) }
    val experimentDeviceId: Lazy<ExperimentDeviceId> = lazy { ExperimentDeviceId(dependencies) }
    val fileManager: Lazy<FileManager> = lazy { FileManager() }
    /**
     * Runs createGson once, and every reader shares this instance and its three registered type
     * adapters.
     */
    val gson: Lazy<Gson> = lazy { createGson() }
    val manifestParameters: Lazy<ManifestParameters> = lazy { ManifestParameters(dependencies) }
    val sharedJsonManager: Lazy<pellevan.shared.manager.JsonManager> = lazy { pellevan.shared.manager.JsonManager(dependencies) }
    val systemInfo: Lazy<SystemInfo> = lazy { SystemInfo(dependencies) }
    val advertisingIdManager: Lazy<AdvertisingIdManager> = lazy { AdvertisingIdManager(dependencies) }
    /**
     * CoroutineScope() given an empty context adds a new Job, so cancelling this scope cancels
     * every coroutine launched in it. With no dispatcher in the context, launch and async here run
     * on Dispatchers.Default.
     */
    val coroutineScopeGlobal: Lazy<CoroutineScope> = lazy { CoroutineScope(EmptyCoroutineContext) }
    /**
     * Holds the logic, ui and work contexts. Reading any of the three scopes below constructs it
     * first if it does not exist yet.
     */
    val coroutineContexts: Lazy<CoroutineContexts> = lazy { CoroutineContexts() }
    /**
     * Each of these three scopes wraps one context from coroutineContexts, and every coroutine
     * launched in a scope becomes a child of that scope's Job. For example, when init reads
     * coroutineScopeLogic.value, CoroutineContexts is created first, then this scope.
     */
    val coroutineScopeLogic: Lazy<CoroutineScope> = lazy { CoroutineScope(coroutineContexts.value.logic) }
    val coroutineScopeUi: Lazy<CoroutineScope> = lazy { CoroutineScope(coroutineContexts.value.ui) }
    val coroutineScopeWork: Lazy<CoroutineScope> = lazy { CoroutineScope(coroutineContexts.value.work) }
    val deviceIdManager: Lazy<DeviceIdManager> = lazy { DeviceIdManager(dependencies) }

    /**
     * Ad, consent and purchase entries follow. None of them exists until something reads its
     * value, so none is created by this object's own initialization or by init directly.
     */
    val adBannerManager: Lazy<AdBannerManager> = lazy { AdBannerManager(dependencies) }
    val adBannerNoFillTracker: Lazy<AdBannerNoFillTracker> = lazy { AdBannerNoFillTracker(dependencies) }
    val adInterstitialLoader: Lazy<AdInterstitialLoader> = lazy { AdInterstitialLoader(dependencies) }
    val adInterstitialLostTracker: Lazy<AdInterstitialLostTracker> = lazy { AdInterstitialLostTracker(dependencies) }
    val adRewardedLoader: Lazy<AdRewardedLoader> = lazy { AdRewardedLoader(dependencies) }
    val consentManager: Lazy<ConsentManager> = lazy { ConsentManager(dependencies) }
    val consentMediation: Lazy<ConsentMediation> = lazy { ConsentMediation(dependencies) }
    val consentStorage: Lazy<ConsentStorage> = lazy { ConsentStorage(dependencies) }
    val googleConsentController: Lazy<GoogleConsentController> = lazy { GoogleConsentController(dependencies) }
    val googleConsentPopup: Lazy<GoogleConsentPopup> = lazy { GoogleConsentPopup(dependencies) }
    val purchaseChecker: Lazy<PurchaseChecker> = lazy { PurchaseChecker(dependencies) }
    val unityConsentController: Lazy<UnityConsentController> = lazy { UnityConsentController(dependencies) }
    val unityConsentPopup: Lazy<UnityConsentPopup> = lazy { UnityConsentPopup(dependencies) }

    val attributionJsonFactory: Lazy<AttributionJsonFactory> = lazy { AttributionJsonFactory(dependencies) }
    val attributionUrlFactory: Lazy<AttributionUrlFactory> = lazy { AttributionUrlFactory(dependencies) }
    val remoteConfigJsonFactory: Lazy<RemoteConfigJsonFactory> = lazy { RemoteConfigJsonFactory(dependencies) }
    val remoteConfigManager: Lazy<RemoteConfigManager> = lazy { RemoteConfigManager(dependencies) }
    val remoteConfigUrlFactory: Lazy<RemoteConfigUrlFactory> = lazy { RemoteConfigUrlFactory(dependencies) }
    val remoteConfigsCleaner: Lazy<RemoteConfigsCleaner> = lazy { RemoteConfigsCleaner(dependencies) }
    val amazonMessagingManager: Lazy<AmazonMessagingManager> = lazy { AmazonMessagingManager(dependencies) }
    val firebaseAnalyticsWrapper: Lazy<FirebaseAnalyticsWrapper> = lazy { FirebaseAnalyticsWrapper(dependencies) }
    val firebaseCrashlyticsWrapper: Lazy<FirebaseCrashlyticsWrapper> = lazy { FirebaseCrashlyticsWrapper(dependencies) }
    val firebaseMessagingWrapper: Lazy<FirebaseMessagingWrapper> = lazy { FirebaseMessagingWrapper(dependencies) }
    val googlePlaySubscriptions: Lazy<GooglePlaySubscriptions> = lazy { GooglePlaySubscriptions(dependencies) }
    val installReferrerLoader: Lazy<InstallReferrerLoader> = lazy { InstallReferrerLoader(dependencies) }
    val installReferrerManager: Lazy<InstallReferrerManager> = lazy { InstallReferrerManager(dependencies) }
    val languageManager: Lazy<LanguageManager> = lazy { LanguageManager(dependencies) }
    val playingTimeManager: Lazy<PlayingTimeManager> = lazy { PlayingTimeManager(dependencies) }
    val appUpdateManager: Lazy<AppUpdateManager> = lazy { AppUpdateManager(dependencies) }
    val appUpdatePopup: Lazy<AppUpdatePopup> = lazy { AppUpdatePopup(dependencies) }
    val liveRequestsManager: Lazy<LiveRequestsManager> = lazy { LiveRequestsManager(dependencies) }
    val liveUpdatesCommandSender: Lazy<LiveUpdatesCommandSender> = lazy { LiveUpdatesCommandSender(dependencies) }
    val liveUpdatesHttpUrlFactory: Lazy<LiveUpdatesHttpUrlFactory> = lazy { LiveUpdatesHttpUrlFactory(dependencies) }
    val liveUpdatesInteractor: Lazy<LiveUpdatesInteractor> = lazy { LiveUpdatesInteractor(dependencies) }
    val liveUpdatesManager: Lazy<LiveUpdatesManager> = lazy { LiveUpdatesManager(dependencies) }
    val liveUpdatesRepository: Lazy<LiveUpdatesRepository> = lazy { LiveUpdatesRepository(dependencies) }
    val liveUpdatesTimer: Lazy<LiveUpdatesTimer> = lazy { LiveUpdatesTimer(dependencies) }
    val adBannerWebLoader: Lazy<AdBannerWebLoader> = lazy { AdBannerWebLoader(dependencies) }
    val adAmazonLoader: Lazy<AdAmazonLoader> = lazy { AdAmazonLoader() }
    val adAmazonManager: Lazy<AdAmazonManager> = lazy { AdAmazonManager(dependencies) }
    val adBannerNativeLoader: Lazy<AdBannerNativeLoader> = lazy { AdBannerNativeLoader(dependencies) }
    val gameKiller: Lazy<GameKiller> = lazy { GameKiller(dependencies) }
    val loaderPopup: Lazy<LoaderPopup> = lazy { LoaderPopup(dependencies) }
    val migrationManager: Lazy<MigrationManager> = lazy { MigrationManager(dependencies) }
    val sayCatalogueHttpUrlFactory: Lazy<SayCatalogueHttpUrlFactory> = lazy { SayCatalogueHttpUrlFactory(dependencies) }
    val sayCatalogue: Lazy<SayCatalogue> = lazy { SayCatalogue(dependencies) }
    val sayCatalogueManager: Lazy<SayCatalogueManager> = lazy { SayCatalogueManager(dependencies) }
    val supportPageJsonFactory: Lazy<SupportPageJsonFactory> = lazy { SupportPageJsonFactory(dependencies) }
    val supportPage: Lazy<SupportPage> = lazy { SupportPage(dependencies) }
    val supportPageUrlFactory: Lazy<SupportPageUrlFactory> = lazy { SupportPageUrlFactory(dependencies) }
    val chromeTabs: Lazy<ChromeTabs> = lazy { ChromeTabs(dependencies) }
    val tikTokSdk: Lazy<TikTokSdk> = lazy { TikTokSdk(dependencies) }
    val currentDuration: Lazy<CurrentDuration> = lazy { CurrentDuration() }

    val appEventsLoggerWrapper: Lazy<AppEventsLoggerWrapper> = lazy { AppEventsLoggerWrapper(dependencies) }
    val anrHandler: Lazy<AnrHandler> = lazy { AnrHandler() }
    /**
     * The only entry in this region that init reads. It is constructed there and its init() is
     * called, ahead of the startup coroutine.
     */
    val applicationStatus: Lazy<ApplicationStatus> = lazy { ApplicationStatus(dependencies) }
    val eventsSender: Lazy<EventsSender> = lazy { EventsSender(dependencies) }
    val exitReasonInfo: Lazy<ExitReasonInfo> = lazy { ExitReasonInfo(dependencies) }
    val externalBrowser: Lazy<ExternalBrowser> = lazy { ExternalBrowser(dependencies) }
    val facebookSdkWrapper: Lazy<FacebookSdkWrapper> = lazy { FacebookSdkWrapper(dependencies) }
    val installerInfo: Lazy<InstallerInfo> = lazy { InstallerInfo(dependencies) }
    /**
     * Constructed with no arguments, so obtaining the logger does not create Dependencies.
     */
    val logger: Lazy<Logger> = lazy { Logger() }
    val powerHandler: Lazy<PowerHandler> = lazy { PowerHandler(dependencies) }
    val rateAppManager: Lazy<RateAppManager> = lazy { RateAppManager(dependencies) }
    val rateAppPopup: Lazy<RateAppPopup> = lazy { RateAppPopup(dependencies) }
    val sayPromo: Lazy<SayPromo> = lazy { SayPromo(dependencies) }
    val advertisingClient: Lazy<AdvertisingClient> = lazy { AdvertisingClient(dependencies) }
    val appInfo: Lazy<AppInfo> = lazy { AppInfo(dependencies) }
    val settingsProperty: Lazy<SettingsProperty> = lazy { SettingsProperty(dependencies) }

    // region Shared
    val currentDateTime: Lazy<CurrentDateTime> = lazy { CurrentDateTime(dependencies) }
    /**
     * In this shared region, only currentDateTime and timeDiffer take Dependencies. The formatter
     * and both generators are built with no arguments.
     */
    val dateTimeFormatter: Lazy<DateTimeFormatter> = lazy { DateTimeFormatter() }
    val idGenerator: Lazy<IdGenerator> = lazy { IdGenerator() }
    val md5Generator: Lazy<Md5Generator> = lazy { Md5Generator() }
    val timeDiffer: Lazy<TimeDiffer> = lazy { TimeDiffer(dependencies) }
    // endregion

    val currentViewManager: Lazy<CurrentViewManager> = lazy { CurrentViewManager(dependencies) }
    val currentSession: Lazy<CurrentSession> = lazy { CurrentSession(dependencies) }
    val eventsQueue: Lazy<EventsQueue> = lazy { EventsQueue(dependencies) }
    val memoryInfo: Lazy<MemoryInfo> = lazy { MemoryInfo(dependencies) }
    val memoryTracker: Lazy<MemoryTracker> = lazy { MemoryTracker(dependencies) }
    val localConfig: Lazy<LocalConfig> = lazy { LocalConfig() }
    val localizationManager: Lazy<LocalizationManager> = lazy { LocalizationManager(dependencies) }
    val playerPrefs: Lazy<PlayerPrefs> = lazy { PlayerPrefs(dependencies) }
    val storeDeepLinkFactory: Lazy<StoreDeepLinkFactory> = lazy { StoreDeepLinkFactory(dependencies) }
    val storeDeepLinkLauncher: Lazy<StoreDeepLinkLauncher> = lazy { StoreDeepLinkLauncher(dependencies) }
    // endregion

    @Synchronized
    fun init(application: Application) {
        // @Synchronized on an object's method locks the ServiceLocator instance, so concurrent
        // calls run one at a time and only the first passes this check. Later calls return at
        // once, even when given a different Application, which is then ignored.
        if (isFirstLaunch) {
            // Cleared before the steps below. If one of those steps throws, the exception reaches
            // the first caller, and every later call still skips the block, so the startup steps
            // are never retried.
            isFirstLaunch = false

            // Must precede the reads below: any component built from here on that reads the
            // application, through context or otherwise, would throw while this lateinit field is
            // unassigned.
            this.application = application
            // Reading value only forces TimeFromAppStart to be constructed. Doing it here makes it
            // the first component init creates, ahead of applicationStatus and the coroutine.
            timeFromAppStart.value
            // Constructs ApplicationStatus, then runs its init synchronously on the calling thread
            // while the lock is still held, before the coroutine below is launched.
            applicationStatus.value.init()

            // Reading the logic scope creates CoroutineContexts and the scope if needed. The
            // InitCoroutine instance is the launch block, so it runs as a child of that scope's
            // Job on the logic context. launch returns at once and its Job is discarded, so init
            // neither waits for nor observes completion, and an exception inside the coroutine is
            // not thrown from init.
            coroutineScopeLogic.value.launch(block = InitCoroutine())
        }
    }
}
