// Flutter stand-in: the engine's plugins.
package io.flutter.embedding.engine.plugins;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    public final List<FlutterPlugin> plugins = new ArrayList<>();

    public void add(FlutterPlugin plugin) {
        // Only stores the plugin; Flutter's registry also calls its onAttachedToEngine.
        plugins.add(plugin);
    }
}
