// Stand-in for the ButterFork runtime (not served by a registry): bind(target) finds the generated
// target$$ViewBinder class and runs it against the target's views (an Activity's window or a View).
package butterfork;

import android.app.Activity;
import android.view.View;

public final class ButterFork {
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    public static final class Finder {
        public View findRequiredView(Object source, int id, String who) {
            View view = source instanceof Activity ? ((Activity) source).findViewById(id) : ((View) source).findViewById(id);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found");
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        public <V> V castView(View view, int id, String who) {
            return (V) view;
        }
    }

    @SuppressWarnings("unchecked")
    public static void bind(Object target) {
        Class<?> binder;
        try {
            binder = Class.forName(target.getClass().getName() + "$$ViewBinder");
        } catch (ClassNotFoundException e) {
            return; // a class with no binder has no bound views
        }
        try {
            ((ViewBinder<Object>) binder.newInstance()).bind(new Finder(), target, target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to bind views for " + target.getClass().getName(), e);
        }
    }
}
