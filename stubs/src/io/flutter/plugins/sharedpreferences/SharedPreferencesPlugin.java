// Flutter stand-in: the shared_preferences plugin; the Dart side is not run, so it does nothing.
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {
}
