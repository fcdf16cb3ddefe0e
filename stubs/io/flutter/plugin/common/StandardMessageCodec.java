// Stand-in for the Flutter embedding (io.flutter), which no registry serves. Values pass as Java
// objects, so this codec only names the engine's standard encoding.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
