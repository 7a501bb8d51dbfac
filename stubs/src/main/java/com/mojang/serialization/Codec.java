// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: a type only (nothing encodes or decodes here).
package com.mojang.serialization;

public interface Codec<A> {
}
