/*
 * Koin module body that registers three factory definitions in the root scope, one each for
 * PermissionRequester, ServiceRequester and ActivityRequest. Each definition maps the requested
 * type to a factory lambda that reads an activity and a request code from the lookup parameters,
 * so every lookup must supply both.
 */
package app.permission.di;

import app.device.DeviceUtilsKt;
import app.ui.animation.ActivityRequest;
import app.permission.PermissionRequester;
import app.permission.service.ServiceRequester;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;

public final class PermissionModuleDefinition extends Lambda implements Function1 {
    public static final PermissionModuleDefinition instance = new PermissionModuleDefinition();

    public PermissionModuleDefinition() {
        super(1);
    }

    @Override // Function1
    public Object invoke(Object obj) {
        Module moduleDefinition = (Module) obj;
        Intrinsics.checkNotNullParameter(moduleDefinition, "$this$module");
        ActivityRequestFactory activityRequestFactory = ActivityRequestFactory.instance;
        Qualifier qualifier = ScopeRegistry.Companion.getRootScopeQualifier();
        List<KClass<?>> secondaryTypes = CollectionsKt.emptyList();
        // The Factory kind makes Koin build a new instance on every lookup, which suits objects
        // tied to whichever activity and request code are passed. The same kind and the same empty
        // secondary-type list serve all three definitions.
        Kind definitionKind = Kind.Factory;
        // The null third argument leaves the definition without a qualifier, so it is found by its
        // primary type alone. The empty secondary list means no supertype lookup reaches it.
        BeanDefinition beanDefinition = new BeanDefinition<>(qualifier, Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, activityRequestFactory, definitionKind, secondaryTypes);
        DeviceUtilsKt.addDefinition(moduleDefinition, beanDefinition);
        ServiceFactory serviceFactory = ServiceFactory.instance;
        Qualifier qualifier2 = ScopeRegistry.Companion.getRootScopeQualifier();
        BeanDefinition beanDefinition2 = new BeanDefinition<>(qualifier2, Reflection.getOrCreateKotlinClass(ServiceRequester.class), null, serviceFactory, definitionKind, secondaryTypes);
        DeviceUtilsKt.addDefinition(moduleDefinition, beanDefinition2);
        DialogServiceFactory dialogServiceFactory = DialogServiceFactory.instance;
        Qualifier qualifier3 = ScopeRegistry.Companion.getRootScopeQualifier();
        BeanDefinition beanDefinition3 = new BeanDefinition<>(qualifier3, Reflection.getOrCreateKotlinClass(ActivityRequest.class), null, dialogServiceFactory, definitionKind, secondaryTypes);
        DeviceUtilsKt.addDefinition(moduleDefinition, beanDefinition3);
        return Unit.INSTANCE;
    }
}
