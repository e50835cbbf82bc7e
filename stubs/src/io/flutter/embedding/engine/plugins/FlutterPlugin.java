// Flutter stand-in: a plugin added to the engine.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
}
