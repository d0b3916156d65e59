package org.fenvinia.acmc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import app.di.AppModules;

import app.device.c;
import b.h.a.b.AndroidLogger;
import b.h.c.Koin;
import b.h.c.KoinApplication;
import b.h.c.e.GlobalContext;
import b.h.c.h.Level;
import b.h.c.i.Module;
import b.h.c.m.ScopeDefinition;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import n.Unit;
import n.o.a.Function1;
import org.braretro.util.Reflection;

import org.koin.core.error.KoinAppAlreadyStartedException;
import org.altalio.NfcService;

public final class ConfigApp extends Application {

    @Override
    public void onCreate() {

        super.onCreate();

        Function1<KoinApplication, Unit> appDeclaration = (KoinApplication application) -> {
            Level level = Level.INFO;
            // 4 - log Koin into Android logger
            application.a_4.c = new AndroidLogger(level);
            // 5 - reference Android context
            if (application.a_4.c.e(level)) {
                application.a_4.c.d("[init] declare Android Context");
            }
            Koin.b(application.a_4, k.b.a.c.a.T(c.E(false, false, new unnamed.h(0, this), 3)), false, 2);
            // 6 - load properties from assets/koin.properties file
            Properties properties = new Properties();
            // This lookup depends on the Context declared just above, so those two steps must keep
            // this order.
            Context context = (Context) application.a_4.a.a().a(Reflection.getOrCreateKotlinClass(Context.class), null, null);
            try {
                AssetManager assets = context.getAssets();
                String[] files = assets == null ? null : assets.list("");
                // A missing koin.properties is only logged, not treated as an error.
                if (files == null || !k.b.a.c.a.k(files, "koin.properties")) {
                    if (application.a_4.c.e(level)) {
                        application.a_4.c.d("[Android-Properties] no assets/koin.properties file to load");
                    }
                } else {
                    try {
                        InputStream stream = context.getAssets().open("koin.properties");
                        Unit loaded;
                        try {
                            properties.load(stream);
                            loaded = Unit.INSTANCE;
                        } catch (Throwable t) {
                            // close the stream, keeping the original failure
                            k.b.a.c.a.h(stream, t);
                            throw t;
                        }
                        // On success the stream is closed with no pending failure, before the
                        // properties are bound.
                        k.b.a.c.a.h(stream, null);
                        c.H(application.a_4.b_4, properties);
                        if (application.a_4.c.e(level)) {
                            application.a_4.c.d("[Android-Properties] loaded " + loaded
                                    + " properties from assets/koin.properties");
                        }
                    } catch (Exception e) {
                        application.a_4.c.c("[Android-Properties] error for binding properties : " + e);
                    }
                }
            } catch (Exception e) {
                application.a_4.c.c("[Android-Properties] error while loading properties from assets/koin.properties : "
                        + e);
            }
            // load the app modules, timing them when logging at INFO
            List<Module> modules = AppModules.modules;
            if (application.a_4.c.e(level)) {
                double duration = c.D(new b.h.c.c(application, modules));
                Iterable scopeDefinitions = application.a_4.a.b.values();
                ArrayList<Integer> sizes = new ArrayList<>(k.b.a.c.a.j(scopeDefinitions, 10));
                for (ScopeDefinition scopeDefinition : (Iterable<ScopeDefinition>) scopeDefinitions) {
                    sizes.add(Integer.valueOf(scopeDefinition.e.size()));
                }
                // Sums definitions across all scopes, so scopes holding 3 and 5 definitions log
                // "loaded 8 definitions".
                int count = 0;
                for (Number size : sizes) {
                    count += size.intValue();
                }
                application.a_4.c.d("loaded " + count + " definitions - " + duration + " ms");
            } else {
                Koin.b(application.a_4, modules, false, 2);
            }
            return Unit.INSTANCE;
        };

        // start Koin; only one Koin application may be started
        GlobalContext globalContext = GlobalContext.INSTANCE;
        // The check of GlobalContext.b and its assignment happen under one lock, so two concurrent
        // starts cannot both pass; the later one throws.
        synchronized (globalContext) {
            KoinApplication koinApplication = KoinApplication.b();
            if (GlobalContext.b != null) {
                throw new KoinAppAlreadyStartedException("A Koin Application has already been started");
            }
            // Set before the declaration runs, so the instance already counts as started while
            // modules and properties are still loading.
            GlobalContext.b = koinApplication.a_4;
            appDeclaration.invoke(koinApplication);
            koinApplication.a();
        }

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
