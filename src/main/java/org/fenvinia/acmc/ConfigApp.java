package org.fenvinia.acmc;

import android.app.Application;
import android.content.ComponentName;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import app.di.AppModules;

import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.logger.Level;
import org.altalio.NfcService;

public final class ConfigApp extends Application {

    @Override
    public void onCreate() {

        super.onCreate();

        Function1<KoinApplication, Unit> appDeclaration = (KoinApplication application) -> {
            // Koin 3.1 times module loading at INFO through kotlin.time.TimeMark, a class in the
            // Kotlin it was built with and an interface in the one here (IncompatibleClassChangeError
            // at start), so it logs errors only.
            Level level = Level.ERROR;
            // 4 - log Koin into Android logger
            KoinExtKt.androidLogger(application, level);
            // 5 - reference Android context
            KoinExtKt.androidContext(application, this);
            // 6 - load properties from assets/koin.properties file
            // This lookup depends on the Context declared just above, so those two steps must keep
            // this order.
            // A missing koin.properties is only logged, not treated as an error.
            KoinExtKt.androidFileProperties(application, "koin.properties");
            // load the app modules, timing them when logging at INFO
            application.modules(AppModules.modules);
            return Unit.INSTANCE;
        };

        // start Koin; only one Koin application may be started
        GlobalContext globalContext = GlobalContext.INSTANCE;
        // The check of the started instance and its assignment happen under one lock, so two
        // concurrent starts cannot both pass; the later one throws KoinAppAlreadyStartedException.
        // The instance already counts as started while modules and properties are still loading.
        globalContext.startKoin(appDeclaration);

        // Inicializo NFC
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            // Stop here, we definitely need NFC
            return;
        }

        // Reached only with an NFC adapter. Without one, Koin is still started but no AID is
        // registered.
        ComponentName name = new ComponentName(this, NfcService.class);
        CardEmulation cardEmulation = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(this));
        List<String> aids = new LinkedList<>();
        aids.add("FBBA3E9EF6E04B65B6A81C259E306918");
        // Category "other" with a single AID. A later call for the same service and category
        // replaces this list rather than adding to it.
        cardEmulation.registerAidsForService(name, "other", aids);

    }


}
