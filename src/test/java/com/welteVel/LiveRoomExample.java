/*
 * Plays the React Native host for tests without a JavaScript engine. Host builds a Robolectric
 * activity and a context whose bridge logs every call bound for JavaScript as text in events. It
 * then gets the module and view manager from the package, as the host would. Promises store their
 * outcome in value, view renders a view as JavaScript would, and map builds bridge maps.
 */
package com.welteVel;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.*;

/** The React Native host's part, shared by the tests: mvn -q test -Dtest=LiveRoomExample */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomExample {

    public static class Host {
        public final List<String> events = new ArrayList<>(); // emit[name, data] or receiveEvent[tag, name, data]
        public Object value; // the last promise's value, or "reject <code>"
        public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        public final ReactApplicationContext context = new ReactApplicationContext(activity);
        public final LivePlayerViewModule module;
        public final LivePlayerViewManager manager;

        public Host() {
            // Installed first, so every later getJSModule and getNativeModule call through the
            // context finds it.
            context.initializeWithInstance(new CatalystInstance() {
                public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                    // Each JS module is a proxy that logs any call as its method name plus
                    // arguments, so emit and receiveEvent both land in events.
                    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                        if (args[args.length - 1] instanceof Map) { // keys sorted, to compare as text
                            args[args.length - 1] = new TreeMap<>((Map) args[args.length - 1]);
                        }
                        System.out.println(method.getName() + Arrays.toString(args));
                        return events.add(method.getName() + Arrays.toString(args));
                    }));
                }

                // Whatever type is asked for, a new UIManagerModule is cast to it.
                public <T> T getNativeModule(Class<T> type) {
                    return type.cast(new UIManagerModule(context));
                }
            });
            // Resuming first sets the current activity that UI blocks look views up in; a listener
            // added later gets no resume call from this stub context.
            context.onHostResume(activity);
            LivePlayerViewPackage livePackage = new LivePlayerViewPackage();
            module = (LivePlayerViewModule) livePackage.createNativeModules(context).get(0);
            manager = (LivePlayerViewManager) livePackage.createViewManagers(context).get(0);
        }

        /**
         * Matches name anywhere in the event text. reduce keeps the later of each pair, so the
         * newest match wins; with no match it gives null.
         */
        public String last(String name) {
            return events.stream().filter(event -> event.contains(name)).reduce((first, second) -> second).orElse(null);
        }

        /**
         * Every promise shares value, so value holds the most recently settled call; a promise
         * that is never settled leaves the earlier value.
         */
        public Promise promise() {
            return new Promise() {
                public void resolve(Object result) {
                    System.out.println("resolve " + (value = result));
                }

                public void reject(String code, String message) {
                    System.out.println((value = "reject " + code) + " " + message);
                }
            };
        }

        /** Renders a LiveRoomView: made by the manager, its tag as id, then props liveInfo and createRoom. */
        public LivePlayerView view(int tag, WritableMap liveInfo, boolean createRoom) {
            LivePlayerView view = manager.createViewInstance(new ThemedReactContext(context, activity));
            // The id doubles as the tag: resolveView finds views with findViewById, and events
            // carry the same number as targetTag.
            view.setId(tag);
            activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
            manager.setLiveInfo(view, liveInfo);
            manager.setCreateRoom(view, createRoom);
            return view;
        }
    }

    public static WritableMap map(Object... keysAndValues) {
        WritableMap map = Arguments.createMap();
        // Reads keys and values in pairs, so an odd count throws on the missing value. Integer
        // values become ints and all others are cast to String; for example map("index", 0) puts
        // the int 0.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] instanceof Integer) {
                map.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
            } else {
                map.putString((String) keysAndValues[i], (String) keysAndValues[i + 1]);
            }
        }
        return map;
    }

    @Test
    public void example() {
        Host host = new Host();
        host.module.initLive(map("userId", "anchor", "userName", "Anchor", "avatar", ""), host.promise());
        host.view(1, map("roomId", "room1", "roomInfo", "First room"), true);
        host.module.getRoomList(map("index", 0, "count", 10), host.promise());
    }
}
