// Stand-in for the Android support library's v4 Fragment: the framework fragment, managed by the framework's fragment manager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
