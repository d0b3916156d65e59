package app.di;

import android.content.Context;

import app.access.api.MailDatabase;
import app.device.main.MainViewModelImpl;

import n.o.a.p;
import org.braretro.util.g;
import org.braretro.util.h;
import org.braretro.util.j_2;

/**
 * A single shared instance that builds the main view model.
 */
public final class ReaderViewModelDefinition extends h implements p {
    public static final ReaderViewModelDefinition INSTANCE = new ReaderViewModelDefinition();

    public ReaderViewModelDefinition() {
        super(2);
    }

    @Override
    public final Object h(Object scope, Object parameters) {
        b.h.c.m.a receiver = (b.h.c.m.a) scope;
        g.d(receiver, "$this$viewModel");
        g.d((b.h.c.j.a) parameters, "it");
        // Context is resolved twice: once for the view model and once for the MailDatabase it
        // receives.
        return new MainViewModelImpl((Context) receiver.a(j_2.a(Context.class), null, null), new MailDatabase((Context) receiver.a(j_2.a(Context.class), null, null)));
    }
}
