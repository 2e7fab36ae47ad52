// Stand-in for EnFloatingView's FloatingView: one process-wide floating view (FloatingView.get())
// laid over the content of the current activity. add() makes it from the custom layout; from then
// on it moves to each activity that resumes (attach/detach are also callable by hand) until remove().
package com.imuxuan.floatingview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    private FloatingMagnetView view;
    private FloatingMagnetView customView;
    private int layoutId;
    private MagnetViewListener listener;
    private WeakReference<FrameLayout> container;
    private Application application;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView customView(int layoutId) {
        this.layoutId = layoutId;
        this.customView = null;
        return this;
    }

    public FloatingView customView(FloatingMagnetView view) {
        this.customView = view;
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }

    /** Makes the floating view (once) and shows it in the attached activity, or in the next one. */
    public FloatingView add() {
        if (view == null) {
            FrameLayout host = container();
            Context ctx = host != null ? host.getContext() : app();
            if (ctx == null) {
                throw new IllegalStateException("no activity attached and no application found");
            }
            if (customView != null) {
                view = customView;
            } else {
                // With no custom view and no layout id, the view stays empty here, while the
                // library falls back to its own default floating view.
                view = new FloatingMagnetView(ctx);
                if (layoutId != 0) {
                    LayoutInflater.from(ctx).inflate(layoutId, view, true);
                }
            }
            view.setMagnetViewListener(listener);
            if (host != null) {
                place(host);
            }
        }
        follow();
        return this;
    }

    /** Takes the floating view off the screen and forgets it; getView() is null afterwards. */
    public FloatingView remove() {
        FloatingMagnetView v = view;
        if (v != null) {
            view = null;
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            v.removed();
        }
        return this;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    public FloatingView attach(Activity activity) {
        application = activity.getApplication();
        follow();
        return attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public FloatingView attach(FrameLayout host) {
        if (host == null) {
            return this;
        }
        container = new WeakReference<>(host);
        if (view != null && view.getParent() != host) {
            place(host);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        return detach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public FloatingView detach(FrameLayout host) {
        if (host != null && view != null && view.getParent() == host) {
            host.removeView(view);
        }
        if (container() == host) {
            container = null;
        }
        return this;
    }

    private FrameLayout container() {
        return container == null ? null : container.get();
    }

    private void place(FrameLayout host) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(0, 0, 24, 240);
        host.addView(view, lp);
    }

    private Application app() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }

    private boolean following;

    /** From the first add/attach on, the view moves to each activity as it resumes. */
    private void follow() {
        Application app = app();
        if (following || app == null) {
            return;
        }
        // Only this stub registers activity callbacks, so the view follows each activity as it
        // resumes. The library leaves attach and detach to the app, which calls them from its
        // activities.
        following = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                attach(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                detach(a);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}
