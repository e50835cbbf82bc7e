// Flutter stand-in (the engine and the Dart UI are a host that is not rebuilt): the messenger
// between native code and the Dart side, carrying method calls by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Native -> Dart: a call the Dart side receives on the named channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** Dart -> native: the handler that takes the Dart side's calls on the named channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
