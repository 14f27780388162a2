package com.ralbenia.xnjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Plays React Native's part, which can't run here: a context that records device events, an
 * activity that forwards its results to the context, and promises that record how JS is answered.
 * It takes the modules from XnjhPackage and resumes the host, as RN does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReactHost {

    /** Arguments.createMap needs RN's native library; JS gets the same map kind. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    public static class HostContext extends ReactApplicationContext {
        /** Each device event as [emit, name, data]. */
        public final List<List<Object>> events = new ArrayList<>();

        HostContext(Context base) {
            super(base);
        }

        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, recordInto(events)));
        }

        @Override
        public void handleException(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            sContext.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private static HostContext sContext;

    protected final Application app = RuntimeEnvironment.getApplication();
    /** Each settled promise as [resolve, value] or [reject, code, message]. */
    protected final List<List<Object>> settled = new ArrayList<>();
    protected HostContext context;
    protected List<NativeModule> modules;
    protected Activity activity;
    private int mRequestCode;

    @Before
    public void startHost() {
        // Licensing and the bus subscribe on the io scheduler; here that work runs in place.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        context = sContext = new HostContext(app);
        modules = new XnjhPackage().createNativeModules(context);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        context.onHostResume(activity);
    }

    @After
    public void stopHost() {
        RxJavaHooks.reset();
    }

    protected <T> T module(Class<T> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new AssertionError(type);
    }

    protected Promise promise() {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class}, recordInto(settled));
    }

    private static InvocationHandler recordInto(final List<List<Object>> calls) {
        return (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            call.addAll(Arrays.asList(args));
            calls.add(call);
            return null;
        };
    }

    /** Runs what was posted to the main thread. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that a module started for a result; returnResult answers it. */
    protected Intent started() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        mRequestCode = started.requestCode;
        return started.intent;
    }

    /** Creates the screen that the module started for a result, as Android would. */
    protected <A extends Activity> A startedScreen(Class<A> type) {
        return Robolectric.buildActivity(type, started()).setup().get();
    }

    /** Hands a screen's result to the host activity, which forwards it to the modules. */
    protected void returnResult(int resultCode, Intent data) {
        shadowOf(activity).callOnActivityResult(mRequestCode, resultCode, data);
    }

    protected void returnResult(Activity screen) {
        returnResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
