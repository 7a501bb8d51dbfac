// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: here only reads a value from its text form.
package com.mojang.serialization;

@FunctionalInterface
public interface Codec<A> {
    A decode(String text);
}
