package app.device.main;

import n.o.a.p;

@n.m.k.a.e(c = "org.fenvinia.acmc.main_screen.view_model.MainActivityViewModelImpl$onFactoryResetApproved$1$1", f = "MainActivityViewModelImpl.kt", l = {}, m = "invokeSuspend")
public final class FactoryResetCoroutine extends n.m.k.a.h implements p {
    public final MainViewModelImpl viewModel;

    @Override // n.o.a.p
    public Object h(Object coroutineScope, Object continuation) {
        n.m.d cont = (n.m.d) continuation;
        MainViewModelImpl viewModel = this.viewModel;
        if (cont != null) {
            cont.d();
        }
        n.j_2 unit = n.j_2.a;
        k.b.a.c.a.p0(unit);
        viewModel.requestConnect();
        return unit;
    }

    @Override
    public final Object j(Object $result) {
        k.b.a.c.a.p0($result);
        this.viewModel.requestConnect();
        return n.j_2.a;
    }

    public FactoryResetCoroutine(MainViewModelImpl viewModel, n.m.d<? super FactoryResetCoroutine> dVar) {
        super(2, (n.m.d) dVar);
        this.viewModel = viewModel;
    }

    @Override
    public final n.m.d<n.j_2> a(Object value, n.m.d<?> completion) {
        return (n.m.d<n.j_2>) (n.m.d) new FactoryResetCoroutine(this.viewModel, (n.m.d) completion);
    }
}
